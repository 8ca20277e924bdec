/*
 * Drives the old search screens under Robolectric: the search home's category, ranking and newest
 * lists, a category's detail list, and the keyword search with its history. Lists are read through
 * the unwrapped adapter, building each row view to pull its title. Screens reached by a tap are
 * built from the intent the previous activity started. One test recreates each screen to check
 * that its lists come back, and another checks that a repeated search word heads the history once,
 * also after search is reopened.
 */
package com.sina.vcomic.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.sina.vcomic.R;
import com.torsavel.vcomic.view.FlowLayout;
import com.torsavel.vcomic.view.xlview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import testsupport.OldTabs;
import testsupport.StandIn;
import testsupport.Wait;

/** The old search home (categories, ranking, newest), a category's comics and keyword search. */
@RunWith(RobolectricTestRunner.class)
public class SearchHomeActivityTest {

	/**
	 * XListView wraps the adapter it is given, so this returns the wrapped one, or null while no
	 * adapter is set yet.
	 */
	private static ListAdapter rows(XListView list) {
		return list.getAdapter() == null ? null : ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The titles of the list's comic rows, one per line. */
	private static String titles(XListView list) {
		StringBuilder titles = new StringBuilder();
		// The null check runs on each pass, so a list with no adapter yields an empty string
		// instead of failing, and rows without a title view are skipped. Each title ends in a
		// newline, so splitting on it gives the row count, since String.split drops the trailing
		// empty piece.
		for (int i = 0; rows(list) != null && i < rows(list).getCount(); i++) {
			TextView title = rows(list).getView(i, null, list).findViewById(R.id.list_item_title);
			if (title != null) {
				titles.append(title.getText()).append('\n');
			}
		}
		return titles.toString();
	}

	private static String chips(FlowLayout layout) {
		StringBuilder chips = new StringBuilder();
		for (int i = 0; i < layout.getChildCount(); i++) {
			chips.append(((TextView) layout.getChildAt(i)).getText()).append(' ');
		}
		// Joins the chip texts with spaces, and trim drops the final space, so chips "a" and "b"
		// give "a b".
		return chips.toString().trim();
	}

	private static SearchActivity openSearch(SearchHomeActivity home) {
		home.findViewById(R.id.comic_tab_button).performClick();
		// The tab button only starts the activity; the test builds SearchActivity itself from that
		// started intent.
		return Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	@Test
	public void theComicTabOpensCategoriesAndACategorysComics() {
		StandIn.start().reset();
		MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class,
				new Intent().putExtra("clickType", 11)).setup().get();
		ComicActivity comics = OldTabs.open(group, "tab2");
		comics.findViewById(R.id.iv_search).performClick();
		SearchHomeActivity home = Robolectric.buildActivity(SearchHomeActivity.class,
				shadowOf(comics).getNextStartedActivity()).setup().get();
		XListView sorts = home.findViewById(R.id.sorts_list);
		Wait.until(() -> titles(sorts).length() > 0);
		assertEquals("热血\n恋爱\n搞笑\n悬疑\n", titles(sorts));
		XListView rank = home.findViewById(R.id.rank_list);
		XListView newest = home.findViewById(R.id.recent_list);
		Wait.until(() -> titles(rank).length() > 0 && titles(newest).length() > 0);
		assertEquals(25, titles(rank).split("\n").length);
		assertEquals(10, titles(newest).split("\n").length);

		rows(sorts).getView(0, null, sorts).performClick();
		SortsDetailActivity detail = Robolectric.buildActivity(SortsDetailActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("热血", ((TextView) detail.findViewById(R.id.title)).getText().toString());
		XListView list = detail.findViewById(R.id.sorts_detail_list);
		Wait.until(() -> titles(list).length() > 0);
		assertEquals(10, titles(list).split("\n").length);
	}

	@Test
	public void categoriesAndACategorysComicsComeBackAfterARotation() {
		StandIn.start().reset();
		// recreate() destroys and rebuilds the activity as a rotation would, so the lists must be
		// filled again after it.
		SearchHomeActivity home = Robolectric.buildActivity(SearchHomeActivity.class).setup().recreate().get();
		XListView sorts = home.findViewById(R.id.sorts_list);
		XListView rank = home.findViewById(R.id.rank_list);
		Wait.until(() -> titles(sorts).length() > 0 && titles(rank).length() > 0);
		assertEquals("热血\n恋爱\n搞笑\n悬疑\n", titles(sorts));

		rows(sorts).getView(0, null, sorts).performClick();
		SortsDetailActivity detail = Robolectric.buildActivity(SortsDetailActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().recreate().get();
		assertEquals("热血", ((TextView) detail.findViewById(R.id.title)).getText().toString());
		XListView list = detail.findViewById(R.id.sorts_detail_list);
		Wait.until(() -> titles(list).length() > 0);
		assertEquals(10, titles(list).split("\n").length);
	}

	@Test
	public void aSearchedWordIsKeptFirstInTheHistoryOnce() {
		StandIn.start().reset();
		SearchHomeActivity home = Robolectric.buildActivity(SearchHomeActivity.class).setup().get();
		SearchActivity search = openSearch(home);
		FlowLayout hot = search.findViewById(R.id.hotword_layout);
		Wait.until(() -> hot.getChildCount() > 0);
		assertEquals(14, hot.getChildCount());
		hot.getChildAt(0).performClick();
		// Takes the hot word's started request off the queue, so the next call returns the one
		// started by the keyword search.
		shadowOf(search).getNextStartedActivityForResult();
		String hotWord = ((TextView) hot.getChildAt(0)).getText().toString();

		search.searchInput.setText("少年");
		search.findViewById(R.id.search_button).performClick();
		ShadowActivity.IntentForResult results = shadowOf(search).getNextStartedActivityForResult();
		search.searchInput.setText("少年");
		search.findViewById(R.id.search_button).performClick();
		// The second search of the same word adds no chip: the history keeps it once, in front of
		// the earlier hot word.
		assertEquals("少年 " + hotWord, chips(search.findViewById(R.id.history_layout)));
		// A new SearchActivity shows the same history, so it outlasts the screen that recorded it.
		assertEquals("少年 " + hotWord, chips(openSearch(home).findViewById(R.id.history_layout)));

		// The result screen is built from the first search's request, captured before the repeat.
		SearchResultActivity found = Robolectric.buildActivity(SearchResultActivity.class, results.intent).setup().get();
		XListView list = found.findViewById(R.id.search_result_list);
		Wait.until(() -> titles(list).length() > 0);
		assertEquals(15, titles(list).split("\n").length);
	}
}
