/*
 * Two-column waterfall of recommended comic pages. setItems stores the list and calls addItems,
 * which inflates one card per entry and places it in whichever column is shorter so far. Only
 * entries from index 1 onward are shown. The columns and the inflater come from onFinishInflate,
 * so setItems must run after inflation. Once a build succeeds, the loaded flag makes later calls
 * do nothing.
 */
package com.sina.vcomic.ui.newplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.vcomic.R;
import com.sina.vcomic.pageinfo.ComicPageInfo;
import com.sina.vcomic.pageinfo.PageImageInfo;

import java.util.List;

public class FigureRecommendView extends LinearLayout {
    /**
     * Running totals of the capped image heights placed in each column; titles and tags are not
     * counted.
     */
    private int leftTotalHeight = 0;
    private int rightTotalHeight = 0;
    private boolean addToLeft = true;
    private boolean loaded = false;
    private int leftWidth;
    private int rightWidth;
    private List items;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    private LinearLayout rightColumn;
    private LinearLayout leftColumn;
    private final String logTag = this.getClass().getSimpleName();
    Activity activity;

    public FigureRecommendView(Context context) {
        super(context);
    }

    public FigureRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FigureRecommendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private DisplayImageOptions buildDisplayOptions(int imgSize[]) {
        DisplayImageOptions opt = new DisplayImageOptions.Builder()//
                .showImageOnLoading(R.drawable.reload_defalt_portrait_middle)//
                .showImageForEmptyUri(R.drawable.reload_defalt_portrait_middle)//
                .showImageOnFail(R.drawable.reload_defalt_portrait_middle)//
                .cacheInMemory()//
                .cacheOnDisc()//
                .extraForDownloader(imgSize)//
                .considerExifParams(true).build();
        return opt;
    }

    public void addItems() {
        if (!loaded) {
            // Each column takes half the screen width.
            leftWidth = DeviceScreen.instance.width / 2;
            rightWidth = DeviceScreen.instance.width / 2;
            // An early return leaves loaded false, so a later call with usable data or a non-zero
            // width can still build the cards.
            if (items == null || items.size() <= 1 || leftWidth == 0) {
                return;
            }
            loaded = true;
            for (int i = 1; i < items.size(); i++) {
                // Ties go left. For example, left 300 and right 300 pick left, while left 500 and
                // right 300 pick right.
                addToLeft = leftTotalHeight <= rightTotalHeight;
                int childWidth = addToLeft ? leftWidth : rightWidth;
                View articleView = inflater.inflate(R.layout.recommend_articl, null);

                RecommendViewHolder viewHolder = new RecommendViewHolder(this);
                viewHolder.imageView = (ImageView) articleView.findViewById(R.id.item_recommend_img);
                viewHolder.tagText = (TextView) articleView.findViewById(R.id.item_recommend_tag);
                viewHolder.title = (TextView) articleView.findViewById(R.id.item_recommend_title);

                final ComicPageInfo info = (ComicPageInfo) items.get(i);
                // Only the first image of each page is used, scaled to the chosen column width.
                PageImageInfo imageInfo = ((PageImageInfo) info.images.get(0))
                        .scaleToWidth(childWidth);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.imageView
                        .getLayoutParams();
                layoutParams.width = imageInfo.finalWidth;
                // The height is capped at 40% of the screen height while the width stays
                // unchanged. For example, a 1600 px screen caps the height at 640.
                if(imageInfo.finalHeight > DeviceScreen.instance.height*0.4){
                    imageInfo.finalHeight = (int) (DeviceScreen.instance.height*0.4);
                }
                layoutParams.height = imageInfo.finalHeight;
                viewHolder.imageView.setLayoutParams(layoutParams);
                articleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

                Log.d(logTag,
                        "addItems:"
                                + "leftTotalHeight=" + leftTotalHeight + ",rightTotalHieght:" + rightTotalHeight
                                + ",isAddLeft:" + addToLeft + ",imageInfo.finalHeight:" + imageInfo.finalHeight
                                + ",leftChildWidth:" + leftWidth + ",tn:" + Thread.currentThread().getName());
                
                
                if (addToLeft) {
                    leftColumn.addView(articleView);
                    // The capped height is added, so column balancing matches what is shown.
                    leftTotalHeight += imageInfo.finalHeight;
                } else {
                    rightColumn.addView(articleView);
                    rightTotalHeight += imageInfo.finalHeight;
                }
                
                viewHolder.title.setText(info.title);
                viewHolder.tagText.setText(info.imageCount + "P");

                // display recommend image
                imageLoader.displayImage(imageInfo.url, viewHolder.imageView, buildDisplayOptions(new int[] {
                        imageInfo.width, (imageInfo.width * imageInfo.finalHeight) / imageInfo.finalWidth }));

                // Each listener holds its own page info, so a click opens that card's page.
                articleView.setOnClickListener(new RecommendClickListener(this, info));
            }
        }
    }

    public void setItems(Activity activity, ImageLoader imageLoader, List items) {
        // items must be non-null, because its size is logged before anything else runs.
        Log.d(logTag, "setItems" + items.size());
        this.activity = activity;
        this.imageLoader = imageLoader;
        this.items = items;
        addItems();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        leftColumn.getChildAt(0);
        Log.d(logTag,"onDraw:"+leftColumn.getTop()+","+leftColumn.getBottom());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        leftColumn = (LinearLayout) findViewById(R.id.comic_play_left);
        rightColumn = (LinearLayout) findViewById(R.id.comic_play_right);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d(logTag, "onSizeChanged:" + "leftChildWidth=" + leftWidth + ",rightChildWidth=" + rightWidth + ",size:("
                + w + "," + h + "," + oldw + "," + oldh + ")");
    }
}
