/*
 * Checks two ways the app raises notifications: a feedback reply handed to NotificationHelper, and
 * a payload broadcast sent with the push action. Each test waits for the notification through the
 * shadow notification manager. The second test then follows the tap: the saved content intent
 * starts the welcome screen, which goes on to start the comic's detail screen.
 */
package com.cyrolin.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.ui.ComicDetailActivity;
import com.sina.vcomic.ui.WelcomeActivity;
import com.torsavel.vcomic.model.ClickAction;
import com.torsavel.vcomic.utils.NotificationHelper;
import com.umeng.fb.model.Reply;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;

import testsupport.StandIn;
import testsupport.Wait;

/** The old push receiver: a payload broadcast becomes a notification that opens the app. */
@RunWith(RobolectricTestRunner.class)
public class PushMsgReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Robolectric's shadow records each posted notification, so the tests can count them and read
	 * their title, text and content intent.
	 */
	private final ShadowNotificationManager notifications =
			shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	@Test
	public void aFeedbackReplyIsNotified() {
		Reply reply = new Reply();
		reply.content = "问题已经修好了";
		NotificationHelper.getInstance(app).onReceiveDevReply(Collections.singletonList(reply));
		Wait.until(() -> notifications.size() == 1);
		Notification shown = notifications.getAllNotifications().get(0);
		assertEquals("手机微漫画", shadowOf(shown).getContentTitle().toString());
		// The text is the fixed first line, then a newline, then the reply's content.
		assertEquals("Hi,收到客服MM的新回复了。\n问题已经修好了", shadowOf(shown).getContentText().toString());
	}

	@Test
	public void aComicPushOpensTheComicThroughTheWelcomeScreen() {
		// The payload JSON travels as bytes under the payload extra, with action 10001. Its nt
		// field becomes the title and its id becomes the ClickAction's comic id, as the next lines
		// check.
		app.sendBroadcast(new Intent("com.igexin.sdk.action.YOUR_APP_ID").putExtra("action", 10001)
				.putExtra("payload", "{\"ct\":\"2\",\"id\":\"101\",\"nt\":\"更新了\",\"nm\":\"新的一话\"}".getBytes()));
		Wait.until(() -> notifications.size() == 1);
		Notification shown = notifications.getAllNotifications().get(0);
		assertEquals("更新了", shadowOf(shown).getContentTitle().toString());
		// getSavedIntent reads the Intent wrapped in the PendingIntent, which is what a tap would
		// start.
		Intent open = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(WelcomeActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("101", ((ClickAction) open.getSerializableExtra("intent_extra")).comicId);

		// the tap: the welcome screen opens the comic's detail, which takes its title from the server
		StandIn.start().reset();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, open).setup().get();
		// The welcome screen only records the detail intent here, so the test builds that activity
		// itself from the recorded intent.
		Intent detailIntent = shadowOf(welcome).getNextStartedActivity();
		assertEquals(ComicDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
		ComicDetailActivity detail = Robolectric.buildActivity(ComicDetailActivity.class, detailIntent).setup().get();
		TextView title = detail.findViewById(R.id.comm_header_bar_title);
		Wait.until(() -> "星火少年".equals(title.getText().toString()));
	}
}
