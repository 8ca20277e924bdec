/*
 * Answers connectivity questions using the system ConnectivityManager. The private lookup returns
 * the active network's info or null, and the public checks treat null as no network. Wi-Fi
 * detection reads the active network's type.
 */
package com.sina.vcomic.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    /**
     * Returns null both when the service is missing and when no network is active.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        NetworkInfo networkInfo;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } else {
            networkInfo = null;
        }
        return networkInfo;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        // Available means connectivity is possible; it does not require an established connection,
        // which isConnected checks instead.
        return networkInfo != null && networkInfo.isAvailable();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        // Any exception while reading the type leaves the result false, as do a missing service
        // and no active network.
        boolean wifiConnected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            if (connectivityManager.getActiveNetworkInfo() != null) {
                try {
                    wifiConnected = connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI;
                } catch (Exception e) {
                }
            }
        }
        return wifiConnected;
    }

}
