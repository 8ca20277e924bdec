/*
 * Drives the main screen's pager tab at index 3 through a Weibo sign-in, a credit refresh and a
 * logout from the settings screen, checking the tab's texts and the collection tab's shelf on the
 * way. The single test runs in a fixed order: the logout only has an effect because the earlier
 * click signed the reader in, and both shelf checks depend on that same session.
 */
package com.sina.vcomic.ui.fragment;

import static com.sina.vcomic.ui.activity.OrderRecordActivityTest.shows;
import static com.sina.vcomic.ui.fragment.BookShelfFragmentTest.tab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.ui.activity.MainActivity;
import com.sina.vcomic.ui.activity.SettingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import testsupport.StandIn;
import testsupport.Wait;

/** The profile tab: Weibo sign-in, name and credits, the day's credit bonus, logout. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @BeforeClass
    public static void up() {
        // Resetting once for the class means the name, credits and shelf asserted below are read
        // from the server's known starting data.
        StandIn.start().reset();
    }

    @Test
    public void signInShowsTheReaderAndReloadsTheShelfLogoutForgetsThem() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(3);
        View mine = tab(main, MineFragment.class).getView();
        TextView name = mine.findViewById(R.id.mine_hint_login);
        TextView credits = mine.findViewById(R.id.mine_login_prompt);
        assertEquals("请先登录", name.getText().toString());

        // Clicking the user-info row while signed out starts the sign-in; the name changes later,
        // so the test waits on it instead of asserting at once.
        mine.findViewById(R.id.llUserInfo).performClick();
        Wait.until(() -> "测试读者".equals(name.getText().toString()));
        assertEquals("节操值：100", credits.getText().toString());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.imgUserIcon).getVisibility());
        // After sign-in the collection tab is expected to reload and list this title from the
        // reader's shelf.
        Wait.until(() -> shows(tab(main, CollectionFragment.class).getView(), "樱花物语"));

        // On each poll the pager moves to index 0 and back to 3 so the tab refreshes its credits;
        // the wait ends when the day's bonus has raised them by 10, from 100 to 110.
        Wait.until(() -> {
            ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(0);
            ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(3);
            return "节操值：110".equals(credits.getText().toString());
        });

        mine.findViewById(R.id.mySetting).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        // The main activity is paused and stopped while settings is in front, then restarted and
        // resumed after logout so its tab reads the signed-out state again.
        controller.pause().stop();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        setting.findViewById(R.id.textSignOut).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running queued main-looper work lets the logout started by the dialog's positive button
        // finish before the main activity comes back.
        ShadowLooper.idleMainLooper();
        controller.restart().resume();
        assertEquals("请先登录", name.getText().toString());
        Wait.until(() -> !shows(tab(main, CollectionFragment.class).getView(), "樱花物语"));
    }
}
