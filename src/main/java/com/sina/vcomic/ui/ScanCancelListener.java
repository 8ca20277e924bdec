package com.sina.vcomic.ui;

import android.view.View;

import com.sina.vcomic.ui.scan.ArchiveScanner;

/** The scan dialog's cancel button: stops the scan and closes the dialog. */
public class ScanCancelListener implements View.OnClickListener {
	private final FileBrowserActivity activity;

	public ScanCancelListener(FileBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ArchiveScanner.canceled = true;
		activity.dismissScanDialog();
	}
}
