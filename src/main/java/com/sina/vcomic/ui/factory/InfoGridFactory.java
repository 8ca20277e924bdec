/*
 * Builds the image cells of InfoFactory's nine-grid, one per URL string. Each cell loads its image
 * with rounded corners, and a tap on the image reports the cell's position through the
 * ViewCallback set with setItemClickListener; InfoFactory.loadImages uses that to open the viewer.
 */
package com.sina.vcomic.ui.factory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.vcomic.R;
import com.sina.vcomic.ui.callback.ViewCallback;
import com.sina.vcomic.view.DynamicHeightImageView;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

import sources.image.ImageLoader;

public class InfoGridFactory extends AssemblyRecyclerItemFactory {

    /**
     * Optional; when it is null, taps on images do nothing.
     */
    private ViewCallback itemClickListener;

    @Override
    public AssemblyRecyclerItem createAssemblyItem(ViewGroup parent) {
        return createItem(parent);
    }

    public InfoGridFactory setItemClickListener(ViewCallback cb) {
        this.itemClickListener = cb;
        return this;
    }

    @Override
    public boolean isTarget(Object o) {
        // Any String, the image URL, is handled by this factory.
        return o instanceof String;
    }

    public Item createItem(ViewGroup parent) {
        return new Item(R.layout.item_grid_info, parent);
    }

    public class Item extends AssemblyRecyclerItem<String> {
        @BindView(R.id.imgPoster)
        DynamicHeightImageView mImgPoster;
        Context mContext;

        @Override
        protected void onSetData(int i, String data) {
            loadPoster(i,data);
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
            mContext=context;
            // The empty listener makes the cell view clickable, so taps in the cell's own area
            // don't reach the enclosing feed row's detail click.
            getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

        protected void loadPoster(int position, String data) {
            ImageLoader.loadRoundedImage(mContext, data, 4,R.mipmap.bg_default_squre, mImgPoster);
            // Set again on every bind so the position captured here matches the URL just loaded;
            // the listener field is read at tap time.
            mImgPoster.setOnClickListener(v -> {
                if(itemClickListener!=null){
                    itemClickListener.onViewItem(v,position);
                }

            });
        }
    }
}
