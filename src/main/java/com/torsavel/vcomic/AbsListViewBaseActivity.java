package com.torsavel.vcomic;

import android.os.Message;

import com.sina.vcomic.ui.BaseActivity;

/**
 * Base of the old list screens (the ticket leaderboard): a {@link BaseActivity} whose lists answer
 * their own requests, so it has no handler messages of its own.
 */
public abstract class AbsListViewBaseActivity extends BaseActivity {

	@Override
	public void handleMessage(Message msg) {
	}
}
