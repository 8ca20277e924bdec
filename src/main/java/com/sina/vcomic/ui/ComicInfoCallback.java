/*
 * Takes a comic detail for the old page reader and stores its chapters and description in the
 * activity. It then has the activity work out the neighbouring chapters and refreshes the
 * recommend layout.
 */
package com.sina.vcomic.ui;

import com.torsavel.vcomic.model.ComicDetail;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.CacheCallback;

/** The comic's detail for the old page reader: its chapters and description, then the chapters before and after. */
public class ComicInfoCallback implements CacheCallback {
	private final ComicPlayActivity activity;

	public ComicInfoCallback(ComicPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemRequested(ApiRequest req, Object entity, int code) {
		// Anything but a valid ComicDetail is ignored, leaving the reader's earlier chapter list
		// in place.
		if (entity instanceof ComicDetail && ((ComicDetail) entity).isValid()) {
			ComicDetail detail = (ComicDetail) entity;
			activity.chapterList = detail.chapters;
			activity.comicDescription = detail.source;
			// Runs after the new chapter list is stored and before nextChapterUrl is read below.
			activity.updateChapterNeighbors();
			// The layout may not exist yet. When it does, a null nextChapterUrl shows the
			// no-more-chapter state; otherwise it is laid out for the current orientation.
			if (activity.recommendLayout != null) {
				if (activity.nextChapterUrl == null) {
					activity.recommendLayout.showNoMoreChapter();
				} else {
					activity.recommendLayout.updateLayout(activity.landscape);
				}
			}
		}
	}

	@Override
	public void onItemDataChanged(ApiRequest req, Object entity, int code) {
	}

	@Override
	public void onItemStateChanged(ApiRequest req, int code) {
	}
}
