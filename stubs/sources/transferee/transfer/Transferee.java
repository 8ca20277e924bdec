package sources.transferee.transfer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for transferee's Transferee (the image viewer library is not served; obfuscated in the
 * code as sources.transferee.b.h): a full-screen viewer of the {@link TransferConfig}'s pictures,
 * one page each, opened at its index. A page shows its thumbnail (or the miss placeholder) until
 * its picture loads; a tap closes the viewer, a long press goes to the config's listener.
 */
public class Transferee {

    /** Told of a long press on a picture. */
    public interface OnTransfereeLongClickListener {
        void onLongClick(ImageView imageView, int position);
    }

    private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;

    private final Context context;
    private TransferConfig config;
    private Dialog dialog;

    private Transferee(Context context) {
        this.context = context;
    }

    /** A viewer shown over context (an Activity). */
    public static Transferee getDefault(Context context) {
        return new Transferee(context);
    }

    public Transferee apply(TransferConfig config) {
        this.config = config;
        return this;
    }

    /** Opens the viewer; does nothing while it is open or when there is no picture. */
    public void show() {
        if (config == null || config.sourceImageList == null || config.sourceImageList.isEmpty()
                || (dialog != null && dialog.isShowing())) {
            return;
        }
        final TransferConfig shown = config;
        // Copies: the caller may refill its lists while the viewer is open.
        final List<String> urls = new ArrayList<>(shown.sourceImageList);
        final List<ImageView> thumbnails = shown.originImageList == null
                ? Collections.<ImageView>emptyList() : new ArrayList<>(shown.originImageList);
        int start = Math.max(0, Math.min(shown.nowThumbnailIndex, urls.size() - 1));

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(context);
        root.addView(pager, new FrameLayout.LayoutParams(MATCH, MATCH));
        if (shown.indexIndicator != null) {
            shown.indexIndicator.attach(root);
            shown.indexIndicator.onShow(start, urls.size());
        }
        final Pages pages = new Pages(shown, urls, thumbnails, start);
        pager.setAdapter(pages);
        pager.setCurrentItem(start, false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (shown.indexIndicator != null) {
                    shown.indexIndicator.onShow(position, urls.size());
                }
                pages.select(position);
            }
        });

        // The viewer opens at once as a plain full-screen dialog, and dismiss closes it the same
        // way, while transferee animates the tapped thumbnail into the viewer and back out.
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(root);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /** The pages: an ImageView each, loaded when created, or when shown if justLoadHitImage. */
    private class Pages extends PagerAdapter {
        private final TransferConfig shown;
        private final List<String> urls;
        private final List<ImageView> thumbnails;
        private final SparseArray<FrameLayout> pages = new SparseArray<>();
        private int current;

        Pages(TransferConfig shown, List<String> urls, List<ImageView> thumbnails, int current) {
            this.shown = shown;
            this.urls = urls;
            this.thumbnails = thumbnails;
            this.current = current;
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            FrameLayout page = new FrameLayout(context);
            final ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            page.addView(image, new FrameLayout.LayoutParams(MATCH, MATCH));
            Drawable thumbnail = thumbnail(position);
            if (thumbnail != null) {
                image.setImageDrawable(thumbnail);
            } else if (shown.missPlaceHolder != 0) {
                image.setImageResource(shown.missPlaceHolder);
            }
            image.setOnClickListener(v -> dismiss());
            image.setOnLongClickListener(v -> {
                if (shown.longClickListener == null) {
                    return false;
                }
                shown.longClickListener.onLongClick(image, position);
                return true;
            });
            container.addView(page);
            pages.put(position, page);
            if (!shown.justLoadHitImage || position == current) {
                load(position);
            }
            return page;
        }

        /** A copy of the thumbnail's drawable (a drawable is not shared between two views). */
        private Drawable thumbnail(int position) {
            ImageView origin = position < thumbnails.size() ? thumbnails.get(position) : null;
            Drawable drawable = origin == null ? null : origin.getDrawable();
            if (drawable == null || drawable.getConstantState() == null) {
                return null;
            }
            return drawable.getConstantState().newDrawable(context.getResources());
        }

        void select(int position) {
            current = position;
            load(position);
        }

        private void load(int position) {
            FrameLayout page = pages.get(position);
            if (page == null || page.getTag() != null || shown.imageLoader == null) {
                return;
            }
            page.setTag(Boolean.TRUE);
            ImageView image = (ImageView) page.getChildAt(0);
            final View spinner = shown.progressIndicator == null ? null : shown.progressIndicator.attach(page);
            shown.imageLoader.showImage(urls.get(position), image, image.getDrawable(), shown.errorPlaceHolder,
                    success -> {
                        if (spinner != null) {
                            shown.progressIndicator.onFinish(spinner);
                        }
                    });
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            pages.remove(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
