/*
 * Opens ComicDetailActivity the way a list tap does, through its start method and the intent it
 * queues, and drives its chapters, favourite, comments, share and vote features against the
 * StandIn server, plus NewComicDetailActivity. Helpers find a pager fragment only once its view
 * exists, look up comment rows among a list's attached children, and fetch dialog fragments by tag
 * from the framework fragment manager. The controller of the last opened screen is kept so a test
 * can deliver a new intent to it. Most tests sign in through prefs beforehand, while the favourite
 * test signs in through the screen's own login dialog.
 */
package com.sina.vcomic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.bean.comic.ChapterBean;
import com.sina.vcomic.db.UserBean;
import com.sina.vcomic.event.EventMessage;
import com.sina.vcomic.ui.dialog.pay.SelectDialog;
import com.sina.vcomic.ui.fragment.DetailChaptersFragment;
import com.sina.vcomic.ui.fragment.DetailCommentsFragment;
import com.sina.vcomic.util.NetworkUtils;
import com.sina.vcomic.util.PrefsManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.StandIn;
import testsupport.Wait;

/** The comic detail screen as a reader reaches it from a comic tapped in a list. */
@RunWith(RobolectricTestRunner.class)
public class ComicDetailActivityTest {

    /**
     * Set by open(). The share test needs it to hand the screen a new intent after the screen has
     * started another activity.
     */
    private ActivityController<ComicDetailActivity> controller;

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /** Lets ButterKnife's click debouncing re-enable clicks before the next test. */
    @After
    public void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Signed in as the stand-in's test reader, as the Weibo sign-in leaves it. */
    private static void signIn() {
        // Written straight into prefs, so screens read the user as signed in without any login
        // dialog.
        PrefsManager.getInstance().putString("sina_uid", "1001").putString("sina_token", "test-token-1001");
    }

    private ComicDetailActivity open(String comicId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ComicDetailActivity.start(caller, comicId);
        // The intent that start() queued on the caller is the one the screen is built from, so its
        // extras match a real launch.
        controller = Robolectric.buildActivity(ComicDetailActivity.class, shadowOf(caller).getNextStartedActivity());
        ComicDetailActivity detail = controller.setup().get();
        // Waits until the detail response is stored and the chapters fragment has a view, since
        // tests read both right away.
        Wait.until(() -> detail.comicDetail != null && page(detail, DetailChaptersFragment.class) != null);
        return detail;
    }

