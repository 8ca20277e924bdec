package com.sina.vcomic.control;

import android.app.Activity;

import com.sina.vcomic.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live screens, in the order they were created; each BaseActivity enters on create and
 * leaves on destroy.
 */
public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    public int size() {
        return activities.size();
    }

    /** True while the main screen (ui.activity.MainActivity) is alive. */
    public boolean hasMainActivity() {
        for (Activity activity : activities) {
            if (activity instanceof MainActivity) {
                return true;
            }
        }
        return false;
    }

    /**
     * Closes every screen of the app, the given one last.
     */
    public void exitApp(Activity activity) {
        for (Activity each : new ArrayList<>(activities)) {
            if (each != activity) {
                each.finish();
            }
        }
        activity.finish();
    }
}
