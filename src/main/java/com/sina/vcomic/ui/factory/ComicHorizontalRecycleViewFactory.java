/*
 * Renders a home section as a horizontally scrolling strip of comics inside the outer list.
 * isTarget claims only HomeSection items whose type is 2. Each row builds its own inner
 * RecyclerView setup and AssemblyRecyclerAdapter once in onConfigViews. Every bind then only swaps
 * that adapter's data for the section's items, which ComicItemVirticalFactory draws as cards.
 */
package com.sina.vcomic.ui.factory;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.vcomic.R;
import com.sina.vcomic.bean.b.HomeItemBean;
import com.sina.vcomic.bean.b.HomeSection;
import com.sina.vcomic.control.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

public class ComicHorizontalRecycleViewFactory extends AssemblyRecyclerItemFactory {

    @Override
    public AssemblyRecyclerItem createAssemblyItem(ViewGroup parent) {
        return createItem(parent);
    }

    @Override
    public boolean isTarget(Object item) {
        return item instanceof HomeSection && ((HomeSection) item).type == 2;
    }

    public MyItem createItem(ViewGroup parent) {
        return new MyItem(R.layout.factory_horizontail_recycleview, parent);
    }

    public class MyItem extends AssemblyRecyclerItem {

        @BindView(R.id.headRecyclerView)
        RecyclerView recyclerView;

        /**
         * Starts empty so the adapter has a list before the first bind; bindData replaces the
         * reference rather than filling this list.
         */
        private List<HomeItemBean> items = new ArrayList<>();
        private AssemblyRecyclerAdapter adapter;
        private Context mContext;

        public MyItem(int layoutResId, ViewGroup parent) {
            super(layoutResId, parent);
        }

        @Override
        protected void onFindViews() {
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(Context context) {
            mContext = context;
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // The divider, layout manager and adapter are set once per row, not per bind, so
            // reusing a row does not add another divider each time.
            recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL, R.drawable.item_divider_list));
            recyclerView.setLayoutManager(layoutManager);
            adapter = new AssemblyRecyclerAdapter(items);
            adapter.addItemFactory(new ComicItemVirticalFactory());
            recyclerView.setAdapter(adapter);
        }

        @Override
        protected void onSetData(int i, Object item) {
            bindData(i, (HomeSection) item);
        }

        protected void bindData(int i, HomeSection homeSection) {
            // The section's own list is handed to the adapter, and its positions are what
            // ComicItemVirticalFactory uses to give the first and last cards their end margins.
            items = homeSection.items;
            adapter.setDataList(items);
        }
    }
}
