package com.torsavel.vcomic.config;

import android.database.Cursor;

import com.sina.vcomic.VcomicApplication;
import com.torsavel.vcomic.db.DbConfig;
import com.torsavel.vcomic.db.DbTables;
import com.torsavel.vcomic.db.HistoryDbHelper;

/**
 * The old version's settings (downloads on Wi-Fi only, book-update reminders), as kept in the
 * settings table; read from it when first used.
 */
public class AppSettings {
	public static boolean wifiOnly;
	public static boolean extraOption;
	public static boolean bookUpdateNotify = true;

	static {
		HistoryDbHelper db = new HistoryDbHelper(VcomicApplication.instance, DbConfig.DB_NAME, DbTables.settingsTable);
		Cursor cursor = db.queryAll(DbTables.settingsTable);
		if (cursor.moveToFirst()) {
			wifiOnly = cursor.getInt(cursor.getColumnIndex("wifi_only")) == 1;
			extraOption = cursor.getInt(cursor.getColumnIndex("extra_option")) == 1;
			bookUpdateNotify = cursor.getInt(cursor.getColumnIndex("book_update")) == 1;
		}
		cursor.close();
		db.close();
	}
}
