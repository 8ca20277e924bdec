package com.torsavel.vcomic.view.xlview;

import com.torsavel.vcomic.utils.CacheCallback;

/**
 * A list screen that pages through a pull-to-refresh list: asked for a load type (1001 refresh,
 * 1002 load more), then told the request's result.
 */
public interface OnLoadListener extends CacheCallback {

	void onLoadRequest(int loadType);
}
