/*
 * Shows one category tile per CategoryBean.CategoryItem in an assembly adapter. The item binds its
 * cover and name views, and a tap opens ComicNormalListActivity for that category. The click
 * listener is set once per holder and reads getData() when tapped, so it follows whichever
 * category the holder was last bound to.
 */
package com.sina.vcomic.ui.factory;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.vcomic.R;
import com.sina.vcomic.bean.b.CategoryBean;
import com.sina.vcomic.ui.activity.ComicNormalListActivity;
import com.sina.vcomic.view.DynamicHeightImageView;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

import sources.image.ImageLoader;

/**
 * 分类
 */
public class SortsFactory extends AssemblyRecyclerItemFactory {

    @Override
    public boolean isTarget(Object data) {
        return data instanceof CategoryBean.CategoryItem;
    }

    @Override
    public AssemblyRecyclerItem createAssemblyItem(ViewGroup parent) {
        return createSortsItem(parent);
    }

    public MyItem createSortsItem(ViewGroup parent) {
        return new MyItem(R.layout.factory_sorts, parent);
    }

    class MyItem extends AssemblyRecyclerItem<CategoryBean.CategoryItem> {
        @BindView(R.id.imgSortCover)
        DynamicHeightImageView imgSortCover;
        @BindView(R.id.textSortName)
        TextView textSortName;
        /**
         * Kept from onConfigViews for the image loader in bindData.
         */
        Context mContext;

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
            // The literal 4 is forwarded unchanged, together with the category's name and id read
            // at tap time.
            getItemView().setOnClickListener(view ->
                    ComicNormalListActivity.startListById(context, 4,
                            getData().cateName, getData().cateId));
        }

        @Override
        protected void onSetData(int i, CategoryBean.CategoryItem categoryItem) {
            bindData(i, categoryItem);
        }

        protected void bindData(int i, CategoryBean.CategoryItem t) {
            // R.mipmap.bg_default_comic_v is passed to the loader as the default image for the
            // cover.
            ImageLoader.loadImage(mContext, t.img, R.mipmap.bg_default_comic_v, imgSortCover);
            textSortName.setText(t.cateName);
        }
    }
}
