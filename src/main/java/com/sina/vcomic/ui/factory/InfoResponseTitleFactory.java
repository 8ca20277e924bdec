/*
 * Builds the header row shown above a comment list. It shows either "抢先评论一个吧~" centered or "全部评论"
 * left-aligned, chosen by showEmptyHint. Any Integer item matches, and its value is ignored.
 * Divider visibility is fixed when the row is created, while the hint flag is read again on each
 * bind.
 */
package com.sina.vcomic.ui.factory;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.vcomic.R;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

public class InfoResponseTitleFactory extends AssemblyRecyclerItemFactory {

    /**
     * Starts true and has no setter, so mViewLine is always made visible.
     */
    private boolean showDivider=true;
    private boolean showEmptyHint;

    @Override
    public AssemblyRecyclerItem createAssemblyItem(ViewGroup parent) {
        return createItem(parent);
    }

    /**
     * Takes effect on the next bind of each row, since bindTitle reads it then.
     */
    public void setShowEmptyHint(boolean showEmptyHint) {
        this.showEmptyHint = showEmptyHint;
    }


    @Override
    public boolean isTarget(Object o) {
        // Any Integer matches; the value itself plays no part in the row.
        if(o instanceof Integer){
            return true;
        }
        return false;
    }

    public Item createItem(ViewGroup parent) {
        return new Item(R.layout.item_info_response_titile, parent);
    }

    public class Item extends AssemblyRecyclerItem<Integer> {


        @BindView(R.id.textEmpty)
        TextView mTextEmpty;
        @BindView(R.id.viewLine)
        View mViewLine;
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
            if(showDivider){
                mViewLine.setVisibility(View.VISIBLE);
            }else {
                mViewLine.setVisibility(View.GONE);
            }
            // Always visible here; only its text and gravity change per bind.
            mTextEmpty.setVisibility(View.VISIBLE);
        }


        /**
         * Both branches set gravity and text, so a recycled row never keeps the other state's
         * alignment.
         */
        protected void bindTitle(int position, Integer type) {
            if (showEmptyHint) {
                mTextEmpty.setGravity(Gravity.CENTER_HORIZONTAL);
                mTextEmpty.setText("抢先评论一个吧~");
            } else {
                mTextEmpty.setGravity(Gravity.LEFT);
                mTextEmpty.setText("全部评论");
            }
        }

    }
}
