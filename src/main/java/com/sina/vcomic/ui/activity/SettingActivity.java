/*
 * Runs a settings screen with two switches saved through PrefsManager, cache clearing, store
 * rating, an about page, login or sign-out, and a manual update check. The update check is
 * asynchronous. A click creates a loading dialog and ComicModel fetches the Android config. The
 * success callback then reads the pending version from UpdateVersionHelper and shows a version
 * dialog. Both buttons of that dialog set downloadNow and call downloadApk, which starts
 * DownApkService, hands the version to ApkUpdater, or asks for storage permission. The dialog,
 * request and updater fields are shared across these steps and released in onDestroy.
 */
package com.sina.vcomic.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.bean.f.AppConfigBean;
import com.sina.vcomic.control.update.ApkUpdater;
import com.sina.vcomic.control.update.DownApkService;
import com.sina.vcomic.db.UpdateVersionBean;
import com.sina.vcomic.ui.callback.AbstractResultListener;
import com.sina.vcomic.ui.callback.ConfirmCallback;
import com.sina.vcomic.ui.helper.DialogHelper;
import com.sina.vcomic.ui.helper.LoginDialogHelper;
import com.sina.vcomic.ui.helper.SearchHistoryHelper;
import com.sina.vcomic.ui.helper.UpdateVersionHelper;
import com.sina.vcomic.util.ActivityUtils;
import com.sina.vcomic.util.AppStateUtils;
import com.sina.vcomic.util.CacheUtils;
import com.sina.vcomic.util.LogUtils;
import com.sina.vcomic.util.NetworkUtil;
import com.sina.vcomic.util.NetworkUtils;
import com.sina.vcomic.util.PrefsManager;
import com.sina.vcomic.util.ToastUtil;
import com.sina.vcomic.widget.download.DownloadManager;
import com.sina.vcomic.widget.switchbutton.SwitchButton;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import sources.retrofit2.api.ComicModel;
import sources.retrofit2.exception.ApiException;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.response.Parser;
import sources.retrofit2.subscriber.ResultObserver;

/**
 * 设置界面
 */

