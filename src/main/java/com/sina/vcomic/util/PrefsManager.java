/*
 * Wraps one SharedPreferences file behind a process-wide singleton. init must run before
 * getInstance, which otherwise returns null. init opens the named file and keeps one Editor that
 * every put method reuses. Getters read directly, and each put writes with commit and returns the
 * manager so calls can be chained.
 */
package com.sina.vcomic.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsManager {
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public Context context;
    /**
     * Set only by init; calling init again replaces it with a manager for the new file.
     */
    private static PrefsManager instance = null;

    /**
     * Synchronization covers only reading the field; init itself is not synchronized.
     */
    public static synchronized PrefsManager getInstance() {
        return instance;
    }

    public static void init(Context context, String name, int mode) {
        instance = new PrefsManager();
        instance.context = context;
        instance.prefs = instance.context.getSharedPreferences(name, mode);
        instance.editor = instance.prefs.edit();
    }

    private PrefsManager(){

    }

    // /////////////////////////////////////////
    // put 与get 操作

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }
    /**
     * Absent keys read as false here, as null from getString(key) and as 0 from getLong.
     */
    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }
    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    /**
     * commit writes synchronously and blocks the calling thread until the file is saved; its
     * boolean result is ignored.
     */
    public PrefsManager putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
        return this;
    }

    public PrefsManager putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
        return this;
    }
    public PrefsManager putLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
        return this;
    }

    public PrefsManager putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
        return this;
    }


}
