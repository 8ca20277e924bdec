package com.sina.vcomic.ui.newplayer;

/** A local page image of the strip has loaded; as for a downloaded one, its size comes from its PageInfo. */
public class LocalImageListener extends RemoteImageListener {

	public LocalImageListener(CarttonImageView view, CarttonScrollView scrollView) {
		super(view, scrollView);
	}
}
