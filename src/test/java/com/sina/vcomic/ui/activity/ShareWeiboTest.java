/*
 * Drives the comic share screen under Robolectric against the server that StandIn.start() launches
 * once for the class. Each test signs a user in through PrefsManager, builds the share Intent,
 * types words and presses the toolbar menu. It then waits for the screen to finish and reads the
 * latest toast. server.reset() runs before every test, so server state left by an earlier test,
 * such as a reward already granted, does not carry over.
 */
package com.sina.vcomic.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.bean.app.ShareInfo;
import com.sina.vcomic.bean.comic.ComicBean;
import com.sina.vcomic.util.PrefsManager;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;
import testsupport.StandIn;
import testsupport.Wait;

/** Sharing a comic to Weibo in words earns soap (节操), once a day per comic. */
@RunWith(RobolectricTestRunner.class)
public class ShareWeiboTest {

    /**
     * Shared by every test; it is started once for the class and reset before each test.
     */
    private static StandInServer server;

    @BeforeClass
    public static void server() {
        server = StandIn.start();
    }

    @Before
    public void reset() {
        server.reset();
        // Signed in as uid 1001 before each test; the signed-out test blanks these same keys
        // itself.
        PrefsManager.getInstance().putString("sina_uid", "1001").putString("sina_token", "test-token-1001");
    }

    /** Shares comic 101 in words from a new share screen, once it knows the user's soap. */
    private ShareWeiboActivity share(String words) throws Exception {
        ComicBean comic = new ComicBean();
        comic.comic_id = "101";
        comic.comic_name = "星火少年";
        comic.cover = server.url() + "/img/cover/101.jpg";
        // The comic reaches the screen as a ShareInfo extra under the key shareInfo.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareWeiboActivity.class)
                .putExtra("shareInfo", ShareInfo.newComicInstance(comic, null));
        ShareWeiboActivity screen = Robolectric.buildActivity(ShareWeiboActivity.class, intent).setup().get();
        // currentUser is private, so the helper polls it by reflection until it is non-null; this
        // is how it waits for the screen to know the user before sending.
        Field user = ShareWeiboActivity.class.getDeclaredField("currentUser");
        user.setAccessible(true);
        Wait.until(() -> {
            try {
                return user.get(screen) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        ((EditText) screen.findViewById(R.id.editText)).setText(words);
        // The counter shows the characters left out of 80: the eight characters of 这部漫画太好看了 leave
        // 72, and the five of 再分享一次 leave 75.
        assertEquals(String.valueOf(80 - words.length()), ((TextView) screen.findViewById(R.id.tvCount)).getText().toString());
        screen.findViewById(R.id.toolbarMenu).performClick();
        // The screen finishing marks that the send is done, so the toast is read only after it.
        Wait.until(screen::isFinishing);
        return screen;
    }

    @Test
    public void sharingEarnsSoapOnceADay() throws Exception {
        // Both shares are of comic 101 by the same user, so only the first toast carries the +5
        // soap and the second has no bonus.
        share("这部漫画太好看了");
        assertEquals("分享成功, 节操+5", ShadowToast.getTextOfLatestToast());
        share("再分享一次");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSignedOutShareSignsInThenSharesWhenTheScreenComesBack() {
        // An empty uid and token leave no signed-in user, so pressing send must go to sign-in
        // first.
        PrefsManager.getInstance().putString("sina_uid", "").putString("sina_token", "");
        ComicBean comic = new ComicBean();
        comic.comic_id = "101";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareWeiboActivity.class)
                .putExtra("shareInfo", ShareInfo.newComicInstance(comic, null));
        ActivityController<ShareWeiboActivity> controller = Robolectric.buildActivity(ShareWeiboActivity.class, intent).setup();
        ((EditText) controller.get().findViewById(R.id.editText)).setText("登录后分享");
        controller.get().findViewById(R.id.toolbarMenu).performClick();
        // Runs the queued sign-in work; afterwards uid 1001 is stored again.
        ShadowLooper.idleMainLooper();
        assertEquals("1001", PrefsManager.getInstance().getString("sina_uid"));
        // Pausing and resuming the screen is what lets the held share go out now that a user is
        // signed in.
        controller.pause().resume();
        Wait.until(controller.get()::isFinishing);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
