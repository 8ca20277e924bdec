/*
 * Two Robolectric tests of the my-comments screen signed in as uid 1002, against a server started
 * and reset once for the class. The first waits for two comment texts anywhere in the visible view
 * tree, using OrderRecordActivityTest.shows. The second checks that an idle scroll at the end
 * hides the footer without adding items.
 */
package com.sina.vcomic.ui.activity;

import static com.sina.vcomic.ui.activity.OrderRecordActivityTest.shows;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sina.vcomic.R;
import com.sina.vcomic.util.PrefsManager;
import com.sina.vcomic.widget.xRv.XRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.StandIn;
import testsupport.Wait;

/** My comments: opened, the screen lists the signed-in reader's comments. */
@RunWith(RobolectricTestRunner.class)
public class MyCommentActivityTest {

    @BeforeClass
    public static void up() {
        StandIn.start().reset();
    }

    @Test
    public void openingListsTheReadersComments() {
        PrefsManager.getInstance().putString("sina_uid", "1002").putString("sina_token", "t");
        MyCommentActivity screen = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        Wait.until(() -> shows(root, "第一话就很燃！") && shows(root, "凶手到底是谁"));
    }

    @Test
    public void scrollingToTheEndDoesNotShowTheCommentsTwice() {
        PrefsManager.getInstance().putString("sina_uid", "1002").putString("sina_token", "t");
        MyCommentActivity screen = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
        XRecyclerView list = screen.findViewById(R.id.recyclerView);
        // Two comment rows plus 2 items, so row 3 is the last item, read here as the footer.
        Wait.until(() -> list.getAdapter().getItemCount() == 2 + 2);
        View footer = ComicListsTest.row(list, 3);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        Wait.until(() -> footer.getVisibility() == View.GONE);
        // The count stays at 4 after the idle scroll, so no page was appended.
        assertEquals(2 + 2, list.getAdapter().getItemCount());
    }
}
