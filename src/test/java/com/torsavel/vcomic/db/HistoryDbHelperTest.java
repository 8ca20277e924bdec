/*
 * Tests HistoryDbHelper on two tables: a shelf table holding rows per comic id and account, and
 * the search-word table named by DbTables.HISTORY_TABLE. It runs under a plain Application, so the
 * app's own startup code does not run, and each test opens its own helper and closes it at the
 * end.
 */
package com.torsavel.vcomic.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The old shelf and search-word tables: one row per comic and account, update flags, duplicates. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HistoryDbHelperTest {

	/**
	 * Collects comic_id values in cursor order, space-separated, and closes the cursor itself, so
	 * callers pass a fresh query result.
	 */
	private static String ids(Cursor cursor) {
		StringBuilder ids = new StringBuilder();
		while (cursor.moveToNext()) {
			ids.append(cursor.getString(cursor.getColumnIndex("comic_id"))).append(' ');
		}
		cursor.close();
		return ids.toString().trim();
	}

	/**
	 * Only the id, position, account and update flag vary; every other field gets a fixed value.
	 */
	private static void save(HistoryDbHelper db, String comicId, int position, String shelf, boolean update) {
		db.saveShelfEntry("name" + comicId, comicId, false, "cover", position, shelf, "", "", "", "", "",
				"new", update, 0);
	}

	@Test
	public void shelfKeepsOneRowPerComicAndAccount() {
		HistoryDbHelper db = new HistoryDbHelper(RuntimeEnvironment.getApplication(), "shelf.db", "shelf");
		save(db, "101", 2, "u1", false);
		save(db, "102", 1, "u1", false);
		save(db, "101", 3, "u2", true);
		// Saving 101 again for u1 replaces the earlier row instead of adding one, so u1 keeps two
		// rows and the newer update flag, true, wins; u2's row for 101 stays separate.
		save(db, "101", 0, "u1", true);
		assertEquals("101 102", ids(db.queryShelf("shelf", "u1")));
		assertTrue(db.hasUpdate("101", "u1"));
		db.setUpdate("101", "u1", false);
		assertFalse(db.hasUpdate("101", "u1"));
		assertTrue(db.hasUpdate("101", "u2"));
		// Deleting is per account: u2 keeps its row for 101.
		db.deleteShelf("shelf", "101", "u1");
		assertEquals("102", ids(db.queryShelf("shelf", "u1")));
		assertEquals("101", ids(db.queryShelf("shelf", "u2")));
		db.close();
	}

	@Test
	public void searchWordsSkipBlanksAndRepeats() {
		HistoryDbHelper db = new HistoryDbHelper(RuntimeEnvironment.getApplication(), DbConfig.DB_NAME,
				DbTables.HISTORY_TABLE);
		assertTrue(db.insertKeyword("海贼") > 0);
		// insertKeyword returns a row id above 0 for a new word, -2 for a word already stored and
		// -3 for a blank one; only the first call adds a row.
		assertEquals(-2, db.insertKeyword("海贼"));
		assertEquals(-3, db.insertKeyword("  "));
		Cursor cursor = db.queryAll(DbTables.HISTORY_TABLE);
		assertEquals(1, cursor.getCount());
		cursor.close();
		// Clearing at the end leaves the shared database's word table empty for later tests.
		db.clearTable(DbTables.HISTORY_TABLE);
		db.close();
	}
}
