package com.torsavel.vcomic.view.xlview;

import android.view.View;

import com.huewu.pla.lib.internal.PLA_AbsListView;

/** A multi-column list's scroll listener that is also told when the pull header moves. */
public interface PlaScrollCallback extends PLA_AbsListView.OnScrollListener {

	void onScrollChanged(View view);
}
