/*
 * Hosts the app's four main tabs as fragments in a ViewPager driven by a fixed TabLayout, opening
 * on the comic tab. initData first hands any push payload from the intent to PushClickHelper. It
 * then listens on the RxBus for a tab-switch event, builds the pager, checks for an APK update and
 * registers a network receiver. The update path runs checkUpdate, then showUpdateDialog, then
 * requestStoragePermission, which starts a service download or hands off to ApkUpdater depending
 * on downloadInBackground. The selected tab is kept in currentPosition and saved across
 * recreation, and onDestroy unregisters the receiver registered in initData.
 */
package com.sina.vcomic.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.event.ActionEvent;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.base.BaseFragment;
import com.sina.vcomic.base.CommonFragmentPagerAdapter;
import com.sina.vcomic.control.ActivityStack;
import com.sina.vcomic.control.AuthorSubscribeHelper;
import com.sina.vcomic.control.NetBroadcastReceiver;
import com.sina.vcomic.control.update.DownApkService;
import com.sina.vcomic.control.update.ApkUpdater;
import com.sina.vcomic.db.ReadStatistics;
import com.sina.vcomic.db.UpdateVersionBean;
import com.sina.vcomic.getui.PushBean;
import com.sina.vcomic.ui.callback.ConfirmCallback;
import com.sina.vcomic.ui.fragment.BookShelfFragment;
import com.sina.vcomic.ui.fragment.ComicFragment;
import com.sina.vcomic.ui.fragment.DiscoverFragment;
import com.sina.vcomic.ui.fragment.MineFragment;
import com.sina.vcomic.ui.helper.DialogHelper;
import com.sina.vcomic.ui.helper.PushClickHelper;
import com.sina.vcomic.ui.helper.UpdateVersionHelper;
import com.sina.vcomic.util.LogUtils;
import com.sina.vcomic.util.NetworkUtil;
import com.sina.vcomic.util.NetworkUtils;
import com.sina.vcomic.util.ToastUtil;
import com.sina.vcomic.widget.download.DownloadManager;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import sources.retrofit2.api.ComicModel;

