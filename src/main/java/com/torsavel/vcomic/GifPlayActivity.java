/*
 * Plays a GIF whose URL, optional cached bytes and download flag arrive as intent extras. onCreate
 * reads the extras and finds the views; initData then shows either a progress bar or a still
 * preview of the passed bytes and asks GifLoader to fetch the GIF, with this activity as listener.
 * A successful load sets the GIF and, 500 ms later through message 24, hides the loading view,
 * shows the GIF and enables saving. A failed load shows a network message and closes the activity.
 * Saving writes the latest bytes to the save directory.
 */
package com.torsavel.vcomic;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ant.liao.GifView;
import com.sina.vcomic.R;
import com.torsavel.vcomic.listener.GifLoadListener;
import com.torsavel.vcomic.loader.DiskCache;
import com.torsavel.vcomic.loader.GifLoader;
import com.torsavel.vcomic.utils.NetworkUtils;

import com.torsavel.vcomic.utils.FileUtils;
import com.torsavel.vcomic.utils.ToastHelper;

import java.io.ByteArrayInputStream;

public class GifPlayActivity extends AbsListViewBaseActivity implements View.OnClickListener,
		GifLoadListener {

	private String gifUrl;
	private byte[] gifData;
	private boolean downloading = true;

	private ImageView previewImage;
	private ImageView placeholderImage;
	private ProgressBar progressBar;
	
	private ImageView backButton;
	private ImageView saveButton;
	private View emptyView, loadingView;
	private GifView gifView;

	/**
	 * A null intent keeps the defaults: no URL, no bytes, and the downloading state.
	 */
	private void loadExtras(Intent intent) {
		if (intent != null) {
			gifUrl = intent.getStringExtra("gifUrl");

			gifData = intent.getByteArrayExtra("gifData");

			downloading = intent.getBooleanExtra("stateDLing", true);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 24: {
			loadingView.setVisibility(View.GONE);
			gifView.setVisibility(View.VISIBLE);
			saveButton.setEnabled(true);
			break;
		}
		}
	}

	@Override
	public void onLoadFailed(View v, int requestMsgCode, DiskCache diskCache) {
		// Network type 2 selects the mobile-network message and any other value selects the
		// no-network one; the activity closes in both cases unless it is already finishing.
		if (!this.isFinishing()) {
			if (NetworkUtils.getNetworkType(this) == 2)
				ToastHelper.getInstance(this).show(R.string.mobile_network_unavaliable, true);
			else
				ToastHelper.getInstance(this).show(R.string.no_network_unavaliable, true);
			finish();
		}
	}

	@Override
	public void onGifLoaded(GifView gifView, String url, byte[] data) {
		if (!this.isFinishing()) {
			// Kept so that the save button writes the bytes being shown.
			gifData = data;
			
			this.gifView.setGifImage(gifData);
			Message msg = new Message();
			msg.what = 24;
			handler.sendMessageDelayed(msg, 500);
		}
	}

	@Override
	public void onDrawableLoaded(Drawable gifDrawable, ImageView mimg, String url,
			boolean fromMemory, DiskCache diskCache) {
		
	}

	@Override
	protected void initData() {
		// Save stays disabled until message 24 arrives, even when bytes came with the intent.
		saveButton.setEnabled(false);
		
		if(downloading){
			previewImage.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}
		else {
			progressBar.setVisibility(View.INVISIBLE);
			previewImage.setVisibility(View.VISIBLE);
			
			if(gifData != null){
				try {
					ByteArrayInputStream bis = new ByteArrayInputStream(
							gifData);
					// BitmapDrawable decodes the bytes as a single still image; any exception is
					// ignored and leaves the preview without an image.
					BitmapDrawable gifDrawable = new BitmapDrawable(bis);
					previewImage.setImageDrawable(gifDrawable);
				} catch (Exception e) {
					
				}
			}
		}
		// The full GIF is fetched in both branches; the result comes back through onGifLoaded or
		// onLoadFailed.
		GifLoader.getInstance().load(this, gifView, gifUrl, this);
	}

	@Override
	protected void applyTheme() {
		// The theme is reapplied only when its id has changed since the last call, so onResume can
		// call this every time.
		if (themeId != themeConfig.getThemeId()) {
			themeId = themeConfig.getThemeId();
			super.applyTheme();
			backButton.setImageResource(themeConfig.titleBackIcon);
			saveButton.setImageResource(themeConfig.gifSaveIcon);
			placeholderImage
					.setImageResource(themeConfig.loadingPlaceholderIcon);
			loadingView.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	@Override
	protected void findViews() {
		titleLayout = findViewById(R.id.rl_title);

		backButton = (ImageView) titleLayout.findViewById(R.id.title_bar_back);
		saveButton = (ImageView) titleLayout.findViewById(R.id.title_gif_save);

		gifView = (GifView) findViewById(R.id.gif_view);
		loadingView = findViewById(R.id.loading);

		emptyView = findViewById(R.id.empty_view);
		emptyView.setVisibility(View.GONE);
		// The preview, placeholder and progress bar all live inside loadingView, so hiding it in
		// message 24 hides them together.
		previewImage = (ImageView) loadingView
				.findViewById(R.id.loading_haveimage);

		placeholderImage = (ImageView) loadingView
				.findViewById(R.id.loading_placeholder_img);

		progressBar = (ProgressBar) loadingView.findViewById(R.id.loading_img_progress);
	}

	@Override
	protected void setListeners() {
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_bar_back:
			finish();
			break;
		case R.id.title_gif_save: {
			// The file is named after the URL and written into the save directory. On success the
			// media scanner adds it to the media store.
			String name = FileUtils.getFileName(gifUrl.trim(), false);
			String path = FileUtils.getSaveDir() + name;
			if (FileUtils.writeFile(path, gifData)) {
				MediaScannerConnection.scanFile(this, new String[] { path }, new String[] { "image/gif" }, null);

				ToastHelper.INSTANCE.show( "保存图片成功(" +  path  + ")");
			} else {
				ToastHelper.INSTANCE.show("保存图片失败");
			}
			break;
		}
		}
	}

	/**
	 * Extras are read first because initData depends on them, and findViews must come before
	 * initData and setListeners, which use the fields it fills.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = inflater.inflate(R.layout.activity_gif_preview, null);
		setContentView(rootView);

		loadExtras(getIntent());
		findViews();
		initData();
		setListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (gifView != null)
			gifView.destroy();
		if (gifData != null) {
			gifData = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		applyTheme();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
