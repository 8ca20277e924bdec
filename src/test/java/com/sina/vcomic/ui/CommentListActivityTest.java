/*
 * Tests CommentListActivity, opened from a comic detail or launched for result, against comments
 * kept by the StandIn server. post fills and sends the comment popup and waits for its confirming
 * toast; rows unwraps the XListView's header adapter to reach the comment maps. The first test
 * runs write, reply and report in that order on one list, because each step changes the rows the
 * next step clicks. The second seeds ten comments over HTTP and checks paging.
 */
package com.sina.vcomic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.sina.vcomic.R;
import com.sina.vcomic.util.PrefsManager;
import com.torsavel.vcomic.view.xlview.XListView;

import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import sources.retrofit2.ApiHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.StandIn;
import testsupport.Wait;

/** A comic's comments, opened from its old detail: read, write, reply, report. */
@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {

	private static void post(String text, String done) {
		// The popup is shown through the main looper, so the looper is drained before the latest
		// popup window is read. done is the toast awaited after sending, for example 评论成功.
		shadowOf(Looper.getMainLooper()).idle();
		View box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) box.findViewById(R.id.comment_poster_edit)).setText(text);
		box.findViewById(R.id.comment_poster_send).performClick();
		Wait.until(() -> done.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static ListAdapter rows(XListView list) {
		// XListView wraps the comment adapter in a HeaderViewListAdapter; each item is a HashMap
		// of comment fields.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void writesRepliesAndReports() {
		StandIn.start().reset();
		PrefsManager.getInstance().putString("sina_uid", "1001").putString("sina_token", "t1001");
		ComicDetailActivity detail = NewComicPlayActivityTest.detail("101");
		detail.adapter.getView(0, null, null).findViewById(R.id.to_comment_chapter_item).performClick();
		// The detail starts the comment list for result, and that intent is used to build it.
		Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
		CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
		XListView list = comments.findViewById(R.id.list_view);
		// Two comments are served at first, and the top row has comment_id 1002.
		Wait.until(() -> rows(list) != null && rows(list).getCount() == 2);
		assertEquals("1002", ((HashMap) rows(list).getItem(0)).get("comment_id"));

		comments.findViewById(R.id.bottom_write_on_click_layer).performClick();
		post("好看", "评论成功");

		// Tapping a row opens a popup menu; for row 1 the menu offers report as well as reply.
		rows(list).getView(1, null, list).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals(View.VISIBLE, menu.getContentView().findViewById(R.id.comment_display_report).getVisibility());
		menu.getContentView().findViewById(R.id.comment_display_reply).performClick();
		post("同意", "回复成功");
		// After the refresh there are three rows: the comment written earlier is on top as 1008,
		// and the replied comment moves to row 2, whose last reply is 同意.
		Wait.until(() -> !list.refreshing && rows(list).getCount() == 3);
		assertEquals("1008", ((HashMap) rows(list).getItem(0)).get("comment_id"));
		List replies = (List) ((HashMap) rows(list).getItem(2)).get("replies");
		assertEquals("同意", ((HashMap) replies.get(replies.size() - 1)).get("content"));

		rows(list).getView(0, null, list).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The menu for the top comment, written by uid 1001, hides report. After the tap on row 1,
		// the same menu view is read again and shows it.
		assertEquals(View.GONE, menu.getContentView().findViewById(R.id.comment_display_report).getVisibility());
		rows(list).getView(1, null, list).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, menu.getContentView().findViewById(R.id.comment_display_report).getVisibility());
		menu.getContentView().findViewById(R.id.comment_display_report).performClick();
		post("重复", "感谢举报");

		// Back ends the screen with RESULT_OK and the total, 3, in total_all for the caller.
		comments.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity.RESULT_OK, shadowOf(comments).getResultCode());
		assertEquals("3", shadowOf(comments).getResultIntent().getStringExtra("total_all"));
	}

	@Test
	public void pagesTenAtATimeUntilAllAreShown() throws Exception {
		StandIn.start().reset();
		OkHttpClient http = new OkHttpClient();
		// Ten comments on comic 101 are sent straight to the server before the screen opens. Added
		// to the two it already serves, that makes 12.
		for (int i = 0; i < 10; i++) {
			http.newCall(new Request.Builder().url(ApiHost.server() + "/client/comic/send_comment?uid=1001&token=t&object_id=101&content=c" + i)
					.build()).execute().close();
		}
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		// Launched for comic 101 with request code 1002.
		CommentListActivity.launchForResult(caller, "101", "星火少年", "0", null, null, null, false, 1002);
		CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class,
				shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
		XListView list = comments.findViewById(R.id.list_view);
		// The first page holds ten rows, and the footer for loading more is present.
		Wait.until(() -> rows(list) != null && rows(list).getCount() == 10);
		assertTrue(list.loadingMore == false && list.getFooterViewsCount() == 1);

		// Loading more fetches the remaining two rows. The top row is c9, the last one sent, and
		// with nothing left the footer is removed.
		list.startLoadingMore(false);
		Wait.until(() -> rows(list).getCount() == 12);
		assertEquals("c9", ((HashMap) rows(list).getItem(0)).get("content"));
		assertEquals(0, list.getFooterViewsCount());
	}
}
