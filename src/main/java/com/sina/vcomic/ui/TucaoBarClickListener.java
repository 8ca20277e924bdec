/*
 * Each tap flips the strip reader's tucao flag. The new value is written both to the activity and
 * to the session-wide SessionUtils.tucaoEnabled. The label text, its colour, the tip image and the
 * tucao button's visibility are then set to match that value.
 */
package com.sina.vcomic.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.sina.vcomic.R;
import com.torsavel.vcomic.utils.SessionUtils;

/** The strip reader's tucao bar: turns tucao on ("关吐槽", with its button) or off ("看吐槽") for this run. */
public class TucaoBarClickListener implements View.OnClickListener {
	private final NewComicPlayActivity activity;

	public TucaoBarClickListener(NewComicPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		boolean enabled = !activity.tucaoEnabled;
		activity.tucaoEnabled = enabled;
		SessionUtils.tucaoEnabled = enabled;
		ImageView tip = (ImageView) activity.tucaoBar.findViewById(R.id.tip);
		if (enabled) {
			activity.tucaoText.setTextColor(Color.parseColor("#ffbc100b"));
			activity.tucaoText.setText("关吐槽");
			tip.setImageResource(R.drawable.tip_chaye);
			activity.tucaoButton.setVisibility(View.VISIBLE);
		} else {
			activity.tucaoText.setTextColor(activity.getResources().getColorStateList(R.drawable.menu_text_color));
			activity.tucaoText.setText("看吐槽");
			tip.setImageResource(R.drawable.tip_chaye_close);
			activity.tucaoButton.setVisibility(View.GONE);
		}
		// The strip's children are the inverse of the flag: visible only while tucao is off.
		activity.cartoonScrollView.setChildrenVisible(!enabled);
	}
}
