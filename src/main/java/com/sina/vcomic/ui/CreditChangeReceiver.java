package com.sina.vcomic.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torsavel.vcomic.utils.UserInfoManager;

/** The user's credit changed: the profile is fetched again, and its listeners show it. */
public class CreditChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		UserInfoManager.getInstance().refresh();
	}
}
