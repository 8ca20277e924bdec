package com.sina.vcomic.ui.newplayer;

/** Whether the strip is still or moving. */
public enum ScrollViewState {
	SCROLLVIEW_STATE_IDLE, SCROLLVIEW_STATE_SCROLLING
}
