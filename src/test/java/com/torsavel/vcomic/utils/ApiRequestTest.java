/*
 * Sends ApiRequest calls with comic_id 101 as user 1002 and records which CacheCallback method
 * answered, turning each answer into a value the tests can compare. A successful answer arrives as
 * a ResponseResult, an HTTP failure as "http " plus the status, and a request-state failure as
 * "failed " plus the request code, 120 here.
 */
package com.torsavel.vcomic.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sina.vcomic.util.PrefsManager;
import com.torsavel.vcomic.model.ResponseResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testsupport.StandIn;
import testsupport.Wait;

/** The old request: the envelope, the signed-in user sent along, and the three failure kinds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiRequestTest {
	private final List<Object> results = new ArrayList<Object>();
	private final CacheCallback callback = new CacheCallback() {
		@Override
		public void onItemRequested(ApiRequest req, Object entity, int code) {
			results.add(entity);
		}

		@Override
		public void onItemDataChanged(ApiRequest req, Object entity, int code) {
			results.add("http " + entity);
		}

		@Override
		public void onItemStateChanged(ApiRequest req, int code) {
			results.add("failed " + code);
		}
	};

	@Before
	public void setUp() {
		StandIn.start().reset();
		// PrefsManager is set up by hand because the plain Application given in @Config does not
		// run the app's own startup.
		PrefsManager.init(RuntimeEnvironment.getApplication(), "test", 0);
		PrefsManager.getInstance().putString("sina_uid", "1002").putString("sina_token", "t");
	}

	private Object send(String url) {
		results.clear();
		ApiRequest request = new ApiRequest(RuntimeEnvironment.getApplication(), callback);
		request.setRequestCode(120);
		request.setUrl(url);
		request.addParam("comic_id", "101");
		request.send(true);
		// Only the first callback's value is returned; results is cleared first so an earlier
		// call's answer is not picked up.
		Wait.until(() -> !results.isEmpty());
		return results.get(0);
	}

	@Test
	public void favouriteTwiceGivesTheServersCodes() {
		assertEquals(1, ((ResponseResult) send("http://api.comic.example/client/comic/fav_comic")).code);
		// The second call repeats the first, so its different code, 4, is the server's answer to a
		// repeated favourite.
		assertEquals(4, ((ResponseResult) send("http://api.comic.example/client/comic/fav_comic")).code);
	}

	@Test
	public void failuresReachTheirOwnCallbacks() {
		assertEquals("http 404", send("http://api.comics.example/client/no_such"));
		// The contribute page reaches onItemStateChanged, which gets the request code 120 rather
		// than an HTTP status.
		assertEquals("failed 120", send("http://api.comics.example/web/contribute.html"));
		// no connection takes the HTTP error path, with no status code
		assertEquals("http null", send("http://127.0.0.1:1/client/comic/fav_comic"));
	}
}
