/*
 * Seeds account 3001 with reads of 21 comics by posting them to the StandIn server, signs in as
 * that account, then walks the tab groups to the shelf's recent-read list. The list first shows 20
 * rows, and a load-more adds the 21st. In edit mode, tapping a row deletes that read, after which
 * the list is rebuilt with 20 rows and a toast confirms.
 */
package com.sina.vcomic.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.util.PrefsManager;
import com.torsavel.vcomic.view.xlview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import testsupport.OldTabs;
import testsupport.StandIn;
import testsupport.Wait;

/** Recent reads in the shelf tab: the account's history by pages of 20, and deleting a read. */
@RunWith(RobolectricTestRunner.class)
public class RecentReadActivityTest {

	@Test
	public void readsPageByTwentyAndOneIsDeleted() throws Exception {
		String server = StandIn.start().url();
		StringBuilder reads = new StringBuilder("[");
		for (int comic = 101; comic <= 121; comic++) {
			// Builds one JSON read per comic. The chapter id is the comic number followed by 01,
			// so comic 101 gives chapter 10101. Every entry but the first is preceded by a comma.
			reads.append(comic > 101 ? "," : "").append("{\"chapter_id\":").append(comic).append("01,\"current_page\":1,\"read_num\":1,\"is_full\":0}");
		}
		new OkHttpClient().newCall(new Request.Builder().url(server + "/client/tongji/read_chapter").post(new FormBody.Builder()
				.add("uid", "3001").add("token", "t3001").add("read_json", reads + "]").build()).build()).execute().close();
		// The same uid and token as the seeded history, so the list loads that account's reads.
		PrefsManager.getInstance().putString("sina_uid", "3001").putString("sina_token", "t3001");

		MainActivityGroup main = Robolectric.buildActivity(MainActivityGroup.class,
				new Intent().putExtra("clickType", 6)).setup().get();
		BookShelfGroup group = OldTabs.open(main, "tab1");
		group.showRecentRead();
		RecentReadActivity recent = OldTabs.open(group, "tab2");
		XListView list = (XListView) recent.findViewById(R.id.listview);
		Wait.until(() -> ComicActivityTest.items(list) != null && ComicActivityTest.items(list).getCount() == 20);
		// The 21st read only arrives with the second page.
		list.triggerLoadMore();
		Wait.until(() -> ComicActivityTest.items(list).getCount() == 21);

		group.findViewById(R.id.bookshelf_edit).performClick();
		ListAdapter rows = ComicActivityTest.items(list);
		String first = ComicActivityTest.title(rows, 0, list);
		rows.getView(0, null, list).performClick();
		// Requiring a different adapter from the one before the tap keeps the wait from passing
		// before the list is reloaded.
		Wait.until(() -> ComicActivityTest.items(list) != rows && ComicActivityTest.items(list).getCount() == 20);
		assertEquals(recent.getString(R.string.deleted_myshelf_comic), ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 20; i++) {
			if (first.equals(ComicActivityTest.title(ComicActivityTest.items(list), i, list))) {
				throw new AssertionError(first + " is still listed");
			}
		}
	}
}