public class SettingActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks{
    @BindView(R.id.toolbarTitle)
    TextView mToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.switch_wifi)
    SwitchButton switchWifi;
    @BindView(R.id.switch_book_update)
    SwitchButton switchBookUpdate;
    @BindView(R.id.setting_version)
    TextView settingVersion;
    @BindView(R.id.textSignOut)
    TextView mSignOut;

    private Dialog updateDialog;
    private UpdateVersionBean updateVersion;
    private Dialog loadingDialog;
    private ComicModel updateRequest;
    private ApkUpdater apkUpdater;
    /**
     * Read by downloadApk, which EasyPermissions may call again without arguments, so the choice
     * made in the version dialog has to be kept in a field.
     */
    private boolean downloadNow = false;

    @Override
    @SuppressLint("SetTextI18n")
    protected void initData() {
        // The initial states are set before the listeners are attached, so loading them does not
        // write preferences or show dialogs.
        switchBookUpdate.setChecked(NetworkUtils.isBookUpdate());
        switchWifi.setChecked(NetworkUtils.isWifiOnlyDownload());
        settingVersion.setText("您当前版本为：v" + NetworkUtils.getVersionName());
        updateTitleLine();
        setupToolbar(mToolbar, getString(R.string.setting));

        switchWifi.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // Warns only when paused downloads exist and the device is online but not on
                // Wi-Fi; the dialog's confirm action shows a toast and calls restoreStoppedComics.
                if (DownloadManager.getInstance().hasPausedComic() && !NetworkUtil.isWifiConnected(VcomicApplication.instance) && NetworkUtil.isConnected(VcomicApplication.instance)) {
                    DialogHelper.showDialog(SettingActivity.this,
                            getResources().getString(R.string.dialog_hint_title),
                            getResources().getString(R.string.download_has_task_is_pause),
                            (dialog, which) -> {
                                ToastUtil.showShortToast(SettingActivity.this, "下载已暂停");
                                DownloadManager.getInstance().restoreStoppedComics();
                            });
                }
            }
            // Saved on every toggle, whether or not the dialog was shown or confirmed.
            PrefsManager.getInstance().putBoolean("isWifiDownLoad", isChecked);
        });
        switchBookUpdate.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // When offline, the preference is not written and only a toast is shown.
            if (NetworkUtil.isNetworkAvailable(VcomicApplication.instance))
                PrefsManager.getInstance().putBoolean("isBookUpdate", isChecked);
            else
                ToastUtil.showShortToast(SettingActivity.this, getString(R.string.error_net_unavailable));
        });

        refreshSignOutText();
    }

    /**
     * The label follows the login state, reading sign-out when logged in and login otherwise; it
     * is refreshed at start, after login and after sign-out.
     */
    private void refreshSignOutText() {
        if (NetworkUtils.isLogin())
            mSignOut.setText(R.string.sign_out);
        else
            mSignOut.setText(R.string.login_app);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @OnClick({R.id.relCleanCache, R.id.relUpdateVersion, R.id.relScore, R.id.relAbout, R.id.textSignOut})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.relCleanCache:
                clearCache();
                break;
            case R.id.relUpdateVersion:
                // A click while an update is in progress is ignored, so no second loading dialog
                // or request starts.
                if (!AppStateUtils.isUpdateInProgress()) {
                    // Kept in a field so that the success and error callbacks of the check can
                    // dismiss it.
                    loadingDialog = DialogHelper.createLoadingDialog(SettingActivity.this);
                    checkUpdate();
                }
                break;
            case R.id.relScore:
                openAppStore();
                break;
            case R.id.relAbout:
                ActivityUtils.startActivity(this, AboutActivity.class);
                break;
            case R.id.textSignOut:
                if (NetworkUtils.isLogin())
                    showSignOutDialog();
                else {
                    // Sets the inherited loginCallback so that a successful login re-reads the
                    // login state into this label.
                    LoginDialogHelper.clearLoginCallback(this);
                    loginCallback = new AbstractResultListener() {
                        @Override
                        public void onSuccess() {
                            refreshSignOutText();
                        }
                    };
                }
                break;
        }
    }

    private void showSignOutDialog() {
        DialogHelper.showDialog(this, getString(R.string.sign_out_hint), (dialog, which) -> {
            // On confirm, the logout flag is set, the label is re-read and the screen closes.
            NetworkUtils.setLogout(true);
            refreshSignOutText();
            finish();
        });
    }

    /**
     * 打开应用商店
     */
    private void openAppStore() {
        try {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // FLAG_ACTIVITY_NEW_TASK opens the store in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            // startActivity throws ActivityNotFoundException when no app handles the market URI;
            // in that case a Snackbar is shown instead of a crash.
            Snackbar.make(rootView, R.string.score_error, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * 检查版本更新
     */
    private void checkUpdate() {
        // The request and the updater are created on first use and reused for later clicks.
        if (updateRequest == null) {
            updateRequest = new ComicModel(this);
        }
        if (apkUpdater == null) {
            apkUpdater = new ApkUpdater();
        }
        updateRequest.getAndroidConfig(new ResultObserver(this){
            @Override
            protected void onSuccess(Parser parser, BaseResponse response) {
                handleAppConfig((AppConfigBean) parser, response);
            }

            protected void handleAppConfig(AppConfigBean result, BaseResponse response) {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                // The parsed config is not read here; the decision comes from UpdateVersionHelper,
                // and a null result or an isNeedUpload of false means there is no update.
                updateVersion = UpdateVersionHelper.getUpdateVersion();
                if (updateVersion == null || !updateVersion.isNeedUpload) {
                    ToastUtil.showShortToast(SettingActivity.this, getString(R.string.no_update_version_hint));
                    return;
                }
                updateDialog = DialogHelper.showVersionDialog(SettingActivity.this, updateVersion.uploadMessage, NetworkUtils.getNetworkType(VcomicApplication.instance), updateVersion.isForce, new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        if (updateDialog != null)
                            updateDialog.dismiss();
                        //立即更新
                        if (NetworkUtil.isNetworkAvailable(VcomicApplication.instance) && NetworkUtil.isWifiConnected(VcomicApplication.instance)) {
                            // Reached only when online and on Wi-Fi; otherwise confirming just
                            // closes the dialog and nothing downloads.
                            downloadNow = true;
                            downloadApk();
                        }
                    }

                    @Override
                    public void onCancelConfirm() {
                        if (updateDialog != null)
                            updateDialog.dismiss();
                        // The cancel button still calls downloadApk, with downloadNow false, so
                        // the version goes to ApkUpdater.checkUpdate rather than to an immediate
                        // service download.
                        downloadNow = false;
                        downloadApk();
                    }
                });
            }

            @Override
            protected void onError(ApiException e) {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                // Errors show the no-update message when online and the network message when
                // offline.
                if (NetworkUtil.isNetworkAvailable(VcomicApplication.instance)) {
                    ToastUtil.showShortToast(SettingActivity.this, getString(R.string.no_update_version_hint));
                } else {
                    ToastUtil.showShortToast(SettingActivity.this, getString(R.string.error_net_unavailable));
                }
                LogUtils.e(e.getMessage());
            }
        });
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        DialogHelper.showDialog(SettingActivity.this, getString(R.string.app_hint), getString(R.string.del_cache), (dialog, which) -> {
            // Confirming also wipes the search history, not only the cache.
            SearchHistoryHelper.clearSearchHistory();
            CacheUtils.getInstance().clearCache(SettingActivity.this);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Open dialogs are dismissed so they do not outlive the activity's window.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (updateDialog != null) {
            updateDialog.dismiss();
            updateDialog = null;
        }
        if (apkUpdater != null) {
            apkUpdater = null;
        }
        if (updateRequest != null) {
            updateRequest = null;
        }
    }

    /**
     * EasyPermissions calls this no-argument method again once request 125 is granted, which
     * carries on with the download after the system prompt.
     */
    @AfterPermissionGranted(125)
    private void downloadApk() {
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if (EasyPermissions.hasPermissions(VcomicApplication.instance, permissions)) {
            LogUtils.e(TAG, "WRITE_EXTERNAL_STORAGE or READ_PHONE_STATE 获取成功 拥有权限");
            //下载
            if (downloadNow) {
                // Immediate path: DownApkService receives the URL and the version code directly.
                DownApkService.startDownload(SettingActivity.this, updateVersion.downloadUrl, updateVersion.getVersionCode(), downloadNow);
            } else {
                apkUpdater.checkUpdate(SettingActivity.this, updateVersion, false);
            }
        } else {
            // Ask for one permission
            LogUtils.e(TAG, "申请允许读取权限弹框");
            // The permission prompt is shown only on the cancel path; on the immediate path
            // without permission nothing happens.
            if (!downloadNow) {
                EasyPermissions.requestPermissions(SettingActivity.this,
                        "需要存储权限,存储升级的apk文件", 125, permissions ) ;
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtils.e("Main","onPermissionsGranted");
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtils.e("Main","onPermissionsDenied");
        // A denial only shows a toast, and the update is not retried.
        ToastUtil.showShortToast(SettingActivity.this, "下载失败，需要存储权限,存储升级的apk文件，请稍后重试");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // After super, the result is forwarded to EasyPermissions, which calls
        // onPermissionsGranted or onPermissionsDenied and re-runs the annotated downloadApk on a
        // grant.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

}
