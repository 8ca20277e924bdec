package com.torsavel.vcomic.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ant.liao.GifView;
import com.torsavel.vcomic.listener.GifLoadListener;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import sources.retrofit2.ApiHost;

/**
 * Fetches a GIF's bytes off the main thread, from the disk cache or the network, and hands them to
 * the listener on the main thread; a failed download gives onLoadFailed with the HTTP status (0
 * when there was no answer).
 */
public class GifLoader {
	private static final GifLoader INSTANCE = new GifLoader();
	private final OkHttpClient client = new OkHttpClient();
	private final Handler main = new Handler(Looper.getMainLooper());

	public static GifLoader getInstance() {
		return INSTANCE;
	}

	public void load(Context context, final GifView view, final String url, final GifLoadListener listener) {
		final DiskCache cache = new DiskCache(new File(context.getCacheDir(), "gif"));
		new Thread() {
			@Override
			public void run() {
				byte[] data = url == null ? null : cache.get(url);
				int code = 0;
				if (data == null && url != null) {
					try (Response response = client.newCall(new Request.Builder().url(ApiHost.rewrite(url)).build()).execute()) {
						code = response.code();
						if (response.isSuccessful()) {
							data = response.body().bytes();
							cache.put(url, data);
						}
					} catch (IOException | RuntimeException e) {
						e.printStackTrace();
					}
				}
				final byte[] gif = data;
				final int status = code;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (gif != null) {
							listener.onGifLoaded(view, url, gif);
						} else {
							listener.onLoadFailed(view, status, cache);
						}
					}
				});
			}
		}.start();
	}
}
