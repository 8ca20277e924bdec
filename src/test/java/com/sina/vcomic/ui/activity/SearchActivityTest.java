/*
 * Robolectric tests of the search screen against a server started once for the class and not
 * reset. They cover the hot-word list and its refresh, a keyword search that puts
 * SearchResultFragment into R.id.relFragment and loads results page by page, refusal of a blank
 * keyword, and the history list kept by SearchHistoryHelper. search() and tap() each end by
 * letting the main looper run, so work posted by the editor action or click is done before the
 * asserts.
 */
package com.sina.vcomic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.ui.fragment.SearchFragment;
import com.sina.vcomic.ui.fragment.SearchResultFragment;
import com.sina.vcomic.ui.helper.SearchHistoryHelper;
import com.sina.vcomic.widget.xRv.XRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.StandIn;
import testsupport.Wait;

/** Search: hot words, a keyword's results page by page, the history, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    private static SearchActivity open() {
        // visible() attaches the window as well, beyond setup().
        return Robolectric.buildActivity(SearchActivity.class).setup().visible().get();
    }

    private static Fragment shown(SearchActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.relFragment);
    }

    private static void search(SearchActivity activity, String text) {
        EditText edit = activity.findViewById(R.id.editSearch);
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The condition is always true, so the call is made only for the looper run it brings,
        // which finishes the search's posted work.
        Wait.until(() -> true);
    }

    /** A tap; then the main looper runs, which also lets ButterKnife take the next tap. */
    private static void tap(View view) {
        view.performClick();
        Wait.until(() -> true);
    }

    private static String tag(ViewGroup tags, int i) {
        return ((TextView) tags.getChildAt(i).findViewById(R.id.textName)).getText().toString();
    }

    @Test
    public void showsHotWordsAndAKeywordsResultsPageByPage() {
        SearchActivity activity = open();
        ViewGroup hot = activity.findViewById(R.id.hotWrapLayout);
        // 12 hot words on the first load; the refresh leaves 2.
        Wait.until(() -> hot.getChildCount() == 12);
        tap(activity.findViewById(R.id.textRefresh));
        assertEquals(2, hot.getChildCount());
        tap(hot.getChildAt(0));
        // Tapping a hot word opens that comic's detail screen.
        assertEquals(ComicDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        search(activity, "少年");
        assertTrue(shown(activity) instanceof SearchResultFragment);
        XRecyclerView results = shown(activity).getView().findViewById(R.id.recyclerView);
        // The first page of results gives 12 items. Reaching row 10 and then reporting an idle
        // scroll loads more, for 17 items.
        Wait.until(() -> results.getAdapter().getItemCount() == 12);
        ComicListsTest.row(results, 10);
        results.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        Wait.until(() -> results.getAdapter().getItemCount() == 17);
        // The searched keyword is now first in the history.
        assertEquals("少年", SearchHistoryHelper.getRecentSearches().get(0).getSearchContent());
    }

    @Test
    public void refusesAnEmptyKeyword() {
        SearchActivity activity = open();
        // A keyword of spaces only is refused. The search fragment stays shown, nothing enters the
        // history, and the cancel button keeps its text.
        search(activity, "   ");
        assertTrue(shown(activity) instanceof SearchFragment);
        assertTrue(SearchHistoryHelper.getRecentSearches().isEmpty());
        assertEquals(activity.getString(R.string.cancel), ((TextView) activity.findViewById(R.id.textCancel)).getText());
    }

    @Test
    public void historyShowsNewestFirstAndIsCleared() {
        SearchHistoryHelper.addSearchKeyword("猫");
        SearchHistoryHelper.addSearchKeyword("龙");
        // Adding "猫" again yields two tags, not three, with "猫" first. The repeat is kept once, at
        // the front.
        SearchHistoryHelper.addSearchKeyword("猫");
        SearchActivity activity = open();
        ViewGroup history = activity.findViewById(R.id.historyLineWrapLayout);
        assertEquals(2, history.getChildCount());
        assertEquals("猫", tag(history, 0));
        assertEquals("龙", tag(history, 1));

        tap(activity.findViewById(R.id.textClear));
        // Clearing hides the whole history section and empties the stored history.
        assertEquals(View.GONE, activity.findViewById(R.id.llSearchHistory).getVisibility());
        assertTrue(SearchHistoryHelper.getRecentSearches().isEmpty());
    }
}
