/*
 * Checks the old web and form screens. A click action of type 4 opens WebActivity, which loads the
 * link with app query parameters and appends the signed-in uid and token for the app's API host
 * but not for another host. It shows the page once loading finishes and hands an APK link to the
 * system as a view intent. ShareActivity posts a note and closes with RESULT_OK, and
 * SettingActivity's confirm button closes it with result code 100.
 */
package com.sina.vcomic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.util.PrefsManager;
import com.torsavel.vcomic.entity.ShareInfo;
import com.torsavel.vcomic.model.ClickAction;
import com.torsavel.vcomic.utils.NetworkUtils;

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
	public void aWebLinkOpensInTheBrowserWithTheAppsParameters() {
		StandIn.start();
		PrefsManager.getInstance().putString("sina_uid", "1001").putString("sina_token", "t1001");
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		ClickAction action = new ClickAction(4);
		action.title = "活动";
		action.linkUrl = "http://api.comic.example/web/event.html";
		NetworkUtils.openClickAction(caller, action);
		WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(caller).getNextStartedActivity())
				.setup().get();
		WebView view = web.findViewById(R.id.webView);
		Wait.until(() -> shadowOf(view).getLastLoadedUrl() != null);
		// The link's host is replaced by the StandIn server's address, the path is kept, and a
		// query follows.
		assertTrue(shadowOf(view).getLastLoadedUrl().startsWith(StandIn.start().url() + "/web/event.html?"));
		// The query ends with the platform and skin parameters, then the token and uid stored in
		// prefs above.
		assertTrue(shadowOf(view).getLastLoadedUrl().endsWith("&app-platform=android&skin=1&token=t1001&uid=1001"));

		// Calls the page-finished callback directly, then drains the main looper so any work
		// queued on the main thread runs before the visibility checks.
		shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(View.GONE, web.findViewById(R.id.layout_loading).getVisibility());

		// An .apk link makes the screen start an ACTION_VIEW intent for that address, which the
		// wait below picks up.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://api.comic.example/dl/vcomic_2.apk");
		Wait.until(() -> shadowOf(web).peekNextStartedActivity() != null);
		Intent download = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertTrue(download.getDataString().endsWith("/dl/vcomic_2.apk"));
	}

	@Test
	public void aPageOfAnotherHostGetsNoSignIn() {
		String page = StandIn.start().url().replace("127.0.0.1", "localhost") + "/web/event.html";
		PrefsManager.getInstance().putString("sina_uid", "1001").putString("sina_token", "t1001");
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		ClickAction action = new ClickAction(4);
		action.linkUrl = page;
		NetworkUtils.openClickAction(caller, action);
		WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(caller).getNextStartedActivity())
				.setup().get();
		WebView view = web.findViewById(R.id.webView);
		Wait.until(() -> shadowOf(view).getLastLoadedUrl() != null);
		assertTrue(shadowOf(view).getLastLoadedUrl().startsWith(page + "?"));
		assertTrue(shadowOf(view).getLastLoadedUrl().endsWith("&app-platform=android&skin=1"));
	}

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
		// The counter reads 76 once the four-character note is typed.
		assertEquals("76", ((TextView) share.findViewById(R.id.word_count)).getText().toString());
		share.findViewById(R.id.send_but).performClick();
		Wait.until(share::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
		assertEquals("成功, 节操+5", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theUserInfoScreenConfirmsWithCode100() {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		// Starts the info screen with 7, then builds it from the intent it started.
		SettingActivity.start(caller, 7);
		Intent started = shadowOf(caller).getNextStartedActivity();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, started).setup().get();
		setting.findViewById(R.id.confirm_but).performClick();
		assertEquals(100, shadowOf(setting).getResultCode());
	}
}
