package com.sina.vcomic.ui;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/** The file browser's rows: each entry's icon, name and path. */
public class FileListAdapter extends SimpleAdapter {

	public FileListAdapter(Context context, FileBrowserActivity activity, List<? extends Map<String, ?>> files,
			int resource, String[] from, int[] to) {
		super(context, files, resource, from, to);
	}
}
