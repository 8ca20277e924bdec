/*
 * Robolectric tests of the picture feed, reached from the second tab of the discover host.
 * openPost401 resets the server, signs in as 1001, switches to the picture tab, loads the grid's
 * second page and opens post 401 as PreviewDetailsActivity, keeping detail and rows for the tests.
 * The tests send a comment with InfoCommentsTest.write and open the all-comments and author
 * screens with InfoCommentsTest.next. The image viewer is built directly from an intent.
 */
package com.sina.vcomic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Rows.row;
import static testsupport.Rows.text;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.ui.fragment.InfoFeedTest;
import com.sina.vcomic.ui.fragment.PreviewFragment;
import com.sina.vcomic.util.PrefsManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;
import testsupport.StandIn;
import testsupport.Wait;

/** The picture feed: a post with its Weibo comments, all comments, the author's works, the image viewer. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    private static StandInServer server;
    private PreviewDetailsActivity detail;
    private RecyclerView rows;

    @BeforeClass
    public static void server() {
        server = StandIn.start();
    }



    private static RecyclerView list(android.app.Activity screen, int minRows) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // minRows plus 2: list(detail, 3) waits for 5 items.
        Wait.until(() -> list.getAdapter().getItemCount() >= minRows + 2);
        return list;
    }

    /** Post 401 (the grid's last), opened from the discover tab's picture page. */
    @Before
    public void openPost401() {
        server.reset();
        PrefsManager.getInstance().putString("sina_uid", "1001").putString("sina_token", "test-token-1001");
        InfoFeedTest.Host feed = Robolectric.buildActivity(InfoFeedTest.Host.class).setup().get();
        ViewGroup tabs = feed.findViewById(R.id.tabLayout);
        // The tab layout's first child holds the tab views, and the second of those is the picture
        // tab. The assert catches a change in tab order.
        TextView pictures = (TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(1);
        assertEquals("看图", pictures.getText().toString());
        pictures.performClick();
        RecyclerView grid = feed.list(PreviewFragment.class);
        Wait.until(() -> grid.getAdapter().getItemCount() >= 10 + 2);
        // The wait accepts at least 12 items, and the assert then pins the first page at exactly
        // 10 rows before the next page is requested.
        assertEquals(10 + 2, grid.getAdapter().getItemCount());
        row(grid, 9);
        // Reaching row 9 and then reporting an idle scroll loads the second page, for 12 rows.
        grid.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        Wait.until(() -> grid.getAdapter().getItemCount() == 12 + 2);
        assertEquals("by  阿青", text(row(grid, 11), R.id.textAuthor));
        row(grid, 11).performClick();
        detail = InfoCommentsTest.next(feed, PreviewDetailsActivity.class);
        // Waits for the post row, the comments row and at least one more row.
        rows = list(detail, 3);
    }

    private RecyclerView comments() {
        // Looked up again on each call, because row 1 may be rebound after an update and an older
        // reference could be stale.
        return (RecyclerView) row(rows, 1).findViewById(R.id.recyclerView);
    }

    @Test
    public void aPostShowsItsWeiboCommentsTakesOneAndListsThemAll() {
        assertEquals("星火少年的角色设定", text(row(rows, 0), R.id.textContent));
        // The nested list holds one comment before anything is sent.
        assertEquals(1, comments().getAdapter().getItemCount());

        InfoCommentsTest.write(detail, "画得真好");
        Wait.until(() -> comments().getAdapter().getItemCount() == 2);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The new comment appears in the nested list's first child, above the existing one.
        assertEquals("画得真好", text(comments().getChildAt(0), R.id.textContent));

        // textMore on the comments row opens the screen with the post's full comment list.
        row(rows, 1).findViewById(R.id.textMore).performClick();
        PreviewCommentActivity all = InfoCommentsTest.next(detail, PreviewCommentActivity.class);
        RecyclerView list = list(all, 2);
        assertEquals("设定好帅", text(row(list, 1), R.id.textContent));
    }

    @Test
    public void theAuthorPageListsTheWorksAndFollows() {
        row(rows, 0).findViewById(R.id.rlBottom).performClick();
        PreviewAuthorActivity author = InfoCommentsTest.next(detail, PreviewAuthorActivity.class);
        // A header row plus four works; the wait is for at least 7 items.
        RecyclerView works = list(author, 1 + 4);
        assertEquals("阿青的作品", text(row(works, 0), R.id.textTitle));
        assertEquals("by  阿青", text(row(works, 4), R.id.textAuthor));

        ImageView follow = row(works, 0).findViewById(R.id.imgSubscriber);
        follow.performClick();
        // The icon view is looked up inside the wait, because the row may be rebound.
        // getCreatedFromResId tells which drawable resource the view now shows.
        Wait.until(() -> shadowOf(((ImageView) row(works, 0).findViewById(R.id.imgSubscriber)).getDrawable())
                .getCreatedFromResId() == R.mipmap.icon_add_subscription_s);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // The post detail's own header switches to the same followed icon.
        assertEquals(R.mipmap.icon_add_subscription_s, shadowOf(((ImageView) row(rows, 0)
                .findViewById(R.id.imgSubscriber)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theImageViewerCountsThePagesAndATapClosesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class)
                .putExtra("CURRENT_INDEX", 1)
                .putStringArrayListExtra("IMAGE_LIST", new ArrayList<>(Arrays.asList(server.url() + "/img/pic/401_1.jpg",
                        server.url() + "/img/pic/401_2.jpg", server.url() + "/img/pic/401_3.jpg")));
        ImagePreviewActivity viewer = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        TextView count = viewer.findViewById(R.id.textNum);
        assertEquals("2/3", count.getText().toString());
        ViewPager pages = viewer.findViewById(R.id.viewPager);
        pages.setCurrentItem(2);
        // Moving to index 2 updates the counter to "3/3".
        assertEquals("3/3", count.getText().toString());
        pages.getChildAt(0).performClick();
        // A tap on a page finishes the viewer.
        assertTrue(viewer.isFinishing());
    }
}
