/*
 * Tests ComicPlayActivity, opened either with a ChapterInfo under comic_play_info and play way 0,
 * or with a json_url and play way 3. open waits for playerReady because the chapter is fetched and
 * laid out after setup returns. The tests then read the activity's own fields to check pages,
 * titles, the next chapter, the tucao flow and touch handling.
 */
package com.sina.vcomic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.util.PrefsManager;
import com.torsavel.vcomic.model.ChapterInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.StandIn;
import testsupport.Wait;

/** The old page reader (P2F player), opened with the extras it reads. */
@RunWith(RobolectricTestRunner.class)
public class ComicPlayActivityTest {

	private static ComicPlayActivity open(String chapterId) {
		// Play way 0 takes a ChapterInfo for comic 101 whose last argument is the play URL built
		// from the chapter id, for example chapter_id=10101.
		Intent intent = new Intent().putExtra("comic_play_way", 0)
				.putExtra("comic_play_info", new ChapterInfo("101", "星火少年", chapterId, null, null, null, "0", null,
						"http://api.comicserver.example/client/comic/play?chapter_id=" + chapterId));
		ComicPlayActivity reader = Robolectric.buildActivity(ComicPlayActivity.class, intent).setup().get();
		Wait.until(() -> reader.playerReady);
		return reader;
	}

	@Test
	public void playsAChapterAndLeavesForTheDetail() {
		StandIn.start().reset();
		PrefsManager.getInstance().putString("sina_uid", "1001").putString("sina_token", "t1001");
		ComicPlayActivity reader = open("10101");
		// Chapter 10101 has three pages and is titled 第1话. The next chapter's URL arrives
		// separately, so it is awaited before its id, 10102, is checked.
		assertEquals(3, reader.player.getTotalPages());
		assertEquals("第1话", reader.chapterTitle);
		Wait.until(() -> reader.nextChapterUrl != null);
		assertEquals("10102", reader.nextChapterId);

		// The menu over the page is dismissed before the back key is sent; the reader then
		// finishes and starts ComicDetailActivity.
		reader.comicMenuView.dismiss();
		reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(reader.isFinishing());
		assertEquals(ComicDetailActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aTucaoWrittenOnThePageIsSentAndShown() {
		StandIn.start().reset();
		PrefsManager.getInstance().putString("sina_uid", "1001").putString("sina_token", "t1001");
		ComicPlayActivity reader = open("10101");
		reader.player.setPlaying(false); // the page stays while the tucao is written
		reader.comicMenuView.dismiss();
		// The tucao entry sets tucaoShowing and adds the tucao panel as the last child of
		// playContainer.
		reader.tucaoEntry.performClick();
		assertTrue(reader.tucaoShowing);

		// The tucao panel, last over the page: its first button writes a tucao.
		ViewGroup panel = (ViewGroup) reader.playContainer.getChildAt(reader.playContainer.getChildCount() - 1);
		((ViewGroup) panel.getChildAt(2)).getChildAt(0).performClick();
		// Writing opens a dialog. Publishing its text, then tapping textOverlay at (100, 150),
		// must create tucaoEditText.
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.edit_tucao)).setText("画得真好");
		input.findViewById(R.id.btn_publish_tucao).performClick();
		reader.textOverlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 150, 0));
		reader.textOverlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 150, 0));
		assertNotNull(reader.tucaoEditText);
		// A tap on tucaoEditText sends the tucao; success shows the 吐槽成功 toast and puts the text
		// in the first child of tucaoLayout.
		reader.tucaoEditText.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		reader.tucaoEditText.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		Wait.until(() -> "吐槽成功".equals(ShadowToast.getTextOfLatestToast()));
		Wait.until(() -> reader.tucaoLayout.getChildCount() > 0
				&& "画得真好".equals(((TextView) reader.tucaoLayout.getChildAt(0)).getText().toString()));
	}

	@Test
	public void aTouchOnThePortraitPageDoesNotCrashTheReader() {
		StandIn.start().reset();
		// Play way 3 loads the chapter from json_url instead of a ChapterInfo.
		Intent intent = new Intent().putExtra("comic_play_way", 3)
				.putExtra("json_url", "http://api.comicserver.example/client/comic/play?chapter_id=10101");
		ComicPlayActivity reader = Robolectric.buildActivity(ComicPlayActivity.class, intent).setup().get();
		Wait.until(() -> reader.playerReady);
		// the middle of the title bar, where no button takes the touch
		reader.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 5, 0));
		reader.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 160, 5, 0));
		// The touch at (160, 5) must leave the reader running.
		assertFalse(reader.isFinishing());
	}
}
