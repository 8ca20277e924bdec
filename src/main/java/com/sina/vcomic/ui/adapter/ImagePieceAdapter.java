/*
 * Shows a list of preview images in a RecyclerView and cuts any image taller than the screen into
 * stacked ImageViews. Each bind scales the image to the content width and counts pieces from the
 * screen height. It then sizes every piece view and has Glide load the same URL into each piece,
 * with a slice transformation for that piece's index. Until setData is given a list, the adapter
 * shows no rows.
 */
package com.sina.vcomic.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.sina.app.comicreader.util.DisplayUtils;
import com.sina.vcomic.R;
import com.sina.vcomic.util.ScreenUtils;
import com.sina.vcomic.base.BaseRvAdapter;
import com.sina.vcomic.bean.preview.ImageBean;

import java.util.ArrayList;
import java.util.List;

public class ImagePieceAdapter extends BaseRvAdapter {

    private Context mContext;
    private List<ImageBean> imageBeans = new ArrayList<>();
    /**
     * Content width in pixels, the screen width less 15dp on each side; every piece view uses it.
     */
    private int width;

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ItemViewHolder) holder, position);
    }

    public ImagePieceAdapter(Context context) {
        this.mContext = context;
        this.width = ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(15f) * 2;
    }

    public void setData(List<ImageBean> imageBeans) {
        this.imageBeans = imageBeans;
    }

    protected ImagePieceAdapter.ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(mContext)
                .inflate(R.layout.item_image_piece, parent, false);
        return new ImagePieceAdapter.ItemViewHolder(item);
    }

    protected void bindItemViewHolder(ItemViewHolder holder, int position) {
        // Height keeps the image's aspect ratio at the content width, e.g. width 1000 and an
        // 800x2400 image give 3000. An image with a missing or zero width is left empty.
        ImageBean imageBean = imageBeans.get(position);
        // 清除复用时残留的分割图片
        holder.viewGroup.removeAllViews();
        if (imageBean.width <= 0) {
            return;
        }
        // 计算图片高度
        int height = width * imageBean.height / imageBean.width;
        // 计算应该分割多少张图片
        int pieceNum = calculatePieceCount(height);
        // With several pieces, each view gets ImageSliceTransformation built with its index i and
        // the total count, so each view shows its own part of the same image.
        if (pieceNum > 1) {
            for (int i = 0; i < pieceNum; ++i) {
                // 创建ImageView展示分割图片
                ImageView piece = createPieceView(pieceNum, height, i);
                Glide.with(mContext).load(imageBean.img_url).asBitmap().transform(
                        new BitmapTransformation[]{new com.sina.app.comicreader.comic.scroll.ImageSliceTransformation(mContext, i, pieceNum)}).into(piece);
                // add到容器中
                holder.viewGroup.addView(piece);
            }
        } else {
            // 创建ImageView展示分割图片
            ImageView piece = createPieceView(pieceNum, height, 0);
            // A single piece loads the whole image without slicing.
            Glide.with(mContext).load(imageBean.img_url).into(piece);
            // add到容器中
            holder.viewGroup.addView(piece);
        }
    }

    private int calculatePieceCount(int height) {
        int pieceNum = 1;
        // Example: a screen height of 2000 and an image height of 3000 give 3000/2000+1 = 2
        // pieces; an exact multiple such as 4000 gives 3, so a piece is never taller than the
        // screen.
        if (height > DisplayUtils.getScreenHeight(mContext)) {
            pieceNum = height / DisplayUtils.getScreenHeight(mContext) + 1;
        }
        return pieceNum;
    }

    private ImageView createPieceView(int pieceNum, int height, int i) {
        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(width, calculatePieceHeight(pieceNum, height, i)));
        // FIT_XY stretches the bitmap to the view's exact width and piece height.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    private int calculatePieceHeight(int pieceNum, int height, int i) {
        if (pieceNum > 1) {
            // Integer division leaves the remainder to the last piece, e.g. height 3001 in 2
            // pieces gives 1500 then 1501, so the pieces add up to the full height.
            int p_h = height / pieceNum;
            if (i == pieceNum - 1) {
                return height - p_h * i;
            } else {
                return p_h;
            }
        }

        return height;
    }

    @Override
    protected int getDataCount() {
        // Equals the list size, and zero for an empty list.
        return imageBeans.size() > 0 ? imageBeans.size() : 0;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.viewGroup)
        LinearLayout viewGroup;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
