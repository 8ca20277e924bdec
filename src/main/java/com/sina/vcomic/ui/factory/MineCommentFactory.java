/*
 * Builds the rows of the user's own comment list, one per CommentBean. Each row shows the avatar,
 * nickname, formatted time and comment text. Nothing is kept between binds, and the row reacts to
 * taps by doing nothing.
 */
package com.sina.vcomic.ui.factory;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.vcomic.R;
import com.sina.vcomic.util.TimeUtils;
import com.sina.vcomic.bean.comment.CommentBean;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

import sources.image.ImageLoader;

public class MineCommentFactory extends AssemblyRecyclerItemFactory {
    public MineCommentFactory() {
    }

    @Override
    public AssemblyRecyclerItem createAssemblyItem(ViewGroup parent) {
        return createItem(parent);
    }

    @Override
    public boolean isTarget(Object o) {
        // Accepts CommentBean and its subclasses; null and other types return false.
        if(o instanceof CommentBean){
            return true;
        }
        return false;
    }

    public MyItem createItem(ViewGroup parent){
        return new MyItem(R.layout.item_mine_comment,parent);
    }

    public class MyItem extends AssemblyRecyclerItem<CommentBean>{
        @BindView(R.id.img_bg)
        ImageView imgBg;
        @BindView(R.id.text_title)
        TextView textTitle;
        @BindView(R.id.text_time)
        TextView textTime;
        @BindView(R.id.text_content)
        TextView textContent;

        public MyItem(int layoutResId, ViewGroup parent) {
            super(layoutResId, parent);
        }

        @Override
        protected void onSetData(int i, CommentBean data) {
            bindComment(i,data);
        }

        @Override
        protected void onFindViews() {
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(Context context) {
            // The empty listener makes the row clickable without any action, so the tap is
            // consumed by the row.
            getItemView().setOnClickListener(v -> {
            });
        }

        protected void bindComment(int position, CommentBean commentBean){
            // Uses the item view's own context rather than a stored one, with the default avatar
            // as placeholder.
            ImageLoader.loadImage(getItemView().getContext(),commentBean.avatar, R.mipmap.bg_image_avatar_default,imgBg);
            // create_time is turned into a Long before TimeUtils.formatTime formats it.
            textTime.setText(TimeUtils.formatTime(Long.valueOf(commentBean.create_time)));
            textTitle.setText(commentBean.sina_nickname);
            textContent.setText(commentBean.content);
        }
    }
}
