/*
 * Tests a comic's ticket leaderboard and the vote screen against the StandIn server. signIn stores
 * the uid, plus a token made of t followed by the uid. firstRow renders rows until one has a title
 * view and returns its title and subtitle joined by a space. In the first test the board starts
 * the vote screen for a result, the vote finishes that screen, and the result is handed back so
 * the board reloads. The second test covers a user with no tickets and no credit.
 */
package com.sina.vcomic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.util.PrefsManager;
import com.torsavel.vcomic.view.xlview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import testsupport.StandIn;
import testsupport.Wait;

/** The ticket leaderboard of a comic, and voting from it. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardActivityTest {

	private static void signIn(String uid) {
		PrefsManager.getInstance().putString("sina_uid", uid).putString("sina_token", "t" + uid);
	}

	/**
	 * Rows without a list_item_title are skipped, so an empty board or a missing adapter returns
	 * null.
	 */
	private static String firstRow(XListView list) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView title = row.findViewById(R.id.list_item_title);
			if (title != null) {
				return title.getText() + " " + ((TextView) row.findViewById(R.id.list_item_subtitle)).getText();
			}
		}
		return null;
	}

	@Test
	public void votingPutsTheVoterOnTheBoard() {
		StandIn.start().reset();
		signIn("1001");
		Intent intent = new Intent().putExtra("comicId", "101").putExtra("comicName", "漫画");
		LeaderboardActivity board = Robolectric.buildActivity(LeaderboardActivity.class, intent).setup().get();
		XListView list = board.findViewById(R.id.dragList);
		// Waits until the refresh has ended and an adapter is set; before the vote, no row has a
		// title.
		Wait.until(() -> !list.refreshing && list.getAdapter() != null);
		assertEquals(null, firstRow(list));

		board.findViewById(R.id.comic_comment_button).performClick();
		ShadowActivity.IntentForResult vote = shadowOf(board).getNextStartedActivityForResult();
		// The vote screen is started for a result with request code 11102.
		assertEquals(11102, vote.requestCode);
		VoteTicketsActivity voting = Robolectric.buildActivity(VoteTicketsActivity.class, vote.intent).setup().get();
		View voteButton = voting.findViewById(R.id.vote_button);
		Wait.until(() -> voteButton.getVisibility() == View.VISIBLE);
		// User 1001 has five tickets to give.
		assertEquals("你有5张月票", ((TextView) voting.findViewById(R.id.tickets_count)).getText().toString());
		voteButton.performClick();
		// After the vote goes through, the vote screen finishes itself with RESULT_OK.
		Wait.until(voting::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(voting).getResultCode());

		// Handing the result back makes the board reload; the voter then leads with 5 votes, and
		// the total reads 18.
		shadowOf(board).receiveResult(vote.intent, Activity.RESULT_OK, null);
		Wait.until(() -> firstRow(list) != null);
		assertEquals("1. 测试读者 5票", firstRow(list));
		assertEquals("共18张月票", ((TextView) board.findViewById(R.id.total_ticket_list_count)).getText().toString());
	}

	@Test
	public void withoutTicketsOrCreditTheButtonGetsTickets() {
		StandIn.start().reset();
		signIn("1002");
		VoteTicketsActivity voting = Robolectric.buildActivity(VoteTicketsActivity.class,
				new Intent().putExtra("comicId", "101")).setup().get();
		TextView voteButton = voting.findViewById(R.id.vote_button);
		Wait.until(() -> voteButton.getVisibility() == View.VISIBLE);
		// For user 1002 the button is tagged get and the tickets panel is hidden; clicking the
		// button starts an intent whose data ends with uid=1002.
		assertEquals("get", voteButton.getTag());
		assertEquals(View.GONE, voting.findViewById(R.id.tickets_panel).getVisibility());
		voteButton.performClick();
		assertTrue(shadowOf(voting.getApplication()).getNextStartedActivity().getDataString().endsWith("uid=1002"));
	}
}
