/*
 * Base for the app's FragmentActivity screens, with shared setup, lifecycle reporting and upload
 * of offline read history. onCreate adds the activity to the VcomicApplication list and then runs
 * init, which sets up AppConfig2, records a version code in SharedPrefs, registers with
 * ActivityTracker and caches resources, the inflater and an ActivityHandler. Each onResume reports
 * to MobclickAgent and ReadHistoryUtil and recomputes isNetworkAvailable. When the network is
 * available, it sends every row of the offline history table to the server as one JSON parameter.
 * Subclasses must implement handleMessage and assign rootView before they call
 * findContentViewById.
 */
package com.sina.vcomic.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.account.ActivityResultListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.torsavel.prefs.SharedPrefs;
import com.torsavel.vcomic.app.ActivityTracker;
import com.torsavel.vcomic.app.AppConfig2;
import com.torsavel.vcomic.db.HistoryDbHelper;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.NetworkUtils;
import com.torsavel.vcomic.utils.ReadHistoryUtil;

/**
 * Subclasses must supply handleMessage; onActivityResult forwards each result to
 * activityResultListener when one is set.
 */
public abstract class BaseActivity extends FragmentActivity {

    public LayoutInflater layoutInflater;

    public Resources resources;

    public Handler handler;

    /**
     * Recomputed at the start of every onResume from NetworkUtils.getNetworkType, so it can be
     * stale between resumes.
     */
    public boolean isNetworkAvailable;

    /**
     * Null until a subclass assigns it; findContentViewById searches only inside this view, and
     * applyBackground skips it while it is null.
     */
    public View rootView;

    /**
     * Taken from the ImageLoader singleton when the activity object is constructed, before
     * onCreate runs.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();

    public ActivityResultListener activityResultListener;

    protected TextView titleView;

    protected View headerView;

    /**
     * Returns container.findViewById(id); the catch rethrows the ClassCastException unchanged, and
     * a null container raises NullPointerException because only ClassCastException is caught.
     */
    public final View findViewSafe(View container, final int id) {
        View view = null;
        try {
            view = container.findViewById(id);
        }  catch (ClassCastException e) {
            throw e;
        }
        return view;
    }

    public final View findContentViewById(final int id) {
       return findViewSafe(rootView, id);
    }

    public abstract void handleMessage(Message msg);

    /**
     * Runs from onCreate after the activity has been added to the application list, so the handler
     * and cached fields exist before any subclass code that follows super.onCreate.
     */
    private void init() {
        AppConfig2.init(this);
        updateVersionCode();
        ActivityTracker.register(this);
        resources = getResources();
        layoutInflater = getLayoutInflater();
        handler = new ActivityHandler(this);
    }

    protected void onFirstResume() {

    }

    /**
     * Each background is applied only to views that are already set; a subclass calling this
     * before assigning rootView or headerView gets no background on that view.
     */
    protected void applyBackground() {
        if (rootView != null) {
            rootView.setBackgroundResource(R.drawable.activity_root_bg);
        }
        if (headerView != null) {
            headerView.setBackgroundResource(R.drawable.activity_header_bg);
        }
    }

    protected void onLoadData() {

    }

    protected void onRefresh() {

    }

    protected Activity getActivity() {
        return this;
    }

    /**
     * super runs first; with no listener set, the result is handled only by the framework and the
     * fragments.
     */
    protected void onActivityResult( int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activityResultListener != null) {
            activityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((VcomicApplication)getApplication()).addActivity(this);
        init();
    }

    /**
     * The activity is taken off the application list only after the framework teardown has
     * finished.
     */
    protected void onDestroy() {
        super.onDestroy();
        ((VcomicApplication)getApplication()).removeActivity(this);
    }

