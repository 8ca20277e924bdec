package com.sina.vcomic.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torsavel.vcomic.db.DbConfig;
import com.torsavel.vcomic.db.DbTables;
import com.torsavel.vcomic.db.HistoryDbHelper;
import com.torsavel.vcomic.utils.CacheUtil;

/**
 * 确定 on the clear-cache question: with a progress dialog up, the kept pages, the images and the
 * search words are deleted off the main thread, then the screen hears message 1.
 */
public class ClearCacheConfirmListener implements DialogInterface.OnClickListener {
	private final AppSetActivity activity;

	public ClearCacheConfirmListener(AppSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which != DialogInterface.BUTTON_POSITIVE) {
			return;
		}
		activity.cacheProgressDialog = ProgressDialog.show(activity, null, "正在删除缓存...");
		ImageLoader.getInstance().clearMemoryCache();
		new Thread(new Runnable() {
			@Override
			public void run() {
				ImageLoader.getInstance().clearDiskCache();
				CacheUtil.delete(activity.getCacheDir());
				activity.getCacheDir().mkdirs();
				HistoryDbHelper db = new HistoryDbHelper(activity, DbConfig.DB_NAME, DbTables.HISTORY_TABLE);
				db.clearTable(DbTables.HISTORY_TABLE);
				db.close();
				activity.handler.sendEmptyMessage(1);
			}
		}).start();
	}
}
