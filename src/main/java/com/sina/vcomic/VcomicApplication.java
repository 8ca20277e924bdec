package com.sina.vcomic;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Context;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.igexin.sdk.PushManager;
import com.orm.SugarContext;
import com.sina.vcomic.getui.GUntentService;
import com.sina.vcomic.control.RxBus;
import com.sina.vcomic.ui.BookShelfActivity;
import com.sina.vcomic.util.PrefsManager;
import com.sina.vcomic.widget.download.DownloadManager;

/**
 * The application: sets up the preferences, the Sugar database, the download manager and the image
 * loader, and holds the app context, the app's one event bus and the other version's running
 * screens.
 */
public class VcomicApplication extends Application {

    public static VcomicApplication instance;
    public static Context appContext;
    public static LayoutInflater layoutInflater;

    private final RxBus rxBus = new RxBus();
    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        layoutInflater = LayoutInflater.from(this);
        PrefsManager.init(this, "vcomic", MODE_PRIVATE);
        SugarContext.init(this);
        DownloadManager.getInstance().init();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /** An old-version screen has started. */
    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** The old version's main tab screen (the tab host with no parent), or null when it is not running. */
    public Activity getMainActivity() {
        for (Activity activity : activities) {
            if (activity instanceof TabActivity && activity.getParent() == null) {
                return activity;
            }
        }
        return null;
    }

    public boolean hasMainActivity() {
        return getMainActivity() != null;
    }

    /** Closes every old screen but the main tab screen and its tabs. */
    public void finishOtherActivities() {
        Activity main = getMainActivity();
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity != main && activity.getParent() == null) {
                activity.finish();
            }
        }
    }

    /** The other version's shelf page while it runs, else null. */
    public Activity getBookShelfActivity() {
        for (Activity activity : activities) {
            if (activity instanceof BookShelfActivity) {
                return activity;
            }
        }
        return null;
    }

    /** The old version's login state; nothing reads it (the account is LoginStore's). */
    public void setLoggedIn(boolean loggedIn) {
    }

    /** The other version's account changes: its shelf page leaves the old account's shelf. */
    public void switchAccount(Context context, String oldUid, String newUid, int type, boolean clear) {
        Activity shelf = getBookShelfActivity();
        if (shelf != null && clear) {
            ((BookShelfActivity) shelf).uploadReadHistory();
        }
    }

    /** The shelf's update bar was seen; nothing reads it. */
    public void setUpdateSeen(boolean updateSeen) {
    }

    /** A comic was opened from the shelf; nothing reads it. */
    public void onComicOpened() {
    }

    /** An old screen changed the shelf; nothing reads it. */
    public void setNeedRefresh(boolean needRefresh) {
    }

    public RxBus getRxBus() {
        return rxBus;
    }

    /**
     * Runs when the main screen is created: push messages go to GUntentService from then on.
     */
    public void onMainCreate() {
        PushManager.getInstance().initialize(this);
        PushManager.getInstance().registerPushIntentService(this, GUntentService.class);
    }
}
