/*
 * Supplies the purchase-record rows of an AssemblyRecyclerAdapter list. isTarget claims
 * PurchaseBean data, createAssemblyItem inflates item_search_result into a MyItem, and each bind
 * fills the cover, title, chapter, price and pay time. The factory-wide hideChapter flag, set
 * through the chainable setter, is read by every MyItem at bind time. Tapping a row opens
 * ComicDetailActivity for that purchase's comic.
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
import com.sina.vcomic.bean.f.PurchaseBean;
import com.sina.vcomic.ui.activity.ComicDetailActivity;
import com.sina.vcomic.util.TimeUtils;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

import sources.image.ImageLoader;

public class OrderRecordFactory extends AssemblyRecyclerItemFactory {

    private boolean hideChapter;

    @Override
    public me.xiaopan.assemblyadapter.AssemblyRecyclerItem createAssemblyItem(ViewGroup parent) {
        return newItem(parent);
    }

    /**
     * Returns this so the setter can be chained onto construction; the flag only affects rows
     * bound after it changes.
     */
    public OrderRecordFactory setHideChapter(boolean hideChapter) {
        this.hideChapter = hideChapter;
        return this;
    }

    @Override
    public boolean isTarget(Object o) {
        return o instanceof PurchaseBean;
    }

    public MyItem newItem(ViewGroup parent) {
        return new MyItem(R.layout.item_search_result, parent);
    }

    /**
     * It is an inner class, not a static one, so bindData can read the enclosing factory's
     * hideChapter.
     */
    class MyItem extends AssemblyRecyclerItem {
        @BindView(R.id.img_bg)
        ImageView imgBg;
        @BindView(R.id.textTitle)
        TextView textTitle;
        @BindView(R.id.text_author)
        TextView textAuthor;
        @BindView(R.id.text_tag)
        TextView textTag;
        @BindView(R.id.text_chapter)
        TextView textChapter;

        @Override
        protected void onSetData(int position, Object data) {
            bindData(position, (PurchaseBean) data);
        }

        MyItem(int layoutId, ViewGroup parent) {
            super(layoutId, parent);
        }

        @Override
        protected void onFindViews() {
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(Context context) {
            getItemView().setBackgroundResource(R.drawable.touch_transparent_bg);
            // The listener reads getData() when tapped, so a recycled row opens the comic it
            // currently shows; comicId is passed on as a String.
            getItemView().setOnClickListener(view -> {
                ComicDetailActivity.start(context, String.valueOf(((PurchaseBean) getData()).comicId));
            });
        }

        protected void bindData(int position, PurchaseBean item) {
            ImageLoader.loadRoundedImage(getItemView().getContext(), item.cover, 4, R.mipmap.bg_default_comic_v, imgBg);
            textTitle.setText(item.name);
            // Both branches set the visibility, so a recycled row never keeps the other state.
            if (!hideChapter) {
                textChapter.setVisibility(View.VISIBLE);
                textChapter.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                textChapter.setMaxEms(15);
                textChapter.setText(item.chapterText);
            } else {
                textChapter.setVisibility(View.GONE);
            }
            // Price and time go into the author and tag views of the reused search-result layout,
            // each behind a fixed Chinese label.
            textAuthor.setText("购买价格：" + item.payPrice);
            textTag.setMinLines(1);
            textTag.setText("购买时间：" + TimeUtils.formatTimestamp(String.valueOf(item.payTime)));
        }
    }
}
