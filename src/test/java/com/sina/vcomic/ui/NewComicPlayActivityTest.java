/*
 * Tests the strip reader NewComicPlayActivity against the StandIn server. The cases are reading on
 * into the next chapter with the bookmark saved, resuming at a saved page, loading the earlier
 * chapter above the current one, picking a comment bubble in tucao mode, reading a local image
 * folder, and closing on a chapter that cannot load. detail launches ComicDetailActivity and waits
 * for its data, and startReading presses its start button and builds the reader from the started
 * intent. frames advances the main looper 16 ms at a time and draws the window after each step, so
 * layout and scrolling run as they would on screen.
 */
package com.sina.vcomic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.sina.vcomic.R;
import com.sina.vcomic.ui.newplayer.CarttonImageView;
import com.sina.vcomic.ui.newplayer.TucaoView;
import com.torsavel.vcomic.model.ChapterInfo;
import com.sina.vcomic.util.PrefsManager;
import com.torsavel.vcomic.db.HistoryDbHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import sources.retrofit2.ApiHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.StandIn;
import testsupport.Wait;

/** The strip reader, opened from the old comic detail as a reader opens it. */
@RunWith(RobolectricTestRunner.class)
public class NewComicPlayActivityTest {

	/**
	 * A plain Activity serves as caller so the started intent can be read from its shadow; the
	 * detail counts as loaded when its comic is set and its adapter has more than one row.
	 */
	static ComicDetailActivity detail(String comicId) {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		ComicDetailActivity.launch(caller, comicId, "漫画");
		ComicDetailActivity detail = Robolectric.buildActivity(ComicDetailActivity.class,
				shadowOf(caller).getNextStartedActivity()).setup().get();
		Wait.until(() -> detail.comic != null && detail.adapter != null && detail.adapter.getCount() > 1);
		return detail;
	}

	/** The reader the detail's start button opens, once its pages show and its chapter list has come. */
	static NewComicPlayActivity startReading(ComicDetailActivity detail) {
		// Row 0 of the detail adapter is the header holding the action buttons.
		View header = detail.adapter.getView(0, null, null);
		header.findViewById(R.id.btn_start_read).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
		NewComicPlayActivity reader = Robolectric.buildActivity(NewComicPlayActivity.class, intent).setup().get();
		// Both the pages and the next chapter's url must be known; the 2500 ms of frames that
		// follow let the pages lay out.
		Wait.until(() -> reader.pageAdapter != null && reader.nextChapterUrl != null);
		frames(reader, 2500);
		return reader;
	}

	/** Lets time pass a frame at a time, drawing the screen as the display would. */
	static void frames(Activity activity, int millis) {
		// Draws into an offscreen 320 by 480 bitmap; for example, 2500 ms runs t = 0, 16, ...,
		// 2496, which is 157 steps.
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		for (int t = 0; t < millis; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			activity.getWindow().getDecorView().draw(canvas);
		}
	}

