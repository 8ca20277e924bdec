package com.sina.vcomic.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a screen of the app, or a web page in the browser.
 */
public class ActivityUtils {

    public static void startActivity(Context context, Class<? extends Activity> activity) {
        context.startActivity(new Intent(context, activity));
    }

    public static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
