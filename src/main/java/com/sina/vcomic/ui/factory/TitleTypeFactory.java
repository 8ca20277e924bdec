/*
 * Renders a section title row for each TitleBean, setting its text and toggling an
 * empty-subscription image. The image's visibility comes from one factory-wide flag rather than
 * from the bean, so all title rows show or hide it together. A change made through setShowEmptySub
 * appears only on rows bound after the call.
 */
package com.sina.vcomic.ui.factory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.vcomic.R;
import com.sina.vcomic.bean.f.TitleBean;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

/**
 * 标题类型 Factory
 */
@SuppressWarnings("unchecked")
public class TitleTypeFactory extends AssemblyRecyclerItemFactory {
    /**
     * False by default, so the image stays hidden until the setter turns it on.
     */
    private boolean showEmptySub;

    public TitleTypeFactory() {
    }

    /**
     * 作者是否显空订阅
     *
     * @param showEmptySub 当showEmptySub为{@code true}显示空订阅.
     */
    public void setShowEmptySub(boolean showEmptySub) {
        this.showEmptySub = showEmptySub;
    }

    @Override
    public boolean isTarget(Object data) {
        return data instanceof TitleBean;
    }

    @Override
    public AssemblyRecyclerItem createAssemblyItem(ViewGroup parent) {
        return createTitleTypeItem(parent);
    }

    public MyItem createTitleTypeItem(ViewGroup parent) {
        return new MyItem(R.layout.item_title_type, parent);
    }

    class MyItem extends AssemblyRecyclerItem<TitleBean> {

        @BindView(R.id.text_title_type)
        TextView textTitleType;
        @BindView(R.id.img_empty_sub)
        ImageView imgEmptySub;

        MyItem(int layoutResId, ViewGroup parent) {
            super(layoutResId, parent);
        }

        @Override
        protected void onFindViews() {
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(Context context) {

        }

        @Override
        protected void onSetData(int i, TitleBean bean) {
            bindData(i, bean);
        }

        protected void bindData(int i, TitleBean t) {
            textTitleType.setText(t.getTitle());
            // Both branches set visibility explicitly, so a recycled holder never keeps its
            // previous state.
            if (showEmptySub) {
                imgEmptySub.setVisibility(View.VISIBLE);
            } else {
                imgEmptySub.setVisibility(View.GONE);
            }
        }

    }
}
