/*
 * Feeds a GalleryViewPager with comic pages. A header status page sits at pager index 0 and a
 * footer status page after the last data page, so pager index i maps to data index i-1.
 * setPagesAt, prependPages and appendPages change the list, then reset the adapter or shift the
 * current item. instantiateItem and destroyItem move PageHolder views between recycledHolders and
 * activeHolders while Glide loads the images. TapListener turns taps into page turns or a scroll
 * lock.
 */
package com.sina.app.comicreader.comic.pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sina.app.comicreader.R;
import com.sina.app.comicreader.util.DisplayUtils;
import com.sina.app.comicreader.comic.base.Status;
import com.sina.app.comicreader.comic.messages.ComicPage;
import com.sina.app.comicreader.comic.pager.gallery.GalleryCache;
import com.sina.app.comicreader.comic.pager.gallery.GalleryViewPager;
import com.sina.app.comicreader.comic.pager.gallery.TouchImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 阅读pager适配器，首尾各多一页用于头部和底部状态
 */
public class ComicPagerAdapter<S extends ComicPage> extends PagerAdapter {

    private Context mContext;
    private GalleryViewPager pager;
    private ComicPagerReaderFragment readerFragment;
    private PagerHeaderView headerView;
    private PagerHeaderView footerView;
    private List<S> pages = new ArrayList<>();//数据列表
    /**
     * Holders of destroyed pages, reused by instantiateItem before any new view is inflated.
     */
    private LinkedList<ComicPagerAdapter<S>.PageHolder> recycledHolders = new LinkedList<>();//view 复用
    /**
     * Maps each pager index to the holder now attached; onPageSelected reads it to reset zoom on
     * neighbouring pages.
     */
    private HashMap<Integer, ComicPagerAdapter<S>.PageHolder> activeHolders = new HashMap<>();//当前查看pageholder集合

    /**
     * -1 means no size was set, and instantiateItem then requests images without a bounded size.
     */
    private int mWidth = -1;
    private int mHeight = -1;

    /**
     * 图片触摸事件 LISTENER
     */
    class TapListener implements View.OnClickListener, View.OnTouchListener {

        /**
         * Coordinates of the last ACTION_DOWN, recorded by onTouch and read by onClick, because a
         * click carries no position.
         */
        private float x;
        private float y;

        @Override
        public void onClick(View v) {
            // The centre area is inset by a quarter of each side; a tap there locks scrolling, and
            // a tap outside it turns to the previous or next page by half. On a 400x800 view the
            // centre spans x 100..300 and y 200..600, and a tap at x 200 outside it does nothing.
            int margin = 4;
            int xMargin = v.getWidth() / margin;
            int yMargin = v.getHeight() / margin;
            Rect rect = new Rect(xMargin, yMargin, v.getWidth() - xMargin, v.getHeight() - yMargin);
            if (rect.contains((int) x, (int) y)) {
                pager.lockScroll();
            } else if (x < v.getWidth() / 2) {
                pager.scrollToPrevious();
            } else if (x > v.getWidth() / 2) {
                pager.scrollToNext();
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                x = event.getX();
                y = event.getY();
            }
            // Returning false leaves the event unconsumed, so the view still processes it and can
            // deliver the click.
            return false;
        }
    }

    /**
     * Attaches itself to the pager at once; the header and footer views are built only here, each
     * with its own TapListener, and are reused across every adapter reset.
     */
    public ComicPagerAdapter(ComicPagerReaderFragment reader, GalleryViewPager pager) {
        this.mContext = reader.getContext();
        this.readerFragment = reader;
        this.pager = pager;
        this.pager.setAdapter(this);

        headerView = PagerHeaderView.create(this.mContext, true);
        TapListener listener = new TapListener();
        headerView.getView().setOnTouchListener(listener);
        headerView.getView().setOnClickListener(listener);

        footerView = PagerHeaderView.create(this.mContext, false);
        TapListener listener2 = new TapListener();
        footerView.getView().setOnTouchListener(listener2);
        footerView.getView().setOnClickListener(listener2);
    }


    //宽高调整支持
    public void setPageSize(int h, int w) {
        // Height comes first in the parameters; both values must be set for instantiateItem to
        // bound image sizes.
        this.mHeight = h;
        this.mWidth = w;
    }


