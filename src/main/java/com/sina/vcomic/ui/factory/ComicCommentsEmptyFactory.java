/*
 * Shows an empty-state view as a list row in the comments list. Any String entry in the adapter
 * data is matched and drawn as this empty layout. The string's content is never shown: showEmpty
 * ignores it and calls showEmptyMessage with null.
 */
package com.sina.vcomic.ui.factory;

import android.content.Context;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.vcomic.R;
import com.sina.vcomic.view.EmptyLayoutView;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

public class ComicCommentsEmptyFactory extends AssemblyRecyclerItemFactory {

    @Override
    public AssemblyRecyclerItem createAssemblyItem(ViewGroup parent) {
        return createItem(parent);
    }

    @Override
    public boolean isTarget(Object data) {
        // Any String in the data list gets this row, whatever its text.
        return data instanceof String;
    }

    public MyItem createItem(ViewGroup parent) {
        return new MyItem(R.layout.include_empty_layout, parent);
    }

    public class MyItem extends AssemblyRecyclerItem<String> {

        @BindView(R.id.emptyLayout)
        EmptyLayoutView emptyLayout;

        public MyItem(int itemFactory, ViewGroup parent) {
            super(itemFactory, parent);
        }

        @Override
        protected void onFindViews() {
            ButterKnife.bind(this, getItemView());
        }

        /**
         * The row needs no listeners, so there is nothing to configure.
         */
        @Override
        protected void onConfigViews(final Context context) {

        }

        @Override
        protected void onSetData(int position, final String item) {
            showEmpty(position, item);
        }

        protected void showEmpty(int position, final String item) {
            // Both position and item are ignored; the message argument is null every time.
            emptyLayout.showEmptyMessage(null);
        }
    }
}
