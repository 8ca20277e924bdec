/*
 * Builds the title row for comment lists. With showEmptyHint set, only the empty hint is visible.
 * Otherwise the title is visible: bold "新鲜的评论" when the Integer item is 1, and plain "全部评论" for
 * any other value. The flag is read on each bind.
 */
package com.sina.vcomic.ui.factory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.vcomic.R;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

public class InfoTitleFactory extends AssemblyRecyclerItemFactory {

    /**
     * Defaults to false; changes apply to rows the next time they are bound.
     */
    private boolean showEmptyHint;

    @Override
    public AssemblyRecyclerItem createAssemblyItem(ViewGroup parent) {
        return createItem(parent);
    }

    public void setShowEmptyHint(boolean showEmptyHint) {
        this.showEmptyHint = showEmptyHint;
    }


    @Override
    public boolean isTarget(Object o) {
        if(o instanceof Integer){
            return true;
        }
        return false;
    }

    public Item createItem(ViewGroup parent) {
        return new Item(R.layout.item_info_titile, parent);
    }

    public class Item extends AssemblyRecyclerItem<Integer> {

        @BindView(R.id.textTitle)
        TextView mTextTitle;
        @BindView(R.id.textEmpty)
        TextView mTextEmpty;
        Context mContext;

        @Override
        protected void onSetData(int i, Integer data) {
            bindTitle(i, data);
        }

        public Item(int layoutResId, ViewGroup parent) {
            super(layoutResId, parent);
        }

        @Override
        protected void onFindViews() {
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(Context context) {
            mContext = context;
        }


        /**
         * Each branch sets both views' visibility, so a recycled row switches cleanly between the
         * hint and the title.
         */
        protected void bindTitle(int position, Integer type) {
            if (showEmptyHint) {
                mTextEmpty.setVisibility(View.VISIBLE);
                mTextTitle.setVisibility(View.GONE);
            } else {
                mTextEmpty.setVisibility(View.GONE);
                mTextTitle.setVisibility(View.VISIBLE);
                // Unboxes type, so a null item throws NullPointerException here, but only when
                // showEmptyHint is false.
                if (type == 1) {
                    // Bold is set and cleared explicitly because the paint stays with the recycled
                    // TextView; a row bound with 1 and then with 2 would otherwise stay bold.
                    mTextTitle.getPaint().setFakeBoldText(true);
                    mTextTitle.setText("新鲜的评论");
                } else {
                    mTextTitle.getPaint().setFakeBoldText(false);
                    mTextTitle.setText("全部评论");
                }
            }
        }

    }


}
