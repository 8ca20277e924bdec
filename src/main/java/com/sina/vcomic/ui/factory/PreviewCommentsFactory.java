/*
 * Turns PreviewCommentItemBean data into comment rows, reusing the comic-detail comment layout.
 * Views are bound in onFindViews, and the count and delete views are hidden once in onConfigViews.
 * Each bind then sets the avatar, name, content and time from the bean. mContext, saved during
 * configuration, is the context later used for image loading and text highlighting.
 */
package com.sina.vcomic.ui.factory;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.vcomic.R;
import com.sina.vcomic.bean.preview.PreviewCommentItemBean;
import com.sina.vcomic.util.StringUtil;
import com.sina.vcomic.util.TimeUtils;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

import sources.image.ImageLoader;

public class PreviewCommentsFactory extends AssemblyRecyclerItemFactory {

    @Override
    public AssemblyRecyclerItem createAssemblyItem(ViewGroup parent) {
        return newItem(parent);
    }

    @Override
    public boolean isTarget(Object o) {
        return o instanceof PreviewCommentItemBean;
    }

    public MyItem newItem(ViewGroup parent) {
        return new MyItem(R.layout.factory_comic_detail_comments, parent);
    }

    public class MyItem extends AssemblyRecyclerItem {

        @BindView(R.id.imgAvatar)
        ImageView mImgAvatar;
        @BindView(R.id.imgSex)
        ImageView mImgSex;
        @BindView(R.id.textName)
        TextView mTextName;
        @BindView(R.id.textZan)
        TextView mTextZan;
        @BindView(R.id.textContent)
        TextView mTextContent;
        @BindView(R.id.textTime)
        TextView mTextTime;
        @BindView(R.id.textNum)
        TextView mTextNum;
        @BindView(R.id.textDelete)
        TextView mTextDelete;
        /**
         * Set in onConfigViews and read by bindData, so binding depends on configuration having
         * run first.
         */
        Context mContext;

        @Override
        protected void onSetData(int position, Object data) {
            bindData(position, (PreviewCommentItemBean) data);
        }

        public MyItem(int layoutId, ViewGroup parent) {
            super(layoutId, parent);
        }

        @Override
        protected void onFindViews() {
            ButterKnife.bind(this, getItemView());
        }

        /**
         * This relies on onFindViews having bound the views first; hiding mTextNum and mTextDelete
         * here rather than in bindData holds because no bind makes them visible again.
         */
        @Override
        protected void onConfigViews(Context context) {
            this.mContext = context;
            mTextNum.setVisibility(View.GONE);
            mTextDelete.setVisibility(View.GONE);
        }

        protected void bindData(int position, PreviewCommentItemBean item) {
            ImageLoader.loadCircleImage(mContext, item.profile_image_url, R.mipmap.bg_image_avatar_default, mImgAvatar);
            mTextName.setText(item.name);
            // TextUtils.isEmpty covers null and "", so highlightMentions only receives non-empty
            // text; the else clears the view so a recycled row never keeps an earlier comment.
            if (!TextUtils.isEmpty(item.text))
                mTextContent.setText(StringUtil.highlightMentions(mContext, item.text));
            else
                mTextContent.setText("");
            mTextTime.setText(TimeUtils.formatCreatedAt(item.created_at));
        }
    }
}
