package com.sina.vcomic;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;

import com.orm.SugarContext;
import com.sina.vcomic.control.RxBus;
import com.sina.vcomic.util.PrefsManager;
import com.sina.vcomic.widget.download.DownloadManager;

/**
 * The application: sets up the preferences, the Sugar database and the download manager, and
 * holds the app context and the app's one event bus.
 */
public class VcomicApplication extends Application {

    public static VcomicApplication instance;
    public static Context appContext;
    public static LayoutInflater layoutInflater;

    private final RxBus rxBus = new RxBus();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        layoutInflater = LayoutInflater.from(this);
        PrefsManager.init(this, "vcomic", MODE_PRIVATE);
        SugarContext.init(this);
        DownloadManager.getInstance().init();
    }

    public RxBus getRxBus() {
        return rxBus;
    }

    /**
     * Runs when the main screen is created.
     */
    public void onMainCreate() {
    }
}
