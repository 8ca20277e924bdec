package com.sina.vcomic.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class KeyboardUtil {

    /**
     * 隐藏软键盘
     */
    public static boolean hideKeyboard(Activity activity) {
        boolean hidden = false;
        // Without a focused view there is no window token, so nothing is hidden and false is
        // returned.
        if (activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // 隐藏软键盘
                hidden = imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }

        // True only when the input method manager reports the keyboard was hidden.
        return hidden;
    }
}
