/*
 * Tells whether the app's update download is running by asking the system for its running services
 * and looking for DownApkService among them by class name.
 */
package com.sina.vcomic.util;

import android.app.ActivityManager;
import android.content.Context;

import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.control.update.DownApkService;

import java.util.List;

/**
 * The app's own running state.
 */
public class AppStateUtils {

    /**
     * True while the app update is being downloaded, i.e. DownApkService runs.
     */
    public static boolean isUpdateInProgress() {
        ActivityManager manager = (ActivityManager) VcomicApplication.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, so no cap on the list's length can
        // hide the download service.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (DownApkService.class.getName().equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
