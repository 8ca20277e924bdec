/*
 * Callback for a click on a comment item, passed with its position.
 */
package com.sina.vcomic.ui.callback;

import com.sina.vcomic.bean.info.InfoCommentItemBean;

public interface CommentClickCallback {
    void onCommentClick(InfoCommentItemBean item, int pos);
}
