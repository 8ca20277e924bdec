/*
 * A TextView subclass that forwards its three standard constructors to AppCompatTextView and adds
 * no drawing, measuring or other behaviour of its own.
 */
package com.sina.vcomic.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class FixDrawableTextView extends AppCompatTextView {
    public FixDrawableTextView(Context context) {
        super(context);
    }

    public FixDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixDrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
