/*
 * Buys a chapter of comic 103 through PaySelectionActivity and PayDialog, then checks the order on
 * the server through PayApi and the chapter's lock through ComicApi. Each test resets the server
 * and signs in as uid 1001, so the first order made is expected under the number SO1008 and
 * chapter 10302 starts locked. No payment channel completes the order; only server.pay marks it
 * paid, after which the comic detail shows 10302 unlocked while 10303 stays locked.
 */
package com.sina.vcomic.widget.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.sina.vcomic.R;
import com.sina.vcomic.bean.comic.ChapterBean;
import com.sina.vcomic.bean.comic.ComicDetailBean;
import com.sina.vcomic.bean.pay.CheckOrderBean;
import com.sina.vcomic.ui.activity.PaySelectionActivity;
import com.sina.vcomic.ui.dialog.pay.PayDialog;
import com.sina.vcomic.util.PrefsManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sources.retrofit2.api.ComicApi;
import sources.retrofit2.api.PayApi;
import sources.retrofit2.exception.ApiException;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.subscriber.ResultObserver;
import standin.server.StandInServer;
import testsupport.StandIn;
import testsupport.Wait;

/** Buying chapters: the order is made on the server, the payer answers unpaid, only the test pays. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private static StandInServer server;

    @BeforeClass
    public static void up() {
        server = StandIn.start();
    }

    @Before
    public void signIn() {
        // Resetting before every test keeps a payment in one test from leaving 10302 unlocked for
        // the next, and lets both tests expect the same order number.
        server.reset();
        PrefsManager.getInstance().putString("sina_uid", "1001").putString("sina_token", "test-token-1001");
    }

    /**
     * Runs ComicApi's request and waits until the observer fills the one-element array, which lets
     * the anonymous callback hand back a value the method can return; any API error fails the test
     * through an AssertionError.
     */
    private static ComicDetailBean comic(String id) {
        ComicDetailBean[] detail = new ComicDetailBean[1];
        new ComicApi(null).loadComic(id, new ResultObserver<ComicDetailBean>(null) {
            @Override
            protected void onSuccess(ComicDetailBean data, BaseResponse base) {
                detail[0] = data;
            }

            @Override
            protected void onError(ApiException e) {
                throw new AssertionError(e.getMessage());
            }
        });
        Wait.until(() -> detail[0] != null);
        return detail[0];
    }

    /**
     * Linear search of the detail's chapters by id; an id that is not present fails with an
     * AssertionError carrying that id.
     */
    private static ChapterBean chapter(ComicDetailBean detail, String id) {
        for (ChapterBean chapter : detail.mChapterArray) {
            if (chapter.chapter_id.equals(id)) {
                return chapter;
            }
        }
        throw new AssertionError(id);
    }

    /** The server's answer on an order: 1 paid, 2 unpaid, 0 unknown. */
    private static int orderState(String orderNo) {
        // Starts at -1 so the wait below can tell "no answer yet" from every code the server can
        // return, including 0.
        int[] code = {-1};
        new PayApi(null).loadOrderInfo(new ResultObserver<CheckOrderBean>(null) {
            @Override
            protected void onSuccess(CheckOrderBean data, BaseResponse base) {
                code[0] = base.code;
            }

            @Override
            protected void onError(ApiException e) {
                // The code is taken from the error path as well, so an order that the server
                // answers with an error code still yields that code.
                code[0] = e.code;
            }
        }, "order_chapter", orderNo, "1001");
        Wait.until(() -> code[0] >= 0);
        return code[0];
    }

    /** Picks the first locked chapter on the selection screen and pays with the given channel. */
    private PaySelectionActivity buyFirstLockedChapter(int channel) {
        Intent intent = new Intent().putExtra("COMIC_DETAIL_BEAN", comic("103"));
        PaySelectionActivity screen = Robolectric.buildActivity(PaySelectionActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The row at adapter position 1 is selected; the tests then check chapter 10302, so that
        // row is expected to be it.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        screen.findViewById(R.id.btn_pay).performClick();
        // The pay button shows PayDialog through a fragment transaction; executing pending
        // transactions makes it findable by its class's simple name straight away.
        screen.getFragmentManager().executePendingTransactions();
        DialogFragment pay = (DialogFragment) screen.getFragmentManager().findFragmentByTag(PayDialog.class.getSimpleName());
        pay.getDialog().findViewById(channel).performClick();
        return screen;
    }

    @Test
    public void anAlipayOrderStaysUnpaidUntilTheTestPaysIt() {
        assertTrue(chapter(comic("103"), "10302").needPay);
        PaySelectionActivity screen = buyFirstLockedChapter(R.id.pay_alipay);
        // Since nothing pays the order, the Alipay path ends in this toast; the screen then holds
        // pay_result 3 and stays open.
        Wait.until(() -> "支付操作被取消".equals(ShadowToast.getTextOfLatestToast()));

        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(3, result.getIntExtra("pay_result", 0));
        assertFalse(screen.isFinishing());
        assertEquals(2, orderState("SO1008"));
        assertTrue(chapter(comic("103"), "10302").needPay);

        // Paying on the server side turns the order's answer to 1 and unlocks 10302 alone; 10303
        // still needs paying.
        assertTrue(server.pay("SO1008"));
        assertEquals(1, orderState("SO1008"));
        assertFalse(chapter(comic("103"), "10302").needPay);
        assertTrue(chapter(comic("103"), "10303").needPay);
    }

    @Test
    public void aWeChatOrderIsMadeButNothingPaysIt() {
        buyFirstLockedChapter(R.id.pay_wechat);
        // This test waits on the server instead of a toast: polling until the order answers 2
        // shows that it was created and left unpaid.
        Wait.until(() -> orderState("SO1008") == 2);
        assertTrue(chapter(comic("103"), "10302").needPay);
    }
}
