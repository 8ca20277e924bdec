package com.sina.vcomic.ui.newplayer;

import com.sina.vcomic.ui.NewComicPlayActivity;
import com.torsavel.vcomic.model.ChapterInfo;
import com.torsavel.vcomic.model.ChapterItem;
import com.torsavel.vcomic.utils.ToastHelper;

/**
 * The strip's ends: reaching one asks the reader for the chapter before or after, once until the
 * reader enables that end again; the chapter loaded is the neighbour of the strip's first or last
 * chapter, in 9 (before) or 8 (after) mode.
 */
public class ScrollPlaybackImpl implements ScrollPlaybackController {
	private final CarttonScrollView scrollView;

	public ScrollPlaybackImpl(CarttonScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public void onTopReached() {
		if (scrollView.topAnimationEnabled) {
			scrollView.setTopAnimationEnabled(false);
			scrollView.activity.onTopRefresh(null);
		}
	}

	@Override
	public void onBottomReached() {
		if (scrollView.bottomAnimationEnabled) {
			scrollView.setBottomAnimationEnabled(false);
			scrollView.activity.onLoadMore(null);
		}
	}

	@Override
	public void startLoadPrevious() {
		load(false);
	}

	@Override
	public void startLoadNext() {
		load(true);
	}

	private void load(boolean next) {
		NewComicPlayActivity activity = scrollView.activity;
		String edgeId = scrollView.adapter.getEdge(next).chapterId;
		ChapterItem neighbour = null;
		for (int i = 0; activity.chapters != null && i < activity.chapters.size(); i++) {
			if (((ChapterItem) activity.chapters.get(i)).id.equals(edgeId)) {
				int j = next ? i + 1 : i - 1;
				neighbour = j >= 0 && j < activity.chapters.size() ? (ChapterItem) activity.chapters.get(j) : null;
			}
		}
		if (neighbour == null) {
			if (next) {
				activity.handler.sendEmptyMessage(4);
			} else {
				ToastHelper.INSTANCE.show("这是第一页哦");
			}
			return;
		}
		ChapterInfo info = new ChapterInfo(activity.comicId, activity.comicName, neighbour.id, neighbour.title,
				activity.coverUrl, activity.comicType, "0", activity.sourceTag,
				"http://api.comic.example/client/comic/play?chapter_id=" + neighbour.id);
		activity.loadChapter(info, next ? 8 : 9);
	}
}
