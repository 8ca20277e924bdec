package com.sina.vcomic.ui.dialog.pay;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.sina.vcomic.ui.dialog.ActionSheetDialog;

import java.util.List;

/**
 * The bottom list of purchase options: an ActionSheetDialog that reports the chosen row with the
 * dialog itself, before it closes.
 */
public class SelectDialog extends ActionSheetDialog {

    private final OnItemClickListener listener;

    public SelectDialog(Activity activity, int theme, List<String> items, OnItemClickListener listener) {
        super(activity, theme, null, items);
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listener.onItemClick(this, view, position);
        dismiss();
    }

    public interface OnItemClickListener {
        void onItemClick(Dialog dialog, View view, int position);
    }
}
