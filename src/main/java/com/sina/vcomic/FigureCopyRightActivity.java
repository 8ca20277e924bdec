package com.sina.vcomic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torsavel.vcomic.utils.CacheCallback;
import com.torsavel.vcomic.utils.DialogUtils;
import com.torsavel.vcomic.utils.ListenerRegistry;

public class FigureCopyRightActivity extends Activity implements View.OnClickListener {
	private View backButton;
	private TextView titleView;
	String copyrightInfo;
	TextView copyrightView;

	/**
	 * Holds a reference to this activity. The same instance is registered in initViews and
	 * unregistered in onDestroy, so it must not be replaced in between.
	 */
	private CacheCallback cacheListener = new CopyrightCacheListener(this);

	private void initViews() {
		Intent intent = getIntent();
		copyrightInfo = intent.getStringExtra("copyrightinfo");

		titleView = (TextView) this.findViewById(R.id.header2_title);
		titleView.setText("版权声明");

		backButton = this.findViewById(R.id.header2_back_button_container);
		backButton = this.findViewById(R.id.header2_back_button_container);
		backButton.setOnClickListener(this);
		copyrightView = (TextView) this
				.findViewById(R.id.copyright_info_text_view);
		copyrightView.setText(copyrightInfo);

		// The cache listener is registered on every creation and unregistered in onDestroy. A
		// missing extra leaves a loading dialog open until dismissLoadingDialog runs.
		ListenerRegistry.getInstance(FigureCopyRightActivity.this).register(cacheListener);
		if (copyrightInfo == null) {
			showLoadingDialog();
		}

	}

	Dialog loadingDialog = null;

	private void showLoadingDialog() {

		loadingDialog = DialogUtils.showProgress(null, this, "请稍候...");

	}

	/**
	 * Package-private, so other classes in this package can close the dialog. Clearing the field
	 * makes a second call a no-op.
	 */
	final void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	public void finish() {
		Intent intent = new Intent();
		intent.putExtra("copyrightinfo", copyrightInfo);
		this.setResult(RESULT_OK, intent);
		super.finish();
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.header2_back_button_container:
			finish();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.copyright_activity);
		this.initViews();
	}

	@Override
	protected void onDestroy() {
		ListenerRegistry.getInstance(FigureCopyRightActivity.this).unregister(cacheListener);
		super.onDestroy();
	}

}
