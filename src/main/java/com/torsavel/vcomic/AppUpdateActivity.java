/*
 * Shows the notes from AppUpdate's last stored check in one full-screen TextView; tapping anywhere
 * on it finishes the activity.
 */
package com.torsavel.vcomic;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torsavel.vcomic.utils.AppUpdate;
import com.umeng.update.UpdateResponse;

/** The update the last check found: its notes; a tap closes the screen. */
public class AppUpdateActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UpdateResponse update = AppUpdate.getInstance().getUpdateResponse();
		TextView text = new TextView(this);
		// A null response leaves only the fixed text in front of where the notes would go.
		text.setText("发现新版本了，" + (update == null ? "" : update.updateLog));
		text.setOnClickListener(this);
		setContentView(text);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
