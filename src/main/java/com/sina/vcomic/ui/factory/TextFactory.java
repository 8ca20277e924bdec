/*
 * Claims Integer items in an assembly adapter and renders each as a centred placeholder line with
 * fixed text inviting the first comment. The Integer's value plays no part in what is shown. The
 * text view is made visible once per holder, and its text is reset on every bind.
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

/**
 * 文本显示 Factory
 */
public class TextFactory extends AssemblyRecyclerItemFactory {
    public TextFactory() {

    }

    @Override
    public boolean isTarget(Object data) {
        // Any Integer matches, whatever its value.
        return data instanceof Integer;
    }

    @Override
    public AssemblyRecyclerItem createAssemblyItem(ViewGroup parent) {
        return createTextItem(parent);
    }

    public Item createTextItem(ViewGroup parent) {
        return new Item(R.layout.item_text, parent);
    }

    public class Item extends AssemblyRecyclerItem<Integer> {
        @BindView(R.id.textEmpty)
        TextView mTextEmpty;
        Context mContext;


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
            mTextEmpty.setVisibility(View.VISIBLE);

        }

        @Override
        protected void onSetData(int i, Integer integer) {
            bindData(i, integer);
        }

        /**
         * Both arguments are ignored; the same gravity and text are applied on every bind.
         */
        protected void bindData(int i, Integer typeBean) {
            mTextEmpty.setGravity(Gravity.CENTER_HORIZONTAL);
            mTextEmpty.setText("抢先评论一个吧~");
        }


    }
}
