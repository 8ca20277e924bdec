/*
 * Runs one file-browser step off the main thread and returns the result to FileBrowserActivity.
 * For a folder, doInBackground returns a list of row maps; for an archive, an Integer count of
 * pictures. onPostExecute tells the two apart by type. Rows are appended to the activity's current
 * list and shown. A count clears the busy flag, closes the progress dialog and sets the status
 * text, the toast and, when positive, RESULT_OK.
 */
package com.sina.vcomic.ui;

import android.content.Context;
import android.os.AsyncTask;

import com.sina.vcomic.R;
import com.sina.vcomic.ui.scan.ArchiveScanner;
import com.torsavel.vcomic.utils.ToastHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The file browser's work off the main thread: a folder is listed (folders first, then files, by
 * name); an archive is unpacked into the local comics, its pictures counted.
 */
public class VcomicExtractTask extends AsyncTask<File, Void, Object> {
	private final FileBrowserActivity activity;

	public VcomicExtractTask(Context context, FileBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(File... files) {
		File file = files[0];
		if (file.isFile()) {
			try {
				return ArchiveScanner.importArchive(file);
			} catch (IOException e) {
				e.printStackTrace();
				// -1 marks an unpacking error, so the toast can tell it apart from an archive that
				// holds no pictures (0).
				return -1;
			}
		}
		File[] children = file.listFiles();
		ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		if (children != null) {
			// Folders come before files, and names within each group compare ignoring case; for
			// example, folder "zeta" sorts before "a.jpg", and "B.png" after "a.jpg".
			Arrays.sort(children, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
					: a.getName().compareToIgnoreCase(b.getName()));
			for (File child : children) {
				HashMap<String, Object> row = new HashMap<String, Object>();
				row.put("icon", child.isDirectory() ? R.drawable.folder_default : android.R.drawable.ic_menu_save);
				row.put("name", child.getName());
				row.put("path", child.getPath());
				row.put("file", child);
				rows.add(row);
			}
		}
		return rows;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (result instanceof ArrayList) {
			// addAll appends to currentFiles and does not clear it here.
			activity.currentFiles.addAll((ArrayList) result);
			activity.showFiles(activity.currentFiles);
			return;
		}
		int pictures = (Integer) result;
		activity.busy = false;
		activity.dismissProgressDialog();
		activity.getStatusView().setText(pictures > 0 ? "(解压完成)" : "(解压失败)");
		ToastHelper.INSTANCE.show(pictures > 0 ? "已导入" + pictures + "张图片" : pictures == 0
				? "压缩包内无有效的图片文件" : "抱歉，解压失败");
		if (pictures > 0) {
			activity.setResult(FileBrowserActivity.RESULT_OK);
		}
	}
}
