/*
 * Writes a fixed Chinese label followed by the given text into a TextView, one method per label,
 * and does nothing when the view is null.
 */
package com.sina.vcomic.ui.helper;

import android.annotation.SuppressLint;
import android.widget.TextView;

public class TextViewHelper {
    @SuppressLint("SetTextI18n")
    public static void showSeenText(TextView tv, String seen) {
        if (tv == null) return;

        tv.setText("看到 " + seen);
    }

    @SuppressLint("SetTextI18n")
    public static void showUpdatedText(TextView tv, String updated) {
        if (tv == null) return;

        tv.setText("更新至 " + updated);
    }
}
