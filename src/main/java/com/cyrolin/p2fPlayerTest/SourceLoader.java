package com.cyrolin.p2fPlayerTest;

import android.os.Handler;

import java.io.IOException;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import sources.retrofit2.ApiHost;

/**
 * Fetches what the P2F test screen's player asks for, off the main thread, and hands the bytes to
 * the handler as message what (null bytes when the fetch failed). The URL goes through ApiHost.
 */
public class SourceLoader {
	public static final int DEFAULT_MODE = 0;
	private static final OkHttpClient CLIENT = new OkHttpClient();
	private final Handler handler;
	private final int what;

	public SourceLoader(Handler handler, int what) {
		this.handler = handler;
		this.what = what;
	}

	/** Header entries in params go along with the request. */
	public void load(final String url, int offset, int length, final Map params, int mode) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] data = null;
				Request.Builder request = new Request.Builder().url(ApiHost.rewrite(url));
				for (Object key : params.keySet()) {
					request.header(String.valueOf(key), String.valueOf(params.get(key)));
				}
				try {
					Response response = CLIENT.newCall(request.build()).execute();
					try {
						data = response.isSuccessful() ? response.body().bytes() : null;
					} finally {
						response.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				handler.obtainMessage(what, data).sendToTarget();
			}
		}).start();
	}
}
