/*
 * Turns each battery broadcast into a whole percentage and writes it into the strip reader's
 * battery_level text view.
 */
package com.sina.vcomic.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import com.sina.vcomic.R;

/** The battery level, shown in the strip reader's corner. */
public class BatteryChangeReceiver extends BroadcastReceiver {
	private final NewComicPlayActivity activity;

	public BatteryChangeReceiver(NewComicPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		// The scale is floored at 1 so a zero or negative extra can't divide by zero; a missing
		// scale counts as 100.
		int scale = Math.max(1, intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
		TextView battery = (TextView) activity.contentView.findViewById(R.id.battery_level);
		// Integer division: a level of 37 on a scale of 50 gives 3700 / 50 = 74%.
		battery.setText(level * 100 / scale + "%");
	}
}
