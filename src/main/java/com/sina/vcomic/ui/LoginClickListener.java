/*
 * Hands a tap on the shelf's login button straight to requestLogin, which does all the work.
 */
package com.sina.vcomic.ui;

import android.view.View;

/** The shelf's login button. */
public class LoginClickListener implements View.OnClickListener {
	private final BookShelfActivity activity;

	public LoginClickListener(BookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.requestLogin();
	}
}
