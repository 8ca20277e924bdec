package com.torsavel.vcomic.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The old version's local tables, one helper per database file and table: the shelf of an
 * account ("shelf", rows keyed by comic and shelf id), the shelf of nobody signed in
 * ("shelf_noenter"), bookmarks ("systembookmark"), reads not yet uploaded ("offlinehistory"),
 * deleted history ids ("history"), the settings row and the search words. The table is created
 * when the helper opens, so several tables may share one file.
 */
public class HistoryDbHelper extends SQLiteOpenHelper {
	private static final String SHELF_COLUMNS = "name TEXT, comic_id TEXT, isLocal TEXT, cover TEXT,"
			+ " bookshelf_position INTEGER, py_lower TEXT, py_upper TEXT, author TEXT,"
			+ " py_lower_author TEXT, py_upper_author TEXT, bookshelf_newid TEXT,"
			+ " isupdate TEXT, bookshelf_order INTEGER";

	private final String table;
	private final SQLiteDatabase db;

	public HistoryDbHelper(Context context, String dbName, String table) {
		super(context, dbName, null, 1);
		this.table = table;
		db = getWritableDatabase();
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ columns(table) + ")");
	}

	private static String columns(String table) {
		if ("shelf".equals(table)) {
			return "shelf TEXT, " + SHELF_COLUMNS;
		} else if ("shelf_noenter".equals(table)) {
			return SHELF_COLUMNS;
		} else if ("systembookmark".equals(table)) {
			return "user TEXT, comic_id TEXT, chapter_id TEXT, chapter_name TEXT, current_page TEXT";
		} else if ("offlinehistory".equals(table)) {
			return "user TEXT, comic_id TEXT, chapter_id TEXT, readpvcount TEXT, current_page TEXT, phone_mark TEXT";
		} else if ("history".equals(table)) {
			return "history_id TEXT, update_time INTEGER";
		} else if (DbTables.settingsTable.equals(table)) {
			return "wifi_only INTEGER, extra_option INTEGER, book_update INTEGER";
		}
		return "keys TEXT";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Cursor queryAll(String table) {
		return db.query(table, null, null, null, null, null, "_id");
	}

	/** The rows of one account's shelf, in shelf order. */
	public Cursor queryShelf(String table, String shelfId) {
		return db.query(table, null, "shelf = ?", new String[] {shelfId}, null, null, "bookshelf_position");
	}

	public Cursor queryBookmark(String comicId) {
		return db.query(table, null, "comic_id = ?", new String[] {comicId}, null, null, "_id DESC");
	}

	/**
	 * Adds the comic to the account's shelf, or rewrites its row there; isUpdate flags a newer
	 * chapter (newId) than the one last seen.
	 */
	public void saveShelfEntry(String name, String comicId, boolean isLocal, String cover, int position,
			String shelfId, String pyLower, String pyUpper, String author, String authorLower,
			String authorUpper, String newId, boolean isUpdate, int order) {
		ContentValues values = shelfValues(name, comicId, isLocal, cover, position, pyLower, pyUpper,
				author, authorLower, authorUpper, newId, isUpdate, order);
		values.put("shelf", shelfId);
		db.delete(table, "comic_id = ? AND shelf = ?", new String[] {comicId, shelfId});
		db.insert(table, null, values);
	}

	/** Adds the comic to the shelf of nobody signed in, or rewrites its row there. */
	public void saveNoEnterEntry(String name, String comicId, boolean isLocal, String cover, int position,
			String pyLower, String pyUpper, String author, String authorLower, String authorUpper,
			String newId, boolean isUpdate, int order) {
		db.delete(table, "comic_id = ?", new String[] {comicId});
		db.insert(table, null, shelfValues(name, comicId, isLocal, cover, position, pyLower, pyUpper,
				author, authorLower, authorUpper, newId, isUpdate, order));
	}

	private static ContentValues shelfValues(String name, String comicId, boolean isLocal, String cover,
			int position, String pyLower, String pyUpper, String author, String authorLower,
			String authorUpper, String newId, boolean isUpdate, int order) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("comic_id", comicId);
		values.put("isLocal", String.valueOf(isLocal));
		values.put("cover", cover);
		values.put("bookshelf_position", position);
		values.put("py_lower", pyLower);
		values.put("py_upper", pyUpper);
		values.put("author", author);
		values.put("py_lower_author", authorLower);
		values.put("py_upper_author", authorUpper);
		values.put("bookshelf_newid", newId);
		values.put("isupdate", String.valueOf(isUpdate));
		values.put("bookshelf_order", order);
		return values;
	}

	/** Whether the comic is flagged as updated, on the account's shelf (or nobody's for null). */
	public boolean hasUpdate(String comicId, String shelfId) {
		Cursor cursor = shelfId == null
				? db.query(table, new String[] {"isupdate"}, "comic_id = ?", new String[] {comicId}, null, null, null)
				: db.query(table, new String[] {"isupdate"}, "comic_id = ? AND shelf = ?",
						new String[] {comicId, shelfId}, null, null, null);
		try {
			return cursor.moveToFirst() && "true".equals(cursor.getString(0));
		} finally {
			cursor.close();
		}
	}

	public void setUpdate(String comicId, String shelfId, boolean isUpdate) {
		ContentValues values = new ContentValues();
		values.put("isupdate", String.valueOf(isUpdate));
		db.update(table, values, "comic_id = ? AND shelf = ?", new String[] {comicId, shelfId});
	}

	public void setNoEnterUpdate(String comicId, boolean isUpdate) {
		ContentValues values = new ContentValues();
		values.put("isupdate", String.valueOf(isUpdate));
		db.update(table, values, "comic_id = ?", new String[] {comicId});
	}

	/** Removes the comic from the account's shelf (from nobody's shelf for a null shelfId). */
	public void deleteShelf(String table, String comicId, String shelfId) {
		if (shelfId == null) {
			db.delete(table, "comic_id = ?", new String[] {comicId});
		} else {
			db.delete(table, "comic_id = ? AND shelf = ?", new String[] {comicId, shelfId});
		}
	}

	public void saveHistory(String table, String historyId, long updateTime) {
		ContentValues values = new ContentValues();
		values.put("history_id", historyId);
		values.put("update_time", updateTime);
		db.insert(table, null, values);
	}

	public void saveSettings(boolean wifiOnly, boolean extraOption, boolean bookUpdate) {
		ContentValues values = new ContentValues();
		values.put("wifi_only", wifiOnly ? 1 : 0);
		values.put("extra_option", extraOption ? 1 : 0);
		values.put("book_update", bookUpdate ? 1 : 0);
		db.delete(table, null, null);
		db.insert(table, null, values);
	}

	/** Keeps a chapter's read until it is uploaded; a later read of the chapter replaces it. */
	public void saveReadRecord(String userId, String comicId, String chapterId, String readCount,
			String currentPage, String isFull) {
		ContentValues values = new ContentValues();
		values.put("user", userId);
		values.put("comic_id", comicId);
		values.put("chapter_id", chapterId);
		values.put("readpvcount", readCount);
		values.put("current_page", currentPage);
		values.put("phone_mark", isFull);
		db.delete(table, "chapter_id = ?", new String[] {chapterId});
		db.insert(table, null, values);
	}

	/** The comic's one bookmark: where its reader left it. */
	public void saveBookmark(String userId, String comicId, String chapterId, String chapterName,
			String currentPage) {
		ContentValues values = new ContentValues();
		values.put("user", userId);
		values.put("comic_id", comicId);
		values.put("chapter_id", chapterId);
		values.put("chapter_name", chapterName);
		values.put("current_page", currentPage);
		db.delete(table, "comic_id = ?", new String[] {comicId});
		db.insert(table, null, values);
	}

	/** The new row's id; -3 for a blank word, -2 for one already kept. */
	public long insertKeyword(String key) {
		if (key == null || key.trim().length() == 0) {
			return -3;
		}
		Cursor cursor = db.query(table, null, "keys = ?", new String[] {key}, null, null, null);
		try {
			if (cursor.getCount() > 0) {
				return -2;
			}
		} finally {
			cursor.close();
		}
		ContentValues values = new ContentValues();
		values.put("keys", key);
		return db.insert(table, null, values);
	}

	public void clearTable(String table) {
		db.delete(table, null, null);
	}
}
