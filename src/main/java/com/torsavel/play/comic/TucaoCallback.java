package com.torsavel.play.comic;

/**
 * Told when the user confirms a tucao bubble being edited: its text and the point it is pinned to,
 * in pixels of the reader's text overlay.
 */
public interface TucaoCallback {
    void onTucaoPlaced(String text, int x, int y);
}
