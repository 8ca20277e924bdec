/*
 * Runs on a worker thread. Progress goes to the activity's handler as messages. Each archive's
 * result is posted to the UI thread, where the item flags, the count and the result code change.
 */
package com.sina.vcomic.ui;

import android.app.Activity;

import com.sina.vcomic.ui.archive.ArchiveItem;
import com.sina.vcomic.ui.scan.ArchiveScanInfo;
import com.sina.vcomic.ui.scan.ArchiveScanner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Imports the checked archives one after the other, off the main thread, behind the progress
 * dialog (messages 1001, 1003 with each name, 1002); each one imported is marked so, and the
 * screen then answers RESULT_OK.
 */
public class ImportStartRunnable implements Runnable {
	private final ArchiveImportActivity activity;

	public ImportStartRunnable(ArchiveImportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The cancel flag is static and shared with the cancel button, so it is reset here.
		// Otherwise a cancel from an earlier import would stop this one.
		ArchiveScanner.canceled = false;
		activity.handler.sendEmptyMessage(1001);
		activity.count = 0;
		// Loops over a copy of the items, so changes to the adapter's list made on the UI thread
		// don't disturb the loop.
		for (final ArchiveItem item : new ArrayList<ArchiveItem>(activity.archiveAdapter.getItems())) {
			// Cancel is checked once per archive. The archive being imported finishes, and the
			// rest are skipped.
			if (item.folder || !item.checked || item.imported || ArchiveScanner.canceled) {
				continue;
			}
			activity.handler.obtainMessage(1003, item.name).sendToTarget();
			final File archive = new File(item.path);
			int pictures;
			try {
				pictures = ArchiveScanner.importArchive(archive);
			} catch (IOException e) {
				pictures = -1;
			}
			// 0 pictures gives error 1, an IOException (-1) gives error 2, and 12 pictures gives
			// 0, which counts as success.
			final int error = pictures == 0 ? 1 : pictures < 0 ? 2 : 0;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (error != 0) {
						activity.onScanError(new ArchiveScanInfo(archive), error);
					} else {
						item.imported = true;
						item.checked = false;
						activity.count++;
						activity.setResult(Activity.RESULT_OK);
					}
				}
			});
		}
		// Sent after the loop even when canceled, so the dialog closes in every case.
		activity.handler.sendEmptyMessage(1002);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.archiveAdapter.notifyDataSetChanged();
				activity.onSelectionChanged();
			}
		});
	}
}
