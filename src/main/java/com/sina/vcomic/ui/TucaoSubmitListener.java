package com.sina.vcomic.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.torsavel.vcomic.utils.ToastHelper;

/**
 * Send in the old page reader's tucao input: the text is taken to the page, where a tap puts its
 * bubble.
 */
public class TucaoSubmitListener implements View.OnClickListener {
	private final ComicPlayActivity activity;
	private final EditText editor;
	private final Dialog dialog;

	public TucaoSubmitListener(ComicPlayActivity activity, EditText editor, Dialog dialog) {
		this.activity = activity;
		this.editor = editor;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String text = editor.getText().toString().trim();
		if (text.length() == 0) {
			ToastHelper.INSTANCE.show("吐槽内容不能为空");
			return;
		}
		dialog.dismiss();
		activity.bottomBar.setVisibility(View.GONE);
		activity.tucaoEntry.setVisibility(View.GONE);
		if (activity.tucaoLayout != null) {
			activity.tucaoLayout.setVisibility(View.GONE);
		}
		activity.setTucaoText(text);
	}
}
