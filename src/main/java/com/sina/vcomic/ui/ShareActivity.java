/*
 * Lets the user write up to 80 characters and share a comic or a chapter described by a ShareInfo
 * from the launching intent. onCreate reads the intent before building the views. The send button
 * calls submitShare, which shows a progress dialog and posts the text with a request code that
 * depends on the share type. Every reply callback first dismisses that dialog. Only a successful
 * reply, the back button or the back key close the screen, and each of these returns RESULT_OK.
 */
package com.sina.vcomic.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.torsavel.vcomic.entity.ShareInfo;
import com.torsavel.vcomic.entity.ShareResult;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.CacheCallback;
import com.torsavel.vcomic.utils.DialogUtils;
import com.sina.vcomic.util.KeyboardUtil;
import com.torsavel.vcomic.utils.ToastHelper;

public class ShareActivity extends BaseActivity implements View.OnClickListener,
		CacheCallback {

	private ImageView backButton;
	private ImageView sendButton;
	private EditText contentEdit;
	private TextView wordCountView;
	private ImageView leftIcon;
	private ImageView rightIcon;

	/**
	 * Set by submitShare and closed by init when any reply arrives.
	 */
	private AlertDialog progressDialog;

	/**
	 * Stays null when the intent carries no "shareInfo" extra; submitShare then refuses to send.
	 */
	private ShareInfo shareInfo;
	private TextWatcher textWatcher = new ShareTextWatcher(this);

	private void loadShareInfo(Intent intent) {
		if (hasExtraKey(intent, "shareInfo")) {
			shareInfo = (ShareInfo) intent.getSerializableExtra("shareInfo");
		}
	}

	/**
	 * Not private, so other classes in this package can call it. It shows the characters left out
	 * of 80: 25 typed gives 55. The send button is re-enabled on every call with non-null text.
	 */
	void updateWordCount(String text) {
		if (text != null) {
			final int TOTAL = 80;
			int count = text.length();
			sendButton.setEnabled(true);
			wordCountView.setText(String.valueOf(TOTAL - count));
		}
	}

	private boolean hasExtraKey(Intent intent, String key) {
		return (intent != null && intent.hasExtra(key));
	}

	private void submitShare(String content) {
		if (shareInfo == null) {
			ToastHelper.getInstance(this).show(R.string.share_info_missing, false);
			return;
		}

		KeyboardUtil.hideKeyboard(contentEdit);
		String text = getResources().getString(R.string.publishing);
		progressDialog = DialogUtils.showProgress(layoutInflater, this,
				text);
		// "comic" posts the comic id under request code 125 and "chapter" posts the chapter id
		// under 126. Any other type sends no request.
		if ("comic".equals(shareInfo.type)) {
			ApiRequest request = new ApiRequest(this, this);
			request.setRequestCode(125);
			request.setUrl("http://api.comics.example/client/comic/share_comic");
			request.addParam("comic_id", shareInfo.comicId);
			request.addParam("image_url", shareInfo.imageUrl);
			request.addParam("content", content);
			request.send(false);
		} else if ("chapter".equals(shareInfo.type)) {
			ApiRequest request = new ApiRequest(this, this);
			request.setRequestCode(126);
			request.setUrl("http://api.comics.example/client/comic/share_chapter");
			request.addParam("chapter_id", shareInfo.chapterId);
			request.addParam("image_url", shareInfo.imageUrl);
			request.addParam("content", content);
			request.send(false);
		}
	}

	/**
	 * Safe to call when no dialog was ever shown, because of the null check.
	 */
	private void init() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Used by the back button, the back key and a successful share, so the caller gets RESULT_OK
	 * in all three cases.
	 */
	private void updateVersionCode() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			break;
		}
	}

	@Override
	public void onItemStateChanged(ApiRequest request, int code) {
		// A failed request only shows a toast; the screen stays open so the user can send again.
		init();
		ToastHelper.getInstance(this).show(R.string.err_request, false);
	}

	@Override
	public void onItemDataChanged(ApiRequest request, Object data, int code) {
		init();
		ToastHelper.getInstance(this).show(R.string.err_network, false);
	}

	@Override
	protected void onFirstResume() {
		titleView.setText("分享");
	}

	@Override
	public void onItemRequested(ApiRequest request, Object data, int code) {
		init();
		if (!(data instanceof ShareResult)) {
			ToastHelper.getInstance(this).show(getString(R.string.comment_fail),
					false);
			return;
		}
		ShareResult result = (ShareResult) data;
		// Code 1 means success. A non-empty server message replaces the default text, and a
		// positive bonus is appended after a fixed label, e.g. bonus 5 adds "5" after it.
		if (result.code == 1) {
			String suggestion = getString(R.string.comment_success);
			if (result.message != null && result.message.length() > 0) {
				suggestion = result.message;
			}
			StringBuffer sb = new StringBuffer(suggestion);
			if (result.bonus > 0) {
				sb.append(", 节操+");
				sb.append(result.bonus);
			}
			ToastHelper.getInstance(this).show(sb.toString(), false);
			// The screen closes only on success; on failure it stays open with the text kept.
			updateVersionCode();
		} else {
			String suggestion = getString(R.string.comment_fail);
			if (result.message != null && result.message.length() > 0) {
				suggestion = result.message;
			}
			ToastHelper.getInstance(this).show(suggestion, false);
		}
	}

	@Override
	protected void applyBackground() {
		super.applyBackground();
		wordCountView.setTextColor(resources.getColor(R.color.color_font_gray));
		contentEdit.setTextColor(resources
				.getColorStateList(R.color.color_textview_comment));

		leftIcon.setImageResource(R.drawable.icon_comment_quote_left);
		rightIcon.setImageResource(R.drawable.icon_comment_quote_right);
	}

	@Override
	protected void onLoadData() {
		headerView = findViewById(R.id.input_header);
		backButton = (ImageView) findViewById(R.id.input_back_but);
		sendButton = (ImageView) findViewById(R.id.send_but);
		titleView = (TextView) findViewById(R.id.input_title);
		contentEdit = (EditText) findViewById(R.id.input_content);
		// Caps the input at the same 80 that updateWordCount counts down from.
		contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(80) });
		wordCountView = (TextView) findViewById(R.id.word_count);
		leftIcon = (ImageView) findViewById(R.id.quote_img);
		rightIcon = (ImageView) findViewById(R.id.quote_img_right);
	}

	@Override
	protected void onRefresh() {
		backButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		contentEdit.addTextChangedListener(textWatcher);
		// Fills the counter for the initial text before the user types anything.
		updateWordCount(contentEdit.getText().toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		String text;
		switch (v.getId()) {
		case R.id.input_back_but:
			KeyboardUtil.hideKeyboard(contentEdit);
			updateVersionCode();
			break;
		case R.id.send_but:
			// Trimmed text is both tested and sent, so input made only of spaces counts as empty.
			text = contentEdit.getText().toString().trim();
			if (TextUtils.isEmpty(text)) {
				ToastHelper.getInstance(this).show(R.string.err_empty_share, false);
			} else {
				submitShare(text);
			}
			break;
		default:
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = layoutInflater.inflate(R.layout.activity_share, null);
		setContentView(rootView);
		// The share info is read before the views are built; onLoadData must run before
		// onFirstResume, onRefresh and applyBackground, which use its views.
		loadShareInfo(getIntent());
		onLoadData();
		onFirstResume();
		onRefresh();
		applyBackground();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key is consumed here and ends the screen with RESULT_OK instead of the
			// default back handling.
			updateVersionCode();
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
