/*
 * Lets the user pick archives from a list passed in under the "archives" extra and start importing
 * them. Selection changes from ArchiveAdapter call onSelectionChanged, which slides the bottom bar
 * in while at least one checked item is not yet imported, and out otherwise. The import button
 * runs ImportStartRunnable on a new thread. handleMessage codes 1001, 1002 and 1003 show the
 * non-cancelable progress dialog, dismiss it, and name the archive being extracted. The scan
 * listener callbacks log, and only an error with code 1 on an ArchiveScanInfo also shows a toast.
 */
package com.sina.vcomic.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.ui.archive.ArchiveAdapter;
import com.sina.vcomic.ui.archive.ArchiveItem;
import com.sina.vcomic.ui.archive.ArchiveSelectionListener;
import com.sina.vcomic.ui.util.AppLogger;
import com.sina.vcomic.ui.scan.ArchiveScanInfo;
import com.sina.vcomic.ui.scan.ArchiveScanListener;
import com.torsavel.vcomic.utils.DialogUtils;
import com.torsavel.vcomic.utils.ToastHelper;

import java.util.ArrayList;

public class ArchiveImportActivity extends BaseActivity implements View.OnClickListener, ArchiveSelectionListener,
        ArchiveScanListener {

    private View bottomBar;
    private TextView selectAllButton;
    private TextView deselectAllButton;
    private TextView importButton;
    private View selectAllHint;
    private View deselectAllHint;
    private ImageView closeButton;
    private ListView archiveList;
    ArchiveAdapter archiveAdapter;

    private TextView progressText;
    AlertDialog progressDialog;

    int count;

    private Animation slideInAnimation;
    private Animation slideOutAnimation;

    private void showBottomBar(boolean anim) {
        // Checking visibility first keeps a repeated call from restarting the slide-in animation.
        // The animation is loaded once and reused.
        if (bottomBar.getVisibility() != View.VISIBLE) {
            if (anim) {
                if (slideInAnimation == null) {
                    slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.detect_scan_slide_in);
                }
                bottomBar.startAnimation(slideInAnimation);
                bottomBar.setVisibility(View.VISIBLE);
            } else {
                bottomBar.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideBottomBar(boolean anim) {
        // Same guard as showBottomBar: a bar that is already gone is left alone, so hiding twice
        // runs the slide-out only once.
        if (bottomBar.getVisibility() != View.GONE) {
            if (anim) {
                if (slideOutAnimation == null) {
                    slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.scan_slide_out);
                }
                bottomBar.startAnimation(slideOutAnimation);
                bottomBar.setVisibility(View.GONE);
            } else {
                bottomBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Codes understood by handleMessage; any other what value is ignored.
     */
    private final int MSG_SHOW_PROGRESS = 1001;
    private final int MSG_HIDE_PROGRESS = 1002;
    private final int MSG_UPDATE_PROGRESS = 1003;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_SHOW_PROGRESS:
            init();
            break;
        case MSG_HIDE_PROGRESS:
            updateVersionCode();
            break;
        case MSG_UPDATE_PROGRESS:
            // A null or non-String obj leaves the text as it was. Example: obj "a.zip" puts a.zip
            // into the extracting-and-importing text.
            if (msg.obj != null && msg.obj instanceof String) {
                String name = (String) msg.obj;
                progressText.setText("正在解压并导入" + name + "内的文件...");
            }
            break;
        }
    }

    @Override
    public void onScanUpdate(ArchiveScanInfo scanInfo) {
        AppLogger.log("ArchiveImportActivity", "ArchiveImportActivity->导入->updateUI->///////////////////////////scanInfo:" + scanInfo);
    }

    @Override
    public void onScanError(Object info, int error) {
        AppLogger.log("ArchiveImportActivity", "ArchiveImportActivity->导入->error->///////////////////////////error:" + error + ", obj:" + info);
        if (info != null && info instanceof ArchiveScanInfo) {
            ArchiveScanInfo scanInfo = (ArchiveScanInfo) info;
            // Other error codes, and info objects of any other type, are only logged.
            if (error == 1) {
                String name = scanInfo.fileName;
                ToastHelper.getInstance(this).show(name + "压缩包内无有效的图片文件", true);
            }
        }
    }

    @Override
    public void onFileFound(String filepath) {
        AppLogger.log("ArchiveImportActivity", "ArchiveImportActivity->导入->findFile->///////////////////////////filePath:" + filepath);
    }

    @Override
    public void onScanEnd(ArrayList records) {
        AppLogger.log("ArchiveImportActivity", "ArchiveImportActivity->导入->scanEnd->///////////////////////////");
    }

    @Override
    protected void applyBackground() {
        super.applyBackground();
    }

    public void init() {
        // The dialog and its title and cancel views are built once and reused. Later calls only
        // reset the title text and show the dialog again, so a name set by message 1003 does not
        // carry over.
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this, "正在导入，请稍候...", new ImportCancelListener(this));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressText = (TextView) progressDialog.findViewById(R.id.progress_dialog_title);
            Button cancelButton = (Button) progressDialog.findViewById(R.id.progress_dialog_cancel_button);
            cancelButton.setText("取消");
        }
        progressText.setText("正在导入，请稍候...");
        progressDialog.show();
    }

    public void updateVersionCode() {
        // Does nothing when the dialog was never built or is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean isMultiSelect() {
        return true;
    }
    @Override
    public void onSelectionChanged() {
        boolean hasSelected = false;
        if (archiveAdapter != null) {
            ArrayList<ArchiveItem> items = archiveAdapter.getItems();
            if (items != null) {
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    ArchiveItem item = items.get(i);
                    // Items already imported do not count. Example: items {checked, imported} and
                    // {unchecked} leave hasSelected false, so the bar hides.
                    if (item.checked && !item.imported) {
                        hasSelected = true;
                        break;
                    }
                }
            }
        }
        if (hasSelected) {
            showBottomBar(true);
        } else {
            hideBottomBar(true);
        }
    }

    @Override
    public void onScanStart() {
        AppLogger.log("ArchiveImportActivity", "ArchiveImportActivity->导入->scanStart->///////////////////////////");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.detect_scan_result_select_all:
            // Select and deselect are skipped when no archive list was passed in, because the
            // adapter then stays null.
            if (archiveAdapter != null) {
                archiveAdapter.selectAll();
            }
            break;
        case R.id.detect_scan_result_deselect_all:
            if (archiveAdapter != null) {
                archiveAdapter.deselectAll();
            }
            break;
        case R.id.detect_scan_result_button:
            // The import runs off the UI thread, and the runnable holds a reference to this
            // activity.
            Thread thread = new Thread(new ImportStartRunnable(this));
            thread.start();
            break;
        case R.id.header_close:
            finish();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = layoutInflater.inflate(R.layout.archive_import_activity, null);
        setContentView(rootView);

        headerView = findViewById(R.id.archive_import_header);
        closeButton = (ImageView) headerView.findViewById(R.id.header_close);
        bottomBar = findViewById(R.id.detect_scan_result_bottom_bar);
        selectAllHint = bottomBar.findViewById(R.id.detect_scan_result_select_all_hint);
        deselectAllHint = bottomBar.findViewById(R.id.detect_scan_result_deselect_all_hint);
        selectAllButton = (TextView) findViewById(R.id.detect_scan_result_select_all);
        deselectAllButton = (TextView) findViewById(R.id.detect_scan_result_deselect_all);
        importButton = (TextView) findViewById(R.id.detect_scan_result_button);
        archiveList = (ListView) findViewById(R.id.detect_scan_result_list);
        Intent intent = getIntent();
        // A missing or null "archives" extra leaves the adapter null and the list empty; the
        // buttons are still wired below.
        if (intent != null && intent.hasExtra("archives")) {
            ArrayList<ArchiveItem> archives = (ArrayList<ArchiveItem>) intent.getSerializableExtra("archives");
            if (archives != null) {
                archiveAdapter = new ArchiveAdapter(this, this, archives);
                archiveAdapter.setSelectionListener(this);
                archiveList.setAdapter(archiveAdapter);
            }
        }

        selectAllButton.setOnClickListener(this);
        deselectAllButton.setOnClickListener(this);
        importButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
