package com.torsavel.play.comic;

import android.content.Context;
import android.widget.ImageView;

/**
 * An image shown beside a tucao bubble while it is edited, in the reader's text overlay.
 */
public class TucaoEditImageView extends ImageView {
    public TucaoEditImageView(Context context) {
        super(context);
    }
}
