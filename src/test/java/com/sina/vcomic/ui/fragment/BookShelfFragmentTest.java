/*
 * Checks the shelf tab of MainActivity with uid 1001 signed in. All favourites are selected at
 * once and deleted after a confirm dialog. The test then visits the history and download pages of
 * the shelf's own pager. tab() searches the fragment tree breadth-first, because those pages sit
 * in child fragment managers below the main screen's tabs. The server is started and reset once
 * for the class.
 */
package com.sina.vcomic.ui.fragment;

import static com.sina.vcomic.ui.activity.OrderRecordActivityTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.sina.vcomic.R;
import com.sina.vcomic.ui.activity.MainActivity;
import com.sina.vcomic.util.PrefsManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import testsupport.StandIn;
import testsupport.Wait;

/** The shelf tab: favourites with multi-delete, reading history, downloads. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfFragmentTest {

    @BeforeClass
    public static void up() {
        StandIn.start().reset();
    }

    /** The main screen's page, or a page inside one, of the given type. */
    static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
        // The copy also serves as a queue: each visited fragment's children are appended to it, so
        // nested pages are reached without changing the manager's own list.
        List<Fragment> fragments = new ArrayList<>(main.getSupportFragmentManager().getFragments());
        for (int i = 0; i < fragments.size(); i++) {
            if (type.isInstance(fragments.get(i))) {
                return type.cast(fragments.get(i));
            }
            fragments.addAll(fragments.get(i).getChildFragmentManager().getFragments());
        }
        // If no fragment of the type exists anywhere in the tree, the test fails with the type's
        // name.
        throw new AssertionError(type.getName());
    }

    @Test
    public void favouritesAreDeletedTogetherAndHistoryAndDownloadsFollow() {
        PrefsManager.getInstance().putString("sina_uid", "1001").putString("sina_token", "test-token-1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(0);
        View shelf = tab(main, BookShelfFragment.class).getView();
        // The favourite 樱花物语 must be shown and the delete icon visible before editing starts.
        Wait.until(() -> shows(shelf, "樱花物语") && shelf.findViewById(R.id.imgDel).getVisibility() == View.VISIBLE);

        // The delete icon enters edit mode, where cancel shows; select-all then marks every
        // favourite, and the delete action asks for confirmation.
        shelf.findViewById(R.id.imgDel).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, shelf.findViewById(R.id.text_cancel).getVisibility());
        shelf.findViewById(R.id.selecte_all).performClick();
        ShadowLooper.idleMainLooper();
        shelf.findViewById(R.id.exe_down).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // After confirming, the favourite is gone and the delete icon hides, and the collection
        // page then shows its go-read prompt.
        Wait.until(() -> !shows(shelf, "樱花物语") && shelf.findViewById(R.id.imgDel).getVisibility() == View.GONE);
        assertTrue(shows(tab(main, CollectionFragment.class).getView(), "去看漫画"));

        ((ViewPager) shelf.findViewById(R.id.viewPager)).setCurrentItem(1);
        Wait.until(() -> shows(tab(main, HistoryFragment.class).getView(), "星火少年"));
        ((ViewPager) shelf.findViewById(R.id.viewPager)).setCurrentItem(2);
        assertTrue(tab(main, DownLoadFragment.class).isAdded());
    }
}
