/*
 * Exercises push handling from payload to opened screen under Robolectric. A payload is fed
 * through PushManager.sendPayload, the GUntentService it asks to start is created and run, and the
 * notification it posts is checked before its content intent is fired. The tap opens
 * PushTransferActivity, which finishes itself after starting either the target screen directly,
 * when MainActivity is alive, or SplashActivity, which later hands off through MainActivity to the
 * target. PushBean parsing and PushClickHelper routing are also tested directly, one click type at
 * a time. The ActivityStack is emptied before each test so screens left by one test don't change
 * the route another takes.
 */
package com.sina.vcomic.getui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.sina.vcomic.control.ActivityStack;
import com.sina.vcomic.ui.activity.ComicReaderActivity;
import com.sina.vcomic.ui.activity.MainActivity;
import com.sina.vcomic.ui.activity.PushTransferActivity;
import com.sina.vcomic.ui.activity.SearchActivity;
import com.sina.vcomic.ui.activity.SplashActivity;
import com.sina.vcomic.ui.activity.StartAppTest;
import com.sina.vcomic.ui.activity.WebViewActivity;
import com.sina.vcomic.ui.helper.PushClickHelper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import testsupport.StandIn;

/** A push from the push stand-in: notification, tap, and the screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

  @BeforeClass
  public static void server() {
    // Started once for the class; the returned server isn't kept because these tests never query
    // it.
    StandIn.start();
  }

  /** A new process: no screen alive (earlier tests in this JVM leave theirs in the stack). */
  @Before
  public void freshProcess() throws Exception {
    // ActivityStack keeps its screens in a private field named activities, reached here by
    // reflection. Clearing it makes the next push behave as if no screen were alive.
    Field activities = ActivityStack.class.getDeclaredField("activities");
    activities.setAccessible(true);
    ((List<?>) activities.get(ActivityStack.getInstance())).clear();
  }

  /** Delivers the payload as the push server would, taps its notification, and opens what the tap starts. */
  private static Activity pushAndTap(String payload, String title) throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // sendPayload must accept the bytes. The service start it causes is then read back with
    // getNextStartedService.
    assertTrue(PushManager.getInstance().sendPayload(app, payload.getBytes("UTF-8")));
    // Robolectric doesn't run started services by itself, so the recorded intent is turned into a
    // created GUntentService, and startCommand delivers it.
    Robolectric.buildService(GUntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    // The notification is looked up under tag NewMessage and id 0. Its title must equal the
    // payload's nt field, for example 活动 in the first test.
    Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification("NewMessage", 0);
    assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
    // Sending the PendingIntent records an activity start on the application, which is read back
    // on the next line.
    notification.contentIntent.send();
    Intent tap = shadowOf(app).getNextStartedActivity();
    assertEquals(PushTransferActivity.class.getName(), tap.getComponent().getClassName());
    Activity transfer = Robolectric.buildActivity(PushTransferActivity.class, tap).setup().get();
    // PushTransferActivity must already be finishing after setup; callers read the screen it
    // started from its shadow.
    assertTrue(transfer.isFinishing());
    return transfer;
  }

  @Test
  public void pushWhileTheMainScreenIsAliveOpensItsPage() throws Exception {
    Robolectric.buildActivity(MainActivity.class).setup();
    // ct 4 carries a url. With MainActivity alive, the transfer screen opens WebViewActivity with
    // that url in the webUrl extra.
    Activity transfer = pushAndTap("{\"ct\":4,\"nt\":\"活动\",\"nm\":\"点开看看\",\"url\":\"http://comics.example/web/1\"}", "活动");
    Intent web = shadowOf(transfer).getNextStartedActivity();
    assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
    assertEquals("http://comics.example/web/1", web.getStringExtra("webUrl"));
  }

  @Test
  public void pushWhenTheAppIsNotRunningStartsItThenOpensTheReader() throws Exception {
    // Running MainActivity through destroy leaves no live main screen, so the push has to start
    // the app first.
    Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
    Activity transfer = pushAndTap("{\"ct\":3,\"nt\":\"更新了\",\"nm\":\"第5话\",\"id\":\"101\"}", "更新了");
    Intent splash = shadowOf(transfer).getNextStartedActivity();
    assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());

    SplashActivity started = StartAppTest.launch(splash);
    // The looper is advanced 3 seconds so the splash screen's delayed start of MainActivity runs.
    ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    Intent main = shadowOf(started).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
    // MainActivity, built from the splash hand-off intent, goes on to the reader for comic 101,
    // the id named in the push.
    Intent reader = shadowOf(mainActivity).getNextStartedActivity();
    assertEquals(ComicReaderActivity.class.getName(), reader.getComponent().getClassName());
    assertEquals("101", reader.getStringExtra("comicId"));
  }

  @Test
  public void aPushInPlainTextShowsNoNotification() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // This test registers the service itself. A payload that isn't JSON must leave no NewMessage
    // notification.
    PushManager.getInstance().registerPushIntentService(app, GUntentService.class);
    assertTrue(PushManager.getInstance().sendPayload(app, "第5话更新了".getBytes("UTF-8")));
    Robolectric.buildService(GUntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification("NewMessage", 0));
  }

  /**
   * Parses a payload into a PushBean, routes it as a notification tap would, and returns the
   * intent that was started, or null when nothing was started.
   */
  private static Intent route(Activity activity, String payload) throws Exception {
    PushBean push = new PushBean();
    push.parse(new JSONObject(payload));
    PushClickHelper.handlePushClick(activity, push);
    return shadowOf(activity).getNextStartedActivity();
  }

  @Test
  public void clickTypesOpenTheirScreensAndNothingWithoutTarget() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // ct 5 opens the url with ACTION_VIEW; ct 7 opens SearchActivity without any id or url.
    Intent browser = route(activity, "{\"ct\":5,\"url\":\"http://comics.example/a\"}");
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    assertEquals("http://comics.example/a", browser.getDataString());
    assertEquals(SearchActivity.class.getName(), route(activity, "{\"ct\":7}").getComponent().getClassName());
    // Three cases start nothing: ct 3 with an empty id, and the unhandled ct 9 even when it
    // carries both an id and a url.
    assertNull(route(activity, "{\"ct\":3,\"id\":\"\"}"));
    assertNull(route(activity, "{\"ct\":9,\"id\":\"101\",\"url\":\"http://comics.example/a\"}"));
    // A null bean must not throw and must start nothing either.
    PushClickHelper.handlePushClick(activity, null);
    assertNull(shadowOf(activity).getNextStartedActivity());
  }
}
