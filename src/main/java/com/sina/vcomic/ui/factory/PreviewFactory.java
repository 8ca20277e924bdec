/*
 * Renders preview posts as cards in a two-column grid, and isTarget claims PreviewItemBean data.
 * Each bind sizes the poster from the first image's width and height, loads it with Glide, and
 * fills the author line and the highlighted post text. Tapping a card opens PreviewDetailsActivity
 * with the bound post's weibo_id. PreviewBottomFactory also uses this factory in its nested
 * recommendation list.
 */
package com.sina.vcomic.ui.factory;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.sina.app.comicreader.comic.scroll.ImageSliceTransformation;
import com.sina.vcomic.R;
import com.sina.vcomic.bean.preview.ImageBean;
import com.sina.vcomic.bean.preview.PreviewItemBean;
import com.sina.vcomic.ui.activity.PreviewDetailsActivity;
import com.sina.vcomic.util.ScreenUtils;
import com.sina.vcomic.util.StringUtil;

import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

public class PreviewFactory extends AssemblyRecyclerItemFactory {
  private String TAG = getClass().getSimpleName();
  
  @Override
  public AssemblyRecyclerItem createAssemblyItem(ViewGroup parent) {
    return newItem(parent);
  }
  
  @Override
  public boolean isTarget(Object o) {
    return o instanceof PreviewItemBean;
  }
  
  public Item newItem(ViewGroup parent) {
    return new Item(R.layout.item_preview, parent);
  }
  
  public class Item extends AssemblyRecyclerItem {
    
    @BindView(R.id.cardView)
    CardView mCardView;
    @BindView(R.id.imgPoster)
    ImageView mImgPoster;
    @BindView(R.id.textName)
    TextView mTextName;
    @BindView(R.id.textAuthor)
    TextView mTextAuthor;
    
    Context mContext;
    
    @Override
    protected void onSetData(int position, Object data) {
      bindData(position, (PreviewItemBean) data);
    }
    
    public Item(int layoutId, ViewGroup parent) {
      super(layoutId, parent);
    }
    
    @Override
    protected void onFindViews() {
      ButterKnife.bind(this, getItemView());
    }
    
    @Override
    protected void onConfigViews(Context context) {
      this.mContext = context;
      // Reads getData() at click time, so it opens the post last bound, by its weibo id (the
      // detail asks picture/show for wb_id and loads the Weibo comments with it).
      getItemView().setOnClickListener(v -> {
        PreviewDetailsActivity.start(mContext, ((PreviewItemBean) getData()).weibo_id);
      });
    }
    
    protected void bindData(int position, PreviewItemBean item) {
      List<ImageBean> imgList = item.imgList;
      // Only the first image is shown. A null or empty list, a null first entry, an empty url or
      // a missing width leaves the poster empty.
      Glide.clear(mImgPoster);
      // Clearing the pending Glide request and the drawable first means a recycled card whose new
      // post has no usable image shows nothing, not the previous poster, and an old load cannot
      // land on it later.
      mImgPoster.setImageDrawable(null);
      if (imgList != null && imgList.size() > 0) {
        ImageBean imageBean = imgList.get(0);
        if (imageBean != null) {
          String img_url = imageBean.img_url;
          if (!TextUtils.isEmpty(img_url) && imageBean.width > 0) {
            int row = 2;
            // Poster width is half of the screen minus 15dp of margin on each side; for example, a
            // 1080px screen where dp2px(15) is 45 gives (1080 - 90) / 2 = 495.
            int imgWidth = (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(15.0F) * 2) / row;
            int i_width = imageBean.width;
            int i_height = imageBean.height;
            // Height keeps the image's aspect ratio in integer math; a 600x3000 image at width 495
            // gives 495 * 3000 / 600 = 2475.
            int imgHeight = imgWidth * i_height / i_width;
            // Very tall images are loaded as several slices
            int sliceCount = 1;
            // Only images more than twice as tall as the poster is wide get sliced: 2475 > 990, so
            // sliceCount = 2475 / 495 + 1 = 6 and the view height becomes 2475 / 6 = 412.
            if (imgHeight > imgWidth * 2) {
              sliceCount = imgHeight / imgWidth + 1;
              imgHeight /= sliceCount;
            }
            
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWidth, imgHeight);
            mImgPoster.setLayoutParams(params);
            // FIT_XY stretches the loaded image to the computed box, so the view size alone sets
            // the displayed proportions.
            mImgPoster.setScaleType(ImageView.ScaleType.FIT_XY);
            if (sliceCount == 1) {
              Glide.with(mContext).load(img_url).into(mImgPoster);
            } else {
              // The sliced path loads the image as a bitmap and passes 0 and sliceCount to
              // ImageSliceTransformation before display.
              Glide.with(mContext).load(img_url).asBitmap()
                  .transform(new BitmapTransformation[]{new ImageSliceTransformation(mContext, 0, sliceCount)})
                  .into(mImgPoster);
            }
          }
        }
      }
      // Author and text are set whether or not an image loaded; an empty weibo_content clears the
      // name view so a recycled card drops its old text.
      mTextAuthor.setText("by  " + item.author_name);
      if (!TextUtils.isEmpty(item.weibo_content))
        mTextName.setText(StringUtil.highlightTopics(mContext, item.weibo_content));
      else
        mTextName.setText("");
    }
  }
}
