/*
 * A Robolectric test of the order records screen. It creates a comic order and a chapter order
 * through PayApi as uid 1001, marks two orders paid on the server, then opens the screen and waits
 * for both prices and both titles to show. shows() searches the visible view tree for an exact
 * text and is public so that MyCommentActivityTest can use it as well.
 */
package com.sina.vcomic.ui.activity;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.vcomic.bean.pay.PayOrderBean;
import com.sina.vcomic.util.PrefsManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sources.retrofit2.api.PayApi;
import sources.retrofit2.exception.ApiException;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.subscriber.ResultObserver;
import standin.server.StandInServer;
import testsupport.StandIn;
import testsupport.Wait;

/** Order records, as the profile tab opens them: whole comics on one tab, chapters on the other. */
@RunWith(RobolectricTestRunner.class)
public class OrderRecordActivityTest {
    private static StandInServer server;

    @BeforeClass
    public static void up() {
        server = StandIn.start();
    }

    /** Whether a visible TextView under root shows the text. */
    public static boolean shows(View root, String text) {
        // A view that is not VISIBLE hides its whole subtree, so text under a hidden view never
        // counts.
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        // The match is on the whole text, not a substring: "购买价格：5" does not match "购买价格：50".
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static ResultObserver<PayOrderBean> made(boolean[] done) {
        // Success sets done[0]. The one-element array lets the anonymous class write a flag the
        // test's wait reads.
        return new ResultObserver<PayOrderBean>(null) {
            @Override
            protected void onSuccess(PayOrderBean data, BaseResponse base) {
                done[0] = true;
            }

            @Override
            protected void onError(ApiException e) {
                // Turns an API error into a test failure instead of leaving the wait to run on.
                throw new AssertionError(e.getMessage());
            }
        };
    }

    @Test
    public void bothTabsListThePaidOrders() {
        server.reset();
        PrefsManager.getInstance().putString("sina_uid", "1001").putString("sina_token", "test-token-1001");
        boolean[] comic = {false};
        boolean[] chapter = {false};
        new PayApi(null).createComicOrder(made(comic), "106", "1001", "1");
        // Each order is waited on before the next is created, so the two requests run one after
        // the other.
        Wait.until(() -> comic[0]);
        new PayApi(null).createChapterOrder(made(chapter), "10302", "1001", "1");
        Wait.until(() -> chapter[0]);
        // The server marks these two order numbers as paid.
        server.pay("SO1008");
        server.pay("SO1009");

        View screen = Robolectric.buildActivity(OrderRecordActivity.class).setup().get().getWindow().getDecorView();
        // Waits until both price lines are on screen at the same time.
        Wait.until(() -> shows(screen, "购买价格：5") && shows(screen, "购买价格：0.5"));
        assertTrue(shows(screen, "月下恋歌"));
        assertTrue(shows(screen, "迷雾侦探"));
    }
}
