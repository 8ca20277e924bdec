package com.cyrolin.p2fPlayerTest;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.StandIn;
import testsupport.Wait;

/** The P2F test screen plays the example comic, fetched from this machine's server, not the fixed address. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

	@Test
	public void playsTheExampleAndJumpsAPage() {
		StandIn.start();
		PlayerActivity screen = Robolectric.buildActivity(PlayerActivity.class).setup().get();
		Wait.until(() -> screen.p2fPlayer.innerPlayer != null);
		assertEquals(3, screen.p2fPlayer.getTotalPages());
		assertEquals(0, screen.p2fPlayer.getInnerPageIndex());

		screen.findViewById(11).performClick();
		Wait.until(() -> screen.p2fPlayer.getInnerPageIndex() == 1);
	}
}
