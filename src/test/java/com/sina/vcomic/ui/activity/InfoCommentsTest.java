/*
 * Robolectric tests that open a news item from the feed and follow it into its detail,
 * all-comments and replies screens, checking that likes, sent comments, replies and deletions show
 * on each open screen and back in the feed. Before each test, openFeed resets the shared server,
 * signs in as uid 1001, builds the feed host and waits for it to load. Each test then clicks a row
 * and calls next() to build the screen that click asked for. Later screens read feedList rows, so
 * the feed built in openFeed is the one whose updates are checked. Every item count adds 2 to the
 * number of rows the test means.
 */
package com.sina.vcomic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Rows.row;
import static testsupport.Rows.text;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.sina.vcomic.R;
import com.sina.vcomic.ui.fragment.InfoFeedTest;
import com.sina.vcomic.ui.fragment.InfoFragment;
import com.sina.vcomic.util.PrefsManager;
import com.sina.vcomic.widget.xRv.XRecyclerView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;
import testsupport.StandIn;
import testsupport.Wait;

/** A news item's detail, all its comments and the replies to one: send, reply, delete. */
@RunWith(RobolectricTestRunner.class)
public class InfoCommentsTest {

    private static StandInServer server;
    private InfoFeedTest.Host feed;
    private RecyclerView feedList;

    @BeforeClass
    public static void server() {
        // Started once for the class; openFeed resets it before each test, so a comment sent by
        // one test is gone in the next.
        server = StandIn.start();
    }

    @Before
    public void openFeed() {
        server.reset();
        login("1001");
        feed = Robolectric.buildActivity(InfoFeedTest.Host.class).setup().get();
        feedList = feed.list(InfoFragment.class);
        // More than 2 items means at least one feed row has arrived beyond the two extra items.
        Wait.until(() -> feedList.getAdapter().getItemCount() > 2);
    }

    private static void login(String uid) {
        // The token is derived from the uid, so "1001" gives "token-1001".
        PrefsManager.getInstance().putString("sina_uid", uid).putString("sina_token", "token-" + uid);
    }



    /** Starts the screen the last click asked for, as the system would: with a copy of its extras. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent most recently started from `from`. The assert fails early if the click
        // opened some other screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        // Writing the intent to a Parcel and reading it back gives the new screen its own copy of
        // the extras. setDataPosition(0) rewinds the parcel; without it, createFromParcel would
        // start reading at the end of the written data.
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return Robolectric.buildActivity(type, Intent.CREATOR.createFromParcel(parcel)).setup().get();
    }

    private static RecyclerView list(Activity screen, int minRows) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // For example, list(detail, 2) waits for at least 4 adapter items.
        Wait.until(() -> list.getAdapter().getItemCount() >= minRows + 2);
        return list;
    }

    static void write(Activity screen, String text) {
        screen.findViewById(R.id.editText).performClick();
        // Idling the main looper lets the input dialog finish showing. Without it, getLatestDialog
        // could return an earlier dialog or none.
        ShadowLooper.idleMainLooper();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.editComment)).setText(text);
        dialog.findViewById(R.id.btnSend).performClick();
    }

    private static void confirm() {
        // android.R.id.button1 is the positive button of the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    }

    @Test
    public void detailLikesSendsAndDeletesACommentAndTheFeedFollows() {
        row(feedList, 0).performClick();
        InfoDetailsActivity detail = next(feed, InfoDetailsActivity.class);
        RecyclerView list = list(detail, 2);
        // With no comments yet, row 1 holds the empty prompt under the detail row.
        assertEquals("抢先评论一个吧~", text(row(list, 1), R.id.textEmpty));
        // The like count is read before the click, so the checks work for any starting value: 7
        // must become "8".
        int likes = Integer.parseInt(text(row(list, 0), R.id.textLike));
        row(list, 0).findViewById(R.id.llLike).performClick();
        Wait.until(() -> text(row(list, 0), R.id.textLike).equals(String.valueOf(likes + 1)));
        // The feed's row 0 shows the new count without a refresh.
        assertEquals(String.valueOf(likes + 1), text(row(feedList, 0), R.id.textLike));

        write(detail, "期待夏日特刊");
        // The sent comment takes the place of the empty row: 3 rows plus 2 gives 5 items.
        Wait.until(() -> list.getAdapter().getItemCount() == 3 + 2);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        View comment = row(list, 2);
        assertEquals("期待夏日特刊", text(comment, R.id.textContent));
        // The feed row's comment count rises from 0 to 1.
        assertEquals("1", text(row(feedList, 0), R.id.textComment));

        comment.findViewById(R.id.textDelete).performClick();
        confirm();
        // After the delete is confirmed, the list shrinks back to the detail row and the empty row
        // (4 items).
        Wait.until(() -> list.getAdapter().getItemCount() == 2 + 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(row(feedList, 0), R.id.textComment));
    }

    @Test
    public void aRefreshOfTheDetailDropsCommentsTheServerNoLongerHas() {
        row(feedList, 0).performClick();
        InfoDetailsActivity detail = next(feed, InfoDetailsActivity.class);
        RecyclerView list = list(detail, 2);
        write(detail, "期待夏日特刊");
        Wait.until(() -> list.getAdapter().getItemCount() == 3 + 2);

        // The reset drops the sent comment on the server only. The refresh then has to reload the
        // list and remove the comment the screen still shows.
        server.reset();
        ((XRecyclerView) list).refresh();
        Wait.until(() -> list.getAdapter().getItemCount() == 2 + 2);
        assertEquals("抢先评论一个吧~", text(row(list, 1), R.id.textEmpty));
    }

    /** All comments of news 301 (the last of the feed's second page), as its comment button opens them. */
    private InfoAllCommentActivity allCommentsOf301() {
        // Reaching row 9 and then reporting an idle scroll loads the next page, taking the feed
        // from 10 to 12 rows.
        row(feedList, 9);
        feedList.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        Wait.until(() -> feedList.getAdapter().getItemCount() == 12 + 2);
        // Row 11 is news 301, the last row of the second page.
        row(feedList, 11).findViewById(R.id.llComment).performClick();
        return next(feed, InfoAllCommentActivity.class);
    }

