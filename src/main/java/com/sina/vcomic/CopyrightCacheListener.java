package com.sina.vcomic;

import com.alibaba.fastjson.JSONObject;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.CacheCallback;

/** The app's config (home/android_config) came: the copyright screen shows its copyright text. */
public class CopyrightCacheListener implements CacheCallback {
	private final FigureCopyRightActivity activity;

	public CopyrightCacheListener(FigureCopyRightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemRequested(ApiRequest req, Object entity, int code) {
		String text = entity instanceof JSONObject ? ((JSONObject) entity).getString("copyright_info") : null;
		// Any other entity, or a missing key, leaves the screen and its loading dialog as they
		// are.
		if (text != null) {
			activity.copyrightInfo = text;
			activity.copyrightView.setText(text);
			activity.dismissLoadingDialog();
		}
	}

	@Override
	public void onItemDataChanged(ApiRequest req, Object entity, int code) {
	}

	@Override
	public void onItemStateChanged(ApiRequest req, int code) {
	}
}
