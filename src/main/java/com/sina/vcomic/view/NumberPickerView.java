/*
 * The three TextViews are made in the order minus, value, plus, and every change of the count goes
 * through setValue, which clamps it and then updates the shown number and which buttons are
 * enabled. The buttons step the count by one. setMaxValue re-clamps the current count, so lowering
 * the max lowers the count.
 */
package com.sina.vcomic.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Picks a count from 1 up to the max value with "-" and "+" either side of it (0 when the max is
 * 0).
 */
public class NumberPickerView extends LinearLayout {

    private final TextView minusView;
    private final TextView valueView;
    private final TextView plusView;
    private int value = 1;
    private int maxValue = 1;

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        minusView = addText("-");
        valueView = addText("1");
        plusView = addText("+");
        minusView.setOnClickListener(v -> setValue(value - 1));
        plusView.setOnClickListener(v -> setValue(value + 1));
    }

    private TextView addText(String text) {
        TextView view = new TextView(getContext());
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setTextSize(20);
        view.setTextColor(Color.DKGRAY);
        view.setText(text);
        addView(view);
        return view;
    }

    public void setDefaultValue(int value) {
        setValue(value);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        setValue(value);
    }

    public int getResultValue() {
        return value;
    }

    public void setDarkTheme() {
        // Casts every child to TextView, which holds while addText is the only code that adds
        // children.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(Color.WHITE);
        }
    }

    private void setValue(int value) {
        // Upper bound is maxValue; lower bound is 1, or maxValue itself when that is below 1. With
        // max 5, 7 becomes 5 and 0 becomes 1; with max 0 every value becomes 0.
        this.value = Math.max(Math.min(value, maxValue), Math.min(1, maxValue));
        valueView.setText(String.valueOf(this.value));
        minusView.setEnabled(this.value > 1);
        plusView.setEnabled(this.value < maxValue);
    }
}
