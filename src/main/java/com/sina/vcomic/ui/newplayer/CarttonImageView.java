/*
 * Shows one comic page as a placeholder title with the page number, then as the image plus a
 * comment view once showImage is called. loadImage picks remote or local loading from the source
 * type and passes it to Universal Image Loader with a cache key built by ImageKeyFactory.
 * applySize fits the view to screen width and records the resulting size, which the container
 * reads back through getImageHeight. setPage and reload return the view to the placeholder state.
 */
package com.sina.vcomic.ui.newplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolin.p2f.cartoon.PageInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.vcomic.R;
import com.sina.vcomic.ui.util.AppLogger;
import com.sina.vcomic.ui.util.BitmapUtils;

/**
 * <P>漫画图片加载</P>
 */
public class CarttonImageView extends RelativeLayout {
	/**
	 * Page number used by the attribute-set constructor, which has no page argument.
	 */
	private int defaultSize = 1;

	private LayoutInflater inflater;

	private TextView title;

	private int page = 0;
	private int imageWidth;
	private int imageHeight;
	/**
	 * Either a String or a PageInfo; loadImage does nothing for null or for any other type.
	 */
	private Object source;
	ImageLoadingListener displayOptions;
	private CarttonImageType type;

	DisplayImageView image;
	private TucaoView commentView;
	private View root;
	private CarttonImageItem item;

