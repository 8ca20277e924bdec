/*
 * Replaces the post's comment list with the freshly loaded comments and hands it to the adapter; a
 * failure leaves everything as it was.
 */
package com.sina.vcomic.ui;

import com.sina.vcomic.bean.preview.PreviewCommentBean;
import com.sina.vcomic.util.WeiboCommentApi;
import com.sina.weibo.sdk.exception.WeiboException;

/** The picture post's newest Weibo comments arrived: the detail screen lists them. */
public class CommentsCallback implements WeiboCommentApi.CommentCallback {
	private final FigureDetailActivity activity;

	public CommentsCallback(FigureDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCommentsLoaded(PreviewCommentBean commentBean) {
		// The list is cleared and refilled in place rather than reassigned, so anyone holding
		// figureInfo.comments sees the new comments.
		activity.figureInfo.comments.clear();
		activity.figureInfo.comments.addAll(commentBean.mCommentList);
		// setComments also triggers the list's redraw.
		activity.commentAdapter.setComments(activity.figureInfo.comments);
	}

	@Override
	public void onCommentsFailed(WeiboException e) {
	}
}
