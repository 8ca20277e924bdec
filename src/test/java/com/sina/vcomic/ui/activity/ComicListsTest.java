/*
 * Drives three list screens in the Robolectric environment, with each activity built from real
 * Intents. Every activity is built, set up and made visible, and then the test polls with
 * Wait.until until the adapter holds the expected count. The first test follows the whole flow: a
 * category click on SortActivity starts ComicNormalListActivity with the recorded Intent, the list
 * loads one more page, and a row click starts ComicDetailActivity. The second test opens the same
 * list screen through its static starter for a home section and checks that the first row is
 * filled and the empty view stays hidden.
 */
package com.sina.vcomic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.widget.xRv.XRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.StandIn;
import testsupport.Wait;

/** Categories, a category's paged list and a home section's whole list, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ComicListsTest {

    @BeforeClass
    public static void server() {
        // Runs once before any test in the class, so every activity built below has the StandIn
        // server to load from.
        StandIn.start();
    }

    /** The row at adapter position i (data index i - 1, after the refresh header), laid out. */
    static View row(RecyclerView list, int i) {
        // A RecyclerView only binds holders for positions it has laid out, so the target is
        // scrolled into range before its holder is looked up.
        list.scrollToPosition(i);
        // findViewHolderForAdapterPosition returns null until layout has bound position i; the
        // next line relies on this wait and would otherwise throw NullPointerException.
        Wait.until(() -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static XRecyclerView list(android.app.Activity activity) {
        return (XRecyclerView) activity.findViewById(R.id.recyclerView);
    }

    @Test
    public void aCategoryOpensItsListPageByPage() {
        SortActivity sorts = Robolectric.buildActivity(SortActivity.class).setup().visible().get();
        XRecyclerView categories = list(sorts);
        // Loading is asynchronous, so the test polls the adapter count; reading rows earlier would
        // find nothing bound.
        Wait.until(() -> categories.getAdapter().getItemCount() == 6);
        View first = row(categories, 1);
        assertEquals("热血", ((TextView) first.findViewById(R.id.textSortName)).getText());
        first.performClick();

        // Robolectric does not launch activities; it records the Intent the click produced, and
        // that Intent is replayed to build the next screen.
        Intent intent = shadowOf(sorts).getNextStartedActivity();
        ComicNormalListActivity activity = Robolectric.buildActivity(ComicNormalListActivity.class, intent)
                .setup().visible().get();
        XRecyclerView comics = list(activity);
        Wait.until(() -> comics.getAdapter().getItemCount() == 22);
        // Laying out position 20 (data index 19) puts the list at its end, which is where a
        // load-more check can fire.
        row(comics, 20);
        // The idle scroll-state callback is called by hand, which starts the next-page request;
        // the count then goes from 22 to 23.
        comics.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        Wait.until(() -> comics.getAdapter().getItemCount() == 23);

        row(comics, 21).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComicDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void aHomeSectionsMoreListsItWhole() {
        SortActivity caller = Robolectric.buildActivity(SortActivity.class).setup().get();
        // The caller only has to exist to receive the Intent; the id, title and type key travel in
        // that Intent.
        ComicNormalListActivity.startListByIdAndType(caller, 3, "精品推荐", "20170808_fine_recommend");
        ComicNormalListActivity activity = Robolectric.buildActivity(ComicNormalListActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().visible().get();
        XRecyclerView comics = list(activity);
        Wait.until(() -> comics.getAdapter().getItemCount() == 8);
        assertEquals("猫咪日常", ((TextView) row(comics, 1).findViewById(R.id.tv_comic_name)).getText());
        // The check is "not VISIBLE" rather than equal to GONE, so the test passes whether the
        // empty layout is GONE or INVISIBLE.
        assertTrue(activity.findViewById(R.id.emptyLayout).getVisibility() != View.VISIBLE);
    }
}
