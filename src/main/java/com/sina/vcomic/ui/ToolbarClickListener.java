package com.sina.vcomic.ui;

import android.view.View;

import com.sina.vcomic.R;

/**
 * The old page reader's bottom bar: the tucao panel (left), the chapter's comments (middle, their
 * count comes back as the tucao count) and the recommend panel (right).
 */
public class ToolbarClickListener implements View.OnClickListener {
	private final ComicPlayActivity activity;

	public ToolbarClickListener(ComicPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			activity.tucaoClickListener.onClick(v);
			break;
		case R.id.btn_middle:
			activity.waitingResult = true;
			CommentListActivity.launchForResult(activity, activity.comicId, activity.comicName, activity.chapterId,
					activity.extraTitle, activity.comicCover, activity.comicDescription, false,
					ComicPlayActivity.DIALOG_INPUT_TUCAO);
			break;
		default:
			activity.showRecommendPanel();
			break;
		}
	}
}
