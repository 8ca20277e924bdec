/*
 * Shows a looping banner of images, from resource ids or URLs, with indicator dots and optional
 * timed auto-advance. setImages or setImagesUrl stores the list and calls initViewPager. That
 * builds the dots, installs a LoopPagerAdapter with one extra page at each end, and starts on item
 * 1. The page-change listener maps pager positions to image indices for the dots. When scrolling
 * settles on an extra page, it jumps without animation to the matching real page. A Handler steps
 * currentIndex every autoPlayInterval ms while playing, and touches pause and resume it.
 * setAutoPlayAble(true) must come before the images are set for initViewPager's startAutoPlay to
 * take effect.
 */
package com.sina.vcomic.view.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sina.vcomic.R;

import java.util.List;

import sources.image.ImageLoader;

public class FlyBanner extends RelativeLayout {

    private String TAG = "FlyBanner";
    private List<Integer> imageResIds;
    private List<String> imageUrls;
    private ThoughtViewPager viewPager;
    private LinearLayout pointsLayout;
    private Drawable background;
    private ItemClickListener itemClickListener;
    private RelativeLayout.LayoutParams pointsParams;
    /**
     * Chooses which list the adapter, the dots and toImageIndex read from.
     */
    private boolean usesUrls = false;
    /**
     * True for lists of zero or one item; then the adapter has one page and no dots or auto play
     * are set up.
     */
    private boolean singleImage = false;
    private boolean autoPlayEnabled = false;
    private boolean playing = false;
    /**
     * Delay in milliseconds between auto-play steps.
     */
    private int autoPlayInterval = 3000;
    /**
     * Last selected pager position, also the base that each auto-play step increments.
     */
    private int currentIndex;
    /**
     * 0 centres the dots, 1 aligns them left, 2 aligns them right; other values add no rule.
     */
    private int pointsGravity = 0;
    private int pointDrawableRes = R.drawable.selector_flybanner;
    private boolean pointsVisible = true;

    public FlyBanner(Context context) {
        this(context, null);
    }

