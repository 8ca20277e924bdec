/*
 * Tests the More tab against the StandIn server: sign-in and the profile, claiming daily credit,
 * logout, the credit-change receiver, settings with the wifi-only flag and cache clearing, the
 * about screen, the update check and feedback. setUp resets the server and opens tab4 through
 * OldTabs from a MainActivityGroup started with clickType 8, with no user signed in. confirm
 * presses the positive button of the latest alert dialog and idles the main looper, so the
 * button's work has run before the next assertion.
 */
package com.sina.vcomic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.account.LoginStore;
import com.torsavel.vcomic.db.DbConfig;
import com.torsavel.vcomic.db.DbTables;
import com.torsavel.vcomic.db.HistoryDbHelper;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Reply;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import testsupport.OldTabs;
import testsupport.StandIn;
import testsupport.Wait;

/** The More tab: sign-in and profile, daily credit, settings, about, the update check, logout. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
	/**
	 * The MoreActivity shown in tab4, created anew by setUp for each test.
	 */
	private MoreActivity more;

	@Before
	public void setUp() {
		StandIn.start().reset();
		MainActivityGroup main = Robolectric.buildActivity(MainActivityGroup.class,
				new Intent().putExtra("clickType", 8)).setup().get();
		more = OldTabs.open(main, "tab4");
	}

	private String text(int id) {
		return ((TextView) more.findViewById(id)).getText().toString();
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void signInShowsTheProfileCreditGrowsAndLogoutClearsIt() {
		// The profile name and a score of 100 appear only after sign-in returns; the credit button
		// then adds 10 and shows a matching toast.
		more.findViewById(R.id.user_login_btn).performClick();
		Wait.until(() -> "测试读者".equals(text(R.id.rank_name_tv)));
		assertEquals("节操：100", text(R.id.rank_score_tv));
		more.findViewById(R.id.get_point_btn).performClick();
		Wait.until(() -> "节操：110".equals(text(R.id.rank_score_tv)));
		assertEquals("节操+10", ShadowToast.getTextOfLatestToast());

		// Confirming the dialog opened by this row clears the stored user and shows the login
		// section again.
		more.findViewById(R.id.vote_app).performClick();
		confirm();
		assertNull(LoginStore.getCurrentUser(more));
		assertEquals(View.VISIBLE, more.findViewById(R.id.selection_login).getVisibility());
	}

	@Test
	public void theTabHearsEachCreditChangeOnceHoweverOftenItComesBack() {
		// Two pause and resume cycles would leave several credit-change receivers if each resume
		// added one that pause did not remove; exactly one must remain.
		Instrumentation lifecycle = new Instrumentation();
		for (int i = 0; i < 2; i++) {
			lifecycle.callActivityOnPause(more);
			lifecycle.callActivityOnResume(more);
		}
		Intent creditChange = new Intent("com.sina.vcomic.action.CREDIA_CHANGE");
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(creditChange).size());
	}

	@Test
	public void settingsAboutAndTheUpdateCheck() {
		more.findViewById(R.id.app_settings_container).performClick();
		AppSetActivity settings = Robolectric.buildActivity(AppSetActivity.class,
				shadowOf(more).getNextStartedActivity()).setup().get();
		// The check box sits inside the wifi-only row; clicking the row toggles it and stores 1 or
		// 0 in the wifi_only column.
		CheckBox wifiOnly = settings.findViewById(R.id.app_set_only_while_wifi).findViewById(R.id.app_set_item_check_box);
		boolean was = wifiOnly.isChecked();
		settings.findViewById(R.id.app_set_only_while_wifi).performClick();
		assertEquals(!was, wifiOnly.isChecked());
		// Opens the settings table directly and reads its first row to check the stored flag.
		HistoryDbHelper db = new HistoryDbHelper(settings, DbConfig.DB_NAME, DbTables.settingsTable);
		Cursor row = db.queryAll(DbTables.settingsTable);
		assertTrue(row.moveToFirst());
		assertEquals(was ? 0 : 1, row.getInt(row.getColumnIndex("wifi_only")));
		row.close();
		db.close();
		// Clearing the cache asks for confirmation first; the toast appears only after the
		// clearing finishes.
		settings.findViewById(R.id.app_set_clear_cache).performClick();
		confirm();
		Wait.until(() -> "缓存已删除".equals(ShadowToast.getTextOfLatestToast()));

		more.findViewById(R.id.about_container).performClick();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
				shadowOf(more).getNextStartedActivity()).setup().get();
		assertEquals("版本 v 1.0", ((TextView) about.findViewById(R.id.about_version_text_view)).getText().toString());

		// The check shows a waiting toast at once, then a second toast once the server reports no
		// newer version.
		more.findViewById(R.id.check_version_container).performClick();
		assertEquals("正在检查，请稍候...", ShadowToast.getTextOfLatestToast());
		Wait.until(() -> "没有发现新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void feedbackIsWrittenSentAndReportedByTheNextSync() {
		// The feedback dialog's view is an EditText; confirming the dialog sends the typed text.
		more.findViewById(R.id.feedback_container).performClick();
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("希望增加夜间模式");
		confirm();

		List<String> sent = new ArrayList<>();
		// A new FeedbackAgent syncs the default conversation; onSendUserReply reports the replies
		// sent, and the one feedback text must be the only reply.
		new FeedbackAgent(more).getDefaultConversation().sync(new SyncListener() {
			@Override
			public void onReceiveDevReply(List<Reply> replies) {
			}

			@Override
			public void onSendUserReply(List<Reply> replies) {
				replies.forEach(reply -> sent.add(reply.content));
			}
		});
		Wait.until(() -> !sent.isEmpty());
		assertEquals(Collections.singletonList("希望增加夜间模式"), sent);
	}
}
