/*
 * Load-more row: inflates the footer layout, keeps its container hidden until showFooter, and
 * switches between a hint text and a loading view through setState.
 */
package com.torsavel.vcomic.view.xlview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.vcomic.R;

public class XListViewFooter extends LinearLayout {
	private Context context;

	private View footerContainer;
	private TextView hintText;
	private View contentView;
	private View loadingView;

	public XListViewFooter(Context context) {
		super(context);
		this.init(context);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	private void init(Context context) {
		this.context = context;
		// Inflated without a parent, so its layout params are set after it is added.
		LinearLayout footerView = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.footer, null);
		addView(footerView);
		footerView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		footerContainer = footerView.findViewById(R.id.footer_container);
		footerContainer.setVisibility(View.GONE);
		contentView = footerView.findViewById(R.id.xlistview_footer_content);
		loadingView = footerView.findViewById(R.id.progressBar);
		hintText = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		hintText.setTextColor(this.context.getResources().getColor(R.color.normal_textview_color));
	}

	/**
	 * Sets the content area back to wrap-content so it sizes to its children again.
	 */
	public void resetContentHeight() {
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		contentView.setLayoutParams(lp);
	}

	/**
	 * @param state 1 shows the no-more hint, 2 shows the loading view, anything else the normal hint
	 */
	public void setState(int state) {
		// Everything is hidden and the text colour reset first, so only the view chosen below ends
		// up visible.
		hintText.setVisibility(View.INVISIBLE);
		loadingView.setVisibility(View.INVISIBLE);
		hintText.setVisibility(View.INVISIBLE);
		hintText.setTextColor(context.getResources().getColor(R.color.normal_textview_color));

		if (state == 1) {
			hintText.setVisibility(View.VISIBLE);
			hintText.setText(R.string.xlistview_footer_hint_no_more);
		} else {
			if (state == 2) {
				loadingView.setVisibility(View.VISIBLE);
			} else {
				hintText.setVisibility(View.VISIBLE);
				hintText.setText(R.string.xlistview_footer_hint_normal);
			}
		}
	}

	/**
	 * The list classes call this right after creating the footer.
	 */
	public void showFooter() {
		if (footerContainer != null) {
			footerContainer.setVisibility(View.VISIBLE);
		}
	}
}
