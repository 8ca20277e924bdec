/*
 * Draws a HomeItemBean as a portrait comic card for the horizontal strips built by
 * ComicHorizontalRecycleViewFactory. onConfigViews sizes the cover once per row from the screen
 * width and wires a tap that opens ComicDetailActivity for the bound comic. bindData loads the
 * cover and texts, then sets the row's side margins from its position and the adapter's data
 * count, giving the strip a 16dp inset at each end.
 */
package com.sina.vcomic.ui.factory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.vcomic.R;
import com.sina.vcomic.bean.b.HomeItemBean;
import com.sina.vcomic.ui.activity.ComicDetailActivity;
import com.sina.vcomic.util.ScreenUtils;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

import sources.image.ImageLoader;

public class ComicItemVirticalFactory extends AssemblyRecyclerItemFactory {

    @Override
    public AssemblyRecyclerItem createAssemblyItem(ViewGroup parent) {
        return createItem(parent);
    }

    @Override
    public boolean isTarget(Object item) {
        return item instanceof HomeItemBean;
    }

    public MyItem createItem(ViewGroup parent) {
        return new MyItem(R.layout.factory_comic_item_v, parent);
    }

    public class MyItem extends AssemblyRecyclerItem {

        @BindView(R.id.imgComicCover)
        ImageView imgComicCover;
        @BindView(R.id.tvComicName)
        TextView tvComicName;
        @BindView(R.id.tvComicTypeOrDes)
        TextView tvComicTypeOrDes;
        @BindView(R.id.layout)
        ViewGroup layout;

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
            // comicId is looked up when the row is tapped, so a reused row opens the comic it
            // currently shows.
            getItemView().setOnClickListener(v -> ComicDetailActivity.start(mContext,((HomeItemBean)getData()).comicId));
            ViewGroup.LayoutParams params = imgComicCover.getLayoutParams();
            // If the cover has no layout params yet, sizing is skipped and the layout's own size
            // stays.
            if (params != null){
                // about 2.7 covers across the screen, at most 137dp wide
                float with = Math.min((ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(45))/2.7f,((int) ScreenUtils.dp2px(137)));
               // Example, if dp2px(45) is 135px and dp2px(137) is 411px on a 1080px-wide screen:
               // (1080 - 135) / 2.7 = 350, which is below 411. The cover is therefore 350px wide
               // and 490px tall, from the fixed 1.4 ratio.
               params.width = ((int) with);
               params.height = ((int) (1.4f * with));
               imgComicCover.setLayoutParams(params);
            }
        }

        @Override
        protected void onSetData(int i, Object item) {
            bindData(i, (HomeItemBean) item);
        }

        protected void bindData(int i, HomeItemBean homeItemBean) {
            ImageLoader.loadRoundedImage(mContext, homeItemBean.cover, 6,
                    R.mipmap.bg_default_comic_v, imgComicCover);
            tvComicName.setText(homeItemBean.comicName);
            tvComicTypeOrDes.setText(homeItemBean.watchingFocus);
            // The cast holds only while layout is the RecyclerView's direct child. Every branch
            // below writes both margins, so a reused row never keeps the end inset from its
            // previous position.
            RecyclerView.LayoutParams pro = (RecyclerView.LayoutParams) layout.getLayoutParams();
            ComicItemVirticalFactory.this.getAdapter().getDataCount();
            // Position 0 gets a 16dp left margin, and the position equal to getAdapter().getDataCount() - 1 gets a
            // 16dp right margin. With a single item only the left margin applies, because position
            // 0 is checked first.
            if (i == 0){
                pro.leftMargin = ScreenUtils.dp2px(16);
                pro.rightMargin = 0;
            }else if (i == ComicItemVirticalFactory.this.getAdapter().getDataCount()-1){
                pro.rightMargin = ScreenUtils.dp2px(16);
                pro.leftMargin = 0;
            }else {
                pro.leftMargin = 0;
                pro.rightMargin = 0;
            }
            // Setting the params back makes the view lay out again, so the changed margins take
            // effect.
            layout.setLayoutParams(pro);
        }
    }
}
