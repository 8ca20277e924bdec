package com.sina.vcomic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sina.app.comicreader.comic.base.PageListView;
import com.sina.vcomic.R;
import com.sina.app.comicreader.comic.scroll.ComicScrollReaderFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.StandIn;
import testsupport.Wait;

/** The reader, started as its callers start it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ComicReaderActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /** The reader as the Intent built by a starter opens it. */
    private static ComicReaderActivity open(java.util.function.Consumer<Activity> starter) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        starter.accept(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(ComicReaderActivity.class, intent).setup().visible().get();
    }

    private static Fragment reader(ComicReaderActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.reader_container);
    }

    @Test
    public void readsAChapterFromTheServer() {
        ComicReaderActivity activity = open(a -> ComicReaderActivity.startById(a, "101"));
        Wait.until(() -> activity.currentSection != null);

        assertEquals("10101", activity.currentChapter.chapter_id);
        assertEquals("1010101", activity.currentSection.image_id);
        assertTrue(reader(activity) instanceof ComicScrollReaderFragment);
        assertEquals(View.GONE, activity.mEmptyLayout.getVisibility());
    }
}