    @Test
    public void allCommentsOpenTheRepliesOfOneAndAReplyCountsThere() {
        InfoAllCommentActivity all = allCommentsOf301();
        RecyclerView comments = list(all, 1);
        assertEquals("终于更新了", text(row(comments, 0), R.id.textContent));
        // This comment starts with one reply, which the replies screen below shows.
        assertEquals("1条回复", text(row(comments, 0), R.id.textNum));

        row(comments, 0).performClick();
        InfoResponseActivity replies = next(all, InfoResponseActivity.class);
        // In the replies list, row 0 is the comment itself (its delete button is used in the last
        // test), and the first reply sits in row 2.
        RecyclerView list = list(replies, 3);
        Toolbar toolbar = replies.findViewById(R.id.toolbar);
        assertEquals("1条回复", toolbar.getTitle());
        assertEquals("久等啦", text(row(list, 2), R.id.textContent));

        write(replies, "同感");
        // The condition checks both the title and the item count, so the test waits until both
        // have updated: 2 replies and 6 items.
        Wait.until(() -> "2条回复".equals(toolbar.getTitle()) && list.getAdapter().getItemCount() == 4 + 2);
        assertEquals("同感", text(row(list, 3), R.id.textContent));
        // The all-comments screen, still open under the replies screen, updates its reply count
        // too.
        assertEquals("2条回复", text(row(comments, 0), R.id.textNum));
    }

    @Test
    public void deletingTheCommentOnItsRepliesClosesThemAndDropsItEverywhere() {
        // Signs in as 1002 after openFeed built the feed, so the screens opened from here on use
        // the second uid.
        login("1002");
        InfoAllCommentActivity all = allCommentsOf301();
        RecyclerView comments = list(all, 1);
        row(comments, 0).performClick();
        InfoResponseActivity replies = next(all, InfoResponseActivity.class);
        RecyclerView list = list(replies, 3);

        row(list, 0).findViewById(R.id.textDelete).performClick();
        confirm();
        // Deleting the comment closes the replies screen; the test waits until it is finishing.
        Wait.until(replies::isFinishing);
        assertEquals("抢先评论一个吧~", text(row(comments, 0), R.id.textEmpty));
        // Feed row 11, news 301, drops to zero comments.
        assertEquals("0", text(row(feedList, 11), R.id.textComment));
    }
}
