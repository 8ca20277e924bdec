package com.sina.vcomic.ui;

import android.widget.TextView;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.torsavel.vcomic.utils.ToastHelper;

/** The comment on a picture post was sent: the input empties and the comments load again. */
public class PostCommentCallback implements RequestListener {
	private final FigureDetailActivity activity;
	private final TextView input;

	public PostCommentCallback(FigureDetailActivity activity, TextView input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public void onComplete(String response) {
		ToastHelper.INSTANCE.show("评论成功");
		input.setText("");
		activity.uploadReadHistory();
	}

	@Override
	public void onWeiboException(WeiboException e) {
		ToastHelper.INSTANCE.show("评论失败");
	}
}