    public FlyBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlyBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        autoPlayEnabled = autoPlayAble;
    }

    public boolean isPlaying() {
        return playing;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlyBanner);
        // Reads by index into the FlyBanner styleable array: index 2 is dot visibility, 1 is dot
        // gravity, 0 is the dot-bar background.
        pointsVisible = typedArray.getBoolean(2, true);
        pointsGravity = typedArray.getInt(1, 0);
        background = typedArray.getDrawable(0);
        typedArray.recycle();
        // Must run after the attributes are read, because setLayout uses background, pointsVisible
        // and pointsGravity.
        setLayout(context);
    }

    //设置Layout布局
    private void setLayout(Context context) {

        setOverScrollMode(OVER_SCROLL_NEVER);

        if (background == null) {
            // Fallback ColorDrawable when the attribute gives no background.
            background = new ColorDrawable(Color.parseColor("#00aaaaaa"));
        }

        viewPager = new ThoughtViewPager(context);
        RelativeLayout.LayoutParams viewpager_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(viewPager, viewpager_params);

        // Added after the pager, so RelativeLayout draws this full-size overlay above the images.
        View foregroundView = new View(context);
        foregroundView.setBackgroundColor(context.getResources().getColor(R.color.fly_banner_foreground_color));
        LayoutParams foreground_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(foregroundView, foreground_params);

        RelativeLayout pointsContainer = new RelativeLayout(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            pointsContainer.setBackground(background);
        } else {
            pointsContainer.setBackgroundDrawable(background);
        }

        // 10px of vertical padding around the dot row inside the bottom bar.
        pointsContainer.setPadding(0, 10, 0, 10);

        RelativeLayout.LayoutParams container_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pins the dot bar to the banner's bottom edge; its height wraps the dots.
        container_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(pointsContainer, container_params);

        pointsLayout = new LinearLayout(context);
        pointsLayout.setOrientation(LinearLayout.HORIZONTAL);
        pointsParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pointsContainer.addView(pointsLayout, pointsParams);

        if (pointsLayout != null) {
            if (pointsVisible) {
                pointsLayout.setVisibility(View.VISIBLE);
            } else {
                pointsLayout.setVisibility(View.GONE);
            }
        }

        if (pointsGravity == 0) {
            pointsParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (pointsGravity == 1) {
            pointsParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (pointsGravity == 2) {
            pointsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
    }

    //本地加载Images
    public void setImages(List<Integer> images) {
        usesUrls = false;
        imageResIds = images;
        if (imageResIds.size() <= 1) {
            singleImage = true;
        } else {
            singleImage = false;
        }
        initViewPager();
    }

    //网络加载Images
    public void setImagesUrl(List<String> urls) {
        usesUrls = true;
        imageUrls = urls;
        if (imageUrls.size() <= 1) {
            singleImage = true;
        } else {
            singleImage = false;
        }
        initViewPager();
    }

    public void setPointsIsVisible(boolean isVisible) {
        if (pointsLayout != null) {
            if (isVisible) {
                pointsLayout.setVisibility(View.VISIBLE);
            } else {
                pointsLayout.setVisibility(View.GONE);
            }
        }
    }

    public void setPoinstPosition(int position) {
        // Clears any earlier alignment before setting the new one, then reapplies the params.
        pointsParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        pointsParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        pointsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        if (position == 0) {
            pointsParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (position == 1) {
            pointsParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (position == 2) {
            pointsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        }
        // Setting the params again makes the layout pick up the changed rules.
        pointsLayout.setLayoutParams(pointsParams);
    }

    //设置点距离列表底部的距离
    public void setPointsMarginBottom(int pointsMarginBottom) {
        // Margin is in pixels and is applied to the dot row inside its container.
        pointsParams.bottomMargin = pointsMarginBottom;
        pointsLayout.setLayoutParams(pointsParams);
    }

    private void initViewPager() {

        // Dots are only built for two or more images.
        if (!singleImage) {
            addPointViews();
        }

        LoopPagerAdapter adapter = new LoopPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(mOnPageChangeListener);
        // Item 1 is the first real image, because item 0 holds a copy of the last one.
        viewPager.setCurrentItem(1, false);

        if (!singleImage) {
            startAutoPlay();
        }
    }

    private class LoopPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // With 3 URLs the count is 5: page 0 copies image 2, pages 1–3 are images 0–2, and
            // page 4 copies image 0.
            return singleImage ? 1 : (usesUrls ? imageUrls.size() + 2 : imageResIds.size() + 2);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    // The click reports the image index for this page, not the pager position.
                    itemClickListener.onItemClick(toImageIndex(position));
                }
            });
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (usesUrls) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String imageUri = imageUrls.get(toImageIndex(position));
                // Shows bg_default_banner as the placeholder while the URL loads.
                ImageLoader.loadImage(getContext(), imageUri, R.mipmap.bg_default_banner, imageView);
            } else {
                imageView.setImageResource(imageResIds.get(toImageIndex(position)));
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    //将ViewPager的位置转换为图片下标(首尾各多出一页用于循环)
    private int toImageIndex(int index) {
        // Shifts by one for the leading extra page and wraps. With 3 images, index 0 gives -1 % 3
        // = -1, corrected to 2; index 4 gives 3 % 3 = 0; index 2 gives 1. Java's % keeps the sign,
        // hence the negative correction.
        int newIndex;
        if (usesUrls) {
            newIndex = (index - 1) % imageUrls.size();
            if (newIndex < 0) {
                newIndex = imageUrls.size() + newIndex;
            }
        } else {
            newIndex = (index - 1) % imageResIds.size();
            if (newIndex < 0) {
                newIndex = imageResIds.size() + newIndex;
            }
        }
        return newIndex;
    }

    //添加点
    private void addPointViews() {

        // Clears old dots so that calling setImages again does not add a second set.
        pointsLayout.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 7px margin on every side of each dot.
        params.setMargins(7, 7, 7, 7);

        int count = usesUrls ? imageUrls.size() : imageResIds.size();
        for (int i = 0; i < count; i++) {
            ImageView point = new ImageView(getContext());
            point.setLayoutParams(params);
            // The selected dot is told apart only by its enabled state, which selectPoint toggles.
            point.setImageResource(pointDrawableRes);
            pointsLayout.addView(point);
        }
        selectPoint(0);
    }

    //选中点
    private void selectPoint(int index) {
        // Disables every dot and then enables just the one at index; the index must be below the
        // dot count.
        for (int i = 0; i < pointsLayout.getChildCount(); i++) {
            pointsLayout.getChildAt(i).setEnabled(false);
        }
        pointsLayout.getChildAt(index).setEnabled(true);
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (usesUrls) {
                // Records the pager position, which already lies below size + 2, so the modulo
                // leaves it unchanged; the dot comes from toImageIndex.
                currentIndex = position % (imageUrls.size() + 2);
            } else {
                currentIndex = position % (imageResIds.size() + 2);
            }
            selectPoint(toImageIndex(currentIndex));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                int currentItem = viewPager.getCurrentItem();
                int count = viewPager.getAdapter().getCount();
                // Once scrolling stops on an extra page, it jumps without animation to the real
                // page it copies. With 3 images the count is 5: item 0 goes to 3 and item 4 goes
                // to 1.
                if (currentItem == 0) {
                    viewPager.setCurrentItem(count - 2, false);
                } else if (currentItem == count - 1) {
                    viewPager.setCurrentItem(1, false);
                }
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A press pauses auto play; release, cancel or outside resumes it, but only for
        // multi-image banners with auto play enabled.
        if (autoPlayEnabled && !singleImage) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    startAutoPlay();
                    break;
                case MotionEvent.ACTION_DOWN:
                    stopAutoPlay();
                    break;
            }
        }
        // The event is always passed on, so the pager still scrolls and clicks still fire.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The Handler is created without a Looper argument, so it runs on the thread that built the
     * view. Message code 1000 is the only one posted or removed.
     */
    private Handler autoPlayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (playing) {
                // Stepping past the last real page lands on the trailing copy. With 3 images,
                // currentIndex 3 becomes 4; the idle listener then jumps to 1, and onPageSelected
                // resets currentIndex to 1.
                ++currentIndex;
                viewPager.setCurrentItem(currentIndex);
                // Reposts itself, so the chain runs until playing turns false.
                autoPlayHandler.sendEmptyMessageDelayed(1000, autoPlayInterval);
            }
        }
    };

    public void startAutoPlay() {
        // The playing check keeps a second message from being queued when auto play is already
        // running.
        if (autoPlayEnabled && !playing) {
            playing = true;
            autoPlayHandler.sendEmptyMessageDelayed(1000, autoPlayInterval);
        }
    }

    public void stopAutoPlay() {
        Log.i(TAG, "stopAutoPlay: 释放了");
        if (autoPlayEnabled && playing) {
            playing = false;
            autoPlayHandler.removeMessages(1000);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending step but leaves playing true, so onAttachedToWindow can resume it.
        autoPlayHandler.removeMessages(1000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playing) {
            // Removing first keeps at most one pending step in the queue.
            autoPlayHandler.removeMessages(1000);
            autoPlayHandler.sendEmptyMessageDelayed(1000, autoPlayInterval);
        }
    }
}
