package com.sina.vcomic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.torsavel.vcomic.view.xlview.PlaXListView;

import com.torsavel.vcomic.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


import testsupport.OldTabs;
import testsupport.StandIn;
import testsupport.Wait;

/** The other version's start: the welcome screen, its links and pushes, then the tab screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Before
	public void setUp() {
		StandIn.start().reset();
		AppConfig.clear();
	}

	@Test
	public void startShowsTheTabScreenAfterTheSplash() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
				new Intent(Intent.ACTION_MAIN)).setup().get();
		ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
		Intent main = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivityGroup.class.getName(), main.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class, main).setup().get();
		assertEquals(1, ((TabHost) group.findViewById(android.R.id.tabhost)).getCurrentTab());
		ComicActivity comics = OldTabs.open(group, "tab2");
		ListAdapter list = ((PlaXListView) comics.findViewById(R.id.common_list)).getAdapter();
		Wait.until(() -> list.getCount() > 2);
		assertEquals("漫画", ((TextView) group.findViewById(R.id.tab_layout1_text2)).getText().toString());
	}
}
