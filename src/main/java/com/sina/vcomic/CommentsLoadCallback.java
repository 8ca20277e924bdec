package com.sina.vcomic;

import com.sina.vcomic.bean.preview.PreviewCommentBean;
import com.sina.vcomic.util.WeiboCommentApi;
import com.sina.weibo.sdk.exception.WeiboException;

/** A page of a picture post's comments arrived: it joins the list and the loading dialog closes. */
public class CommentsLoadCallback implements WeiboCommentApi.CommentCallback {
	private final FigureDetailMoreCommentsActivity activity;

	public CommentsLoadCallback(FigureDetailMoreCommentsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCommentsLoaded(PreviewCommentBean commentBean) {
		activity.commentAdapter.addData(commentBean.mCommentList);
		activity.updateVersionCode();
	}

	@Override
	public void onCommentsFailed(WeiboException e) {
		activity.updateVersionCode();
	}
}
