/*
 * Tests the home feed that MainActivity opens on, served by the StandIn server started once for
 * the class. row() scrolls a list to an adapter position and waits for its holder, so every
 * assertion reads a laid-out row. The feed's positions are shifted by one for its refresh header.
 * offline() stops the server for the length of a body and restarts it on the same port. This lets
 * a test check both the error with no data and the feed shown from an earlier load.
 */
package com.sina.vcomic.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.ui.activity.ComicDetailActivity;
import com.sina.vcomic.ui.activity.ComicNormalListActivity;
import com.sina.vcomic.ui.activity.MainActivity;
import com.sina.vcomic.ui.activity.WebViewActivity;
import com.sina.vcomic.widget.xRv.XRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;
import testsupport.StandIn;
import testsupport.Wait;

/** The home feed, the main screen's default tab, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ComicFragmentTest {

    private static StandInServer server;

    @BeforeClass
    public static void server() {
        server = StandIn.start();
    }

    /** The main screen as the app opens it; its default tab is the home feed. */
    private static MainActivity main() {
        // visible() attaches the window so rows are laid out and isShown() can be true.
        return Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }

    private static ComicFragment home(MainActivity main) {
        return (ComicFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ComicFragment).findFirst().get();
    }

    /** The feed's list; its adapter positions are the data's plus one (the refresh header). */
    private static XRecyclerView list(ComicFragment fragment) {
        return (XRecyclerView) fragment.getView().findViewById(R.id.recyclerView);
    }

    /** The row at adapter position i of list, laid out. */
    private static View row(RecyclerView list, int i) {
        list.scrollToPosition(i);
        // scrollToPosition only asks for a layout, and the holder exists only once that layout has
        // run, hence the wait.
        Wait.until(() -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void showsBannerSectionsAndContributeFooterAndOpensThem() {
        MainActivity host = main();
        XRecyclerView list = list(home(host));
        // header, banner, three titled sections, the contribute footer, load-more footer
        Wait.until(() -> list.getAdapter().getItemCount() == 10);

        // Position 1 is the banner, because position 0 is the refresh header.
        assertTrue(row(list, 1).findViewById(R.id.flyBanner).isShown());
        assertEquals("精品推荐", ((TextView) row(list, 2).findViewById(R.id.tv_nav_title)).getText());
        // Row 3 is itself a RecyclerView holding the 精品推荐 section's comics, and its first item is
        // comic 104.
        RecyclerView fine = (RecyclerView) row(list, 3);
        row(fine, 0).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(ComicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("104", detail.getStringExtra("COMIC_ID"));

        // The navigation strip sits inside the banner row; its first entry opens the normal list
        // with LIST_TYPE 1.
        ViewGroup nav = row(list, 1).findViewById(R.id.navigation).findViewById(R.id.container);
        nav.getChildAt(0).performClick();
        Intent girls = shadowOf(host).getNextStartedActivity();
        assertEquals(ComicNormalListActivity.class.getName(), girls.getComponent().getClassName());
        // The default of 0 makes a missing extra fail here.
        assertEquals(1, girls.getIntExtra("LIST_TYPE", 0));

        // Of the 10 items, position 9 is the load-more footer and 8 is the contribute footer.
        View footer = row(list, 8);
        footer.findViewById(R.id.btnSub).performClick();
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The contribute page's URL is built from the server's base URL.
        assertEquals(server.url() + "/web/contribute.html", web.getStringExtra("webUrl"));
    }

    /** Runs the body with the server down, then starts it again on its port. */
    private static void offline(Runnable body) throws Exception {
        // The port is the text after the last colon of the URL, so a URL ending in :8080 gives
        // 8080.
        int port = Integer.parseInt(server.url().substring(server.url().lastIndexOf(':') + 1));
        server.stop();
        try {
            body.run();
        } finally {
            server.start(port);
        }
    }

    @Test
    public void offlineShowsTheLastFeedOrElseTheError() throws Exception {
        // With no server and no earlier feed, the retry button must show.
        offline(() -> {
            ComicFragment fragment = home(main());
            Wait.until(() -> fragment.getView().findViewById(R.id.btnRetry).isShown());
        });

        // Loading once while online leaves a feed for the app to show later.
        XRecyclerView online = list(home(main()));
        Wait.until(() -> online.getAdapter().getItemCount() == 10);
        offline(() -> {
            XRecyclerView cached = list(home(main()));
            // Offline again, the same 10 items come back from that earlier load.
            Wait.until(() -> cached.getAdapter().getItemCount() == 10);
            assertEquals("精品推荐", ((TextView) row(cached, 2).findViewById(R.id.tv_nav_title)).getText());
        });
    }
}
