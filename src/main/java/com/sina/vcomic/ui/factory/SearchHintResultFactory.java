/*
 * Renders one search suggestion per ComicSummaryBean in an AssemblyRecyclerAdapter row built from
 * item_search_hint. The row shows the comic name parsed as HTML and opens the comic's detail page
 * on tap.
 */
package com.sina.vcomic.ui.factory;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.vcomic.R;
import com.sina.vcomic.bean.listing.ComicSummaryBean;
import com.sina.vcomic.ui.activity.ComicDetailActivity;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

/**
 * 搜索提示栏目
 */

public class SearchHintResultFactory extends AssemblyRecyclerItemFactory {

    @Override
    public AssemblyRecyclerItem createAssemblyItem(ViewGroup parent) {
        return createHintItem(parent);
    }

    @Override
    public boolean isTarget(Object data) {
        // Claims every ComicSummaryBean, the same type SearchResultFactory accepts.
        return data instanceof ComicSummaryBean;
    }

    public MyItem createHintItem(ViewGroup parent) {
        return new MyItem(R.layout.item_search_hint, parent);
    }

    class MyItem extends AssemblyRecyclerItem<ComicSummaryBean> {

        @BindView(R.id.text_search_hint)
        TextView textTitle;

        MyItem(int itemLayoutId, ViewGroup parent) {
            super(itemLayoutId, parent);
        }

        @Override
        protected void onFindViews() {
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(Context context) {
            // The listener is attached once per row view, so it calls getData() at click time to
            // get the currently bound comic; comicId is passed on as a string.
            getItemView().setOnClickListener(v -> {

                ComicDetailActivity.start(context, String.valueOf(getData().comicId));
            });
        }

        @Override
        protected void onSetData(int position, ComicSummaryBean data) {
            bindData(position, data);
        }

        protected void bindData(int position, final ComicSummaryBean data) {

            // Android N and above take the two-argument Html.fromHtml with compact mode; older
            // versions only have the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textTitle.setText(Html.fromHtml(data.name, Html.FROM_HTML_MODE_COMPACT));
            } else {
                textTitle.setText(Html.fromHtml(data.name));
            }
        }
    }
}
