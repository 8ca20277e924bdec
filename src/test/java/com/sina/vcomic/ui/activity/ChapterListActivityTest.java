/*
 * Starts ChapterListActivity for a result from a bare caller activity and waits for comic 101's
 * six chapters. It then checks that tapping a row finishes the picker with RESULT_OK and the
 * tapped ChapterBean in the chapter extra. A second test checks that selecting all chapters twice
 * leaves each chapter selected once.
 */
package com.sina.vcomic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.bean.comic.ChapterBean;
import com.sina.vcomic.ui.adapter.ComicChapterAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import testsupport.StandIn;
import testsupport.Wait;

/** The chapter picker: loads the comic's chapters and hands the tapped one back. */
@RunWith(RobolectricTestRunner.class)
public class ChapterListActivityTest {

    @BeforeClass
    public static void server() {
        // Started once before any test; the picker loads its chapters from it.
        StandIn.start();
    }

    @Test
    public void tappedChapterGoesBackToTheCaller() {
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        ChapterListActivity.start(reader, "101", null, "10102");
        ShadowActivity.IntentForResult request = shadowOf(reader).getNextStartedActivityForResult();
        assertEquals(102, request.requestCode);
        ChapterListActivity picker = Robolectric.buildActivity(ChapterListActivity.class, request.intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        // Waits for six laid-out rows. The page-chapter strip stays hidden, and the row at index 2
        // is marked selected.
        Wait.until(() -> list.getChildCount() == 6);
        assertEquals(View.GONE, picker.findViewById(R.id.page_chapters).getVisibility());
        assertTrue(list.getChildAt(2).findViewById(R.id.btn).isSelected());

        // The picker finishes on the tap itself, with no wait needed; the row at index 3 hands
        // back chapter 10103.
        list.getChildAt(3).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ChapterBean chapter = (ChapterBean) shadowOf(picker).getResultIntent().getSerializableExtra("chapter");
        assertEquals("10103", chapter.chapter_id);
    }

    @Test
    public void selectAllListsEachChapterOnce() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        // Built without a real host screen. One chapter is enough to show that a repeated
        // selectAll(true) does not add it again.
        ComicChapterAdapter adapter = new ComicChapterAdapter(list, null, 2);
        ChapterBean first = new ChapterBean();
        first.chapter_id = "1";
        adapter.setDataList(new java.util.ArrayList<>(java.util.Arrays.asList(first)));
        adapter.selectAll(true);
        adapter.selectAll(true);
        assertEquals(1, adapter.getSelectedChapters().size());
    }
}
