package com.torsavel.vcomic.utils;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.torsavel.vcomic.listener.SearchKeywordListener;

import java.nio.charset.Charset;

/**
 * Parses a kept or received JSON envelope off the main thread into the bean of its type (as
 * {@link ApiRequest} does for a request code) and hands it to the listener; null when it does
 * not parse.
 */
public class KeywordTask extends AsyncTask<Void, Void, Object> {
	private final String json;
	private final int type;
	private final SearchKeywordListener listener;

	public KeywordTask(byte[] json, int type, SearchKeywordListener listener) {
		this(new String(json, Charset.forName("UTF-8")), type, listener);
	}

	public KeywordTask(String json, int type, SearchKeywordListener listener) {
		this.json = json;
		this.type = type;
		this.listener = listener;
	}

	public void execute() {
		executeOnExecutor(THREAD_POOL_EXECUTOR);
	}

	@Override
	protected Object doInBackground(Void... params) {
		try {
			return ApiRequest.parse(type, JSON.parseObject(json));
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		listener.sendResult(result, type);
	}
}