	@Test
	public void readsOnIntoTheNextChapterAndKeepsThePlace() {
		StandIn.start().reset();
		// With an empty uid the reader opens chapter 10101 and shows its three pages.
		PrefsManager.getInstance().putString("sina_uid", "");
		NewComicPlayActivity reader = startReading(detail("101"));
		assertEquals("10101", reader.chapterId);
		assertEquals(3, reader.cartoonContainer.getChildCount());

		// onLoadMore appends the following chapter's three pages, six in all, and prevChapterInfo
		// then names 10102.
		reader.onLoadMore(null);
		Wait.until(() -> reader.cartoonContainer.getChildCount() == 6);
		assertEquals("10102", reader.prevChapterInfo.chapterId);

		// Back finishes the reader and starts the detail again; the bookmark saved for comic 101
		// points at 10101.
		reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(reader.isFinishing());
		assertEquals(ComicDetailActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
		HistoryDbHelper db = new HistoryDbHelper(reader, "systembookmark.db", "systembookmark");
		Cursor bookmark = db.queryBookmark("101");
		assertTrue(bookmark.moveToFirst());
		assertEquals("10101", bookmark.getString(bookmark.getColumnIndex("chapter_id")));
		bookmark.close();
		db.close();
	}

	@Test
	public void continuesAtTheSavedPageThenTheChapterAfterFollows() {
		StandIn.start().reset();
		PrefsManager.getInstance().putString("sina_uid", "1001").putString("sina_token", "t1001");
		// Signed in as 1001, the reader resumes in chapter 10102 with child index 3 at the centre.
		NewComicPlayActivity reader = startReading(detail("101"));
		assertEquals("10102", reader.chapterId);
		assertEquals(3, reader.cartoonScrollView.findCenterChild()[0]);
		// Scrolling to the bottom and drawing frames loads chapter 10103 into prevChapterInfo;
		// after more frames, index 3 is still the centre child.
		reader.cartoonScrollView.scrollToBottom();
		frames(reader, 500);
		Wait.until(() -> reader.prevChapterInfo != null);
		assertEquals("10103", reader.prevChapterInfo.chapterId);
		frames(reader, 500);
		assertEquals(3, reader.cartoonScrollView.findCenterChild()[0]);
	}

	@Test
	public void theChapterBeforeComesAboveTheOneRead() {
		StandIn.start().reset();
		PrefsManager.getInstance().putString("sina_uid", "");
		ComicDetailActivity detail = detail("101");
		// Tapping adapter row 2 opens the reader at chapter 10102, which waits for the earlier
		// chapter's url.
		detail.adapter.getView(2, null, null).performClick();
		NewComicPlayActivity reader = Robolectric.buildActivity(NewComicPlayActivity.class,
				shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
		Wait.until(() -> reader.pageAdapter != null && reader.previousChapterUrl != null);
		frames(reader, 2500);
		assertEquals("10102", reader.chapterId);
		// Chapter 10101 arrives in nextChapterInfo, and its pages are inserted at the top, six in
		// all; a scrollY above zero shows the view did not stay at the top.
		Wait.until(() -> reader.nextChapterInfo != null);
		frames(reader, 500);
		assertEquals("10101", reader.nextChapterInfo.chapterId);
		assertEquals(6, reader.cartoonContainer.getChildCount());
		assertEquals("10101", ((CarttonImageView) reader.cartoonContainer.getChildAt(0)).getItem().chapterId);
		assertTrue(reader.cartoonScrollView.getScrollY() > 0);
	}

	@Test
	public void aTouchInTucaoModePicksTheBubbleUnderIt() throws Exception {
		StandIn.start().reset();
		PrefsManager.getInstance().putString("sina_uid", "");
		// Posts one comment for image 1010101 at x=180, y=0 straight to the server before the
		// reader opens, so the first page loads with a bubble.
		new OkHttpClient().newCall(new Request.Builder().url(ApiHost.server()
				+ "/client/comic/send_tc?uid=1001&token=t&image_id=1010101&txt_str=ok&x=180&y=0").build()).execute().close();
		NewComicPlayActivity reader = startReading(detail("101"));
		CarttonImageView page = (CarttonImageView) reader.cartoonContainer.getChildAt(0);
		assertTrue(page.getCommentView().hasTucao());

		// The tucao button switches the reader to fullscreen.
		reader.findViewById(R.id.tucao_button_root).performClick();
		assertTrue(reader.fullscreen);
		int[] at = new int[2];
		page.getLocationOnScreen(at);
		// A down event at the centre of the first page, in the screen coordinates given by
		// getLocationOnScreen.
		reader.cartoonScrollView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
				at[0] + page.getWidth() / 2f, at[1] + page.getHeight() / 2f, 0));
		// selectedId is private in TucaoView, so reflection reads it; it must equal 1010101_0 for
		// the bubble posted above.
		Field selected = TucaoView.class.getDeclaredField("selectedId");
		selected.setAccessible(true);
		assertEquals("1010101_0", selected.get(page.getCommentView()));
	}

	@Test
	public void aFolderOfImagesReadsAsOneChapter() throws Exception {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		// Two 30 by 60 PNGs are written into the app's files folder to be read as one local
		// chapter.
		File folder = new File(caller.getFilesDir(), "imported");
		folder.mkdirs();
		for (String name : new String[] {"1.png", "2.png"}) {
			FileOutputStream out = new FileOutputStream(new File(folder, name));
			Bitmap.createBitmap(30, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		// Opened with launchLocal, the reader shows two pages, the indicator ends in /2, and the
		// tucao bar is hidden.
		NewComicPlayActivity.launchLocal(caller, folder.getPath(), "本地", true);
		NewComicPlayActivity reader = Robolectric.buildActivity(NewComicPlayActivity.class,
				shadowOf(caller).getNextStartedActivity()).setup().get();
		frames(reader, 2500);
		assertEquals(2, reader.cartoonContainer.getChildCount());
		assertTrue(reader.pageIndicator.getText().toString().endsWith("/2"));
		assertEquals(View.GONE, reader.tucaoBar.getVisibility());

		// A screen opened from the reader that answers 100 brings up the reading guide; a touch closes it.
		reader.findViewById(R.id.menu_comments).performClick();
		shadowOf(reader).receiveResult(shadowOf(reader).getNextStartedActivityForResult().intent, 100, null);
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, shadowOf(reader).getNextStartedActivity()).setup().get();
		guide.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(guide.isFinishing());
	}

	@Test
	public void aChapterThatCannotBeReadClosesTheReader() {
		StandIn.start().reset();
		PrefsManager.getInstance().putString("sina_uid", "");
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		// Chapter 10302 cannot be read, so the reader shows the load-error dialog; pressing OK and
		// idling the looper finishes the reader.
		NewComicPlayActivity.launchWithComic(caller, ChapterInfo.create("10302", null), 0, false);
		NewComicPlayActivity reader = Robolectric.buildActivity(NewComicPlayActivity.class,
				shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(reader.getString(R.string.error_load_chapter), shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(reader.isFinishing());
	}
}
