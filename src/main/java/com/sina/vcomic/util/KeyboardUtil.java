/*
 * Wraps InputMethodManager calls that hide or show the soft keyboard for an Activity's focused
 * view or a given view, and tells whether a view is a text input.
 */
package com.sina.vcomic.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class KeyboardUtil {

    /**
     * 隐藏软键盘
     */
    public static boolean hideKeyboard(Activity activity) {
        // Stays false when nothing has focus or no input method service exists, so callers can
        // tell whether the system call actually hid a keyboard.
        boolean hidden = false;
        if (activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // 隐藏软键盘
                hidden = imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }

        return hidden;
    }

    /** Hides the soft keyboard that view's window shows. */
    public static void hideKeyboard(View view) {
        // Unlike the Activity version, this checks neither focus nor a null service, and it
        // discards the result.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not coming from an explicit user action.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static boolean isInputView(View view) {
        // Subclasses of EditText also count as input views.
        return view instanceof EditText;
    }
}
