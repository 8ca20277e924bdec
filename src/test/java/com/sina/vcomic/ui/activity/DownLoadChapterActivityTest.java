/*
 * Tests the screen that lists one comic's downloaded chapters. The Testsupport Downloads helper
 * queues chapters, and DownloadManager runs them until the comic reaches status 8. The screen is
 * then opened on a simulated Wi-Fi network. Rows are read by child index, clicks go straight to
 * the activity's onClick, and database writes are observed through ComicDbHelper and the
 * activity's log lines. The first test covers opening a finished chapter, moving on to the
 * download picker, and deleting every chapter along with its files. The second covers toggling the
 * whole comic's download off and on.
 */
package com.sina.vcomic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sina.app.comicreader.util.FileTypes;
import com.sina.vcomic.R;
import com.sina.vcomic.widget.db.ComicDbHelper;
import com.sina.vcomic.widget.download.DownloadManager;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import testsupport.Downloads;
import testsupport.StandIn;
import testsupport.Wait;

/** One comic's downloads, from the Intent DownLoadChapterActivity.start builds. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadChapterActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /** The screen, on Wi-Fi. */
    private static DownLoadChapterActivity open(String comicId) {
        // The active network is set before the activity is built, so any network check it makes
        // sees a connected Wi-Fi link.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The starter builds the Intent against the caller, and that recorded Intent opens the
        // screen under test.
        DownLoadChapterActivity.start(caller, comicId);
        return Robolectric.buildActivity(DownLoadChapterActivity.class, shadowOf(caller).getNextStartedActivity())
                .setup().visible().get();
    }

    /** Counts the screen's finished whole-comic database writes. */
    private static long batchWrites() {
        // The count is taken from log lines with the activity's tag and a fixed message, so each
        // finished batch write adds exactly one.
        return ShadowLog.getLogsForTag("DownLoadChapterActivity").stream()
                .filter(log -> log.msg.contains("批量修改完成")).count();
    }

    private static String rowStatus(RecyclerView list, int row) {
        // getChildAt takes an index among laid-out children, not an adapter position, so only rows
        // currently on screen can be read.
        return ((TextView) list.getChildAt(row).findViewById(R.id.textStatus)).getText().toString();
    }

    @Test
    public void listsTheChaptersOpensAFinishedOneAndDeletesTheSelected() {
        Downloads.queue("102", 3);
        DownloadManager.getInstance().startComic("102");
        // The download is run to completion before the screen opens, so the first row already
        // shows the finished status.
        Wait.until(() -> DownloadManager.getInstance().getComicStatus("102") == 8);
        DownLoadChapterActivity activity = open("102");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Three children match the three queued chapters, which assumes all of them fit on screen.
        assertEquals(3, list.getChildCount());
        assertEquals("已完成", rowStatus(list, 0));

        list.getChildAt(0).performClick();
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComicReaderActivity.class.getName(), reader.getComponent().getClassName());
        ComicReaderActivity read = Robolectric.buildActivity(ComicReaderActivity.class, reader).setup().visible().get();
        Wait.until(() -> read.currentSection != null);
        // The reader is handed the downloaded file path, under the app's download directory as
        // comic/chapter/page.
        assertEquals(FileTypes.getDownloadPath(read) + "102/10201/0.jpg", read.currentSection.localUrl);
        // The more-downloads button opens the picker for this comic, so the started Intent carries
        // comicId 102.
        activity.onClick(activity.findViewById(R.id.imgDownLoadMore));
        assertEquals("102", shadowOf(activity).getNextStartedActivity().getStringExtra("comicId"));

        // Delete mode, select all, run, then the confirm dialog's positive button; skipping the
        // confirm would leave the rows.
        activity.onClick(activity.findViewById(R.id.imgDel));
        activity.onClick(activity.findViewById(R.id.selecte_all));
        activity.onClick(activity.findViewById(R.id.exe_down));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> ComicDbHelper.listChaptersByComic("102").isEmpty());
        // The comic row goes only after all its chapter rows are gone, so the two conditions are
        // waited on in that order.
        Wait.until(() -> ComicDbHelper.findComicById("102") == null);
        // Deleting also removes the chapter directory on disk, not only the database rows.
        assertFalse(new File(FileTypes.getDownloadPath(RuntimeEnvironment.getApplication()) + "102/10201").exists());
    }

    @Test
    public void theToggleStopsAndStartsTheWholeComic() {
        // Five chapters are queued but not started, so the last row shows the waiting status.
        Downloads.queue("101", 5);
        DownLoadChapterActivity activity = open("101");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals("等待中", rowStatus(list, 4));

        activity.onClick(activity.findViewById(R.id.btnToggle));
        // The first toggle starts the comic and writes every chapter's status in one batch;
        // waiting for it keeps the second toggle from racing the first write.
        Wait.until(() -> batchWrites() == 1);
        activity.onClick(activity.findViewById(R.id.btnToggle));
        // Status 5 is read right after the second toggle, before its batch write ends.
        assertEquals(5, DownloadManager.getInstance().getComicStatus("101"));
        Wait.until(() -> batchWrites() == 2);
        // Chapter 10105, the last, must not have finished, so the stop took effect before the
        // queue reached it.
        assertNotEquals(8, ComicDbHelper.findChapterById("10105").getTaskStatus());
        assertEquals("已暂停", rowStatus(list, 4));

        activity.onClick(activity.findViewById(R.id.btnToggle));
        // The third toggle restarts the comic; the row text is checked after the status because
        // the list updates from the download's progress.
        Wait.until(() -> DownloadManager.getInstance().getComicStatus("101") == 8);
        Wait.until(() -> "已完成".equals(rowStatus(list, 4)));
    }
}
