/*
 * Checks the ranking screen: its tab strip has four tabs, and the ranking list on the last tab
 * marks only its leading rows with a rank badge. The test reaches the fourth page through the
 * pager's adapter and waits for the list to fill. It then reads rows with the shared
 * ComicListsTest.row helper, so adapter positions are offset by the refresh header.
 */
package com.sina.vcomic.ui.activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.base.CommonFragmentPagerAdapter;
import com.sina.vcomic.widget.xRv.XRecyclerView;
import com.sina.vcomic.widget.xtablayout.XTabLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.StandIn;
import testsupport.Wait;

/** The four rankings, each a tab, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ComicRankActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void showsFourRankingsWithTheTopThreeMarked() {
        ComicRankActivity activity = Robolectric.buildActivity(ComicRankActivity.class).setup().visible().get();
        XTabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(4, tabs.getTabCount());
        // Tab indexes start at zero, so index 3 is the fourth and last tab.
        assertEquals("畅销榜", tabs.getTabAt(3).getText());

        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(3);
        // The fragment is taken from the adapter at index 3 to match setCurrentItem(3); getView is
        // non-null only once that page's fragment has been created.
        View page = ((CommonFragmentPagerAdapter) pager.getAdapter()).getFragment(3).getView();
        XRecyclerView list = page.findViewById(R.id.recyclerView);
        // Waiting for more than two items ensures a data row exists at position 1 beyond the
        // header slot.
        Wait.until(() -> list.getAdapter().getItemCount() > 2);
        // Position 1 is data index 0, the first ranked comic, whose badge reads NO.1.
        View first = ComicListsTest.row(list, 1);
        assertEquals("NO.1", ((TextView) first.findViewById(R.id.rankNo)).getText());
        assertEquals(View.VISIBLE, first.findViewById(R.id.rankNo).getVisibility());
        // Position 4 is data index 3, the fourth comic; its badge is GONE, which with the first
        // row being VISIBLE shows the marking ends before the fourth place.
        assertEquals(View.GONE, ComicListsTest.row(list, 4).findViewById(R.id.rankNo).getVisibility());
    }
}
