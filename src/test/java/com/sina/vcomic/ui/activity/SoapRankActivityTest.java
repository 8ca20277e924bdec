/*
 * Opens the soap ranking of comic 105 the way a caller does, through SoapRankActivity.start, then
 * casts a vote from it. The toolbar menu raises a dialog whose positive button leads to the
 * SoapVoteDialog fragment. Voting there must add the reader as a row of the rank list and close
 * the vote dialog. The server starts once for the class, and the main looper is idled after each
 * test.
 */
package com.sina.vcomic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.view.dialog.SoapVoteDialog;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import testsupport.StandIn;
import testsupport.Wait;

/** Soap (ticket) ranking of a comic, and voting from it after signing in. */
@RunWith(RobolectricTestRunner.class)
public class SoapRankActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /** Lets ButterKnife's click debouncing re-enable clicks before the next test. */
    @After
    public void idle() {
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void voteAfterLoginPutsTheReaderOnTheRank() {
        // A bare Activity acts as the caller so the Intent that start() builds can be captured and
        // replayed into a real SoapRankActivity.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SoapRankActivity.start(caller, "105");
        SoapRankActivity rank = Robolectric.buildActivity(SoapRankActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView list = rank.findViewById(R.id.recyclerView);
        // The empty layout turning visible marks that the first load of the rank has finished with
        // no entries.
        Wait.until(() -> rank.findViewById(R.id.emptyLayout).getVisibility() == View.VISIBLE);

        rank.findViewById(R.id.toolbarMenu).performClick();
        ((AlertDialog) rank.dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-element array lets the lambda hand the found fragment out, since a lambda cannot
        // assign a local variable.
        SoapVoteDialog[] vote = new SoapVoteDialog[1];
        // Waits until the fragment is found by its tag, has a view, and its vote button is
        // enabled, before anything is read from it or clicked.
        Wait.until(() -> (vote[0] = (SoapVoteDialog) rank.getFragmentManager().findFragmentByTag("SoapVoteDialog")) != null
                && vote[0].getView() != null && vote[0].getView().findViewById(R.id.btnVote).isEnabled());
        assertEquals("肥皂券：5", ((TextView) vote[0].getView().findViewById(R.id.textSoapNum)).getText().toString());

        vote[0].getView().findViewById(R.id.btnVote).performClick();
        // Child 1 is read below, so the wait needs at least two laid-out children as well as more
        // than two adapter items.
        Wait.until(() -> list.getAdapter().getItemCount() > 2 && list.getChildCount() > 1);
        TextView name = list.getChildAt(1).findViewById(R.id.username);
        assertEquals("测试读者", name.getText().toString());
        assertEquals("节操卷：1", ((TextView) list.getChildAt(1).findViewById(R.id.usersoapnum)).getText().toString());
        // After the vote the dialog may be gone entirely or only hidden, so either state passes.
        assertTrue(vote[0].getDialog() == null || !vote[0].getDialog().isShowing());
    }
}
