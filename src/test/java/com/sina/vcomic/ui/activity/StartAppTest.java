/*
 * Walks the app's start the way a launcher does. launch() builds SplashActivity, answers its
 * permission request with every permission granted, and waits for the skip button that shows with
 * the guide image. The tests check that each way off the splash screen (the timer, the skip
 * button, a tap on the guide) starts MainActivity exactly once. They also check that a stored
 * login older than twelve hours is dropped. Native graphics and a fixed 360×640 dp xhdpi screen
 * let save() render the main screen to a 720×1280 PNG.
 */
package com.sina.vcomic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowInsets;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.db.GuideImageBean;
import com.sina.vcomic.ui.helper.GuideImageHelper;
import com.sina.vcomic.ui.fragment.ComicFragment;
import com.sina.vcomic.util.NetworkUtils;
import com.sina.vcomic.util.PrefsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import testsupport.StandIn;
import testsupport.Wait;

/**
 * The app's start, as a user starts it: the launcher, the permission prompt, the guide
 * image from home/android_config, then the main screen with its four tabs. Also the README's start
 * command: it saves the main screen to target/screens/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest {

  @BeforeClass
  public static void server() {
    StandIn.start();
  }

  /** Launches the app from its launcher Intent. */
  static SplashActivity launch() {
    Application app = RuntimeEnvironment.getApplication();
    // Uses the Intent the package manager gives for launching the app, so the manifest's launcher
    // entry is exercised too.
    return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
  }

  /** Starts the splash screen, grants the permissions it asks for and waits for the guide. */
  public static SplashActivity launch(Intent intent) {
    Application app = RuntimeEnvironment.getApplication();
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    shadowOf(splash).getNextStartedActivity(); // the system's permission prompt
    // Once the prompt is taken off above, only the app's own starts remain in the queue; the
    // requested permission names are read back so every one can be granted.
    String[] perms = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
    shadowOf(app).grantPermissions(perms);
    int[] granted = new int[perms.length];
    Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
    // Robolectric does not answer the request by itself, so the result is delivered by hand; 125
    // must match the request code the splash screen used.
    splash.onRequestPermissionsResult(125, perms, granted);
    // The skip button turning visible marks that the guide image is showing.
    Wait.until(() -> splash.findViewById(R.id.but_jump_advertising).getVisibility() == View.VISIBLE);
    return splash;
  }

  @Test
  public void launcherShowsTheGuideThenOpensTheMainScreenOnce() throws Exception {
    SplashActivity splash = launch();
    assertEquals(View.VISIBLE, splash.findViewById(R.id.imageView).getVisibility());
    // Nothing may be started while the guide is still showing.
    assertNull(shadowOf(splash).getNextStartedActivity());

    // After three seconds of simulated time, exactly one MainActivity start must be queued and the
    // splash screen must be finishing.
    ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    Intent next = shadowOf(splash).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    assertNull(shadowOf(splash).getNextStartedActivity());
    assertTrue(splash.isFinishing());

    MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
    TabLayout tabs = main.tabLayout;
    assertEquals(4, tabs.getTabCount());
    String[] titles = {"书架", "漫画", "发现", "我的"};
    for (int i = 0; i < 4; i++) {
      assertEquals(titles[i], ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.textNav)).getText());
    }
    // Tab 1, the comic feed, is the one selected at start, not the shelf at tab 0.
    assertEquals(1, tabs.getSelectedTabPosition());
    Fragment home = main.getSupportFragmentManager().getFragments().stream()
        .filter(f -> f instanceof ComicFragment).findFirst().get();
    RecyclerView feed = home.getView().findViewById(R.id.recyclerView);
    // Waits for the feed to fill, then idles one more second so loading and layout settle before
    // the screenshot.
    Wait.until(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 3);
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    save(main.getWindow().getDecorView(), "main");
  }

  @Test
  public void skipOpensTheMainScreenAtOnce() {
    SplashActivity splash = launch();
    splash.findViewById(R.id.but_jump_advertising).performClick();
    assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    assertTrue(splash.isFinishing());
    ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    // The timer running out later must not start the main screen a second time.
    assertNull(shadowOf(splash).getNextStartedActivity());
  }

  @Test
  public void aTapOnAComicGuideOpensTheMainScreenThenTheComic() {
    SplashActivity splash = launch();
    GuideImageBean guide = GuideImageHelper.findGuideImage();
    // With click type 2 and object 101 saved on the guide, a tap must open comic 101's detail.
    guide.setClick_type(2);
    guide.setObject_id(101);
    guide.save();
    splash.findViewById(R.id.imageView).performClick();
    Intent detail = shadowOf(splash).getNextStartedActivity(); // the last started, on top
    assertEquals(ComicDetailActivity.class.getName(), detail.getComponent().getClassName());
    assertEquals("101", detail.getStringExtra("COMIC_ID"));
    // The main screen is started by the same tap, and after that the timer must start nothing
    // more.
    assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    assertNull(shadowOf(splash).getNextStartedActivity());
  }

  @Test
  public void aLoginPastItsExpiryIsDroppedAtStartOnceTwelveHoursHavePassed() {
    // The token was saved 11 hours ago (39,600,000 ms), inside twelve hours, so the login survives
    // this start.
    PrefsManager.getInstance().putString("sina_uid", "1001").putString("sina_token", "t")
        .putLong("sina_save_token_time", System.currentTimeMillis() - 11 * 3600_000L);
    Robolectric.buildActivity(SplashActivity.class).setup();
    assertTrue(NetworkUtils.isLogin());
    // Thirteen hours back (46,800,000 ms) is past twelve hours, so the next start clears the
    // login.
    PrefsManager.getInstance().putLong("sina_save_token_time", System.currentTimeMillis() - 13 * 3600_000L);
    Robolectric.buildActivity(SplashActivity.class).setup();
    assertFalse(NetworkUtils.isLogin());
  }

  /**
   * Renders the view tree off-screen at the pixel size of the configured screen, where 360×640 dp
   * at xhdpi's 2× gives 720×1280, and writes it to target/screens/<name>.png.
   */
  private static void save(View decor, String name) throws Exception {
    // The device's 24dp status bar, which Robolectric's window does not report.
    decor.dispatchApplyWindowInsets(new WindowInsets.Builder()
        .setInsets(WindowInsets.Type.statusBars(), Insets.of(0, 48, 0, 0)).build());
    // Measured and laid out explicitly with EXACTLY specs, so the tree is drawn at the full screen
    // size.
    decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
    decor.layout(0, 0, 720, 1280);
    Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bitmap));
    File dir = new File("target/screens");
    // mkdirs returns false when the folder already exists; the result is ignored because only the
    // folder's presence matters.
    dir.mkdirs();
    try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
      // PNG is lossless, so the quality value of 100 has no effect.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
