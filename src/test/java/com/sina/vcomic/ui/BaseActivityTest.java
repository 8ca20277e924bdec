/*
 * Checks that a BaseActivity subclass, when it resumes with the server reachable, uploads the
 * reads kept in offlinehistory.db and empties that table. offlineRows opens a fresh helper on each
 * call, so every poll sees the current rows.
 */
package com.sina.vcomic.ui;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.os.Message;

import com.sina.vcomic.util.PrefsManager;
import com.torsavel.vcomic.db.HistoryDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.StandIn;
import testsupport.Wait;

/** An old screen uploads the reads kept offline when it resumes with a network, then drops them. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	/** The smallest old screen. */
	public static class Screen extends BaseActivity {
		@Override
		public void handleMessage(Message msg) {
		}
	}

	/**
	 * Closes both the cursor and the helper on every call, so repeated polling leaves no database
	 * handle open.
	 */
	private static int offlineRows(Screen screen) {
		HistoryDbHelper db = new HistoryDbHelper(screen, "offlinehistory.db", "offlinehistory");
		Cursor cursor = db.queryAll("offlinehistory");
		int rows = cursor.getCount();
		cursor.close();
		db.close();
		return rows;
	}

	@Test
	public void offlineReadsAreUploadedOnResume() {
		StandIn.start().reset();
		PrefsManager.getInstance().putString("sina_uid", "1001").putString("sina_token", "t");
		// The first screen is paused so the kept row can be saved before any later resume.
		Screen screen = Robolectric.buildActivity(Screen.class).setup().pause().get();
		HistoryDbHelper db = new HistoryDbHelper(screen, "offlinehistory.db", "offlinehistory");
		db.saveReadRecord("1001", "101", "10101", "3", "2", "0");
		db.close();
		assertEquals(1, offlineRows(screen));
		// The second screen's setup runs onResume, which starts the upload; polling ends once the
		// table is empty.
		Robolectric.buildActivity(Screen.class).setup();
		Wait.until(() -> offlineRows(screen) == 0);
	}
}
