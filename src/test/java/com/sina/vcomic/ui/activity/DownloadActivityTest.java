/*
 * Tests the chapter picker that queues downloads, opened for a comic loaded from the server. The
 * open helper sets the signed-in user, the network type and the storage permission, then waits for
 * the list to fill. Each test selects every chapter and presses download, and the test checks what
 * stands in the way: the storage permission request, a mobile-data confirm, a pay choice for paid
 * chapters, or a sign-in prompt. Nothing may reach the database until that step is answered, and
 * the expected chapters are queued once it is. The finishDownloads step after each test drains the
 * manager's executor, so no download writes into the next test's database.
 */
package com.sina.vcomic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.sina.vcomic.R;
import com.sina.vcomic.ui.dialog.pay.SelectDialog;
import com.sina.vcomic.util.PrefsManager;
import com.sina.vcomic.widget.db.ComicDbHelper;
import com.sina.vcomic.widget.download.DownloadManager;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import testsupport.StandIn;
import testsupport.Wait;

/** Picking chapters to download, from the Intent DownloadActivity.start builds. */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    /**
     * Passed as a one-element array to grantPermissions, compared against the permission request,
     * and handed to onRequestPermissionsResult.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /**
     * The download engine outlives the test (each test's application makes a new executor), and a
     * chapter still downloading would save its row, with its id, into the next test's database:
     * the queued chapters finish here.
     */
    @After
    public void finishDownloads() throws Exception {
        // The executor is private, so reflection is the only way to reach it from the test.
        Field field = DownloadManager.class.getDeclaredField("executor");
        field.setAccessible(true);
        ThreadPoolExecutor executor = (ThreadPoolExecutor) field.get(DownloadManager.getInstance());
        // shutdown stops new tasks, while tasks already queued run to the end.
        executor.shutdown();
        // The assertion fails the test if queued downloads have not ended within 30 seconds.
        assertTrue(executor.awaitTermination(30, TimeUnit.SECONDS));
        // Callbacks the finished downloads posted to the main thread run now, before the next
        // test's environment replaces this one.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The picker for a comic loaded from the server, signed in as uid (null: signed out), on the
     * given network type, with storage granted or not.
     */
    private static DownloadActivity open(String uid, String comicId, int network, boolean storage) {
        if (uid != null) {
            // The token is derived from the uid, so each signed-in test uses its own pair.
            PrefsManager.getInstance().putString("sina_uid", uid).putString("sina_token", "token-" + uid);
        }
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network type argument decides between Wi-Fi and mobile data for the activity's
        // connectivity checks.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                network, 0, true, NetworkInfo.State.CONNECTED));
        if (storage) {
            // When storage is false the permission stays ungranted, so download must ask for it
            // first.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadActivity.start(caller, comicId, null);
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // More than one item means the chapters arrived beyond the list's first slot.
        Wait.until(() -> list.getAdapter().getItemCount() > 1);
        return activity;
    }

    /** Select all, then download (the handler the views' click binding calls); the dialog shown. */
    private static Dialog selectAllAndDownload(DownloadActivity activity) {
        activity.onClick(activity.findViewById(R.id.selecte_all));
        // exe_down is pressed only after selecting all, so every chapter of the comic is in the
        // request.
        activity.onClick(activity.findViewById(R.id.exe_down));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void selectAllAndDownloadAsksForStorageThenQueuesEveryChapterAndShelvesTheComic() {
        DownloadActivity activity = open("1101", "101", ConnectivityManager.TYPE_WIFI, false);
        selectAllAndDownload(activity);
        // Without storage granted, download only requests the permission and queues nothing.
        assertEquals(STORAGE[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(ComicDbHelper.listChaptersByComic("101").isEmpty());

        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // The grant is made on the shadow first, then the result callback is delivered with
        // request code 1, which makes the activity carry on with the download.
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        Wait.until(() -> ShadowToast.showedToast("已放入书架！") && ShadowToast.showedToast("已添加至下载队列"));
        // Five rows means every chapter of comic 101 was queued; the comic is then waited on to
        // reach status 8.
        assertEquals(5, ComicDbHelper.listChaptersByComic("101").size());
        Wait.until(() -> ComicDbHelper.findComicById("101").getTaskStatus() == 8);
    }

    @Test
    public void onMobileDataWithWifiOnlyOnTheDownloadWaitsForTheReadersYes() {
        DownloadActivity activity = open("1103", "104", ConnectivityManager.TYPE_MOBILE, true);
        // On mobile data the first dialog is a confirmation, and the database stays empty until it
        // is answered.
        AlertDialog ask = (AlertDialog) selectAllAndDownload(activity);
        assertTrue(ComicDbHelper.listChaptersByComic("104").isEmpty());

        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> ComicDbHelper.listChaptersByComic("104").size() == 3);
    }

    @Test
    public void selectedPaidChaptersGoToThePayChoiceAndAreQueuedOncePaid() {
        DownloadActivity activity = open("1102", "103", ConnectivityManager.TYPE_WIFI, true);
        // Paid chapters lead to the pay choice dialog instead of the queue.
        assertTrue(selectAllAndDownload(activity) instanceof SelectDialog);
        assertTrue(ComicDbHelper.listChaptersByComic("103").isEmpty());

        // The call reports a payment for comic 103 with count 2 and chapter ids joined by bars;
        // four rows are expected afterwards.
        activity.onPaySubmitted("103", 2, "10302|10303|10304");
        Wait.until(() -> ComicDbHelper.listChaptersByComic("103").size() == 4);
    }

    @Test
    public void aSignedOutReaderSignsInFirstAndTheDownloadGoesOn() {
        DownloadActivity activity = open(null, "105", ConnectivityManager.TYPE_WIFI, true);
        // Signed out, the dialog shown is the sign-in prompt, and nothing is queued yet.
        AlertDialog login = (AlertDialog) selectAllAndDownload(activity);
        assertTrue(ComicDbHelper.listChaptersByComic("105").isEmpty());

        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> ComicDbHelper.listChaptersByComic("105").size() == 3);
        // The uid 1001 was never set by this test, so it comes from the sign-in the positive
        // button started.
        assertEquals("1001", PrefsManager.getInstance().getString("sina_uid"));
    }
}
