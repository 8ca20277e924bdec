/*
 * Renders a search result row for each ComicSummaryBean in an AssemblyRecyclerAdapter: a cover
 * image with rounded corners, a title and author parsed as HTML, and an optional tag line.
 * Configuration runs once per row view and sets the background and the tap handler. Binding runs
 * for every bean shown in that row.
 */
package com.sina.vcomic.ui.factory;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.vcomic.R;
import com.sina.vcomic.util.StringUtil;
import com.sina.vcomic.bean.listing.ComicSummaryBean;
import com.sina.vcomic.ui.activity.ComicDetailActivity;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

import sources.image.ImageLoader;

/**
 * 搜索结果栏目
 */

public class SearchResultFactory extends AssemblyRecyclerItemFactory {

    @Override
    public AssemblyRecyclerItem createAssemblyItem(ViewGroup parent) {
        return createResultItem(parent);
    }

    @Override
    public boolean isTarget(Object data) {
        return data instanceof ComicSummaryBean;
    }

    public MyItem createResultItem(ViewGroup parent) {
        return new MyItem(R.layout.item_search_result, parent);
    }

    class MyItem extends AssemblyRecyclerItem<ComicSummaryBean> {

        @BindView(R.id.img_bg)
        ImageView imgBg;
        @BindView(R.id.textTitle)
        TextView textTitle;
        @BindView(R.id.text_author)
        TextView textAuthor;
        @BindView(R.id.text_tag)
        TextView textTag;

        MyItem(int itemLayoutId, ViewGroup parent) {
            super(itemLayoutId, parent);
        }

        @Override
        protected void onFindViews() {
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(Context context) {
            getItemView().setBackgroundResource(R.drawable.bg_info_item);
            // Reads getData() at tap time, so a recycled row opens the comic bound last; comicId
            // is converted with String.valueOf.
            getItemView().setOnClickListener(v -> {

                ComicDetailActivity.start(context, String.valueOf(getData().comicId));
            });
        }

        @Override
        protected void onSetData(int position, ComicSummaryBean data) {
            bindData(position, data);
        }

        protected void bindData(int position, final ComicSummaryBean data) {
            // Corner radius handed to ImageLoader.loadRoundedImage, with bg_default_comic_v as the
            // placeholder.
            int radius = 4;
            ImageLoader.loadRoundedImage(getItemView().getContext(), data.cover,
                    radius, R.mipmap.bg_default_comic_v, imgBg);
            // N and above use the compact-mode overload of Html.fromHtml; older releases only
            // offer the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textTitle.setText(Html.fromHtml(data.name, Html.FROM_HTML_MODE_COMPACT));
                textAuthor.setText(Html.fromHtml(data.sina_nickname, Html.FROM_HTML_MODE_COMPACT));
            } else {
                textTitle.setText(Html.fromHtml(data.name));
                textAuthor.setText(Html.fromHtml(data.sina_nickname));
            }
            // VISIBLE is set explicitly in the else branch because a recycled row may have been
            // hidden by an earlier bean with no tags. For example, a bean with empty tagNames
            // followed by one with tags would otherwise leave the tag line gone.
            if (StringUtil.isEmpty(data.tagNames)) {
                textTag.setVisibility(View.GONE);
            } else {
                textTag.setVisibility(View.VISIBLE);
                textTag.setText(data.tagNames);
            }
        }
    }
}
