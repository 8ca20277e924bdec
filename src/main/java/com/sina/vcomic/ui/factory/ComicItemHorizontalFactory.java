/*
 * Draws a HomeItemBean as a comic card with its cover, name and watchingFocus line, and opens
 * ComicDetailActivity for that comic on tap. The click listener is set once per row in
 * onConfigViews but reads getData when tapped, so a reused row opens the comic it currently shows.
 */
package com.sina.vcomic.ui.factory;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.vcomic.R;
import com.sina.vcomic.bean.b.HomeItemBean;
import com.sina.vcomic.ui.activity.ComicDetailActivity;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

import sources.image.ImageLoader;

public class ComicItemHorizontalFactory
        extends AssemblyRecyclerItemFactory {

    @Override
    public AssemblyRecyclerItem createAssemblyItem(ViewGroup parent) {
        return createItem(parent);
    }

    @Override
    public boolean isTarget(Object item) {
        // ComicItemVirticalFactory accepts exactly the same items, so the card an adapter draws
        // depends on which of the two factories it holds.
        return item instanceof HomeItemBean;
    }

    public MyItem createItem(ViewGroup parent) {
        return new MyItem(R.layout.factory_comic_item_h, parent);
    }

    public class MyItem extends AssemblyRecyclerItem {

        @BindView(R.id.imgComicCover)
        ImageView imgComicCover;
        @BindView(R.id.tvComicName)
        TextView tvComicName;
        @BindView(R.id.tvComicTypeOrDes)
        TextView tvComicTypeOrDes;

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
            // comicId is read at click time, not captured at configuration, which keeps the target
            // correct after the row is rebound.
            getItemView().setOnClickListener(v -> ComicDetailActivity.start(mContext,((HomeItemBean)getData()).comicId));
        }

        @Override
        protected void onSetData(int i, Object item) {
            bindData(i, (HomeItemBean) item);
        }

        protected void bindData(int i, HomeItemBean homeItemBean) {
            // Uses mContext, which is assigned in onConfigViews, so configuration must have run
            // before any bind.
            ImageLoader.loadRoundedImage(mContext, homeItemBean.cover, 6,
                    R.mipmap.bg_default_comic_h, imgComicCover);
            tvComicName.setText(homeItemBean.comicName);
            tvComicTypeOrDes.setText(homeItemBean.watchingFocus);
        }
    }
}
