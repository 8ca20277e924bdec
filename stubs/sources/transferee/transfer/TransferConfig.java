package sources.transferee.transfer;

import android.widget.ImageView;

import java.util.List;

import sources.transferee.loader.ImageLoader;
import sources.transferee.style.index.NumberIndexIndicator;
import sources.transferee.style.progress.ProgressPieIndicator;

/**
 * Stand-in for transferee's TransferConfig (the viewer library is not served; obfuscated in the
 * code as sources.transferee.b.e): what {@link Transferee} shows. The pictures (sourceImageList),
 * the thumbnails they were opened from (originImageList, shown while a picture loads), the index to
 * start at, placeholders, indicators and the loader.
 */
public class TransferConfig {
    int missPlaceHolder;
    int errorPlaceHolder;
    ProgressPieIndicator progressIndicator;
    NumberIndexIndicator indexIndicator;
    boolean justLoadHitImage;
    ImageLoader imageLoader;
    Transferee.OnTransfereeLongClickListener longClickListener;
    List<String> sourceImageList;
    List<ImageView> originImageList;
    int nowThumbnailIndex;

    public static Builder build() {
        return new Builder();
    }

    public void setSourceImageList(List<String> sourceImageList) {
        this.sourceImageList = sourceImageList;
    }

    public void setOriginImageList(List<ImageView> originImageList) {
        this.originImageList = originImageList;
    }

    public void setNowThumbnailIndex(int nowThumbnailIndex) {
        this.nowThumbnailIndex = nowThumbnailIndex;
    }

    /** Builds a TransferConfig (obfuscated in the code as the same class, built by CD()). */
    public static class Builder {
        private final TransferConfig config = new TransferConfig();

        /** Shown while a picture with no thumbnail loads. */
        public Builder setMissPlaceHolder(int resId) {
            config.missPlaceHolder = resId;
            return this;
        }

        /** Shown when a picture fails to load. */
        public Builder setErrorPlaceHolder(int resId) {
            config.errorPlaceHolder = resId;
            return this;
        }

        public Builder setProgressIndicator(ProgressPieIndicator indicator) {
            config.progressIndicator = indicator;
            return this;
        }

        public Builder setIndexIndicator(NumberIndexIndicator indicator) {
            config.indexIndicator = indicator;
            return this;
        }

        /** True loads a picture only once its page is shown; other pages keep their thumbnail. */
        public Builder setJustLoadHitImage(boolean justLoadHitImage) {
            config.justLoadHitImage = justLoadHitImage;
            return this;
        }

        public Builder setImageLoader(ImageLoader imageLoader) {
            config.imageLoader = imageLoader;
            return this;
        }

        public Builder setOnLongClickListener(Transferee.OnTransfereeLongClickListener listener) {
            config.longClickListener = listener;
            return this;
        }

        public TransferConfig create() {
            return config;
        }
    }
}
