package com.torsavel.vcomic.view;

import android.view.View;

/** Shows which page of a {@link ViewFlow} is current. */
public interface PageIndicator {

	void onPageSelected(View view, int position);

	void setViewFlow(ViewFlow view);
}
