package com.sina.vcomic.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * A button drawn as a rounded, stroked box whose fill and stroke colours change when it is pressed
 * or selected.
 */
public class StateButton extends AppCompatButton {

    private final GradientDrawable normal = new GradientDrawable();
    private final GradientDrawable pressed = new GradientDrawable();
    private final int strokeWidth;

    public StateButton(Context context) {
        this(context, null);
    }

    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        strokeWidth = (int) density;
        normal.setCornerRadius(3 * density);
        pressed.setCornerRadius(3 * density);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, pressed);
        background.addState(new int[]{android.R.attr.state_selected}, pressed);
        background.addState(new int[]{}, normal);
        setBackgroundDrawable(background);
    }

    public void setNormalBackgroundColor(int color) {
        normal.setColor(color);
    }

    public void setPressedBackgroundColor(int color) {
        pressed.setColor(color);
    }

    public void setNormalStrokeColor(int color) {
        normal.setStroke(strokeWidth, color);
    }

    public void setPressedStrokeColor(int color) {
        pressed.setStroke(strokeWidth, color);
    }
}
