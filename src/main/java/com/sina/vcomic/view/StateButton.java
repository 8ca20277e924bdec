/*
 * Three GradientDrawables, for normal, pressed-or-selected and disabled, go into one
 * StateListDrawable background, and a ColorStateList with the same state order colours the text.
 * The setters change those drawables in place or rebuild the text colour list, so they can be
 * called in any order after construction.
 */
package com.sina.vcomic.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * A button drawn as a rounded, stroked box whose fill, stroke and text colours change when it is
 * pressed or selected, and when it is disabled.
 */
public class StateButton extends AppCompatButton {

    /**
     * A minus sign on the attribute matches when that state is absent, so UNABLE matches a
     * disabled button.
     */
    private static final int[] PRESSED = {android.R.attr.state_pressed};
    private static final int[] SELECTED = {android.R.attr.state_selected};
    private static final int[] UNABLE = {-android.R.attr.state_enabled};

    private final GradientDrawable normal = new GradientDrawable();
    private final GradientDrawable pressed = new GradientDrawable();
    private final GradientDrawable unable = new GradientDrawable();
    private final int strokeWidth;
    private int normalTextColor;
    private int pressedTextColor;
    private int unableTextColor;

    public StateButton(Context context) {
        this(context, null);
    }

    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Stroke is 1dp truncated to pixels: 1 at density 1.5, 3 at density 3.
        strokeWidth = (int) density;
        normal.setCornerRadius(3 * density);
        pressed.setCornerRadius(3 * density);
        unable.setCornerRadius(3 * density);
        StateListDrawable background = new StateListDrawable();
        // A StateListDrawable uses the first entry that matches, so disabled wins over pressed and
        // selected, and the empty set, which matches any state, has to come last.
        background.addState(UNABLE, unable);
        background.addState(PRESSED, pressed);
        background.addState(SELECTED, pressed);
        background.addState(new int[]{}, normal);
        setBackgroundDrawable(background);
        // Until a text setter runs, every state keeps the colour the button was created with.
        normalTextColor = pressedTextColor = unableTextColor = getCurrentTextColor();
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

    public void setUnableStrokeColor(int color) {
        unable.setStroke(strokeWidth, color);
    }

    public void setNormalTextColor(int color) {
        normalTextColor = color;
        applyTextColors();
    }

    public void setPressedTextColor(int color) {
        pressedTextColor = color;
        applyTextColors();
    }

    public void setUnableTextColor(int color) {
        unableTextColor = color;
        applyTextColors();
    }

    private void applyTextColors() {
        // Same first-match order as the background states, with selected sharing the pressed
        // colour.
        setTextColor(new ColorStateList(new int[][]{UNABLE, PRESSED, SELECTED, {}},
                new int[]{unableTextColor, pressedTextColor, pressedTextColor, normalTextColor}));
    }
}
