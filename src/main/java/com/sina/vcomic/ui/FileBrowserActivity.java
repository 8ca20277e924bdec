/*
 * Lets the user pick comic archives from storage, starting from two root rows: the filesystem root
 * and external storage. Each row is a map whose "file" entry drives onItemClick. Clicking a .zip,
 * .rar or .tar file checks that storage is mounted and has room, then runs VcomicExtractTask
 * behind a progress dialog; clicking a directory runs the same task on it. The archive_all button
 * starts ArchiveScanner, whose callbacks post MSG_SCAN_* messages so handleMessage shows, updates
 * and closes the scan dialog. onScanEnd hands the found archives to ArchiveImportActivity, and a
 * RESULT_OK from it is passed on as this screen finishes.
 */
package com.sina.vcomic.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.StatFs;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.ui.archive.ArchiveItem;
import com.sina.vcomic.ui.util.AppLogger;
import com.sina.vcomic.ui.scan.ArchiveFolder;
import com.sina.vcomic.ui.scan.ArchiveScanInfo;
import com.sina.vcomic.ui.scan.ArchiveScanListener;
import com.sina.vcomic.ui.scan.ArchiveScanner;
import com.sina.vcomic.ui.scan.ScanType;
import com.torsavel.vcomic.utils.CacheUtil;
import com.torsavel.vcomic.utils.DialogUtils;
import com.torsavel.vcomic.utils.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileBrowserActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ArchiveScanListener {

    private SimpleAdapter fileAdapter;

    /**
     * Flipped by each click on the root directory row; false means the two root rows are listed.
     */
    private boolean showingAll;

    boolean rootMode;

    /**
     * Set true when an archive file is clicked, whether or not the storage checks then pass.
     */
    boolean busy;

    private ImageView backButton;

    private TextView archiveAllButton;

    private ListView fileListView;

    private View loadingLayout;

    private ProgressBar progressBar;

    private TextView messageView;

    private TextView statusText;

    public static final String ROOT_DIR = File.separator;
    public static final String SD_CARD_DIR = Environment.getExternalStorageDirectory()
            .getPath();
    /**
     * Parallel to rootNames: index i of each builds one root row in onCreate, so both arrays need
     * the same length.
     */
    private File[] rootDirs = new File[] {
            new File(ROOT_DIR),
            new File(SD_CARD_DIR) };

    private String[] rootNames = new String[] {
            "全部文件", "SD卡"
    };

    /**
     * Replaced with a new empty list on each directory click.
     */
    ArrayList currentFiles = null;

    private ArrayList rootItems = null;

    boolean extracting = true;

    /**
     * What-codes for handler messages sent by the scan callbacks and read in handleMessage.
     */
    private final int MSG_SCAN_START = 0x3e9, MSG_SCAN_FINISH = 0x3ea,
            MSG_SCAN_PROGRESS = 0x3eb;

    /**
     * Request code for ArchiveImportActivity; only its RESULT_OK closes this screen.
     */
    private final int REQUEST_CODE_IMPORT = 0x01;

    private AlertDialog progressDialog;// 处理进度框

    AlertDialog scanDialog;// 全文件扫描进度

    /**
     * Files found in the current scan, reset in onScanStart and raised in onFileFound.
     */
    private int scannedCount;

    private TextView scanCountView;

    /**
     * Each map needs "icon", "name" and "path" keys, bound in that order to the image, name and
     * path views of item_file_browser.
     */
    void showFiles(List files) {
        fileAdapter = new FileListAdapter(this, this, files,
                R.layout.item_file_browser, new String[] { "icon", "name", "path" }, new int[] {
                        R.id.iv_file_info,
                        R.id.tv_name,
                        R.id.tv_path });
        fileListView.setAdapter(fileAdapter);
    }

    public static boolean hasEnoughSpace(long size) {
        // True only when storage is mounted, the size is below the free bytes, and more than
        // 10,485,760 bytes (10 MiB) are free. A 30 MB archive with 25 MB free fails the second
        // test, and when storage is unmounted && stops before free space is read.
        return CacheUtil.isSdCardMounted()
                && size < uploadReadHistory()
                && uploadReadHistory() > 10 * 1024 * 1024;
    }

    private boolean hasExtension(File file, String extensions) {
        // Lower-cases the name before matching, so "Book.ZIP" matches ".zip"; a null file gives
        // false.
        return file != null ? file.getName().toLowerCase().endsWith(extensions) : false;
    }

    /**
     * Free bytes on external storage, as available blocks times block size.
     */
    public static long uploadReadHistory() {
        File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath());

        StatFs stat = new StatFs(path.getPath());

        long blockSize = stat.getBlockSize();

        // The int block count is widened to long by the long blockSize, so 1,000,000 blocks of
        // 4096 bytes give 4,096,000,000 without overflow.
        return stat.getAvailableBlocks() * blockSize;

    }

    @Override
    public void handleMessage(Message msg) {
        // Scan callbacks reach the dialogs only through these messages, which arrive in the order
        // they were sent.
        switch (msg.what) {
        case MSG_SCAN_START:
            showScanDialog();
            break;
        case MSG_SCAN_FINISH:
            dismissScanDialog();
            break;
        case MSG_SCAN_PROGRESS:
            // The count is shown only when obj is a String, which is how onFileFound sends it.
            if (null != msg.obj && msg.obj instanceof String) {
                String filesCount = (String) msg.obj;
                scanCountView.setText("已扫描出" + filesCount + "个文件...");
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onScanUpdate(ArchiveScanInfo scanInfo) {
        AppLogger.log("FileBrowserActivity", "FileBrowserActivity->智能扫描->updateUI->scanInfo:"
                + scanInfo);
        // Updates are only logged; the count the user sees comes from onFileFound.
        AppLogger.log("FileBrowserActivity",
                "FileBrowserActivity->智能扫描->updateUI->///////////////////////////");
    }

    @Override
    public void onScanError(Object data, int errorCode) {
        AppLogger.log("FileBrowserActivity", "FileBrowserActivity->智能扫描->error->error:"
                + errorCode + ", obj:" + data);
        // An error closes the scan dialog and no import screen opens.
        handler.sendEmptyMessage(MSG_SCAN_FINISH);
    }

    @Override
    public void onFileFound(String filePath) {
        AppLogger.log("FileBrowserActivity", "FileBrowserActivity->智能扫描->findFile->filePath:"
                + filePath);
        AppLogger.log("FileBrowserActivity",
                "FileBrowserActivity->智能扫描->findFile->///////////////////////////");

        scannedCount++;

        // The third file found sends "3", which shows as the scanned count.
        Message msg = Message.obtain(handler, MSG_SCAN_PROGRESS, String.valueOf(scannedCount));

        handler.sendMessage(msg);
    }

    @Override
    public void onScanEnd(ArrayList folders) {
        AppLogger.log("FileBrowserActivity",
                "FileBrowserActivity->智能扫描->scanEnd->folders:"
                        + (folders == null ? "null" : "" + folders.size()));
        if (folders != null) {
            // Flattens the result: each folder adds one item built from its path, followed by one
            // item per file with name, path and suffix, so folders holding 3 and 1 files give 6
            // items.
            ArrayList archiveItems = new ArrayList();
            int folderCount = folders.size();
            for (int i = 0; i < folderCount; i++) {
                ArchiveFolder archiveFolder = (ArchiveFolder) folders
                        .get(i);
                String folderPath = archiveFolder.path;
                int fileNums = archiveFolder.fileCount;
                AppLogger
                        .log("FileBrowserActivity",
                                "FileBrowserActivity->智能扫描->scanEnd->///////////////////////////");
                AppLogger.log("FileBrowserActivity", "FileBrowserActivity->智能扫描->scanEnd->folderPath:"
                        + folderPath
                        + ", fileNums:" + fileNums);
                ArchiveItem item = new ArchiveItem(folderPath);
                archiveItems.add(item);
                ArrayList files = archiveFolder.files;
                int fileCount = files.size();
                for (int j = 0; j < fileCount; j++) {
                    ArchiveScanInfo archiveInfo = (ArchiveScanInfo) files
                            .get(j);
                    String filePath = archiveInfo.filePath;
                    String fileType = archiveInfo.suffix;
                    AppLogger.log("FileBrowserActivity", "FileBrowserActivity->智能扫描->scanEnd->filePath:"
                            + filePath + ", suffix:" + fileType);
                    ArchiveItem archiveItem = new ArchiveItem(archiveInfo.fileName, filePath, fileType);
                    archiveItems.add(archiveItem);
                }
                AppLogger
                        .log("FileBrowserActivity",
                                "FileBrowserActivity->智能扫描->scanEnd->///////////////////////////");
            }
            // The scan dialog closes before the import screen opens, and the null branch closes it
            // too.
            handler.sendEmptyMessage(MSG_SCAN_FINISH);
            Intent importIntent = new Intent(this, ArchiveImportActivity.class);
            // An empty folder list still opens the import screen, with an empty list.
            importIntent.putExtra("archives", archiveItems);
            startActivityForResult(importIntent, REQUEST_CODE_IMPORT);
        } else {
            handler.sendEmptyMessage(MSG_SCAN_FINISH);
        }
    }

    @Override
    protected void applyBackground() {
        super.applyBackground();
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public TextView getStatusView() {
        return statusText;
    }

    @Override
    public boolean isScanCanceled() {
        // Always reports not cancelled, so the scanner is never stopped through this check.
        return false;
    }

    @Override
    public void onScanStart() {
        AppLogger.log("FileBrowserActivity",
                "FileBrowserActivity->智能扫描->scanStart->///////////////////////////");

        // Reset before the start message so each scan counts from zero.
        scannedCount = 0;
        handler.sendEmptyMessage(MSG_SCAN_START);
    }

    public boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public void showProgressDialog() {
        // Created once and reused; neither back nor an outside touch can cancel it.
        if (null == progressDialog) {
            progressDialog = DialogUtils.createProgressDialog(layoutInflater, this, "正在处理中，请稍候...",
                    0x64);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 显示扫描进度dialog
     */
    public void showScanDialog() {
        if (null == scanDialog) {
            // Built on first show with ScanCancelListener on its cancel button. scanCountView is
            // found only here, and MSG_SCAN_START is sent before any progress message, so the view
            // exists when counts arrive.
            scanDialog = DialogUtils.createScanDialog(this, "正在扫描，请稍候...", new ScanCancelListener(this));
            scanDialog.setCancelable(false);
            scanDialog.setCanceledOnTouchOutside(false);
            scanCountView = (TextView) scanDialog.findViewById(R.id.tv_scan_msg);
            Button cancelScan = (Button) scanDialog.findViewById(R.id.bt_cancel);
            cancelScan.setText("取消");
        }
        // Reset on every show so the previous scan's count does not linger.
        scanCountView.setText("正在扫描，请稍候...");
        scanDialog.show();
    }

    public void dismissScanDialog() {
        if (null != scanDialog && scanDialog.isShowing()) {
            scanDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, including a cancel, keeps this screen open.
        if (requestCode == REQUEST_CODE_IMPORT && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            finish();
            break;
        case R.id.archive_all:
            // Scans for all archives, with this activity as both context and listener.
            ArchiveScanner.scan(this, ScanType.Archive_All, this, false);
            break;
        default:
            break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);

        rootView = layoutInflater.inflate(R.layout.activity_file_browser, null);
        setContentView(rootView);
        headerView = findViewById(R.id.ll_header);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        archiveAllButton = (TextView) findViewById(R.id.archive_all);
        loadingLayout = findViewById(R.id.ll_loading);
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
        messageView = (TextView) findViewById(R.id.tv_msg);
        statusText = (TextView) findViewById(R.id.tv_status);
        backButton.setOnClickListener(this);
        archiveAllButton.setOnClickListener(this);
        fileListView = (ListView) findViewById(R.id.lv_file_browser);
        fileListView.setSelector(R.drawable.white_btn_selector);
        currentFiles = new ArrayList();
        rootItems = new ArrayList();
        // Each root row also stores its File under "file" so onItemClick can tell files from
        // directories.
        for (int i = 0; i < rootDirs.length; i++) {
            HashMap map = new HashMap();
            map.put("icon", R.drawable.folder_default);
            map.put("name", rootNames[i]);
            map.put("path", rootDirs[i].getPath());
            map.put("file", rootDirs[i]);
            rootItems.add(map);
        }
        showFiles(rootItems);
        fileListView.setScrollingCacheEnabled(false);
        fileListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView av, View v, int position, long l) {
        // Clicks are ignored while an extraction's progress dialog is up.
        if (isProgressShowing()) {
            return;
        }
        HashMap map = (HashMap) av.getAdapter().getItem(position);
        File file = (File) map.get("file");
        // Rows without a File are ignored.
        if (file == null) {
            return;
        }
        if (file.isFile()) {
            boolean isZip = hasExtension(file, ".zip");
            boolean isRar = hasExtension(file, ".rar");
            boolean isTar = hasExtension(file, ".tar");
            // Files with any other extension do nothing.
            if (isZip || isRar || isTar) {
                busy = true;
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    if (hasEnoughSpace(file.length())) {
                        showProgressDialog();
                        statusText.setText("(解压中)");
                        VcomicExtractTask streamTask = new VcomicExtractTask(
                                this,
                                this);
                        streamTask.execute(new File[] { file });
                    } else {
                        dismissProgressDialog();
                        ToastHelper.INSTANCE.show("抱歉，内存卡空间不足，解压失败");
                    }
                } else {
                    dismissProgressDialog();
                    statusText.setText("(解压失败)");
                }
            }
        } else if (file.isDirectory()) {
            // The root row alternates: the first click opens it with the task, the next returns to
            // the two root rows, and so on.
            if (ROOT_DIR.equals(file.getPath())) {
                showingAll = !showingAll;
                if (!showingAll) {
                    currentFiles = new ArrayList();
                    showFiles(rootItems);
                    return;
                }
            }
            // Any other directory, and the root on an opening click, is handed to the task with a
            // fresh currentFiles.
            currentFiles = new ArrayList();
            VcomicExtractTask task = new VcomicExtractTask(this,
                    this);
            task.execute(new File[] { file });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
