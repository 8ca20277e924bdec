/*
 * Tests the screen that manages all downloaded comics, opened from the Intent its starter builds.
 * One test downloads a single chapter first. It then checks the row's progress text, that the
 * status view opens the reader offline, that the row opens the comic's chapter list, and that
 * delete mode removes the comic. Delete clicks go through the DownLoadFragment the activity holds,
 * found by its class simple name as tag. The other test shows that a running download's progress
 * updates don't leave delete mode.
 */
package com.sina.vcomic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.ui.fragment.DownLoadFragment;
import com.sina.vcomic.widget.db.ComicDbHelper;
import com.sina.vcomic.widget.download.DownloadManager;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Downloads;
import testsupport.StandIn;
import testsupport.Wait;

/** Download management, from the Intent DownLoadControlActivity.start builds. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadControlActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    private static DownLoadControlActivity open() {
        // Only the Intent recorded on this caller is used to build the screen.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DownLoadControlActivity.start(caller);
        return Robolectric.buildActivity(DownLoadControlActivity.class, shadowOf(caller).getNextStartedActivity())
                .setup().visible().get();
    }

    @Test
    public void listsADownloadedComicOpensItInTheReaderAndDeletesTheSelected() {
        Downloads.queue("102", 1);
        DownloadManager.getInstance().startComic("102");
        // Waiting for status 8 makes the comic appear as fully downloaded when the screen loads.
        Wait.until(() -> DownloadManager.getInstance().getComicStatus("102") == 8);
        DownLoadControlActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(1, list.getChildCount());
        TextView status = list.getChildAt(0).findViewById(R.id.textStatus);
        assertEquals("已下载", ((TextView) list.getChildAt(0).findViewById(R.id.textDownLoadProgress)).getText());

        // The status view and the row are separate click targets: the status opens the reader with
        // offline true, and the row opens the chapter screen with comicId.
        status.performClick();
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComicReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertTrue(reader.getBooleanExtra("offline", false));
        list.getChildAt(0).performClick();
        assertEquals("102", shadowOf(activity).getNextStartedActivity().getStringExtra("comicId"));

        activity.onClick(activity.findViewById(R.id.imgDel));
        // Selection and execution live in the fragment, so its handler is called directly, while
        // the delete-mode toggle stays on the activity.
        DownLoadFragment fragment = (DownLoadFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(DownLoadFragment.class.getSimpleName());
        fragment.onViewClicked(activity.findViewById(R.id.selecte_all));
        fragment.onViewClicked(activity.findViewById(R.id.exe_down));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> ComicDbHelper.findComicById("102") == null && list.getVisibility() == View.GONE);
        assertTrue(ComicDbHelper.listChaptersByComic("102").isEmpty());
        // With no comics left, the delete button itself is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.imgDel).getVisibility());
    }

    @Test
    public void editModeStaysWhileADownloadReportsProgress() {
        Downloads.queue("101", 5);
        DownLoadControlActivity activity = open();
        // Delete mode is entered before any download runs, so the later progress reports arrive
        // while the delete bar is showing.
        activity.onClick(activity.findViewById(R.id.imgDel));
        View deleteBar = activity.findViewById(R.id.page_chapters);
        assertEquals(View.VISIBLE, deleteBar.getVisibility());

        DownloadManager.getInstance().startComic("101");
        Wait.until(() -> DownloadManager.getInstance().getComicStatus("101") == 8);
        // The bar is still visible after the comic finished, so refreshes from progress did not
        // reset delete mode.
        assertEquals(View.VISIBLE, deleteBar.getVisibility());
    }
}
