package com.sina.vcomic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.vcomic.FigureCopyRightActivity;
import com.sina.vcomic.FigureDetailMoreCommentsActivity;
import com.sina.vcomic.R;
import com.sina.vcomic.util.PrefsManager;
import com.torsavel.vcomic.utils.ListenerRegistry;
import com.torsavel.vcomic.view.xlview.PlaXListView;
import com.torsavel.vcomic.view.xlview.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.OldTabs;
import testsupport.StandIn;
import testsupport.Wait;

/** The pictures tab: all pictures, a post with its comments, an author's pictures, subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class FigureActivityTest {
	/**
	 * The FigureActivity shown in tab3; setUp creates a new one for each test.
	 */
	private FigureActivity figures;

	@Before
	public void setUp() {
		StandIn.start().reset();
		PrefsManager.getInstance().putString("sina_uid", "1001").putString("sina_token", "t1001");
		MainActivityGroup main = Robolectric.buildActivity(MainActivityGroup.class,
				new Intent().putExtra("clickType", 7)).setup().get();
		figures = OldTabs.open(main, "tab3");
	}

	/**
	 * Reads the text of the TextView with that id inside a row or screen; a view of another type
	 * makes the cast throw ClassCastException.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void aPictureOpensItsPostWithCommentsAndRecommendations() {
		PlaXListView list = (PlaXListView) figures.figureFragment.getView().findViewById(R.id.figure_list);
		// The first page holds ten pictures; the adapter can still be null while that load is
		// pending, hence the null check.
		Wait.until(() -> ComicActivityTest.items(list) != null && ComicActivityTest.items(list).getCount() == 10);
		// Asking for the next page adds two more pictures, giving twelve.
		list.triggerLoadMore();
		Wait.until(() -> ComicActivityTest.items(list).getCount() == 12);
		// Position 11 is the last of the twelve, the second picture of the second page.
		View last = ComicActivityTest.items(list).getView(11, null, list);
		assertEquals("星火少年的角色设定", text(last, R.id.item_recommend_title));
		last.findViewById(R.id.item_recommend_img).performClick();
		Intent post = shadowOf(figures).getNextStartedActivity();
		FigureDetailActivity detail = Robolectric.buildActivity(FigureDetailActivity.class, post).setup().get();
		// The post counts as ready only when its one comment has loaded and the right-hand panel
		// has children.
		Wait.until(() -> detail.commentAdapter.getCount() == 1 && detail.findViewById(R.id.comic_play_right) != null
				&& ((ViewGroup) detail.findViewById(R.id.comic_play_right)).getChildCount() > 0);
		assertEquals("设定好帅", text(detail.commentAdapter.getView(0, null, detail.listView), R.id.list_item_subtitle));
		// The subscribe label starts as 订阅 and changes to 已订阅 once the click's request returns.
		TextView subscribe = detail.findViewById(R.id.account_detail_add);
		assertEquals("订阅", subscribe.getText().toString());
		subscribe.performClick();
		Wait.until(() -> "已订阅".equals(subscribe.getText().toString()));

		detail.findViewById(R.id.figure_detail_more_comment).performClick();
		FigureDetailMoreCommentsActivity more = Robolectric.buildActivity(FigureDetailMoreCommentsActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		ListView comments = more.findViewById(R.id.more_comments_list);
		Wait.until(() -> comments.getAdapter().getCount() == 1);
	}

	@Test
	public void thePicturesComeBackWhenTheScreenIsRecreated() {
		// recreate destroys and rebuilds the activity, so the new fragment view must load its ten
		// pictures again.
		FigureActivity again = Robolectric.buildActivity(FigureActivity.class).setup().recreate().get();
		PlaXListView list = (PlaXListView) again.figureFragment.getView().findViewById(R.id.figure_list);
		Wait.until(() -> ComicActivityTest.items(list) != null && ComicActivityTest.items(list).getCount() == 10);
	}

	@Test
	public void theAuthorsPicturesComeBackWhenTheAuthorScreenIsRecreated() {
		PlaXListView list = (PlaXListView) figures.figureFragment.getView().findViewById(R.id.figure_list);
		Wait.until(() -> ComicActivityTest.items(list) != null && ComicActivityTest.items(list).getCount() == 10);
		// The tag of the third picture opens its author's screen, which is recreated at once and
		// must still show four pictures.
		ComicActivityTest.items(list).getView(2, null, list).findViewById(R.id.item_recommend_tag).performClick();
		FigureAuthorActivity author = Robolectric.buildActivity(FigureAuthorActivity.class,
				shadowOf(figures).getNextStartedActivity()).setup().recreate().get();
		PlaXListView own = (PlaXListView) author.findViewById(R.id.figure_list);
		Wait.until(() -> ComicActivityTest.items(own) != null && ComicActivityTest.items(own).getCount() == 4);
	}

	@Test
	public void subscriptionsAuthorsAndCopyright() {
		figures.findViewById(R.id.subscribe_figure_tab).performClick();
		XListView authors = (XListView) figures.subscribeFragment.getView().findViewById(R.id.listView1);
		Wait.until(() -> ComicActivityTest.items(authors) != null && ComicActivityTest.items(authors).getCount() == 3);
		ListAdapter rows = ComicActivityTest.items(authors);
		// Row 0 is already subscribed and row 1 is not.
		assertEquals("已订阅", text(rows.getView(0, null, authors), R.id.account_detail_add));
		View other = rows.getView(1, null, authors);
		assertEquals("订阅", text(other, R.id.account_detail_add));
		// After this click the list installs a new adapter, so the wait first checks that the
		// adapter differs from the old one, then reads row 1 from the new one.
		other.findViewById(R.id.account_detail_add).performClick();
		Wait.until(() -> ComicActivityTest.items(authors) != rows
				&& "已订阅".equals(text(ComicActivityTest.items(authors).getView(1, null, authors), R.id.account_detail_add)));

		PlaXListView list = (PlaXListView) figures.figureFragment.getView().findViewById(R.id.figure_list);
		Wait.until(() -> ComicActivityTest.items(list).getCount() == 10);
		// The third picture's tag opens the author screen, built here without recreation, and it
		// shows the same four pictures.
		ComicActivityTest.items(list).getView(2, null, list).findViewById(R.id.item_recommend_tag).performClick();
		FigureAuthorActivity author = Robolectric.buildActivity(FigureAuthorActivity.class,
				shadowOf(figures).getNextStartedActivity()).setup().get();
		PlaXListView own = (PlaXListView) author.findViewById(R.id.figure_list);
		Wait.until(() -> ComicActivityTest.items(own) != null && ComicActivityTest.items(own).getCount() == 4);

		ListenerRegistry.getInstance(figures).start();
		figures.findViewById(R.id.figure_copyright).performClick();
		FigureCopyRightActivity copyright = Robolectric.buildActivity(FigureCopyRightActivity.class,
				shadowOf(figures).getNextStartedActivity()).setup().get();
		Wait.until(() -> text(copyright.getWindow().getDecorView(), R.id.copyright_info_text_view).contains("版权"));
		// The back container finishes the screen at once, with no wait needed.
		copyright.findViewById(R.id.header2_back_button_container).performClick();
		assertTrue(copyright.isFinishing());
	}
}
