/*
 * Signs in through ActivityResultListener.requestUser with the stored uid cleared first. It
 * expects the callback to get user 1001 and LoginStore to keep that user. It then sends an
 * ApiRequest to the favourites endpoint and expects result code 1. Both callbacks append to one
 * results list, so its size tells the test which step has finished.
 */
package com.sina.vcomic.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.sina.vcomic.util.PrefsManager;
import com.torsavel.vcomic.model.ResponseResult;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.CacheCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.StandIn;
import testsupport.Wait;

/** Signing in from an old screen keeps the one account that the old requests then carry. */
@RunWith(RobolectricTestRunner.class)
public class ActivityResultListenerTest {
	private final List<Object> results = new ArrayList<Object>();

	@Test
	public void signInKeepsTheAccountForLaterRequests() {
		StandIn.start().reset();
		// Clearing the uid makes the sign-in start with no account.
		PrefsManager.getInstance().putString("sina_uid", "");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new ActivityResultListener(activity).requestUser(activity, 2, null, null, new CommentCallback() {
			@Override
			public void onUserInfo(CurrentUser user) {
				results.add(user.getUserId());
			}

			@Override
			public void showErrorToast(String message) {
				results.add(message);
			}
		});
		Wait.until(() -> !results.isEmpty());
		assertEquals("1001", results.get(0));
		assertEquals("1001", LoginStore.getUid(activity));

		ApiRequest request = new ApiRequest(activity, new CacheCallback() {
			@Override
			public void onItemRequested(ApiRequest req, Object entity, int code) {
				results.add(entity);
			}

			@Override
			public void onItemDataChanged(ApiRequest req, Object entity, int code) {
			}

			@Override
			public void onItemStateChanged(ApiRequest req, int code) {
			}
		});
		request.setUrl("http://api.comic.example/client/comic/fav_comic");
		request.addParam("comic_id", "101");
		request.send(true);
		Wait.until(() -> results.size() == 2);
		// results.get(0) holds the user id from the sign-in, so the request's entity is the second
		// entry.
		assertEquals(1, ((ResponseResult) results.get(1)).code);
	}
}
