package sources.transferee.loader;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Stand-in for transferee's ImageLoader (the viewer library is not served): loads the pictures the
 * viewer shows.
 */
public interface ImageLoader {

    /** Told whether the picture could be shown. */
    interface Callback {
        void onFinish(boolean success);
    }

    /** Shows placeholder in imageView, then the picture at url (or errorRes when it fails). */
    void showImage(String url, ImageView imageView, Drawable placeholder, int errorRes, Callback callback);
}