    private static <T extends Fragment> T page(FragmentActivity detail, Class<T> type) {
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            // A fragment without a view is not ready to be read, so it is skipped; null means none
            // is ready yet.
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The list row showing this comment text, if one shows. */
    private static View row(RecyclerView list, String content) {
        // Only attached children are searched, so a row scrolled out of the RecyclerView is not
        // found and null is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.textContent);
            if (text != null && text.getText().toString().equals(content)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static View dialogView(Activity activity, String tag) {
        // Looked up in the framework fragment manager, not the support one; null until the dialog
        // has been added.
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        return dialog == null ? null : dialog.getView();
    }

    /**
     * Taps the positive button of the most recently shown dialog, which must be an AlertDialog.
     */
    private static void confirm(Activity activity) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void showsTheComicItsChaptersAndContinuesReading() {
        signIn();
        ComicDetailActivity detail = open("101");

        assertEquals("星火少年", text(detail, R.id.tvName));
        assertEquals("作者：阿青", text(detail, R.id.tvAuthor));
        assertEquals("继续阅读", text(detail, R.id.btnRead));
        RecyclerView chapters = page(detail, DetailChaptersFragment.class).mRecyclerView;
        // Six chapter rows, the one at index 2 marked selected; the read button then opens chapter
        // 10102.
        Wait.until(() -> chapters.getChildCount() == 6);
        assertTrue(chapters.getChildAt(2).findViewById(R.id.btn).isSelected());

        detail.findViewById(R.id.btnRead).performClick();
        Intent reader = shadowOf(detail).getNextStartedActivity();
        assertEquals(ComicReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("10102", ((ChapterBean) reader.getSerializableExtra("chapter")).chapter_id);
    }

    @Test
    public void favouriteAsksForLoginThenAddsAndRemoves() {
        ComicDetailActivity detail = open("107");
        assertEquals("收藏", text(detail, R.id.tvFav));

        List<Object> events = new ArrayList<>();
        // Subscribed before the tap, so the login event sent during it is captured; the
        // subscription is handed to the screen through addDisposable.
        detail.addDisposable(VcomicApplication.instance.getRxBus().subscribe(events::add));
        // Not signed in, so the tap shows the screen's login dialog. Its positive button signs in,
        // and the favourite is then added.
        detail.findViewById(R.id.tvFav).performClick();
        ((AlertDialog) detail.dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> text(detail, R.id.tvFav).equals("已收藏"));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(NetworkUtils.isLogin());
        assertEquals("1001", PrefsManager.getInstance().getString("sina_uid"));
        assertEquals("1001", UserBean.first(UserBean.class).getUserSinaId());
        // The first EventMessage on the bus is the login one: type 10001, tagged with the detail
        // screen.
        EventMessage login = (EventMessage) events.stream().filter(o -> o instanceof EventMessage).findFirst().get();
        assertEquals(10001, login.getEventType());
        assertTrue(login.isSameTag("ComicDetailActivity"));

        // Now signed in, so a second tap removes the favourite without a dialog.
        detail.findViewById(R.id.tvFav).performClick();
        Wait.until(() -> text(detail, R.id.tvFav).equals("收藏"));
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendsAndDeletesACommentAndOpensTheReplyThread() {
        signIn();
        ComicDetailActivity detail = open("108");
        ((android.support.v4.view.ViewPager) detail.findViewById(R.id.id_stickynavlayout_viewpager)).setCurrentItem(1);
        Wait.until(() -> page(detail, DetailCommentsFragment.class) != null);
        RecyclerView comments = page(detail, DetailCommentsFragment.class).mXRecyclerView;

        // Each send waits for its row, so the delete below finds it.
        send(detail, comments, "好看");
        row(comments, "好看").findViewById(R.id.textDelete).performClick();
        confirm(detail);
        // Both conditions must hold, because the toast alone does not prove that the row has left
        // the list.
        Wait.until(() -> "评论删除成功".equals(ShadowToast.getTextOfLatestToast()) && row(comments, "好看") == null);

        send(detail, comments, "精彩");
        // Tapping a comment row starts the reply thread for it.
        row(comments, "精彩").performClick();
        Intent thread = shadowOf(detail).getNextStartedActivity();
        ResponseCommentActivity replies = Robolectric.buildActivity(ResponseCommentActivity.class, thread).setup().get();
        // The thread screen opens its send dialog without a tap, so the test only waits for it.
        Wait.until(() -> dialogView(replies, "CommentSendDialog") != null);
        ((EditText) dialogView(replies, "CommentSendDialog").findViewById(R.id.editComment)).setText("同感");
        dialogView(replies, "CommentSendDialog").findViewById(R.id.btnSend).performClick();
        Wait.until(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast())
                && row(replies.findViewById(R.id.recyclerView), "同感") != null);
        // The toolbar title counts the replies, one after this send.
        assertEquals("1条回复", ((android.support.v7.widget.Toolbar) replies.findViewById(R.id.toolbar)).getTitle().toString());
    }

    /** Sends a comment from the detail's dialog and waits until its row shows, after the send's reload. */
    private static void send(ComicDetailActivity detail, RecyclerView comments, String content) {
        // The comment field opens the send dialog rather than taking text itself.
        detail.findViewById(R.id.editText).performClick();
        Wait.until(() -> dialogView(detail, "CommentSendDialog") != null);
        ((EditText) dialogView(detail, "CommentSendDialog").findViewById(R.id.editComment)).setText(content);
        dialogView(detail, "CommentSendDialog").findViewById(R.id.btnSend).performClick();
        Wait.until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()) && row(comments, content) != null);
    }

    @Test
    public void shareToWeiboReportsTheOutcome() {
        ComicDetailActivity detail = open("101");
        detail.findViewById(R.id.iv_share).performClick();
        Wait.until(() -> dialogView(detail, "ShareDialog") != null);

        dialogView(detail, "ShareDialog").findViewById(R.id.btnWB).performClick();
        // Delivers the intent that the Weibo button started back to the detail as a new intent,
        // and the screen reports the share as failed on receiving it.
        controller.newIntent(shadowOf(detail).getNextStartedActivity());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void voteFromTheDetailRaisesItsTicketCount() {
        signIn();
        ComicDetailActivity detail = open("109");
        String before = text(detail, R.id.tvSoap);

        detail.findViewById(R.id.soap_vote).performClick();
        Wait.until(() -> dialogView(detail, "SoapVoteDialog") != null
                && dialogView(detail, "SoapVoteDialog").findViewById(R.id.btnVote).isEnabled());
        dialogView(detail, "SoapVoteDialog").findViewById(R.id.btnVote).performClick();

        // Reads the number after the full-width colon, so a label ending in "：12" gives 12 and the
        // wait expects 13.
        int count = Integer.parseInt(before.substring(before.indexOf('：') + 1));
        Wait.until(() -> text(detail, R.id.tvSoap).equals("节操券：" + (count + 1)));
        assertEquals("投票成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOtherDetailScreenShowsTheComicAndItsChapters() {
        // This screen takes its comic id in the COMIC_ID extra and is built directly, not through
        // a start method.
        Intent intent = new Intent(Robolectric.buildActivity(Activity.class).get(), NewComicDetailActivity.class)
                .putExtra("COMIC_ID", "101");
        NewComicDetailActivity detail = Robolectric.buildActivity(NewComicDetailActivity.class, intent).setup().get();
        // Waits on the adapter's item count first; the laid-out rows are awaited separately below.
        Wait.until(() -> text(detail, R.id.tvName).length() > 0 && detail.chaptersFragment != null
                && detail.chaptersFragment.mRecyclerView != null
                && detail.chaptersFragment.mRecyclerView.getAdapter().getItemCount() == 6);
        assertEquals("星火少年", text(detail, R.id.tvName));

        // the pager takes its page's height: the chapter rows are laid out, and a row opens the reader
        RecyclerView chapters = detail.chaptersFragment.mRecyclerView;
        Wait.until(() -> chapters.getChildCount() == 6);
        chapters.getChildAt(1).performClick();
        Intent reader = shadowOf(detail).getNextStartedActivity();
        assertEquals(ComicReaderActivity.class.getName(), reader.getComponent().getClassName());

        ((android.support.v4.view.ViewPager) detail.findViewById(R.id.id_stickynavlayout_viewpager)).setCurrentItem(1);
        Wait.until(() -> page(detail, DetailCommentsFragment.class) != null);
        RecyclerView comments = page(detail, DetailCommentsFragment.class).mXRecyclerView;
        // The comments page shows a known comment of comic 101.
        Wait.until(() -> row(comments, "画风好喜欢") != null);
    }

    @Test
    public void theOtherDetailScreenOpensTheSoapRankBeforeTheDetailArrives() {
        Intent intent = new Intent(Robolectric.buildActivity(Activity.class).get(), NewComicDetailActivity.class)
                .putExtra("COMIC_ID", "101");
        ActivityController<NewComicDetailActivity> screen = Robolectric.buildActivity(NewComicDetailActivity.class, intent).create();
        NewComicDetailActivity detail = screen.get();
        // Only created, so no detail has arrived yet when the rank is opened.
        assertEquals(null, detail.comicDetail);

        detail.findViewById(R.id.soap_rank).performClick();
        Intent rank = shadowOf(detail).getNextStartedActivity();
        // shown, so that ButterKnife's click debouncing, posted to the tapped view, re-enables clicks
        screen.start().resume().visible();
        // The rank screen gets the comic id from the intent, since the detail is still null.
        assertEquals(SoapRankActivity.class.getName(), rank.getComponent().getClassName());
        assertEquals("101", rank.getStringExtra("comic_id"));
    }

    @Test
    public void lockedChapterOffersToBuyInsteadOfOpening() {
        signIn();
        ComicDetailActivity detail = open("103");
        RecyclerView chapters = page(detail, DetailChaptersFragment.class).mRecyclerView;
        // Comic 103 lists five chapters, and the one at index 2 is locked.
        Wait.until(() -> chapters.getChildCount() == 5);

        chapters.getChildAt(2).performClick();
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SelectDialog && ShadowDialog.getLatestDialog().isShowing());

        // Runs pending main-thread work so the next tap is not dropped; the open chapter at index
        // 1 then starts the reader with chapter 10301.
        ShadowLooper.idleMainLooper();
        chapters.getChildAt(1).performClick();
        assertEquals("10301", ((ChapterBean) shadowOf(detail).getNextStartedActivity().getSerializableExtra("chapter")).chapter_id);
    }

    @Test
    public void unknownComicTellsTheReaderAndCloses() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ComicDetailActivity.start(caller, "999");
        ComicDetailActivity detail = Robolectric.buildActivity(ComicDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // Comic 999 is unknown, so the screen finishes by itself and leaves a non-empty toast.
        Wait.until(detail::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
    }
}
