/*
 * Supplies comment rows to an assembly recycler adapter: isTarget claims each InfoCommentItemBean,
 * and each row is an Item holder built from item_info_comments. The factory's flags and delete
 * listener are set through chained setters and read by every holder; the click handlers read them
 * at tap time. A holder sets its click listeners once in onConfigViews. It refills its views in
 * onSetData for each bean it is bound to and stores that bind's position for the delete callback.
 */
package com.sina.vcomic.ui.factory;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.bean.info.InfoCommentItemBean;
import com.sina.vcomic.ui.activity.InfoResponseActivity;
import com.sina.vcomic.ui.callback.CommentClickCallback;
import com.sina.vcomic.util.PrefsManager;
import com.sina.vcomic.util.TimeUtils;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

import sources.image.ImageLoader;

/**
 * Rows of news comments and replies: avatar, nickname, text, time and, if shown, the reply count.
 * The user's own comment shows a delete button, which goes to the delete listener with the row's
 * position; with clickToReply a tap opens the comment's replies.
 */
public class InfoCommentsFactory extends AssemblyRecyclerItemFactory<InfoCommentsFactory.Item> {

    /**
     * By default the delete button may show, the reply count is hidden, taps do nothing and every
     * row has its top line.
     */
    private boolean showDelete = true;
    private boolean showReplyNum;
    private boolean clickToReply;
    private boolean showFirstDivider = true;
    private CommentClickCallback deleteListener;

    public InfoCommentsFactory setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
        return this;
    }

    public InfoCommentsFactory setShowReplyNum(boolean showReplyNum) {
        this.showReplyNum = showReplyNum;
        return this;
    }

    public InfoCommentsFactory setClickToReply(boolean clickToReply) {
        this.clickToReply = clickToReply;
        return this;
    }

    /**
     * Shows the reply count and opens the replies on a tap.
     */
    public InfoCommentsFactory setShowReply(boolean showReply) {
        return setShowReplyNum(showReply).setClickToReply(showReply);
    }

    /**
     * False hides the line above the first row.
     */
    public InfoCommentsFactory setShowFirstDivider(boolean showFirstDivider) {
        this.showFirstDivider = showFirstDivider;
        return this;
    }

    public InfoCommentsFactory setDeleteListener(CommentClickCallback deleteListener) {
        this.deleteListener = deleteListener;
        return this;
    }

    /**
     * Does the same as setDeleteListener, under a second name.
     */
    public InfoCommentsFactory setOnDeleteListener(CommentClickCallback deleteListener) {
        return setDeleteListener(deleteListener);
    }

    @Override
    public boolean isTarget(Object data) {
        return data instanceof InfoCommentItemBean;
    }

    @Override
    public Item createAssemblyItem(ViewGroup parent) {
        return new Item(R.layout.item_info_comments, parent);
    }

    public class Item extends AssemblyRecyclerItem<InfoCommentItemBean> {
        View mViewLine;
        ImageView mImgAvatar;
        TextView mTextName;
        TextView mTextContent;
        TextView mTextTime;
        TextView mTextNum;
        TextView mTextDelete;
        /**
         * Holds the position of the latest bind, set in onSetData, because the delete listener set
         * once in onConfigViews needs the current row's index.
         */
        private int position;

        public Item(int layoutResId, ViewGroup parent) {
            super(layoutResId, parent);
        }

        @Override
        protected void onFindViews() {
            View view = getItemView();
            mViewLine = view.findViewById(R.id.viewLine);
            mImgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
            mTextName = (TextView) view.findViewById(R.id.textName);
            mTextContent = (TextView) view.findViewById(R.id.textContent);
            mTextTime = (TextView) view.findViewById(R.id.textTime);
            mTextNum = (TextView) view.findViewById(R.id.textNum);
            mTextDelete = (TextView) view.findViewById(R.id.textDelete);
        }

        @Override
        protected void onConfigViews(Context context) {
            getItemView().setBackgroundResource(R.drawable.touch_transparent_bg);
            getItemView().setOnClickListener(v -> {
                // The flag is checked at tap time rather than when the listener is set, so a
                // change to clickToReply also applies to rows already created.
                if (clickToReply) {
                    InfoResponseActivity.start(context, getData());
                }
            });
            mTextDelete.setOnClickListener(v -> {
                if (deleteListener != null) {
                    deleteListener.onCommentClick(getData(), position);
                }
            });
        }

        @Override
        protected void onSetData(int position, InfoCommentItemBean data) {
            this.position = position;
            // Only the row at position 0 can lose its line, and only when showFirstDivider is
            // false.
            mViewLine.setVisibility(position == 0 && !showFirstDivider ? View.GONE : View.VISIBLE);
            if (data.infoCommentUserBean != null) {
                ImageLoader.loadCircleImage(getItemView().getContext(), data.infoCommentUserBean.sina_avatar,
                        R.mipmap.bg_image_avatar_default, mImgAvatar);
                mTextName.setText(data.infoCommentUserBean.sina_nickname);
            } else {
                mImgAvatar.setImageResource(R.mipmap.bg_image_avatar_default);
                mTextName.setText(null);
            }
            mTextContent.setText(data.content);
            // create_time is parsed as a long; a null or non-numeric value makes Long.parseLong
            // throw NumberFormatException.
            mTextTime.setText(TimeUtils.formatTime(Long.parseLong(data.create_time)));
            // The count text is always filled; only its visibility follows showReplyNum.
            mTextNum.setText(data.reply_numInt + "条回复");
            mTextNum.setVisibility(showReplyNum ? View.VISIBLE : View.GONE);
            // A comment counts as the user's own only when its vmh_uid is non-empty and equals the
            // stored sina_uid; the button needs both this and showDelete.
            boolean own = !TextUtils.isEmpty(data.vmh_uid)
                    && data.vmh_uid.equals(PrefsManager.getInstance().getString("sina_uid"));
            mTextDelete.setVisibility(showDelete && own ? View.VISIBLE : View.GONE);
        }
    }
}
