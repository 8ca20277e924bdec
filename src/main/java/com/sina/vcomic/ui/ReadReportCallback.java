package com.sina.vcomic.ui;

/** The old page reader's read upload, kept offline when it does not get through. */
public class ReadReportCallback extends ReadReportHandler {

	public ReadReportCallback(ComicPlayActivity activity) {
		super(activity, activity.comicId);
	}
}
