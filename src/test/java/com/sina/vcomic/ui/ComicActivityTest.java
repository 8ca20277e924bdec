/*
 * Covers the comic channel tab opened from MainActivityGroup, and the MixInterfaceActivity page,
 * against data served by the StandIn server. The items helper unwraps whichever header-adding
 * adapter a list uses, and title reads a row's name from either of two layouts, so the same checks
 * work on both list kinds. Tests poll with Wait.until because the lists fill only after their
 * requests return.
 */
package com.sina.vcomic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_HeaderViewListAdapter;
import com.sina.vcomic.R;
import com.sina.vcomic.util.PrefsManager;
import com.torsavel.vcomic.view.xlview.PlaXListView;
import com.torsavel.vcomic.view.xlview.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import testsupport.OldTabs;
import testsupport.StandIn;
import testsupport.Wait;

/** The comic channels tab: recommend, boys, girls and the favourites, and the mixed list page. */
@RunWith(RobolectricTestRunner.class)
public class ComicActivityTest {

	@Before
	public void setUp() {
		StandIn.start().reset();
		PrefsManager.getInstance().putString("sina_uid", "1001").putString("sina_token", "t1001");
	}

	/**
	 * PlaXListView wraps its adapter in PLA_HeaderViewListAdapter and XListView in
	 * HeaderViewListAdapter. Either way the caller gets the inner adapter, or null while no
	 * adapter is set.
	 */
	static ListAdapter items(View list) {
		Object adapter = list instanceof PlaXListView ? ((PlaXListView) list).getAdapter() : ((XListView) list).getAdapter();
		return adapter instanceof PLA_HeaderViewListAdapter ? (ListAdapter) ((PLA_HeaderViewListAdapter) adapter).getWrappedAdapter()
				: adapter == null ? null : (ListAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
	}

	/**
	 * Grid cells carry bookshelf_item_name and list rows carry list_item_title; whichever is
	 * present is read.
	 */
	static String title(ListAdapter adapter, int position, View parent) {
		View row = adapter.getView(position, null, (android.view.ViewGroup) parent);
		TextView title = row.findViewById(R.id.bookshelf_item_name);
		return (title != null ? title : (TextView) row.findViewById(R.id.list_item_title)).getText().toString();
	}

	@Test
	public void channelsShowTheirComicsAndOpenThem() {
		// The group is launched with clickType 11; the channels live in its tab2.
		MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class,
				new Intent().putExtra("clickType", 11)).setup().get();
		ComicActivity comics = OldTabs.open(group, "tab2");
		View boys = comics.findViewById(R.id.comic_tab_boy_fresh);
		assertEquals("男生", ((TextView) boys.findViewById(R.id.tv_tab)).getText().toString());
		assertEquals(View.VISIBLE, boys.findViewById(R.id.iv_tab).getVisibility());
		// The list of tabFragments[1] is checked; its first row, 星火少年, opens the detail of comic
		// 101.
		PlaXListView list = (PlaXListView) comics.tabFragments[1].getView().findViewById(R.id.common_list);
		Wait.until(() -> items(list) != null && items(list).getCount() > 0);
		assertEquals("星火少年", title(items(list), 0, list));
		items(list).getView(0, null, list).performClick();
		Intent detail = shadowOf(comics).getNextStartedActivity();
		assertEquals(ComicDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("101", detail.getStringExtra("comicId"));

		// Clicking the favourites tab and advancing the looper one second lets tabFragments[3]
		// create its view before it is looked up.
		comics.findViewById(R.id.comic_tab_collection).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		View favourites = comics.tabFragments[3].getView().findViewById(R.id.weibo_collection_list);
		Wait.until(() -> items(favourites) != null && items(favourites).getCount() == 1
				&& "樱花物语".equals(title(items(favourites), 0, favourites)));
	}

	@Test
	public void theMixedPageShowsItsChannel() {
		// mix_id 3 selects the channel; the header must read 女生 and the first comic 樱花物语.
		MixInterfaceActivity mix = Robolectric.buildActivity(MixInterfaceActivity.class,
				new Intent().putExtra("mix_id", "3")).setup().get();
		assertEquals("女生", ((TextView) mix.findViewById(R.id.layout_header_title)).getText().toString());
		PlaXListView list = (PlaXListView) mix.findViewById(R.id.common_list);
		Wait.until(() -> items(list) != null && items(list).getCount() > 0);
		assertEquals("樱花物语", title(items(list), 0, list));
		// The header's left button finishes the page and starts MainActivityGroup.
		mix.findViewById(R.id.left_btn).performClick();
		assertTrue(mix.isFinishing());
		assertEquals(MainActivityGroup.class.getName(), shadowOf(mix).getNextStartedActivity().getComponent().getClassName());
	}
}
