package com.sina.vcomic.ui;

import android.view.View;

/** The tucao head of the old page reader's portrait page (play way 3): the chapter's comments. */
public class TucaoOpenClickListener implements View.OnClickListener {
	private final ComicPlayActivity activity;

	public TucaoOpenClickListener(ComicPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.waitingResult = true;
		CommentListActivity.launchForResult(activity, activity.comicId, activity.comicName, activity.chapterId,
				activity.extraTitle, activity.comicCover, activity.comicDescription, false,
				ComicPlayActivity.DIALOG_INPUT_TUCAO);
	}
}
