/*
 * Opens the shelf nested two tab levels down in MainActivityGroup, logged in as uid 1001. It
 * checks that the shelf loads the account's comic from the server, flags a comic with a newer
 * chapter, deletes in edit mode and filters by pinyin initials. The group field keeps the inner
 * tab host from the last openShelf call, because the edit button, the title bar and the
 * started-activity records belong to it rather than to the shelf.
 */
package com.sina.vcomic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.util.PrefsManager;
import com.torsavel.vcomic.db.HistoryDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import testsupport.OldTabs;
import testsupport.StandIn;
import testsupport.Wait;

/** My shelf in the shelf tab: the account's shelf synced from the server, searched and edited. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfActivityTest {
	private BookShelfGroup group;

	@Before
	public void setUp() {
		StandIn.start().reset();
		PrefsManager.getInstance().putString("sina_uid", "1001").putString("sina_token", "t1001");
	}

	private BookShelfActivity openShelf() {
		// clickType 6 is the launch extra; the shelf is tab1 of the main group, then tab1 of the
		// shelf group.
		MainActivityGroup main = Robolectric.buildActivity(MainActivityGroup.class,
				new Intent().putExtra("clickType", 6)).setup().get();
		group = OldTabs.open(main, "tab1");
		return OldTabs.open(group, "tab1");
	}

	private static View cell(BookShelfActivity shelf, int position) {
		// Builds a new row view from the adapter on each call, so it shows the adapter's current
		// data and edit mode.
		return shelf.adapter.getView(position, null, shelf.bookshelfGrid);
	}

	@Test
	public void theAccountShelfIsSyncedAndAComicDeleted() {
		BookShelfActivity shelf = openShelf();
		Wait.until(() -> shelf.adapter.getCount() == 1);
		assertEquals("樱花物语", ((TextView) cell(shelf, 0).findViewById(R.id.bookshelf_item_name)).getText().toString());
		assertEquals(View.GONE, shelf.findViewById(R.id.btnLoginLinear).getVisibility());

		// The edit button sits on the group's title bar; once edit mode is on, each cell shows a
		// delete button.
		group.findViewById(R.id.bookshelf_edit).performClick();
		assertTrue(shelf.adapter.isEditMode());
		cell(shelf, 0).findViewById(R.id.bookshelf_item_delete).performClick();
		Wait.until(() -> shelf.adapter.getCount() == 0);
		assertEquals(View.VISIBLE, shelf.findViewById(R.id.no_data_layout).getVisibility());
	}

	@Test
	public void aNewerChapterFlagsTheComicUntilItIsOpened() {
		HistoryDbHelper db = new HistoryDbHelper(RuntimeEnvironment.getApplication(), "shelf.db", "shelf");
		// A local row for comic 102 with chapter 10201 is saved before the shelf opens, so the
		// loaded data can set isupdate to "true" for it.
		db.saveShelfEntry("樱花物语", "102", false, "cover", 1, "1001", "", "", "", "", "", "10201", false, 0);
		db.close();
		BookShelfActivity shelf = openShelf();
		Wait.until(() -> shelf.adapter.getCount() == 1 && "true".equals(shelf.adapter.getData().get(0).get("isupdate")));
		assertEquals(View.VISIBLE, cell(shelf, 0).findViewById(R.id.bookshelf_item_update).getVisibility());

		// Opening the comic starts ComicDetailActivity for result with request code 0xff01 from
		// the group. It also clears the update flag stored for comic 102 and uid 1001.
		shelf.bookshelfGrid.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult detail = shadowOf(group).getNextStartedActivityForResult();
		assertEquals(ComicDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
		assertEquals(0xff01, detail.requestCode);
		db = new HistoryDbHelper(RuntimeEnvironment.getApplication(), "shelf.db", "shelf");
		assertFalse(db.hasUpdate("102", "1001"));
		db.close();
	}

	@Test
	public void theShelfIsSearchedByPinyinInitials() {
		BookShelfActivity shelf = openShelf();
		Wait.until(() -> shelf.adapter.getCount() == 1);
		shelf.searchHint.performClick();
		assertEquals(View.GONE, group.getTitleBar().getVisibility());
		// YHW matches 樱花物语 by its pinyin initials; hz matches nothing.
		shelf.searchInput.setText("YHW");
		assertEquals(View.VISIBLE, shelf.searchResultList.getVisibility());
		assertEquals(1, shelf.searchResultList.getAdapter().getCount());
		shelf.searchInput.setText("hz");
		assertEquals(0, shelf.searchResultList.getAdapter().getCount());
		// Cancelling the search shows the group's title bar again and hides the results.
		shelf.findViewById(R.id.search_cancel_button).performClick();
		assertEquals(View.VISIBLE, group.getTitleBar().getVisibility());
		assertEquals(View.GONE, shelf.searchResultList.getVisibility());
	}
}
