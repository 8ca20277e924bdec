/*
 * Settings screen with three rows: download over Wi-Fi only, book update notification, and clear
 * cache. onCreate inflates the layout, and init binds the header and rows. onFirstResume fills
 * each row's texts and check box from the static AppSettings flags. updateVersionCode then shows
 * an update badge on the book-update title when the "book_update" preference is set. Toggling a
 * row flips its AppSettings flag, mirrors it in the check box and writes all three settings to the
 * settings table through HistoryDbHelper. Clearing the cache asks for confirmation first; message
 * 1 then closes the progress dialog, shows a toast and broadcasts "com.figure.cache.delete".
 */
package com.sina.vcomic.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.torsavel.prefs.SharedPrefs;
import com.torsavel.vcomic.model.BookUpdateNotifier;
import com.torsavel.vcomic.config.AppSettings;
import com.torsavel.vcomic.db.DbConfig;
import com.torsavel.vcomic.db.DbTables;
import com.torsavel.vcomic.db.HistoryDbHelper;
import com.torsavel.vcomic.utils.BookUpdateUtils;
import com.torsavel.vcomic.utils.DialogUtils;
import com.torsavel.vcomic.utils.ListenerRegistry;
import com.torsavel.vcomic.utils.ToastHelper;

/**
 * 应用设置页面
 *
 */
public class AppSetActivity extends BaseActivity implements View.OnClickListener {

    private View wifiOnlyItem;
    private View bookUpdateItem;
    private View clearCacheItem;

    private View wifiDivider;
    private View bookUpdateDivider;

    private CheckBox wifiOnlyCheckBox;
    private CheckBox bookUpdateCheckBox;

    private TextView bookUpdateTitle;

    /**
     * Package-visible and not assigned in this class. handleMessage dismisses it only when it has
     * been set and is showing.
     */
    ProgressDialog cacheProgressDialog;

    private BookUpdateNotifier bookUpdateHelper;

    private View sectionHeader;

    private void init() {

        headerView = (ViewGroup) findViewById(R.id.app_set_header2);

        RelativeLayout backContainer = (RelativeLayout) headerView
                .findViewById(R.id.header2_back_button_container);

        backContainer.setOnClickListener(new AboutBackListener(this));

        titleView = (TextView) headerView.findViewById(R.id.header2_title);
        titleView.setText("软件设置");

        wifiOnlyItem = findViewById(R.id.app_set_only_while_wifi);
        bookUpdateItem = findViewById(R.id.app_set_book_update);
        clearCacheItem = findViewById(R.id.app_set_clear_cache);

        wifiDivider = findViewById(R.id.sep1);
        bookUpdateDivider = findViewById(R.id.sep2);
        sectionHeader = findViewById(R.id.app_set_section_header);
    }

    /**
     * Example: setupRow(bookUpdateItem, ...) stores that row's title view in bookUpdateTitle,
     * which updateVersionCode later passes to BookUpdateUtils as the badge anchor.
     */
    private void setupRow(View item, String title, String descrip) {
        item.setOnClickListener(this);
        TextView itemTitle = (TextView) item.findViewById(R.id.app_set_item_title);
        itemTitle.setText(title);
        TextView itemDescrip = (TextView) item.findViewById(R.id.app_set_item_description);
        itemDescrip.setText(descrip);
        if (item == bookUpdateItem) {
            bookUpdateTitle = itemTitle;
        }

        setupCheckBox(item);
    }

    private void setupCheckBox(View item) {
        CheckBox checkBox = (CheckBox) item.findViewById(R.id.app_set_item_check_box);
        checkBox.setOnClickListener(this);
        // The clear-cache row has no state, so its box is hidden. The other two boxes start from
        // the current AppSettings flags.
        if (item == clearCacheItem) {
            checkBox.setVisibility(View.GONE);
        } else if (item == bookUpdateItem) {
            bookUpdateCheckBox = checkBox;
            setCheckBoxState(bookUpdateCheckBox, AppSettings.bookUpdateNotify);
        } else if (item == wifiOnlyItem) {
            wifiOnlyCheckBox = checkBox;
            setCheckBoxState(wifiOnlyCheckBox, AppSettings.wifiOnly);
        }
    }

