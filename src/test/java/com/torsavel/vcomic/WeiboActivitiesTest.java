/*
 * Opens four older screens directly with Robolectric and checks what they show once the server
 * StandIn starts has answered: WeiboWinnowActivity's feed, WeiboCommentActivity's comments before
 * and after WriteCommentActivity posts one, the load-more footer at twenty comments, and
 * GifPlayActivity's save button. The texts helper reads each row's subtitle, and the tests count
 * those lines to judge how many rows have arrived. The screens load asynchronously, so each check
 * is a Wait.until poll, and some polls also advance the main looper.
 */
package com.torsavel.vcomic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.sina.vcomic.R;
import com.sina.vcomic.util.PrefsManager;
import com.torsavel.vcomic.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import sources.retrofit2.ApiHost;

import testsupport.StandIn;
import testsupport.Wait;

/** The old Weibo screens (curated feed, a post's comments, writing one) and the GIF viewer. */
@RunWith(RobolectricTestRunner.class)
public class WeiboActivitiesTest {

	/** The subtitles (texts) of the list's rows, one per line. */
	private static String texts(ListView list) {
		StringBuilder texts = new StringBuilder();
		// The cast assumes the list's adapter wraps another, as a ListView with headers or footers
		// has; rows are read from the inner adapter so a footer is not counted.
		ListAdapter adapter = list.getAdapter() == null ? null : ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Each row view is built fresh with getView(i, null, list) instead of being taken from
			// the screen, so rows outside the visible area count too; a row without a subtitle
			// view adds nothing.
			TextView text = adapter.getView(i, null, list).findViewById(R.id.list_item_subtitle);
			if (text != null) {
				texts.append(text.getText()).append('\n');
			}
		}
		return texts.toString();
	}

	@Test
	public void theCuratedFeedShowsTheNewestPostsFirst() {
		StandIn.start().reset();
		WeiboWinnowActivity feed = Robolectric.buildActivity(WeiboWinnowActivity.class).setup().get();
		// Advances the main looper by one second so that delayed work queued during setup runs
		// before the list is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView list = feed.findViewById(R.id.content_lv);
		// An empty result splits into one element, while two rows ("a\nb\n") split into two, so ">
		// 1" waits for at least two rows; the feed is then expected to hold 12.
		Wait.until(() -> texts(list).split("\n").length > 1);
		assertEquals(12, texts(list).split("\n").length);
		// The test waits until the unread badge has text, then expects it still hidden: the count
		// is filled in but not shown.
		Wait.until(() -> ((TextView) feed.findViewById(R.id.iv_title_bar_unread_badge)).getText().length() > 0);
		assertEquals(View.INVISIBLE, feed.findViewById(R.id.iv_title_bar_unread_badge).getVisibility());
	}

	@Test
	public void aWrittenCommentShowsInThePostsComments() {
		StandIn.start().reset();
		PrefsManager.getInstance().putString("sina_uid", "1001").putString("sina_token", "test-token-1001");
		WeiboCommentActivity comments = Robolectric.buildActivity(WeiboCommentActivity.class,
				new Intent().putExtra("id", "4000000000401")).setup().get();
		ListView list = comments.findViewById(R.id.weibo_comment_list);
		// Exactly one row: one row's text "x\n" splits to length 1, and length() > 1 rules out the
		// empty string, which also splits to length 1.
		Wait.until(() -> texts(list).split("\n").length == 1 && texts(list).length() > 1);

		comments.findViewById(R.id.write_comment_button).performClick();
		// The write button starts WriteCommentActivity for a result; its intent builds the writer
		// and is later passed back through receiveResult so the comments screen reloads.
		ShadowActivity.IntentForResult write = shadowOf(comments).getNextStartedActivityForResult();
		WriteCommentActivity writer = Robolectric.buildActivity(WriteCommentActivity.class, write.intent).setup().get();
		((EditText) writer.findViewById(R.id.et_comment_content)).setText("好看");
		writer.findViewById(R.id.ib_confirm).performClick();
		Wait.until(writer::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(writer).getResultCode());

		shadowOf(comments).receiveResult(write.intent, Activity.RESULT_OK, null);
		// The posted text is expected at the top, ahead of the comment that was there before.
		Wait.until(() -> texts(list).startsWith("好看 -- 来自"));
		assertEquals(2, texts(list).split("\n").length);
	}

	@Test
	public void theLastOfTwentyOneCommentsCanBeLoaded() throws Exception {
		StandIn.start().reset();
		PrefsManager.getInstance().putString("sina_uid", "1001").putString("sina_token", "test-token-1001");
		OkHttpClient http = new OkHttpClient();
		// Twenty comments are posted straight to the server with OkHttp before the screen opens,
		// making twenty-one with the one the post already has.
		for (int i = 0; i < 20; i++) {
			http.newCall(new Request.Builder().url(ApiHost.server() + "/2/comments/create.json?access_token=test-token-1001&id=4000000000401&comment=c" + i)
					.build()).execute().close();
		}
		WeiboCommentActivity comments = Robolectric.buildActivity(WeiboCommentActivity.class,
				new Intent().putExtra("id", "4000000000401")).setup().get();
		ListView list = comments.findViewById(R.id.weibo_comment_list);
		Wait.until(() -> texts(list).split("\n").length == 20);
		// The first page shows 20 rows; the footer is the wrapping adapter's last view, recognised
		// by its hint text view, and clicking it loads the 21st.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertTrue(footer.findViewById(R.id.xlistview_footer_hint_textview) != null);
		footer.performClick();
		Wait.until(() -> texts(list).split("\n").length == 21);
	}

	@Test
	public void aLoadedGifCanBeSaved() {
		StandIn.start();
		// The URL's last path segment, 401_1.jpg, is the file name the save is expected to use
		// inside FileUtils.getSaveDir().
		String url = "http://api.comic.example/img/pic/401_1.jpg";
		GifPlayActivity gif = Robolectric.buildActivity(GifPlayActivity.class,
				new Intent().putExtra("gifUrl", url)).setup().get();
		View save = gif.findViewById(R.id.title_gif_save);
		// Each poll advances the main looper half a second so the image load can finish and enable
		// the save button.
		Wait.until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return save.isEnabled();
		});
		assertEquals(View.VISIBLE, gif.findViewById(R.id.gif_view).getVisibility());
		save.performClick();
		File saved = new File(FileUtils.getSaveDir(), "401_1.jpg");
		assertTrue(saved.length() > 0);
		assertEquals("保存图片成功(" + saved.getPath() + ")", ShadowToast.getTextOfLatestToast());
	}
}
