/*
 * Loads remote or resource images into image views through Glide, either as they are or reshaped
 * into rounded-corner, circular or white-ringed circular drawables. Each URL load shows the same
 * placeholder while loading and on failure. The shaped loads all go through loadShaped, which
 * takes the decoded bitmap and builds the drawable itself.
 */
package sources.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Loads images into views through Glide, plain, with rounded corners or as circles, showing the
 * placeholder until the image is there and when it fails.
 */
public class ImageLoader {

    public static void loadImage(Context context, String url, int placeholder, ImageView view) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(view);
    }

    public static void loadResourceImage(Context context, int resId, ImageView view) {
        Glide.with(context).load(resId).into(view);
    }

    /**
     * Corners rounded by radiusDp.
     */
    public static void loadRoundedImage(Context context, String url, int radiusDp, int placeholder,
                                        ImageView view) {
        // Converts dp to pixels with the screen density; for example, 8 dp at density 2.0 gives a
        // 16 px radius.
        float radius = radiusDp * context.getResources().getDisplayMetrics().density;
        loadShaped(context, url, placeholder, view, radius, 0);
    }

    public static void loadCircleImage(Context context, String url, int placeholder, ImageView view) {
        // A radius of -1 asks loadShaped for a circle, and a border of 0 skips the ring.
        loadShaped(context, url, placeholder, view, -1, 0);
    }

    /**
     * A circle inside a white ring borderPx wide.
     */
    public static void loadCircleBorderImage(Context context, String url, int placeholder, int borderPx,
                                             ImageView view) {
        loadShaped(context, url, placeholder, view, -1, borderPx);
    }

    /**
     * radius -1 makes a circle.
     */
    private static void loadShaped(final Context context, String url, int placeholder, final ImageView view,
                                   final float radius, final int borderPx) {
        // asBitmap makes Glide hand a decoded Bitmap to setResource, so the rounded drawable can
        // be built from it in place of Glide's own drawable.
        Glide.with(context).load(url).asBitmap().placeholder(placeholder).error(placeholder)
                .into(new BitmapImageViewTarget(view) {
                    @Override
                    protected void setResource(Bitmap bitmap) {
                        RoundedBitmapDrawable image = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                        if (radius < 0) {
                            image.setCircular(true);
                        } else {
                            image.setCornerRadius(radius);
                        }
                        // With no positive border the shaped image is set on its own, and no ring
                        // is made.
                        if (borderPx <= 0) {
                            view.setImageDrawable(image);
                            return;
                        }
                        GradientDrawable ring = new GradientDrawable();
                        ring.setShape(GradientDrawable.OVAL);
                        ring.setColor(Color.WHITE);
                        LayerDrawable ringed = new LayerDrawable(new Drawable[]{ring, image});
                        // Insets the image layer by borderPx on every side, so the white oval
                        // behind it shows as a ring; for example, borderPx 4 leaves a 4 px white
                        // edge around the circle.
                        ringed.setLayerInset(1, borderPx, borderPx, borderPx, borderPx);
                        view.setImageDrawable(ringed);
                    }
                });
    }
}
