/*
 * Opens one comic category screen. It reads a category id and title from the launching intent,
 * shows the title in the shared header and hosts a CommonFragMent for that category. The header's
 * left button and the back key both leave through init(), which starts the main group first when
 * the application reports none running.
 */
package com.sina.vcomic.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.ui.fragment.CommonFragMent;

public class MixInterfaceActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Ends up as 1, 2 or 3 once a title has to be chosen, since an unknown id then falls back to
	 * 1. The fragment gets mixType-1, so 1 becomes index 0.
	 */
	private int mixType = 1;
	private String mixTitle;
	
	private void applyIntentExtras(Intent intent) {
		if (intent != null) {
			String typeStr = null;
			if(intent.hasExtra("mix_id")) {
				typeStr = intent.getStringExtra("mix_id");
			}
			if(intent.hasExtra("mix_title")) {
				mixTitle = intent.getStringExtra("mix_title");
			}
			if (TextUtils.isEmpty(typeStr)) { // 默认为推荐
				mixType = 1;
				mixTitle = "推荐";
			} else {
				// A mix_id that is not a number makes parseInt throw, and the exception leaves
				// onCreate.
				mixType = Integer.parseInt(typeStr);
				if(intent.hasExtra("mix_title")) {
					mixTitle = intent.getStringExtra("mix_title");
				}
				// The type decides the title only when no title was passed. For example, mix_id
				// "5" with no title becomes type 1 "推荐", but "5" with a title keeps type 5.
				if(TextUtils.isEmpty(mixTitle)) { // 默认为推荐
					if(mixType==1) {
						mixTitle = "推荐";
					} else if(mixType == 2) {
						mixTitle = "男生";
					} else if(mixType == 3) {
						mixTitle = "女生";
					} else {
						mixType = 1;
						mixTitle = "推荐";
					}
				}
			}
			
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before onLoadData reads mixTitle and before the fragment is built from mixType.
		applyIntentExtras(getIntent());
		setContentView(R.layout.layout_common_manage_header);
		onLoadData();
		// After recreation the fragment manager restores the earlier fragment, so adding here
		// again would stack a second copy in fl_content.
		if(savedInstanceState == null) {
			CommonFragMent newFragment = new CommonFragMent(this, mixType-1, mixTitle);
			getSupportFragmentManager().beginTransaction().add(R.id.fl_content, newFragment).commit();
		}
	}

	@Override
	protected void onLoadData() {
		
		headerView = findViewById(R.id.layout_header);

		View headerIcon = headerView.findViewById(R.id.left_btn);
		TextView titleText = (TextView) headerView
				.findViewById(R.id.layout_header_title);

		titleText.setText(mixTitle);
		headerIcon.setOnClickListener(this);
	}
	
	/**
	 * hasMainActivity() false means no main screen exists, so one is launched before finishing.
	 * Otherwise finishing alone returns to it.
	 */
	private void init() {
		boolean visitFlag = ((VcomicApplication) getApplication())
				.hasMainActivity();
		if(!visitFlag) {
			MainActivityGroup.launch((Context) this);
		} 
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_btn:
				init();
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is consumed here and never reaches the default handling; every other key goes to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			init();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void handleMessage(Message msg) {

	}

}
