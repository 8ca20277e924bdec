package com.sina.vcomic.ui.newplayer;

/** Tells a pull-to-refresh host whether its content can still scroll up or down. */
public interface ScrollEdgeChecker {

	boolean canScrollUp();

	boolean canScrollDown();
}
