/*
 * Drives the download manager under Robolectric against the StandIn server. The first test
 * downloads every chapter of comic 102 from its detail screen, opens the manager from the detail's
 * manage button, plays one downloaded chapter in the reader and deletes one in edit mode. The
 * second test writes a download record holding one waiting chapter and retries it from the
 * manager. allDone is the shared completion check, polled through Wait.until. Each test resets the
 * StandIn first, and the first test must wait for all three downloads before opening the manager,
 * or the list would show fewer chapters.
 */
package com.sina.vcomic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSON;
import com.cyrolin.p2f.cartoon.PageInfo;
import com.sina.vcomic.R;
import com.sina.vcomic.util.PrefsManager;
import com.torsavel.vcomic.download.ComicInfo;
import com.torsavel.vcomic.download.DownloadManager;
import com.torsavel.vcomic.model.ChapterInfo;
import com.torsavel.vcomic.utils.CacheUtil;

import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.StandIn;
import testsupport.Wait;

/** The old download manager, opened from a comic's detail after "download all". */
@RunWith(RobolectricTestRunner.class)
public class DLManagerActivityTest {

	/**
	 * Counts the manager's chapters in DONE state and requires an exact match. With count 3, three
	 * done chapters pass, but two done and one waiting do not, and neither do four done.
	 */
	static boolean allDone(DownloadManager manager, int count) {
		int done = 0;
		for (ComicInfo chapter : manager.getChapters()) {
			done += chapter.state == ComicInfo.DONE ? 1 : 0;
		}
		return done == count;
	}

	@Test
	public void listsPlaysAndDeletesDownloadedChapters() {
		StandIn.start().reset();
		// Signs in as user 1001 before the detail screen is built.
		PrefsManager.getInstance().putString("sina_uid", "1001").putString("sina_token", "t1001");
		ComicDetailActivity detail = NewComicPlayActivityTest.detail("102");
		View header = detail.adapter.getView(0, null, null);
		header.findViewById(R.id.btn_download_all).performClick();
		// The same manager instance is read again after the delete, so its chapter list shows
		// whether the removal took effect.
		DownloadManager manager = DownloadManager.getInstance(detail, null);
		// All three chapters of comic 102 must reach DONE before the manager opens, or its group
		// would show fewer children.
		Wait.until(() -> allDone(manager, 3));

		header.findViewById(R.id.btn_download_manage).performClick();
		// The manage button starts the manager for a result; that intent is replayed to build the
		// real activity.
		Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
		DLManagerActivity downloads = Robolectric.buildActivity(DLManagerActivity.class, intent).setup().get();
		ExpandableListView list = downloads.findViewById(R.id.dlman_show_subscribe_list);
		// One group for the one comic, with its three downloaded chapters as children.
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));

		// Expanding the group changes the flat positions only after the main looper runs, so
		// position 2 exists only after the idle.
		list.expandGroup(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Flat position 0 is the group row, so position 2 is the second child, chapter 10202,
		// which the play intent carries under comic_play_info.
		list.performItemClick(null, 2, list.getItemIdAtPosition(2));
		Intent play = shadowOf(downloads).getNextStartedActivityForResult().intent;
		ChapterInfo chapter = (ChapterInfo) play.getSerializableExtra("comic_play_info");
		assertEquals("10202", chapter.chapterId);
		NewComicPlayActivity reader = Robolectric.buildActivity(NewComicPlayActivity.class, play).setup().get();
		// The reader's page adapter appears after its load; three page views then fill the
		// container, and the first item is a PageInfo.
		Wait.until(() -> reader.pageAdapter != null);
		assertEquals(3, reader.cartoonContainer.getChildCount());
		assertTrue(reader.pageAdapter.getItem(0) instanceof PageInfo);

		// The header's right button is pressed before and after the first child of the all-comics
		// list is tapped; delete then removes that one chapter.
		downloads.findViewById(R.id.dlman_tab_show_all_comics).performClick();
		downloads.findViewById(R.id.header_right_btn).performClick();
		ExpandableListView all = downloads.findViewById(R.id.dlman_show_all_comics_list);
		all.expandGroup(0);
		all.getExpandableListAdapter().getChildView(0, 0, false, null, all).performClick();
		downloads.findViewById(R.id.header_right_btn).performClick();
		downloads.findViewById(R.id.dlman_edit_delete_button).performClick();
		// The deletion is checked both in the manager's record and in the shown list.
		Wait.until(() -> manager.getChapters().size() == 2);
		Wait.until(() -> all.getExpandableListAdapter().getChildrenCount(0) == 2);
	}

	@Test
	public void retryAllFetchesAChapterStillWaitingWhenTheAppLastStopped() {
		StandIn.start().reset();
		// Builds one WAITING chapter of comic 102 and writes it to download/downloads.json before
		// the activity starts, like a chapter left pending when the app last stopped.
		ComicInfo waiting = new ComicInfo();
		waiting.comicId = "102";
		waiting.chapterId = "10201";
		waiting.chapterNo = "1";
		waiting.comicName = "樱花物语";
		// localPath is the download cache folder plus 102/10201, the comic id followed by the
		// chapter id.
		waiting.localPath = new File(CacheUtil.getCacheFile("download", true), "102/10201").getPath();
		waiting.state = ComicInfo.WAITING;
		CacheUtil.writeCache("download/downloads.json", JSON.toJSONString(Collections.singletonList(waiting)).getBytes(), true);

		DLManagerActivity downloads = Robolectric.buildActivity(DLManagerActivity.class).setup().get();
		downloads.findViewById(R.id.dlman_tab_show_all_comics).performClick();
		// Retry on the all-comics tab fetches the waiting chapter; exactly one DONE chapter means
		// it finished and nothing else was added.
		downloads.findViewById(R.id.dlman_edit_retry_button).performClick();
		Wait.until(() -> allDone(DownloadManager.getInstance(downloads, null), 1));
	}
}
