/*
 * Shows short or long toasts from a string or a string resource. Each toast is created with the
 * application context, so the passed context is used only to reach that context and, in
 * showShortResToast, to resolve the resource text.
 */
package com.sina.vcomic.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showShortResToast(Context context, int stringId){
        // An unknown id throws Resources.NotFoundException before any toast is made.
        String textStr = context.getResources().getString(stringId);
        Toast.makeText(context.getApplicationContext(), textStr, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(Context context, String textStr){
        Toast.makeText(context.getApplicationContext(), textStr, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String textStr){
        Toast.makeText(context.getApplicationContext(), textStr, Toast.LENGTH_LONG).show();
    }

}
