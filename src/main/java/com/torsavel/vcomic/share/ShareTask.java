package com.torsavel.vcomic.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.vcomic.ui.ShareActivity;
import com.torsavel.vcomic.entity.ShareInfo;

/** Shares a comic or chapter from an old screen: opens the share screen with it as "shareInfo". */
public class ShareTask {
	private final Activity activity;
	private final ShareInfo info = new ShareInfo();

	public ShareTask(Activity activity, String comicId, String comicName, String chapterId, String description,
			String authorId, String cover, String type) {
		this.activity = activity;
		info.comicId = comicId;
		info.chapterId = chapterId;
		info.imageUrl = cover;
		info.type = type;
	}

	public void show() {
		activity.startActivity(new Intent(activity, ShareActivity.class).putExtra("shareInfo", info));
	}
}
