/*
 * Runs WelcomeActivity with a launch intent, two web links and a push, and checks which activity
 * each one starts and that the welcome screen finishes. A plain launch or a link of unknown type
 * goes to MainActivityGroup after the main looper is advanced 2000 ms, while a comic link opens
 * the detail without that wait. A push's click type is passed on to the tab screen as the
 * clickType extra.
 */
package com.sina.vcomic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TabHost;

import com.sina.vcomic.R;
import com.torsavel.vcomic.config.AppConfig;
import com.torsavel.vcomic.model.ClickAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import testsupport.StandIn;

/** The other version's start: the welcome screen, its links and pushes, then the tab screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Before
	public void setUp() {
		// Each test starts from a reset StandIn server and a cleared AppConfig, so settings left
		// by one test do not change the next one's start.
		StandIn.start().reset();
		AppConfig.clear();
	}

	private static Intent next(WelcomeActivity welcome) {
		return shadowOf(welcome).getNextStartedActivity();
	}

	@Test
	public void startShowsTheTabScreenAfterTheSplash() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
				new Intent(Intent.ACTION_MAIN)).setup().get();
		// Advances the main looper's clock so delayed splash work runs.
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		Intent main = next(welcome);
		assertEquals(MainActivityGroup.class.getName(), main.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class, main).setup().get();
		TabHost tabs = (TabHost) group.findViewById(android.R.id.tabhost);
		// The tab screen opens on index 1, and the fourth tab's text view switches it to index 3.
		assertEquals(1, tabs.getCurrentTab());
		group.findViewById(R.id.tab_layout1_text4).performClick();
		assertEquals(3, tabs.getCurrentTab());
	}

	@Test
	public void aLinkOfAnUnknownTypeGoesOnToTheTabScreen() {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://comic.example/open?clicktype=99"));
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, link).setup().get();
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertEquals(MainActivityGroup.class.getName(), next(welcome).getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void linksAndPushesOpenWhatTheyName() {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://comic.example/open?clicktype=2&comicid=101&comicname=%E6%98%9F"));
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, link).setup().get();
		// No looper idle here: the detail intent is already queued once setup returns.
		Intent detail = next(welcome);
		assertEquals(ComicDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("101", detail.getStringExtra("comicId"));
		assertTrue(welcome.isFinishing());

		// Push actions arrive as a ClickAction in the intent_extra extra.
		Intent push = new Intent("android.intent.action.PUSH").putExtra("intent_extra", new ClickAction(12));
		welcome = Robolectric.buildActivity(WelcomeActivity.class, push).setup().get();
		Intent main = next(welcome);
		assertEquals(MainActivityGroup.class.getName(), main.getComponent().getClassName());
		assertEquals(12, main.getIntExtra("clickType", 0));
	}
}