public class MainActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

  @BindView(R.id.tabLayout)
  TabLayout tabLayout;
  @BindView(R.id.viewPager)
  ViewPager viewPager;
  private ComicModel updateApi;
  private UpdateVersionBean versionBean;
  private CharSequence[] tabTitles = new CharSequence[]{"书架", "漫画", "发现", "我的"};
  /**
   * tabIcons must be at least as long as tabTitles, since the tab loop in setupViewPager indexes
   * both with the same i.
   */
  private int[] tabIcons = new int[]{R.drawable.selector_main_tab_bookshelf, R.drawable.selector_main_tab_comic, R.drawable.selector_main_tab_info, R.drawable.selector_main_tab_mine};
  /**
   * Index of the selected page; the page listener updates it, and the saved state stores it under
   * "position".
   */
  private int currentPosition = 0;

  private ApkUpdater appUpdater;
  private NetBroadcastReceiver netReceiver;
  private Dialog updateDialog;
  /**
   * Set by the update dialog. true starts a service download and false hands off to ApkUpdater; it
   * also decides whether a missing permission is requested at all.
   */
  private boolean downloadInBackground = false;

  public static void start(Activity activity, PushBean pushBean) {
    Intent intent = new Intent(activity, MainActivity.class);
    intent.putExtra("pushextra", pushBean);
    activity.startActivity(intent);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_main;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      currentPosition = savedInstanceState.getInt("position", 0);
    }

    VcomicApplication.instance.onMainCreate();
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void initData() {
    //处理推送消息
    if (getIntent() != null) {
      PushClickHelper.handlePushClick(this,
              (PushBean) getIntent().getSerializableExtra("pushextra"));
    }

    addDisposable(VcomicApplication.instance.getRxBus().subscribe(event -> {
      // Any ActionEvent with type 8 moves to the comic tab unless that tab is already current;
      // other events are ignored.
      if (event instanceof ActionEvent && 8 == ((ActionEvent) event).getEventType() && currentPosition != 1) {
        viewPager.setCurrentItem(1);
      }
    }));
    setupViewPager();
    checkUpdate();
    registerNetReceiver();
  }

  private void checkUpdate() {
    versionBean = UpdateVersionHelper.getUpdateVersion();
    // A null bean, or isNeedUpload false, shows nothing.
    if (versionBean != null && versionBean.isNeedUpload) {
      showUpdateDialog(versionBean);
    }
  }

  /**
   * 展示APK更新
   */
  private void showUpdateDialog(UpdateVersionBean updateVersionBean) {
    if (appUpdater == null) {
      appUpdater = new ApkUpdater();
    }
    boolean isWifiConnected = NetworkUtil.isWifiConnected(VcomicApplication.instance);
    // The dialog is only offered on Wi-Fi; off Wi-Fi this method creates the updater and returns.
    if (isWifiConnected) {
      updateDialog = DialogHelper.showVersionDialog(this, updateVersionBean.uploadMessage,
              NetworkUtils.getNetworkType(VcomicApplication.instance), updateVersionBean.isForce, new ConfirmCallback() {
                @Override
                public void onConfirm() {
                  if (updateDialog != null) {
                    updateDialog.dismiss();
                  }
                  //在Wifi环境下后台下载更新
                  if (NetworkUtil.isNetworkAvailable(VcomicApplication.instance) && NetworkUtil.isWifiConnected(VcomicApplication.instance)) {
                    downloadInBackground = true;
                    requestStoragePermission();
                  }
                }

                @Override
                public void onCancelConfirm() {
                  if (updateDialog != null) {
                    updateDialog.dismiss();
                  }
                  // The other button also goes on, but without background mode, so
                  // requestStoragePermission hands off to ApkUpdater.
                  downloadInBackground = false;
                  requestStoragePermission();
                }
              });
    }
  }

  /**
   * 动态申请读写SD卡权限
   */
  @AfterPermissionGranted(125)
  private void requestStoragePermission() {
    // Both permissions are required. Because of the annotation, EasyPermissions calls this method
    // again once request 125 is fully granted, and the granted branch runs then.
    String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    if (EasyPermissions.hasPermissions(VcomicApplication.instance, perms)) {
      LogUtils.e(TAG, "WRITE_EXTERNAL_STORAGE or READ_PHONE_STATE 获取成功 拥有权限");
      // checkUpdate and showUpdateDialog set versionBean and appUpdater before the dialog can lead
      // here.
      if (downloadInBackground) {
        DownApkService.startDownload(this, versionBean.downloadUrl, versionBean.getVersionCode(), downloadInBackground);
      } else {
        appUpdater.checkUpdate(this, versionBean, false);
      }
    } else {
      LogUtils.e(TAG, "申请允许读取权限弹框");
      // In background mode a missing permission is only logged, and nothing is requested or
      // downloaded.
      if (!downloadInBackground) {
        EasyPermissions.requestPermissions(this, "需要存储权限,存储升级的apk文件", 125, perms);
      }

    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    applyStatusBar(true);
  }

  private void setupViewPager() {
    CommonFragmentPagerAdapter adapter = new CommonFragmentPagerAdapter(viewPager, getSupportFragmentManager(), tabTitles) {

      @Override
      public Fragment getItem(int position) {
        // Positions outside 0 to 3 fall through and return null.
        BaseFragment fragment = null;
        switch (position) {
          case 0:
            fragment = BookShelfFragment.newInstance();
            break;
          case 1:
            fragment = ComicFragment.newInstance();
            break;
          case 2:
            fragment = DiscoverFragment.newInstance();
            break;
          case 3:
            fragment = MineFragment.newInstance();
            break;
        }
        return fragment;
      }
    };
    viewPager.setAdapter(adapter);
    tabLayout.setupWithViewPager(viewPager);
    tabLayout.setTabMode(TabLayout.MODE_FIXED);
    // A limit of 4 keeps all four fragments alive, so switching tabs does not rebuild them.
    viewPager.setOffscreenPageLimit(4);//预加载各页
    viewPager.setCurrentItem(1);//漫画
    tabLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
    // A zero height hides the indicator line.
    tabLayout.setSelectedTabIndicatorHeight(0);
    for (int i = 0; i < tabTitles.length; i++) {
      TabLayout.Tab tab = tabLayout.getTabAt(i);
      if (tab == null) {
        continue;
      }
      // Each tab gets the bottom-nav layout, filled with the icon and title at the same index;
      // tabs for which getTabAt returns null are skipped.
      tab.setCustomView(R.layout.view_main_bottom_nav);
      if (tab.getCustomView() != null) {
        ImageView navImg = (ImageView) tab.getCustomView().findViewById(R.id.imgNav);
        navImg.setImageResource(tabIcons[i]);
        TextView navTxt = (TextView) tab.getCustomView().findViewById(R.id.textNav);
        navTxt.setText(tabTitles[i]);
      }
    }
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageScrolled(int i, float v, int i1) {
      }

      @Override
      public void onPageSelected(int i) {

        currentPosition = i;

      }

      @Override
      public void onPageScrollStateChanged(int i) {

      }
    });
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is always consumed here. It shows an exit confirmation whose positive action exits
    // through ActivityStack, so back never simply finishes the activity.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      DialogHelper.showDialog(this, getString(R.string.out_app_hint),
              getString(R.string.v_comic_url), (dialog, which) -> ActivityStack.getInstance().exitApp(MainActivity.this));
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("position", currentPosition);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    if (savedInstanceState != null) {
      currentPosition = savedInstanceState.getInt("position", 0);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    //停止正在下载的任务
    DownloadManager.getInstance().restoreStoppedComics();
    if (updateDialog != null) {
      updateDialog.dismiss();
      updateDialog = null;
    }
    if (updateApi != null) {
      updateApi = null;
    }
    // Undoes the registration made in initData.
    unregisterReceiver(netReceiver);
  }


  @Override
  protected void onResume() {
    super.onResume();
    AuthorSubscribeHelper.release();
  }

  private void registerNetReceiver() {
    netReceiver = NetBroadcastReceiver.register(this, (context, intent) -> {
      if (NetworkUtil.isConnected(context)) {      //网络发生变化,上传本地阅读数据
        ReadStatistics.uploadLocal();
      }
      // Off Wi-Fi with hasPausedComic true, the outcome depends on isWifiOnlyDownload. true
      // stops at once with a toast; false, while connected, asks first.
      if (!NetworkUtil.isWifiConnected(context) && DownloadManager.getInstance().hasPausedComic() && NetworkUtils.isWifiOnlyDownload()) {

        // The first condition needs no connection at all, so losing the network entirely also
        // stops the downloads here.
        ToastUtil.showShortToast(context, "网络环境变化，已暂停下载！");
        stopDownload();
      } else if (NetworkUtil.isConnected(context) && !NetworkUtil.isWifiConnected(context) && DownloadManager.getInstance().hasPausedComic() && !NetworkUtils.isWifiOnlyDownload()) {//当前是移动网络,弹框询问
        // The stop happens only if the user confirms the dialog.
        DialogHelper.showDialog(context, "当前正在使用手机流量下载，是否暂停下载任务？", (dialog, which) -> stopDownload());
      }
    });
  }

  private void stopDownload() {
    // Any exception from the download manager is swallowed, so a failed stop can't crash the
    // receiver callback.
    try {
      DownloadManager.getInstance().restoreStoppedComics();
    } catch (Exception e) {
    }
  }

  @Override
  public void onPermissionsGranted(int requestCode, List<String> list) {
    LogUtils.e("Main", "onPermissionsGranted");
  }

  @Override
  public void onPermissionsDenied(int requestCode, List<String> list) {
    LogUtils.e("Main", "onPermissionsDenied");
    // A denial only shows a toast; the update is not retried here.
    ToastUtil.showShortToast(this, "下载失败，需要存储权限,存储升级的apk文件，请稍后重试");
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Forwarding to EasyPermissions is what triggers the callbacks above and the
    // @AfterPermissionGranted rerun of requestStoragePermission.
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
  }
}
