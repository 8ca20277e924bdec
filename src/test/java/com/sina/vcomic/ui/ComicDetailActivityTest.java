/*
 * Tests ComicDetailActivity as its callers launch it, using NewComicPlayActivityTest.detail to
 * open one for a comic id. The shelf toggle is checked against the shelf.db rows for uid 1001. The
 * offline case points the API host property at an unreachable port, so the detail shows what an
 * earlier open of the same comic kept. Download all is checked through the download manager's
 * chapter list. Tests poll because loading, shelf requests and downloads finish after the click
 * returns.
 */
package com.sina.vcomic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.widget.Button;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.util.PrefsManager;
import com.torsavel.vcomic.db.HistoryDbHelper;
import com.torsavel.vcomic.download.DownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sources.retrofit2.ApiHost;
import testsupport.StandIn;
import testsupport.Wait;

/** The old comic detail, opened as its callers open it. */
@RunWith(RobolectricTestRunner.class)
public class ComicDetailActivityTest {

	/**
	 * Counts the shelf rows for uid 1001, opening and closing its own helper on each call so
	 * polling sees the current table.
	 */
	private static int shelfRows(Activity activity) {
		HistoryDbHelper db = new HistoryDbHelper(activity, "shelf.db", "shelf");
		Cursor rows = db.queryShelf("shelf", "1001");
		int count = rows.getCount();
		rows.close();
		db.close();
		return count;
	}

	@Test
	public void addsToTheShelfAndTakesOff() {
		StandIn.start().reset();
		PrefsManager.getInstance().putString("sina_uid", "1001").putString("sina_token", "t1001");
		ComicDetailActivity detail = NewComicPlayActivityTest.detail("103");
		assertEquals("迷雾侦探", ((TextView) detail.findViewById(R.id.comm_header_bar_title)).getText().toString());
		// Adapter row 0 is the header holding the shelf and download buttons; a new view is built
		// each time to read the button's current label.
		Button shelf = detail.adapter.getView(0, null, null).findViewById(R.id.btn_add_shelf);
		assertEquals("加入书架", shelf.getText().toString());

		shelf.performClick();
		// requestIdle is awaited along with the flag so the next click doesn't land while the
		// shelf request is still running.
		Wait.until(() -> detail.comic.onShelf && detail.requestIdle);
		assertEquals(1, shelfRows(detail));
		assertEquals("移出书架", ((Button) detail.adapter.getView(0, null, null).findViewById(R.id.btn_add_shelf)).getText().toString());

		shelf.performClick();
		Wait.until(() -> !detail.comic.onShelf && detail.requestIdle);
		assertEquals(0, shelfRows(detail));
	}

	@Test
	public void showsTheKeptDetailWhenTheServerCannotBeReached() {
		StandIn.start().reset();
		// With an empty uid, comic 102 is opened and finished once while the server is reachable,
		// so its detail is kept for the offline open that follows.
		PrefsManager.getInstance().putString("sina_uid", "");
		NewComicPlayActivityTest.detail("102").finish();
		String server = System.getProperty(ApiHost.PROPERTY);
		System.setProperty(ApiHost.PROPERTY, "http://127.0.0.1:9");
		try {
			Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
			ComicDetailActivity.launch(caller, "102", "漫画");
			ComicDetailActivity detail = Robolectric.buildActivity(ComicDetailActivity.class,
					shadowOf(caller).getNextStartedActivity()).setup().get();
			Wait.until(() -> detail.comic != null && detail.adapter != null);
			assertEquals("102", detail.comic.id);
			assertEquals(3, detail.comic.chapters.size());
			Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("网络不给力，请检查网络", ShadowToast.getTextOfLatestToast());
			// the header and the three chapter rows, not the error row
			assertEquals(4, detail.adapter.getCount());
			// Position 1 is the first chapter row, of view type 1.
			assertEquals(1, detail.adapter.getItemViewType(1));
		} finally {
			System.setProperty(ApiHost.PROPERTY, server);
		}
	}

	@Test
	public void downloadAllQueuesEveryChapter() {
		StandIn.start().reset();
		PrefsManager.getInstance().putString("sina_uid", "1001").putString("sina_token", "t1001");
		ComicDetailActivity detail = NewComicPlayActivityTest.detail("101");
		detail.adapter.getView(0, null, null).findViewById(R.id.btn_download_all).performClick();
		Wait.until(() -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().startsWith("已加入下载队列"));
		assertEquals("已加入下载队列：5话", ShadowToast.getTextOfLatestToast());
		// The manager holds one chapter per queued chapter, five for comic 101, which matches the
		// 5话 in the toast.
		assertEquals(5, DownloadManager.getInstance(detail, null).getChapters().size());
		// The downloads end here, not in the files of a later test's application.
		Wait.until(() -> DLManagerActivityTest.allDone(DownloadManager.getInstance(detail, null), 5));
	}
}
