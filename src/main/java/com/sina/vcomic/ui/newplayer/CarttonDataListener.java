package com.sina.vcomic.ui.newplayer;

/** Told once the strip has rebuilt its pages, with the height that was taken away above them. */
public interface CarttonDataListener {

	void onOffsetChanged(int prependDelta);
}
