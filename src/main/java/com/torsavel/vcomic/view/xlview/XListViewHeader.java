/*
 * Pull-down header whose height is set from outside: setVisibleHeight resizes the inflated
 * container, and setState switches the arrow, progress bar and hint between normal (0), ready (1)
 * and refreshing (2). Bottom gravity aligns the container with the header's bottom edge. The
 * header starts in the refreshing state.
 */
package com.torsavel.vcomic.view.xlview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sina.vcomic.R;

public class XListViewHeader extends LinearLayout {
	/**
	 * Length of each arrow flip in milliseconds.
	 */
	private final int rotateDuration = 180;
	private Context context;

	private LinearLayout container;

	private ImageView arrowView;
	private ProgressBar progressBar;
	private TextView hintText;
	// 0 normal, 1 ready, 2 refreshing
	private int state = 0;

	private Animation rotateUp;
	private Animation rotateDown;

	private View contentView;

	public XListViewHeader(Context context) {
		super(context);
		this.init(context);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	private void init(Context context) {
		this.context = context;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		this.container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		addView(this.container, lp);
		setGravity(Gravity.BOTTOM);

		this.arrowView = (ImageView) findViewById(R.id.xlistview_header_arrow);
		this.hintText = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		this.progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
		this.contentView = findViewById(R.id.xlistview_header_content);
		applyTheme();

		// The arrow turns about its centre, from 0 to -180 degrees and back; setFillAfter keeps
		// the end angle, so the arrow stays flipped while the header is ready.
		this.rotateUp = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		this.rotateUp.setDuration(this.rotateDuration);
		this.rotateUp.setFillAfter(true);
		this.rotateDown = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		this.rotateDown.setDuration(this.rotateDuration);
		this.rotateDown.setFillAfter(true);
		// The state field starts at 0, so this call is not skipped: it hides the arrow and shows
		// the progress bar and loading hint.
		setState(2);
	}

	public int getVisibleHeight() {
		return visibleHeight;
	}

	/**
	 * The last value passed to setVisibleHeight, negatives included.
	 */
	private int visibleHeight;

	public void setState(int state) {
		// Repeating the current state is skipped, so a drag that keeps reporting ready does not
		// restart the flip.
		if (state == this.state) {
			return;
		}

		if (state == 2) {
			arrowView.clearAnimation();
			arrowView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			arrowView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}

		switch (state) {
		case 0: // normal
			// Leaving ready flips the arrow back down; leaving refreshing clears any animation
			// left on it.
			if (this.state == 1) {
				arrowView.startAnimation(rotateDown);
			}
			if (this.state == 2) {
				arrowView.clearAnimation();
			}
			hintText.setText(R.string.xlistview_header_hint_normal);
			break;
		case 1: // ready
			if (this.state != 1) {
				arrowView.clearAnimation();
				arrowView.startAnimation(rotateUp);
				hintText.setText(R.string.xlistview_header_hint_ready);
			}
			break;
		case 2: // refreshing
			hintText.setText(R.string.xlistview_header_hint_loading);
			break;
		default:
		}
		this.state = state;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void applyTheme() {
		Resources resources = context.getResources();
		Drawable drawable = resources.getDrawable(R.drawable.xlistview_container_background);
		// setBackground exists only from API 16, so older versions use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < 16) {
			this.contentView.setBackgroundDrawable(drawable);
		} else {
			this.contentView.setBackground(drawable);
		}
		this.arrowView.setImageResource(R.drawable.xlistview_header_arrow);
		this.hintText.setTextColor(resources.getColor(R.color.normal_textview_color));
	}

	/**
	 * 设置header可见高度
	 * @param height（隐藏时传负数）
	 */
	public void setVisibleHeight(int height) {
		// Example: -30 is stored as -30 but the layout height becomes 0, so moveHeader's running
		// sum can go below zero while nothing is drawn.
		this.visibleHeight = height;
		if (height < 0) {
			height = 0;
		}
		int absHeight = height;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container.getLayoutParams();
		lp.height = absHeight;
		container.setLayoutParams(lp);
	}
}
