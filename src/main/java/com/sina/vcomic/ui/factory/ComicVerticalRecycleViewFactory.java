/*
 * Renders a HomeSection of type 3 or 4 as one list row that holds its own two-column grid of comic
 * items. MyItem creates the grid, its span rule and an inner adapter once, in onConfigViews. Each
 * onSetData then hands the section's item list to that adapter. The grid refuses vertical
 * scrolling, so the enclosing list handles scrolling.
 */
package com.sina.vcomic.ui.factory;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.vcomic.R;
import com.sina.vcomic.bean.b.HomeItemBean;
import com.sina.vcomic.bean.b.HomeSection;
import com.sina.vcomic.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

/**
 * 列表内嵌RecyclerView
 */

public class ComicVerticalRecycleViewFactory extends AssemblyRecyclerItemFactory {
    @Override
    public AssemblyRecyclerItem createAssemblyItem(ViewGroup parent) {
        return createItem(parent);
    }

    @Override
    public boolean isTarget(Object data) {
        // Types 3 and 4 both use this grid; they differ only in the span of the first item, set up
        // in onConfigViews.
        return (data instanceof HomeSection) && (((HomeSection) data).type == 3 || ((HomeSection) data).type == 4);
    }

    public MyItem createItem(ViewGroup parent) {
        return new MyItem(R.layout.factory_vertical_recycleview, parent);
    }

    public class MyItem extends AssemblyRecyclerItem {
        @BindView(R.id.headRecyclerView)
        RecyclerView recyclerView;

        /**
         * Starts empty so the adapter built in onConfigViews has a list before the first bind;
         * bindData replaces the reference with the section's own list.
         */
        private List<HomeItemBean> items = new ArrayList<>();
        private AssemblyRecyclerAdapter adapter;
        private Context mContext;

        public MyItem(int itemFactoryResId, ViewGroup parent) {
            super(itemFactoryResId, parent);
        }

        @Override
        protected void onFindViews() {
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(Context context) {
            mContext = context;
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Two spans per row. Returning false from canScrollVertically leaves vertical
            // scrolling to the outer list.
            final GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            recyclerView.setLayoutManager(layoutManager);
            // type 为 3 时第一项占满整行
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // In a type 3 section, position 0 spans both columns (getSpanCount() is 2) and
                    // the rest fill single cells, so five items lay out as 1, then 2, then 2. A
                    // type 4 section puts every item in one span, two per row.
                    return (position == 0 && ((HomeSection) getData()).type == 3) ? layoutManager.getSpanCount() : 1;
                }
            });
            int space = (int) mContext.getResources().getDimension(R.dimen.dimen_10dp);
            // Ten dp of side padding, converted to pixels; top and bottom padding stay zero.
            recyclerView.setPadding(ScreenUtils.dp2px(10.0f), 0, ScreenUtils.dp2px(10.0f), 0);
            adapter = new AssemblyRecyclerAdapter(items);
            // Every entry in the inner grid is rendered by ComicItemHorizontalFactory.
            adapter.addItemFactory(new ComicItemHorizontalFactory());
            recyclerView.setAdapter(adapter);
        }

        @Override
        protected void onSetData(int i, Object data) {
            bindData(i, (HomeSection) data);
        }

        protected void bindData(final int i, HomeSection homeSection) {
            items = homeSection.items;
            // Swapping the inner adapter's data list is what makes a recycled row show the new
            // section's items.
            adapter.setDataList(items);
        }
    }
}
