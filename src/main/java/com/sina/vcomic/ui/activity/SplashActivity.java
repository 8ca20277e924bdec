/*
 * Splash screen that decides when to move on to MainActivity. initData does four things in order:
 * checks the storage and phone permissions, requests the server config, refreshes the token for a
 * logged-in user, and restores download tasks in the background. The config callback records
 * startTime, sets configLoaded and shows the ad image if one is set. Permission outcomes call
 * jumpAfterDelay, which picks a delay from those two values and posts the switch to MainActivity,
 * passing on any push payload. The posted jump, both tap handlers and onDestroy all share canJump.
 */
package com.sina.vcomic.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.bean.f.AppConfigBean;
import com.sina.vcomic.db.UpdateVersionBean;
import com.sina.vcomic.getui.PushBean;
import com.sina.vcomic.ui.callback.PairActionListener;
import com.sina.vcomic.ui.helper.GuideImageHelper;
import com.sina.vcomic.ui.helper.UpdateVersionHelper;
import com.sina.vcomic.util.ActivityUtils;
import com.sina.vcomic.util.LogUtils;
import com.sina.vcomic.util.NetworkUtil;
import com.sina.vcomic.util.NetworkUtils;
import com.sina.vcomic.util.PrefsManager;
import com.sina.vcomic.util.StringUtil;
import com.sina.vcomic.util.TimeUtils;
import com.sina.vcomic.widget.download.DownloadManager;
import com.sina.vcomic.widget.statusbar.StatusBarUtils;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import sources.image.ImageLoader;
import sources.retrofit2.api.ComicModel;
import sources.retrofit2.exception.ApiException;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.response.Parser;
import sources.retrofit2.subscriber.ResultObserver;

public class SplashActivity extends BaseActivity implements PairActionListener, EasyPermissions.PermissionCallbacks {
  /**
   * Read from the "pushextra" extra. When present it is handed to MainActivity.start instead of
   * opening MainActivity plainly.
   */
  private PushBean pushBean;
  @BindView(R.id.imageView)
  ImageView imageView;
  @BindView(R.id.but_jump_advertising)
  TextView butJumpAdvertising;

  /**
   * Set by the back key. Only checkPermissions reads it.
   */
  private boolean backPressed = false;
  /**
   * Delay passed to postDelayed. jumpAfterDelay may overwrite it with 0 or 2000 and never restores
   * 3000, so any later call starts from the changed value.
   */
  private int splashDuration = 3 * 1000;// 闪屏3秒
  /**
   * Cleared by an ad tap, a skip tap, the first jump or onDestroy, so a jump already posted does
   * nothing when it runs.
   */
  private boolean canJump = true;

  public static void start(Context context, PushBean pushBean) {
    final Intent intent = new Intent(context, SplashActivity.class);
    intent.putExtra("pushextra", pushBean);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    StatusBarUtils.clearDarkMode(getWindow());
  }

  @Override
  protected void initData() {
    if (getIntent() != null) {
      pushBean = (PushBean) getIntent().getSerializableExtra("pushextra");
    }
    // When permissions are already held, jumpAfterDelay runs right here, before requestConfig on
    // the next line is issued. It therefore takes the 2000 branch unless configLoaded was already
    // set.
    checkPermissions();
    requestConfig();

    // 检查token过期 过期自动刷新
    if (NetworkUtils.isLogin()) {
      refreshToken();
    }
    warmUp();
  }

