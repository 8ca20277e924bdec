package com.sina.vcomic.ui;

import android.view.View;

import com.sina.vcomic.ui.scan.ArchiveScanner;

/** The import dialog's cancel button: stops the import after the archive being unpacked. */
public class ImportCancelListener implements View.OnClickListener {
	private final ArchiveImportActivity activity;

	public ImportCancelListener(ArchiveImportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ArchiveScanner.canceled = true;
		activity.updateVersionCode();
	}
}
