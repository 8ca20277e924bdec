package com.torsavel.vcomic.utils;

import android.content.Context;
import android.view.View;

import com.torsavel.vcomic.model.BookUpdateNotifier;

/** Shows the book-update badge on a label. */
public class BookUpdateUtils {

	public static BookUpdateNotifier showUpdateBadge(Context context, View view) {
		return new BookUpdateNotifier(view);
	}
}
