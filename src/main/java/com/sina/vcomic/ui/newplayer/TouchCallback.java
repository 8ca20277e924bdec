package com.sina.vcomic.ui.newplayer;

import com.sina.vcomic.pageinfo.PageRecord;

/** The reader's side of the strip's touches. */
public interface TouchCallback {

	/** A touch in tucao mode picked a bubble of a page. */
	void onTucaoSelected(PageRecord record, TouchTarget target);

	/** A single tap on the strip. */
	void toggleMenu();

	/** A finger lifted while the strip is disabled. */
	void onDisabledTouchUp();
}
