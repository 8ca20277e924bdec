/*
 * Robolectric tests of the settings screen, each run after the server is reset and uid 1001 is
 * signed in. The first test walks through the wifi-only switch, cache clearing, the about screen
 * and signing out. The other two set the version the server offers and check that an update check
 * either offers a download, run by DownApkService, or shows a toast that the app is up to date.
 * confirm() presses the positive button of the latest dialog and idles the main looper, so the
 * confirmed work is done before the asserts.
 */
package com.sina.vcomic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.control.update.ApkUpdater;
import com.sina.vcomic.control.update.DownApkService;
import com.sina.vcomic.db.SearchHistoryModel;
import com.sina.vcomic.db.UserBean;
import com.sina.vcomic.event.EventMessage;
import com.sina.vcomic.ui.helper.SearchHistoryHelper;
import com.sina.vcomic.util.NetworkUtils;
import com.sina.vcomic.util.PrefsManager;
import com.sina.vcomic.widget.switchbutton.SwitchButton;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;
import testsupport.StandIn;
import testsupport.Wait;

/** The settings screen, as the profile tab opens it, and the app update it offers. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private static StandInServer server;
    private Application app;

    @BeforeClass
    public static void up() {
        server = StandIn.start();
    }

    @Before
    public void signIn() {
        server.reset();
        app = RuntimeEnvironment.getApplication();
        PrefsManager.getInstance().putString("sina_uid", "1001").putString("sina_token", "test-token-1001");
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted, so the asserts see its result.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void switchesClearsTheCacheOpensAboutAndLogsOut() throws Exception {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity screen = controller.get();

        SwitchButton wifiOnly = screen.findViewById(R.id.switch_wifi);
        // The switch starts on; one click turns wifi-only downloading off, as NetworkUtils
        // reports.
        assertTrue(wifiOnly.isChecked());
        wifiOnly.performClick();
        assertFalse(NetworkUtils.isWifiOnlyDownload());

        // A file in the cache dir and a saved keyword give the clean-cache action something to
        // remove; both must be gone afterwards.
        File cached = new File(app.getCacheDir(), "page.jpg");
        assertTrue(cached.createNewFile());
        SearchHistoryHelper.saveSearchKeyword("少年");
        screen.findViewById(R.id.relCleanCache).performClick();
        confirm();
        assertFalse(cached.exists());
        assertEquals(0, SearchHistoryModel.count(SearchHistoryModel.class));

        screen.findViewById(R.id.relAbout).performClick();
        // The about screen's start is read from the application's shadow, and that intent is used
        // to build it.
        Intent about = shadowOf(app).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        TextView title = Robolectric.buildActivity(AboutActivity.class, about).setup().get().findViewById(R.id.textTitle);
        assertEquals("漫画 v1.0", title.getText().toString());

        // Saves a user row so signing out has one to delete, checked by the count of 0 below.
        new UserBean().save();
        List<Object> seen = new ArrayList<>();
        // Collects every RxBus event sent during sign-out; the subscription is disposed once the
        // dialog is confirmed.
        Disposable listener = VcomicApplication.instance.getRxBus().subscribe(seen::add);
        TextView signOut = screen.findViewById(R.id.textSignOut);
        assertEquals("退出登录", signOut.getText().toString());
        signOut.performClick();
        confirm();
        listener.dispose();
        assertFalse(NetworkUtils.isLogin());
        assertEquals(0, UserBean.count(UserBean.class));
        // The first EventMessage seen must carry event type 10002.
        assertEquals(10002, ((EventMessage) seen.stream().filter(o -> o instanceof EventMessage).findFirst().get()).getEventType());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aNewerVersionIsOfferedAndItsApkDownloadedWithProgress() {
        // The server offers version "2.0" with code 2, and getApkFile(2) below names the matching
        // file. The write permission is granted because the apk goes under external storage.
        server.setLatestVersion("2.0", 2);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        screen.findViewById(R.id.relUpdateVersion).performClick();
        // The offer dialog appears only once the version check returns, so the test waits for its
        // positive button.
        Wait.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.positive_button) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.positive_button).performClick();

        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownApkService.class.getName(), download.getComponent().getClassName());
        // Under Robolectric the start is only recorded, so the service is built from that intent
        // and given a start command with flags 0 and start id 1.
        Robolectric.buildService(DownApkService.class, download).create().startCommand(0, 1);
        File apk = ApkUpdater.getApkFile(2);
        NotificationManager notifications = (NotificationManager) app.getSystemService(app.NOTIFICATION_SERVICE);
        // Done when the apk holds 22 bytes and no notification is left.
        Wait.until(() -> apk.length() == 22 && shadowOf(notifications).getAllNotifications().isEmpty());
        // The apk is written to Download/vcomic_2.apk under external storage, named after the
        // version code.
        assertEquals(Environment.getExternalStorageDirectory() + "/Download/vcomic_2.apk", apk.getPath());
    }

    @Test
    public void noUpdateWhenTheServerOffersTheAppsOwnVersion() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        screen.findViewById(R.id.relUpdateVersion).performClick();
        // After the reset the server offers the app's own version, so the check ends in a toast
        // and no offer dialog.
        Wait.until(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }
}
