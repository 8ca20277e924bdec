package sources.GlideLoader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import sources.transferee.loader.ImageLoader;

/**
 * Stand-in for transferee's Glide image loader (the viewer library is not served; obfuscated in
 * the code as sources.GlideLoader.a_2): loads the viewer's pictures with Glide 3, without an
 * animation, so the ImageView ends up holding Glide's own bitmap drawable.
 */
public class GlideImageLoader implements ImageLoader {
    private final Context context;

    private GlideImageLoader(Context context) {
        this.context = context;
    }

    public static GlideImageLoader with(Context context) {
        return new GlideImageLoader(context);
    }

    @Override
    public void showImage(String url, ImageView imageView, Drawable placeholder, int errorRes,
            final Callback callback) {
        Glide.with(context).load(url).placeholder(placeholder).error(errorRes).dontAnimate()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                            boolean isFirstResource) {
                        callback.onFinish(false);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model,
                            Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        callback.onFinish(true);
                        return false;
                    }
                })
                .into(imageView);
    }
}
