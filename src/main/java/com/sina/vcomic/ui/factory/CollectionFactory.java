/*
 * Builds rows for favourite comics (FavListBean), each showing the cover, title, latest chapter
 * text and a badge for new updates. A row has two modes, driven by the bean's isShowSelect flag.
 * Normally a tap opens the comic detail and clears the update mark, both on the bean and through
 * FavoriteHelper. In selection mode a tap is forwarded to the select icon, which flips the bean's
 * selected flag, swaps the icon and notifies the ClickCallback. Selection state is kept on the
 * bean rather than the view, so it survives row recycling.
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
import com.sina.vcomic.db.FavListBean;
import com.sina.vcomic.ui.activity.ComicDetailActivity;
import com.sina.vcomic.ui.callback.ClickCallback;
import com.sina.vcomic.ui.helper.FavoriteHelper;
import com.sina.vcomic.ui.helper.TextViewHelper;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

import sources.image.ImageLoader;

public class CollectionFactory extends AssemblyRecyclerItemFactory {
    /**
     * Public and may be null; it is only called when the select state of a row changes.
     */
    public ClickCallback listener;


    @Override
    public AssemblyRecyclerItem createAssemblyItem(ViewGroup parent) {
        return createItem(parent);
    }

    public void setListener(ClickCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean isTarget(Object data) {
        return data instanceof FavListBean;
    }

    public MyItem createItem(ViewGroup parent) {
        return new MyItem(R.layout.item_collection, parent);
    }

    class MyItem extends AssemblyRecyclerItem<FavListBean> {

        @BindView(R.id.img_bg)
        ImageView imgBg;
        @BindView(R.id.img_bg_top)
        ImageView imgBgTop;
        @BindView(R.id.img_sel)
        ImageView imgSel;
        @BindView(R.id.text_title)
        TextView textTitle;
        @BindView(R.id.text_progress)
        TextView textProgress;
        @BindView(R.id.img_new)
        ImageView imgNew;

        MyItem(int itemFactory, ViewGroup parent) {
            super(itemFactory, parent);
        }

        @Override
        protected void onFindViews() {
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(final Context context) {
            getItemView().setBackgroundResource(R.drawable.touch_transparent_bg);
            // The mode is checked at click time through getData(), so switching selection mode on
            // the beans takes effect after the next bind without rebuilding the listener.
            getItemView().setOnClickListener(v -> {
                if (!getData().isShowSelect()) {
                    ComicDetailActivity.start(context, getData().comic_id);
                    // This clears the bean's update flag, which bindData reads to show imgNew;
                    // markUpdateRead records the same thing through FavoriteHelper.
                    getData().setShowUpdate(false);
                    FavoriteHelper.markUpdateRead(getData().comic_id);
                } else
                    imgSel.performClick();
            });
        }

        @Override
        protected void onSetData(int position, final FavListBean item) {
            bindData(position, item);
        }

        protected void bindData(int position, final FavListBean item) {
            // Cover drawn with a corner radius of 4, and bg_default_comic_v as the placeholder.
            ImageLoader.loadRoundedImage(getItemView().getContext(), item.cover, 4,
                    R.mipmap.bg_default_comic_v, imgBg);
            textTitle.setText(item.name);
            TextViewHelper.showUpdatedText(textProgress, item.chapter_name);
            // The overlay and select icon appear only in selection mode; GONE hides them and frees
            // their space otherwise.
            if (item.isShowSelect()) {
                imgBgTop.setVisibility(View.VISIBLE);
                imgSel.setVisibility(View.VISIBLE);
            } else {
                imgBgTop.setVisibility(View.GONE);
                imgSel.setVisibility(View.GONE);
            }
            // Rebound for every item so a recycled row toggles its current bean. The flag is
            // flipped before the callback, so the listener already sees the new selection.
            imgSel.setOnClickListener(v -> {
                if (item.isSelect()) {
                    item.setSelect(false);
                    updateSelectIcon(false);
                } else {
                    item.setSelect(true);
                    updateSelectIcon(true);
                }
                if (listener != null)
                    listener.onClick();
            });
            // Sets the icon from the bean on every bind; otherwise a recycled row would keep the
            // previous row's checked state.
            updateSelectIcon(item.isSelect());
            if (item.isShowUpdate()) {
                imgNew.setVisibility(View.VISIBLE);
            } else {
                imgNew.setVisibility(View.GONE);
            }
        }

        /**
         * True shows the checked icon, false the unchecked one.
         */
        private void updateSelectIcon(boolean selected) {
            if (selected)
                imgSel.setImageResource(R.mipmap.ic_download_check);
            else
                imgSel.setImageResource(R.mipmap.ic_del_select);
        }
    }

}