  /**
   * Runs DownloadManager.restoreTasks off the main thread. The single emitted value is only
   * logged, and errors reach an onError that does nothing.
   */
  private void warmUp() {
    Observer<String> observer = new Observer<String>() {
      @Override
      public void onSubscribe(Disposable d) {

      }

      @Override
      public void onNext(final String value) {
        logNext(value);
      }

      private void logNext(String value) {
        Log.i(SplashActivity.class.getSimpleName(), "onNext: " + value);
      }

      @Override
      public void onError(Throwable e) {

      }

      @Override
      public void onComplete() {

      }
    };

    Observable.create(new ObservableOnSubscribe<String>() {
      @Override
      public void subscribe(ObservableEmitter<String> e) throws Exception {
        try {
          DownloadManager.getInstance().restoreTasks();
          e.onNext("hi");
          e.onComplete();
        } catch (Exception ee) {
          e.onError(ee);
        }
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
  }

  /**
   * 展示广告
   */
  private void showAdvertisement() {
    // The ad image and skip button are made visible only when GuideImageHelper returns a non-empty
    // url; otherwise both keep their layout visibility.
    if (!StringUtil.isEmpty(GuideImageHelper.getImageUrl())) {
      ImageLoader.loadImage(this, GuideImageHelper.getImageUrl(), R.mipmap.bg_default_comic_v, imageView);
      imageView.setVisibility(View.VISIBLE);
      butJumpAdvertising.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onFirstAction() {
    UpdateVersionBean configBean = UpdateVersionHelper.getUpdateVersion();
    if (configBean != null) {
      LogUtils.e("onConfigSuccess", configBean.toString());
    }
    startTime = TimeUtils.getTime();
    configLoaded = true;
    showAdvertisement();
  }

  private boolean configLoaded;
  private long startTime;

  @Override
  public void onSecondAction() {

  }

  private ComicModel configRequest;

  /**
   * 请求服务器启动页配置
   */
  private void requestConfig() {
    // The model is created on the first call and reused afterwards.
    if (configRequest == null) {
      configRequest = new ComicModel(this);
    }
    configRequest.getAndroidConfig(new ResultObserver(this) {
      @Override
      protected void onSuccess(Parser parser, BaseResponse response) {
        handleConfig((AppConfigBean) parser, response);
      }

      // startTime and configLoaded are set even when configBean is null, so a null config still
      // counts as loaded for the jump delay. onError leaves both unchanged.
      protected void handleConfig(AppConfigBean configBean, BaseResponse response) {
        if (configBean != null) {
          LogUtils.e("onConfigSuccess", configBean.toString());
        }
        startTime = TimeUtils.getTime();
        configLoaded = true;
        showAdvertisement();
      }

      @Override
      protected void onError(ApiException e) {
        LogUtils.e(e.getMessage());
      }
    });
  }

  /**
   * 在有网络环境的情况下，网络覆盖已有的Token
   */
  private void refreshToken() {
    // 超过12小时刷新token
    if (NetworkUtils.needRefreshToken()) {
      if (NetworkUtils.isTokenValid()) {
        if (NetworkUtil.isNetworkAvailable(VcomicApplication.instance)) {
          AccessTokenKeeper.refreshToken("YOUR_WEIBO_APP_KEY", this, new RequestListener() {
            @Override
            public void onComplete(String response) {
              LogUtils.e("onComplete");
              // On success the uid, access token, refresh token, expiry and the current time are
              // written to preferences. If parsing returns null, nothing is stored.
              Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(response);
              if (token != null) {
                PrefsManager.getInstance().putString("sina_uid", token.getUid());
                PrefsManager.getInstance().putString("sina_token", token.getToken());
                PrefsManager.getInstance().putString("sina_refresh_token", token.getRefreshToken());
                PrefsManager.getInstance().putLong("sina_expires_time", token.getExpiresTime());
                PrefsManager.getInstance().putLong("sina_save_token_time", TimeUtils.getTime());
              }
            }

            @Override
            public void onWeiboException(WeiboException arg0) {
              // A refresh failure marks the token expired only while the network is available. A
              // failure while offline leaves the expired flag unchanged.
              if (NetworkUtil.isNetworkAvailable(VcomicApplication.instance)) {
                LogUtils.e("onWeiboException", arg0.getMessage(), arg0.getLocalizedMessage());
                NetworkUtils.setTokenExpired(true);
              }
            }
          });
        } else {
          LogUtils.e("当前token未过期 无网络 不做操作");
        }
      } else {
        NetworkUtils.setTokenExpired(true);
      }
    } else {
      LogUtils.e("未超过12小时 不刷新token");
    }
  }

  public void checkPermissions() {
    if (!backPressed) {
      requestPermissions();
    }
  }

  /**
   * 125 must match the request code passed to EasyPermissions.requestPermissions below, so that
   * this method runs again once every requested permission is granted.
   */
  @AfterPermissionGranted(125)
  private void requestPermissions() {
    String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    // True only when both permissions are held. If either is missing, the system request is shown
    // and the jump waits for its result callbacks.
    if (EasyPermissions.hasPermissions(VcomicApplication.instance, perms)) {
      // Already have permission, do the thing
      LogUtils.e("SplashActivity", "WRITE_EXTERNAL_STORAGE or READ_PHONE_STATE " + "获取成功 拥有权限");
      jumpAfterDelay(configLoaded);
    } else {
      // Do not have permissions, request them now
      LogUtils.e("SplashActivity", "申请允许读取权限弹框");
      EasyPermissions.requestPermissions(this, "为了更好的服务需要存储权限和手机/电话权限", 125, perms);
    }
  }

  /**
   * Example: with the config loaded at startTime 1000 and a call at 4500, 3500 is at least 3000,
   * so the delay becomes 0. A call at 2200 leaves the current value, 3000 at first. With no config
   * loaded the delay is 2000.
   */
  private void jumpAfterDelay(boolean configLoaded) {
    if (canJump) {
      long endTime = TimeUtils.getTime();
      long timeConsuming = endTime - startTime;
      if (configLoaded) {
        if (timeConsuming >= 3 * 1000) {
          this.splashDuration = 0;
        }
      } else {
        this.splashDuration = 2 * 1000;
      }

      // Both the outer and the inner check are needed: the outer one skips posting after a tap or
      // destroy, and the inner one catches canJump being cleared while the delay was pending.
      new Handler().postDelayed(() -> {
        if (canJump) {
          canJump = false;
          if (pushBean != null) {
            MainActivity.start(SplashActivity.this, pushBean);
          } else {
            // 跳转Main并关闭Splash页面
            ActivityUtils.startActivity(SplashActivity.this, MainActivity.class);
          }
          finish();
        }
      }, splashDuration);
    }
  }

  @Override
  public void onPermissionsGranted(int requestCode, List<String> perms) {
    // Some permissions have been granted
    LogUtils.e("SplashActivity", "onPermissionsGranted");
  }

  @Override
  public void onPermissionsDenied(int requestCode, List<String> perms) {
    LogUtils.e("SplashActivity", "onPermissionsDenied");
    // Some permissions have been denied
    jumpAfterDelay(configLoaded);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super
      .onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Forward results to EasyPermissions
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    LogUtils.e("SplashActivity", "onRequestPermissionsResult" + " ---AppSettingsDialog");
    // This runs for every permission result, and EasyPermissions may also call onPermissionsDenied
    // or re-run requestPermissions, so the jump can be posted more than once. The canJump check
    // inside the posted task lets only the first one start MainActivity.
    jumpAfterDelay(configLoaded);
  }

  @OnClick({R.id.imageView, R.id.but_jump_advertising})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      // The ad tap hands the tap to GuideImageHelper and closes the splash without starting
      // MainActivity here. The skip tap opens MainActivity at once, with no delay.
      case R.id.imageView:// 跳到广告
        canJump = false;
        GuideImageHelper.handleGuideClick(this);
        finish();
        break;
      case R.id.but_jump_advertising:// 直接跳过广告
        canJump = false;
        if (pushBean != null) {
          MainActivity.start(this, pushBean);
        } else {
          // 跳转Main并关闭Splash页面
          ActivityUtils.startActivity(this, MainActivity.class);
        }
        finish();
        break;
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_advertising;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 16061) {
      LogUtils.e("SplashActivity", "onActivityResult" + " ---从应用设置返回到MainActivity");
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is consumed so the splash cannot be closed with it. The key press only sets
    // backPressed.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      backPressed = true;
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (configRequest != null) {
      configRequest = null;
    }
    // Clearing canJump here means a jump already posted to the Handler does nothing after the
    // activity is destroyed.
    canJump = false;
    if (pushBean != null) {
      pushBean = null;
    }
    startTime = 0;
  }
}
