/*
 * Builds the options menu with one exit item and, when it is picked on a MainActivityGroup
 * context, hands the exit confirmation to that activity.
 */
package com.torsavel.vcomic.utils;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import com.sina.vcomic.ui.MainActivityGroup;

/** The main screen's options menu: one item, 退出, which asks to leave the app. */
public class MenuHelper {
	private static final int MENU_EXIT = 1;
	private final Context context;

	private MenuHelper(Context context) {
		this.context = context;
	}

	/**
	 * Each call builds a new helper bound to the given context.
	 */
	public static MenuHelper getInstance(Context context) {
		return new MenuHelper(context);
	}

	public void onPrepareOptionsMenu(Menu menu, int selected) {
		// Clearing first keeps the menu at one item however often it is prepared.
		menu.clear();
		menu.add(Menu.NONE, MENU_EXIT, Menu.NONE, "退出");
	}

	public void onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_EXIT && context instanceof MainActivityGroup) {
			((MainActivityGroup) context).confirmExit((MainActivityGroup) context);
		}
	}
}
