/*
 * Starts WebViewActivity from the Intents built by its two static starters. A SortActivity
 * caller's next started Intent is captured and replayed into a new activity. The tests check that
 * the URL is loaded, that the WebViewClient keeps web links in the view and refuses other schemes,
 * and that the WebView is destroyed with the screen. They also check that with no active network
 * the page is not loaded and the error layout shows instead.
 */
package com.sina.vcomic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sina.vcomic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The in-app browser, started as its callers start it. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * advertising picks startAdvertisingWebView, with its third argument true, over startWebView;
     * the controller is returned so a test can drive the life cycle further.
     */
    private static ActivityController<WebViewActivity> start(boolean advertising, String url) {
        // The caller is only built, not set up, because it is needed just to receive the started
        // Intent.
        SortActivity caller = Robolectric.buildActivity(SortActivity.class).get();
        if (advertising) {
            WebViewActivity.startAdvertisingWebView(caller, url, true);
        } else {
            WebViewActivity.startWebView(caller, url);
        }
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup();
    }

    private static WebViewActivity open(boolean advertising, String url) {
        return start(advertising, url).get();
    }

    @Test
    public void closingDestroysTheWebView() {
        ActivityController<WebViewActivity> controller = start(false, "http://comic.example/a.html");
        WebView web = controller.get().findViewById(R.id.webView);
        controller.destroy();
        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    @Test
    public void loadsThePageAndKeepsLinksInsideButNotOtherSchemes() {
        WebViewActivity activity = open(false, "http://comic.example/a.html");
        WebView web = activity.findViewById(R.id.webView);
        assertEquals("http://comic.example/a.html", shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // a web link is followed in this view; another scheme is dropped
        assertFalse(client.shouldOverrideUrlLoading(web, "http://comic.example/b.html"));
        // true means the client takes the URL itself, so the view loads nothing new and a.html
        // stays the last loaded URL.
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://open"));
        assertEquals("http://comic.example/a.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theAdvertisingPageLoadsItsImageLink() {
        WebViewActivity activity = open(true, "http://comic.example/ad.jpg");
        assertEquals("http://comic.example/ad.jpg",
                shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void offlineShowsTheErrorInsteadOfThePage() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline before the screen is created.
        shadowOf(cm).setActiveNetworkInfo(null);
        WebViewActivity activity = open(false, "http://comic.example/a.html");
        assertNull(shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyLayout).getVisibility());
        // The screen stays open to show the error instead of closing.
        assertFalse(activity.isFinishing());
    }
}
