package com.torsavel.vcomic.view.xlview;

import android.view.View;
import android.widget.AbsListView;

/** A scroll listener that is also told when the pull header moves. */
public interface XScrollCallback extends AbsListView.OnScrollListener {

	void onScrollChanged(View view);
}