    /**
     * Takes a pager index and resets zoom on both neighbours, so a page scrolled back to is not
     * left zoomed.
     */
    public void onPageSelected(int position) {
        if (this.activeHolders.containsKey(position - 1)) {//前一个
            this.activeHolders.get(position - 1).photoView.resetZoom();
        }
        if (this.activeHolders.containsKey(position + 1)) {
            this.activeHolders.get(position + 1).photoView.resetZoom();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Every view reports POSITION_NONE, so notifyDataSetChanged re-creates the header and footer
        // at the new ends of the list and each page view at its new position.
        return POSITION_NONE;
    }


    /**
     * Replaces all pages and shows the first data page.
     */
    public void replacePages(List<S> data) {
        setPagesAt(data, 0);
    }

    /**
     * Null or empty data clears the list and leaves only the header page. position is a data index;
     * +1 skips the header page.
     * Setting the adapter again rebuilds all views.
     */
    public void setPagesAt(List<S> data, int position) {
        pages.clear();
        if (data != null && !data.isEmpty()) {
            pages.addAll(data);
            pager.setAdapter(this);
            pager.setCurrentItem(position + 1, false);//设置不模拟滑动
        } else {
            pager.setAdapter(this);
        }
    }

    /**
     * With an empty list this acts as replacePages. Otherwise the current item is shifted by the
     * inserted count so the same page stays on screen, e.g. pager index 3 becomes 23 after
     * prepending 20 pages.
     */
    public void prependPages(List<S> data) {
        if (pages.isEmpty()) {
            replacePages(data);
        } else {
            if (data != null && !data.isEmpty()) {
                pages.addAll(0, data);
                notifyDataSetChanged();
                pager.setCurrentItem(pager.getCurrentItem() + data.size(), false);
            }
        }
    }

    /**
     * Earlier indices don't move, so the current item stays; notifyDataSetChanged moves the footer
     * to the new end.
     */
    public void appendPages(List<S> data) {
        if (pages.isEmpty()) {
            replacePages(data);
        } else {
            if (data != null && !data.isEmpty()) {
                pages.addAll(pages.size(), data);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Matches both chapter id and in-chapter position, since pages of several chapters can share
     * the list; with no match the pager stays put. Every page scanned needs a non-null chapter_id.
     */
    public void scrollToPage(String chapterId, int position) {
        if (pages == null || pages.isEmpty()) {
            return;
        }
        for (int i = 0; i < pages.size(); i++) {
            S page = pages.get(i);
            if (page.chapter_id.equals(chapterId) && page.position == position) {
                pager.setCurrentItem(i + 1, false);
                return;
            }
        }
    }


    // ------------------------------------------------------------------------------------------------------------------------

    /**
     * @param position
     * @return 获取 指定 position page数据
     */
    public ComicPage getPage(int position) {
        // Takes a pager index; the header and footer indices map to the first and last data page
        // through toDataIndex.
        if (getDataCount() > 0) {
            return pages.get(toDataIndex(position));
        }
        return null;
    }

    public List<S> getPageList() {
        return pages;
    }

    /**
     * Header index 0 maps to 0 and footer index count+1 maps to count-1; with 5 pages, index 3
     * gives 2 and index 6 gives 4. Returns -1 when there is no data.
     */
    public int toDataIndex(int position) {
        if (getDataCount() > 0) {
            if (position == 0) {
                return 0;//头 0
            } else if (position == getDataCount() + 1) {
                return getDataCount() - 1;//尾部 countdata-1
            } else {
                return position - 1;// 基本就是 position -1
            }
        }
        return -1;
    }

    public int getDataCount() {
        return pages.size();
    }

    /**
     * With no pages only the header exists, giving a count of 1; otherwise the count is header
     * plus pages plus footer, e.g. 7 for 5 pages.
     */
    @Override
    public int getCount() {
        //多一个头和尾
        return pages.size() > 0 ? pages.size() + 2 : 1;
    }


    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the View itself as the key object, so an identity check is
        // enough.
        return view == o;
    }

    /**
     * Views for one page slot; the holder is stored as the view's tag so destroyItem can recover
     * it, and target keeps the Glide request for clearing.
     */
    class PageHolder {
        public View itemView;
        public TouchImageView photoView;
        public Target target;
        public TextView pageNumberView;
        public ComicPage page;

        public PageHolder(View view) {
            this.itemView = view;
            pageNumberView = (TextView) itemView.findViewById(R.id.item_text_view);
            photoView = (TouchImageView) itemView.findViewById(R.id.item_img);
            itemView.setTag(this);
        }
    }


    // ------------------------------------------------------------------------------------------------------------------
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        PageHolder holder;
        // Header and footer are the same View instances every time, added directly without any
        // holder.
        if (position == 0) {
            container.addView(getHeaderView(),
                    ViewPager.LayoutParams.MATCH_PARENT,
                    ViewPager.LayoutParams.MATCH_PARENT);
            return getHeaderView();
        } else if (position == this.getDataCount() + 1) {
            container.addView(getFooterView(),
                    ViewPager.LayoutParams.MATCH_PARENT,
                    ViewPager.LayoutParams.MATCH_PARENT);
            return getFooterView();
        }
        final ComicPage page = getPage(position);//PAGE
        //Holder
        if (recycledHolders.isEmpty()) {
            // A holder is inflated only when none is recycled, and each new holder gets a 2.5x
            // zoom limit and its own TapListener.
            view = View.inflate(mContext,
                    R.layout.item_reader_pager,
                    null);
            holder = new PageHolder(view);
            holder.photoView.setMaxScale(2.5f);//最大放大
            TapListener tapListener = new TapListener();
            holder.photoView.setOnTouchListener(tapListener);
            holder.photoView.setOnClickListener(tapListener);
        } else {//查询缓存
            // A recycled holder keeps its listeners, and its image was already cleared in
            // destroyItem.
            holder = recycledHolders.removeFirst();
        }
        container.addView(holder.itemView);

        //-------------------------GLIDE 加载------------------------------------------------------------------------
        //获取WIDTH HEIGHT
        int width = Integer.MIN_VALUE;
        int height = Integer.MIN_VALUE;
        // Width is the smaller of the set width and the image width, and height keeps the aspect
        // ratio: with set width 1080, an 800x2400 image stays 800x2400 and a 1600x4800 image
        // becomes 1080x3240. Otherwise both stay Integer.MIN_VALUE, Glide's original-size marker.
        if (mHeight != -1 && mWidth != -1) {//本范围缩放
            width = mWidth > page.width ? (int) page.width : mWidth;
            height = (int) (page.height * width / page.width);
        }
        // Shows the one-based position within the chapter.
        holder.pageNumberView.setText(String.valueOf(page.position + 1));
        GalleryCache.bindUrl(holder.photoView, page.url);
        if (page.getTarget() != null) {
            // Images larger than DisplayUtils.getMaxImageSize in either side go through
            // GalleryCache.showLargeBitmap, and smaller ones are set directly; unsized requests at
            // Integer.MIN_VALUE always take the small path.
            if (width > DisplayUtils.getMaxImageSize()
                    || height > DisplayUtils.getMaxImageSize()) {
                // LargeImage
                holder.target = Glide.with(mContext)
                        .load(page.getTarget())
                        .asBitmap()
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .listener(new RequestListener<Object, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                // Returning true marks the failure handled so Glide does not pass
                                // it to the target, and the page stays blank.
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                GalleryCache.showLargeBitmap(holder.photoView, bitmap, null, new GalleryCache.LoadListener() {
                                    @Override
                                    public void onLoadStart() {
                                    }

                                    @Override
                                    public void onLoadComplete() {
                                    }

                                    @Override
                                    public void onLoadError(Exception e) {
                                    }
                                });
                                // Returning true keeps Glide from also delivering the bitmap to
                                // the target, since showLargeBitmap displays it.
                                return true;
                            }
                        })
                        .into(width, height);
            } else {
                // SmallPicture
                holder.target = Glide.with(mContext)
                        .load(page.getTarget())
                        .asBitmap()
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .listener(new RequestListener<Object, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // The bitmap is set here, so the target stored in holder.target
                                // never receives it and serves only for clearing the request
                                // later.
                                holder.photoView.setImageBitmap(bitmap);
                                return true;
                            }
                        })
                        .into(width, height);
            }
        }

        //-------------------ATTACH-----------------------------------------------------------------------------------
        holder.page = page;
        // Keyed by pager index; destroyItem removes the same key.
        activeHolders.put(position, holder);
        return holder.itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Header and footer are removed but never recycled, since they are reused after every
        // reset.
        if (object == getHeaderView() || object == getFooterView()) {
            Glide.clear(((View) object));
            container.removeView((View) object);
        } else {
            PageHolder holder = (PageHolder) ((View) object).getTag();
            if (holder.target != null) {
                Glide.clear(holder.target);
            }
            // Clearing the request and the drawable before recycling keeps a late load from
            // landing on a view reused for another page.
            holder.photoView.setImageDrawable(null);
            container.removeView(holder.itemView);
            recycledHolders.add(holder);
            activeHolders.remove(position);//删除activeHolder
        }
    }


    // ------------------------------------------------------------------------------------------------------------------
    private View getHeaderView() {
        return headerView.getView();
    }

    private View getFooterView() {
        return footerView.getView();
    }

    //处理分页头尾 状态
    public void setHeaderStatus(Status status, String notice) {
        headerView.setStatus(status, notice);
    }

    public void setFooterStatus(Status status, String notice) {
        footerView.setStatus(status, notice);
    }

    public boolean isHeaderLocked() {
        return headerView.canLoad();
    }

    public boolean isFooterLocked() {
        return footerView.canLoad();
    }
}
