package com.sina.vcomic.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.sina.app.comicreader.util.DisplayUtils;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.db.UserBean;
import com.sina.vcomic.event.EventMessage;

/**
 * The app's state helpers: the Weibo login kept in the preferences, the download and update
 * settings, the network and the app version.
 */
public class NetworkUtils {

    /** Twelve hours: a saved token older than this is refreshed at start. */
    private static final long TOKEN_REFRESH_MILLIS = 12 * 60 * 60 * 1000L;

    /**
     * The activity a context stands for, unwrapping ContextWrappers; null for other contexts.
     */
    public static Activity getActivity(Context context) {
        return DisplayUtils.findActivity(context);
    }

    public static String getString(int resId) {
        return VcomicApplication.appContext.getString(resId);
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(PrefsManager.getInstance().getString("sina_token"));
    }

    public static boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkAvailable(VcomicApplication.appContext);
    }

    /** The "book update" push setting, on unless turned off. */
    public static boolean isBookUpdate() {
        return PrefsManager.getInstance().getBoolean("isBookUpdate", true);
    }

    /** The "download on Wi-Fi only" setting, on unless turned off. */
    public static boolean isWifiOnlyDownload() {
        return PrefsManager.getInstance().getBoolean("isWifiDownLoad", true);
    }

    public static boolean needRefreshToken() {
        return System.currentTimeMillis() - PrefsManager.getInstance().getLong("sina_save_token_time")
                > TOKEN_REFRESH_MILLIS;
    }

    public static boolean isTokenValid() {
        return PrefsManager.getInstance().getLong("sina_expires_time") > System.currentTimeMillis();
    }

    /**
     * An expired token ends the login: the user signs in again.
     */
    public static void setTokenExpired(boolean expired) {
        if (expired) {
            clearLogin();
        }
    }

    /**
     * Logs out: forgets the token and the stored user, and tells the screens (event 10002).
     */
    public static void setLogout(boolean logout) {
        if (logout) {
            clearLogin();
            VcomicApplication.instance.getRxBus().post(new EventMessage(10002, null));
        }
    }

    private static void clearLogin() {
        PrefsManager.getInstance().putString("sina_uid", "").putString("sina_token", "")
                .putString("sina_refresh_token", "");
        UserBean.deleteAll(UserBean.class);
    }

    public static String getVersionName() {
        Context context = VcomicApplication.appContext;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * A hint for a download offer: empty on Wi-Fi, else a warning that mobile data is used.
     */
    public static String getNetworkType(Context context) {
        return NetworkUtil.isWifiConnected(context) ? "" : "当前为非WiFi网络，下载将消耗手机流量";
    }
}
