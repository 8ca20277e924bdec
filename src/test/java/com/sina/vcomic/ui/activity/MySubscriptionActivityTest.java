/*
 * A Robolectric test of the subscriptions screen signed in as uid 1001. rows() reads the list's
 * attached children top to bottom, taking author names and the section heading, and tapIconOf
 * clicks the subscribe icon on the row of a named author. The test waits for the order followed
 * authors, heading, recommended authors. It then checks that following moves an author above the
 * heading and unfollowing moves one below it, each with its own toast.
 */
package com.sina.vcomic.ui.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.util.PrefsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.StandIn;
import testsupport.Wait;

/** My subscriptions: followed authors, then recommendations; follow and unfollow move them. */
@RunWith(RobolectricTestRunner.class)
public class MySubscriptionActivityTest {

    @BeforeClass
    public static void up() {
        StandIn.start().reset();
    }

    /** The names and the section title the list shows, top to bottom. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Only the children currently attached are read, so rows scrolled out of view are not
        // listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(R.id.text_title);
            // Author rows carry text_title and the heading carries text_title_type. Rows with
            // neither view are skipped.
            text = text != null ? text : row.findViewById(R.id.text_title_type);
            if (text != null) {
                rows.add(text.getText().toString());
            }
        }
        return rows;
    }

    private static void tapIconOf(RecyclerView list, String author) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.text_title);
            if (name != null && author.equals(name.getText().toString())) {
                row.findViewById(R.id.add_subscription).performClick();
                return;
            }
        }
        // Fails with the author's name when no attached row matches.
        throw new AssertionError(author);
    }

    @Test
    public void followAndUnfollowMoveAuthorsBetweenTheSections() {
        PrefsManager.getInstance().putString("sina_uid", "1001").putString("sina_token", "t");
        RecyclerView list = Robolectric.buildActivity(MySubscriptionActivity.class).setup().get().findViewById(R.id.recyclerView);
        // The wait holds until the exact order appears, so rows that are merely present in a
        // different order do not pass.
        Wait.until(() -> rows(list).equals(Arrays.asList("墨白", "热门推荐", "阿青", "小鹿")));

        tapIconOf(list, "阿青");
        // The followed author moves to the top, ahead of the one already followed.
        Wait.until(() -> rows(list).equals(Arrays.asList("阿青", "墨白", "热门推荐", "小鹿")));
        assertEquals("订阅", ShadowToast.getTextOfLatestToast());

        tapIconOf(list, "墨白");
        // The unfollowed author moves to the first place under the heading.
        Wait.until(() -> rows(list).equals(Arrays.asList("阿青", "热门推荐", "墨白", "小鹿")));
        assertEquals("取消订阅", ShadowToast.getTextOfLatestToast());
    }
}