    /**
     * Both trackers are notified before super.onPause, the reverse of onResume, which notifies
     * them before super.onResume in the opposite order.
     */
    protected void onPause() {
         ReadHistoryUtil.onActivityPause(this);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void onResume() {
        MobclickAgent.onResume(this);
        ReadHistoryUtil.onActivityResume(this);
        // Types 1, 2 and 3 all count as available; any other value, such as 0, leaves the flag
        // false and skips the upload.
        int networkType = NetworkUtils.getNetworkType(this);
        if (networkType == 1) {
            isNetworkAvailable = true;
        } else if ((networkType == 3)
                || (networkType == 2)) {
            isNetworkAvailable = true;
        } else {
            isNetworkAvailable = false;
        }
        // The upload is attempted on every resume that has a network, not only the first one.
        if (isNetworkAvailable) {
            uploadReadHistory();
        }
        super.onResume();
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * If the stored value is 0, the installed versionCode is written when package info is
     * available. A non-zero stored value is written back unchanged even when the installed code is
     * higher. For example, stored 0 and installed 25 stores 25; a later install of 30 still leaves
     * 25.
     */
    private void updateVersionCode() {
        int version = SharedPrefs.getInt(this, "version_code");
        PackageInfo packageInfo = NetworkUtils.getPackageInfo(this);
        if (version == 0) {
            if (packageInfo != null) {
                version = packageInfo.versionCode;
            }
        } else {
            if (packageInfo != null && version < packageInfo.versionCode) {

            }
        }
        // Always writes, so a 0 is stored when package info is null and the value was 0.
        SharedPrefs.putInt(this, "version_code", version);
    }

    /**
     * Reads all rows of table offlinehistory in offlinehistory.db and builds one JSON array with
     * an object per row. It closes the cursor and helper, then sends a single ApiRequest with
     * request code 119 whose read_json parameter holds that JSON. Rows are not removed here.
     */
    private void uploadReadHistory() {
        HistoryDbHelper historyDbHelper = new HistoryDbHelper(this, "offlinehistory.db", "offlinehistory");
        Cursor cursor = historyDbHelper.queryAll("offlinehistory");
        String uploadParams = null;
        // A null cursor or an empty table leaves uploadParams null, so no request is sent.
        if (cursor != null && cursor.moveToFirst()) {
            try {
                JSONArray jsonArray = new JSONArray();
                do {
                    String mChapterId = cursor.getString(cursor.getColumnIndex("chapter_id"));
                    String readPvCount = cursor.getString(cursor.getColumnIndex("readpvcount"));
                    String currentPage = cursor.getString(cursor.getColumnIndex("current_page"));
                    // The phone_mark column is sent under the key is_full.
                    String isFull = cursor.getString(cursor.getColumnIndex("phone_mark"));
                    JSONObject jsonItem = new JSONObject();
                    // Each column is parsed with Integer.parseInt; a non-numeric or null value
                    // throws NumberFormatException, which the JSONException handler does not
                    // catch.
                    jsonItem.put("chapter_id", Integer.parseInt(mChapterId));
                    jsonItem.put("read_num", Integer.parseInt(readPvCount));
                    jsonItem.put("current_page", Integer.parseInt(currentPage));
                    jsonItem.put("is_full", Integer.parseInt(isFull));
                    jsonArray.add(jsonItem);
                } while (cursor.moveToNext());
                JSONObject params = new JSONObject();
                // One row with chapter 5, read count 2, page 3 and mark 1 gives a string holding
                // read_json with one object: chapter_id 5, read_num 2, current_page 3, is_full 1.
                params.put("read_json", jsonArray);
                uploadParams = params.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The database resources are released before the network request is built, so the request
        // doesn't hold them open.
        if (cursor != null) {
            cursor.close();
        }
        historyDbHelper.close();
        if (uploadParams != null) {
            // The request code 119 tags this upload for UploadCallback, which receives the
            // response.
            ApiRequest request = new ApiRequest(this, new UploadCallback(this));
            request.setRequestCode(119);
            request.setUrl("http://api.comics.example/client/tongji/read_chapter");
            request.addParam("read_json", uploadParams);
            request.send(true);
        }

    }
}