	public CarttonImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(defaultSize);
	}

	public CarttonImageView(Context context, int page,
			ImageLoadingListener displayOptions, Object source) {
		super(context);
		initViews(page);
		this.source = source;
		setDisplayOptions(displayOptions);
	}

	public CarttonImageView(Context context, int page,
			ImageLoadingListener displayOptions, Object source,CarttonImageItem item) {
		super(context);
		initViews(page);
		setDisplayOptions(displayOptions);
		this.source = source;
		this.item = item;
	}

	/**
	 * The layout is inflated directly into this view. The page number also sets the image tint and
	 * the comment view's page, and the view starts as a CARTTON item in placeholder state.
	 */
	private void initViews(int page) {
		this.setBackgroundColor(Color.parseColor("#cccccc"));
		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		root = inflater.inflate(R.layout.carttoninfocontainer, this);
		title = (TextView) root.findViewById(R.id.title);
		image = (DisplayImageView) root.findViewById(R.id.img);
		image.setTintColor(page);
		commentView = (TucaoView) root.findViewById(R.id.tucaoview);
		commentView.setPage(page);

		setPage(page);
		type = CarttonImageType.CARTTON;
	}

	/**
	 * Pages of 0 or less are reset to 1, so after a reload the title shows at least 1.
	 */
	public void reload() {
		if (page <= 0) {
			setPage(1);
			return;
		}
		setPage(page);
	}

	/**
	 * The title text changes only when the number differs, but the visibilities are always reset,
	 * so calling it with the same page still hides the image.
	 */
	public void setPage(int page) {
		if (this.page != page) {
			this.page = page;
			this.title.setText(String.valueOf(page));
		}

		title.setVisibility(VISIBLE);
		image.setVisibility(GONE);
		commentView.setVisibility(GONE);
	}

	public void setDisplayOptions(ImageLoadingListener displayOptions) {
		this.displayOptions = displayOptions;
	}

	/**
	 * 按图片来源（网络地址或本地页面）加载图片
	 */
	public void loadImage(final CarttonScrollView sv, String key, String path,
			int imageWidth, int imageHeight, boolean isOriginalWidthHeight) {
		// A String source is treated as a URL and keyed with type 2. A PageInfo is loaded from its
		// uri with a type 3 key that also carries key, path and the page. Both paths cache in
		// memory and on disk and subsample by powers of two.
		if (source != null) {
			if (source instanceof String) {
				String url = (String) source;

				DownloadImageInfo download = new DownloadImageInfo();
				download.url = url;

				String urlHash = ImageKeyFactory.create(2, download,
						isOriginalWidthHeight);

				DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
						.cacheOnDisk(true)
						.extraForDownloader(urlHash)
						.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
						.build();

				 ImageLoader.getInstance().displayImage(url, image, options,
						new RemoteImageListener(this, sv));
			} else if (source instanceof PageInfo) {
				PageInfo pi = (PageInfo) source;

				LocalImageInfo local = new LocalImageInfo();
				local.uri = pi.uri;
				local.key = key;
				local.path = path;
				local.page = pi;

				String urlHash = ImageKeyFactory.create(3, local,
						isOriginalWidthHeight);

				DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
						.cacheOnDisk(true)
						.extraForDownloader(urlHash)
						.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
						.build();

				 ImageLoader.getInstance().displayImage(pi.uri, image, options, new LocalImageListener(this, sv));
			}
		}
	}

	public void setType(CarttonImageType type) {
		this.type = type;
	}

	/**
	 * Puts the view back into placeholder state first. It then hands an existing, unrecycled
	 * bitmap to the image's recycleBitmap; with no drawable it stops after the reset.
	 */
	public void reloadImage(boolean isLand) {
		reload();
		BitmapDrawable bd = (BitmapDrawable) image
				.getDrawable();
		if (bd == null) {
			return;
		}

		Bitmap bitmap = bd.getBitmap();
		if (bitmap != null && !bitmap.isRecycled()) {
			image.recycleBitmap(isLand);
		}
	}

	/**
	 * Scales to screen width while keeping the aspect ratio: an 800x1200 image on a 1080 px screen
	 * gives a ratio of 0.667 and a height of 1620. Fractions are truncated by the int cast.
	 */
	public int[] applySize(Object source) {
		int screenW = DeviceScreen.instance.width;
		int screenH = DeviceScreen.instance.height;

		// 调整图片大小
		AppLogger.log("ScreenOrientation", "setLayoutParams -> w=" + screenW
				+ ", h=" + screenH);

		if (source != null) {
			if (source instanceof String) {
				String filePath = (String) source;
				int[] outBounds = BitmapUtils.instance
						.getImageBounds(filePath);
				// Unreadable bounds leave the layout params untouched, yet the recorded size still
				// becomes the full screen size.
				if (outBounds != null && outBounds.length == 2
						&& outBounds[0] > 0 && outBounds[1] > 0) {
					AppLogger.log("outBounds{" + outBounds[0] + ", "
							+ outBounds[1] + "}, path={" + filePath + "}");
					float ratio = (float) outBounds[0] / (float) outBounds[1];
					int h = (int) (screenW / ratio);

					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
					layoutParams = (layoutParams == null) ? new LinearLayout.LayoutParams(
							screenW, h) : layoutParams;
					layoutParams.width = screenW;
					layoutParams.height = h;
					this.setLayoutParams(layoutParams);
					screenH = h;
				}
			} else if (source instanceof PageInfo) {
				PageInfo pageInfo = (PageInfo) source;

				// A PageInfo without a positive height fills the whole screen.
				if (pageInfo.height <= 0) {
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
					layoutParams = (layoutParams == null) ? new LinearLayout.LayoutParams(
							screenW, screenH) : layoutParams;
					layoutParams.width = screenW;
					layoutParams.height = screenH;
					this.setLayoutParams(layoutParams);
				} else {
					float ratio = (float) pageInfo.width / (float) pageInfo.height;
					int h = (int) (screenW / ratio);

					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
					layoutParams = (layoutParams == null) ? new LinearLayout.LayoutParams(
							screenW, h) : layoutParams;
					layoutParams.width = screenW;
					layoutParams.height = h;
					this.setLayoutParams(layoutParams);
					screenH = h;
				}
			}
		}

		// These recorded values, not the measured layout, are what the container adds up for its
		// height deltas.
		imageWidth = screenW;
		imageHeight = screenH;

		return new int[] { screenW, screenH };
	}

	public void showImage() {
		title.setVisibility(GONE);
		image.setVisibility(VISIBLE);
		commentView.setVisibility(VISIBLE);
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public int getPage() {
		return page;
	}

	public TucaoView getCommentView() {
		return commentView;
	}

	/**
	 * A view without an item, such as a header or footer built by the container, makes item.url
	 * fail. The exception is logged with the view type and an empty string is returned.
	 */
	public String getUrl() {
		String url;
		try {
			url = item.url;
		} catch (Exception e) {
			Log.e("error", "type:" + getType());
			url = "";
		}
		return url;
	}

	public CarttonImageItem getItem() {
		return item;
	}

	public Object getSource() {
		return source;
	}

	public TextView getTitle() {
		return title;
	}

	public CarttonImageType getType() {
		return type;
	}
}