    /**
     * Equivalent to setChecked(isChecked).
     */
    private void setCheckBoxState(CheckBox checkBox, boolean isChecked) {
        if (isChecked) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
    }

    private void uploadReadHistory() {
        // Flips the Wi-Fi-only flag and saves all three settings together, so the other two flags
        // are rewritten with their current values. The helper is closed after each save.
        AppSettings.wifiOnly = !AppSettings.wifiOnly;
        setCheckBoxState(wifiOnlyCheckBox, AppSettings.wifiOnly);
        HistoryDbHelper historyDbHelper = new HistoryDbHelper(this,
                DbConfig.DB_NAME, DbTables.settingsTable);
        historyDbHelper.saveSettings(AppSettings.wifiOnly, AppSettings.extraOption, AppSettings.bookUpdateNotify);
        historyDbHelper.close();
    }

    private void toggleBookUpdate() {
        AppSettings.bookUpdateNotify = !AppSettings.bookUpdateNotify;
        setCheckBoxState(bookUpdateCheckBox, AppSettings.bookUpdateNotify);
        HistoryDbHelper historyDbHelper = new HistoryDbHelper(this,
                DbConfig.DB_NAME, DbTables.settingsTable);
        historyDbHelper.saveSettings(AppSettings.wifiOnly, AppSettings.extraOption, AppSettings.bookUpdateNotify);
        historyDbHelper.close();
        // When the badge is showing, toggling in either direction hides it and clears the
        // "book_update" preference, so the next onCreate does not show it again.
        if (bookUpdateHelper != null && bookUpdateHelper.shown) {
            bookUpdateHelper.shown = false;
            SharedPrefs.putBoolean(AppSetActivity.this, "book_update", false);
            bookUpdateHelper.badge.hide();
        }
    }

    private void confirmClearCache() {
        DialogUtils.showConfirmDialog(this, "提示", "确定要删除缓存 ?", "确定", "取消",
                new ClearCacheConfirmListener(this));
    }

    private void showToast(String txt) {
        ToastHelper.INSTANCE.show(txt);
    }

    @Override
    protected void onFirstResume() {
        setupRow(wifiOnlyItem, "只允许WIFI网络", "只在wifi网络下下载漫画，选中后开启");
        setupRow(bookUpdateItem, "书籍更新提醒", "书籍有更新可及时通知您，选中后开启");
        setupRow(clearCacheItem, "清空缓存", "清空页面数据，图片，搜索记录等缓存");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = layoutInflater.inflate(R.layout.app_settings_view, null);
        setContentView(rootView);
        init();
        // onFirstResume must run before updateVersionCode because it sets bookUpdateTitle. In the
        // other order the badge would receive a null anchor.
        onFirstResume();

        updateVersionCode();

    }

    private void updateVersionCode() {
        if (SharedPrefs.getBoolean(this, "book_update")) {
            bookUpdateHelper = BookUpdateUtils.showUpdateBadge(this, bookUpdateTitle);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyBackground();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared ListenerRegistry for this context after the base teardown.
        ListenerRegistry.getInstance((Context) this).release();
    }

    @Override
    protected void applyBackground() {
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (cacheProgressDialog != null
                        && cacheProgressDialog.isShowing()) {
                    cacheProgressDialog.dismiss();
                }
                showToast("缓存已删除");
                Intent broadcastIntent = new Intent(
                        "com.figure.cache.delete");
                sendBroadcast(broadcastIntent);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        View item = null;
        switch (view.getId()) {
            case R.id.app_set_only_while_wifi:
                uploadReadHistory();
                break;
            case R.id.app_set_book_update:
                toggleBookUpdate();
                break;
            case R.id.app_set_clear_cache:
                confirmClearCache();
                break;
            // A click on a box arrives here with the box's own id. Its parent view identifies the
            // row, so each box must be a direct child of its row.
            case R.id.app_set_item_check_box:
                item = (View) view.getParent();
                // The box has already toggled itself before this runs. The handler then sets it
                // from the flipped flag, so box and flag end up equal for both row clicks and box
                // clicks.
                if (item == wifiOnlyItem) {
                    uploadReadHistory();
                } else if (item == bookUpdateItem) {
                    toggleBookUpdate();
                }
                break;
        }
    }

}
