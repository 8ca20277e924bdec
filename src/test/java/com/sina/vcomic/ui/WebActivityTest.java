package com.sina.vcomic.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.util.PrefsManager;
import com.torsavel.vcomic.entity.ShareInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.StandIn;
import testsupport.Wait;

/** The old in-app browser, share note and user-info confirm screens. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

	@Test
	public void aShareNoteIsPostedAndEarnsCredit() {
		StandIn.start().reset();
		PrefsManager.getInstance().putString("sina_uid", "1001").putString("sina_token", "t1001");
		ShareInfo info = new ShareInfo();
		info.type = "comic";
		info.comicId = "101";
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
				new Intent().putExtra("shareInfo", info)).setup().get();
		((EditText) share.findViewById(R.id.input_content)).setText("推荐这部");
		assertEquals("76", ((TextView) share.findViewById(R.id.word_count)).getText().toString());
		share.findViewById(R.id.send_but).performClick();
		Wait.until(share::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
		assertEquals("成功, 节操+5", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theUserInfoScreenConfirmsWithCode100() {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		SettingActivity.start(caller, 7);
		Intent started = shadowOf(caller).getNextStartedActivity();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, started).setup().get();
		setting.findViewById(R.id.confirm_but).performClick();
		assertEquals(100, shadowOf(setting).getResultCode());
	}
}
