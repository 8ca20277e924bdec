/*
 * Each submit calls onLoadStart, then enqueues an OkHttp call for the rewritten URL. The OkHttp
 * callback runs off the main thread and hands its outcome to post, which calls onResponse or
 * onError on the main looper. A cacheable request writes each successful body to a file named from
 * its unrewritten URL, and reads that file back when the call fails. One shared instance serves
 * the app, and get sets its cache folder, so get must run before any submit.
 */
package com.torsavel.vcomic.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torsavel.vcomic.model.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import sources.retrofit2.ApiHost;

/**
 * Runs {@link HttpRequest} downloads and tells their callbacks on the main thread. A cacheable
 * download keeps its body, and answers with it when the network fails.
 */
public class TaskManager {
	private static final TaskManager INSTANCE = new TaskManager();
	private final OkHttpClient client = new OkHttpClient();
	private final Handler main = new Handler(Looper.getMainLooper());
	private File cacheDir;

	public static TaskManager get(Context context) {
		INSTANCE.cacheDir = context.getCacheDir();
		return INSTANCE;
	}

	/** tag names the download; the boolean is whether it may run in the background. */
	public void submit(final HttpRequest request, String tag, boolean background) {
		request.callback.onLoadStart();
		client.newCall(new Request.Builder().url(ApiHost.rewrite(request.url)).tag(tag).build())
				.enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						// Error -1 marks a network failure; when a kept body exists the callback
						// gets onResponse instead, so it cannot tell kept data from fresh.
						String cached = request.cacheable ? read(request.url) : null;
						post(request, -1, cached == null ? null : new HttpResponse(cached));
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						try {
							if (response.isSuccessful()) {
								String body = response.body().string();
								if (request.cacheable) {
									write(request.url, body);
								}
								post(request, 0, new HttpResponse(body));
							} else {
								// A non-2xx status goes to onError as its HTTP code, without
								// trying the cache.
								post(request, response.code(), null);
							}
						} catch (IOException e) {
							// A body that fails to read is handled as a network failure, cache
							// fallback included.
							onFailure(call, e);
						} finally {
							response.close();
						}
					}
				});
	}

	private void post(final HttpRequest request, final int error, final HttpResponse response) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (response != null) {
					request.callback.onResponse(request, response);
				} else {
					request.callback.onError(error);
				}
			}
		});
	}

	private File cacheFile(String url) {
		// The name is the hex of the URL's hashCode, e.g. hashCode -1 gives http_ffffffff.
		return new File(cacheDir, "http_" + Integer.toHexString(url.hashCode()));
	}

	private String read(String url) {
		try {
			return new String(Files.readAllBytes(cacheFile(url).toPath()), "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	private void write(String url, String body) {
		try {
			Files.write(cacheFile(url).toPath(), body.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
