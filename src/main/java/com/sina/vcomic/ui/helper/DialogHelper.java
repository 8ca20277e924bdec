/*
 * Builds app dialogs: plain two-button dialogs, a version-update dialog from a custom layout, a
 * progress dialog and a loading spinner. The shorter showDialog overloads pass empty strings into
 * the six-argument form, which leaves out an empty title or message and uses the default labels
 * when cancel or positive is empty. Methods that return a Dialog return it already shown, except
 * createProgressDialog, whose dialog the caller still has to show.
 */
package com.sina.vcomic.ui.helper;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.ui.callback.ConfirmCallback;
import com.sina.vcomic.util.StringUtil;

public class DialogHelper {

    public static Dialog showDialog(Context context, String msg, DialogInterface.OnClickListener ok) {
        // An empty title, cancel and positive select no title and the default button labels.
        return showDialog(context, "", msg, "", "", ok);
    }

    public static Dialog showDialog(Context context, String title, String msg, DialogInterface.OnClickListener ok) {
        return showDialog(context, title, msg, "", "", ok);
    }

    public static Dialog showDialog(Context context, String title, String msg, String cancel, String positive, DialogInterface.OnClickListener ok) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!StringUtil.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!StringUtil.isEmpty(msg)) {
            builder.setMessage(msg);
        }
        if (StringUtil.isEmpty(cancel)) {
            cancel = "取消";
        }
        if (StringUtil.isEmpty(positive)) {
            positive = "确定";
        }
        // The negative button only dismisses; ok runs for the positive button alone.
        builder.setNegativeButton(cancel, (dialog, which) -> dialog.dismiss());
        builder.setPositiveButton(positive, ok);
        return builder.show();
    }

    /**
     * Uses the same label defaults as showDialog, but the buttons report to callback. The
     * negative, cancel-labelled button calls onConfirm and the positive button calls
     * onCancelConfirm, so callers must write their handlers to match this mapping.
     */
    public static Dialog showDialogWithCallback(Context context, String title, String msg, String cancel, String positive, ConfirmCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!StringUtil.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!StringUtil.isEmpty(msg)) {
            builder.setMessage(msg);
        }
        if (StringUtil.isEmpty(cancel)) {
            cancel = "取消";
        }
        if (StringUtil.isEmpty(positive)) {
            positive = "确定";
        }
        builder.setNegativeButton(cancel, (dialog, which) -> {
            if (callback != null) {
                callback.onConfirm();
            }
        });
        builder.setPositiveButton(positive, (dialog, which) -> {
            if (callback != null) {
                callback.onCancelConfirm();
            }
        });
        return builder.show();
    }

    /**
     * Shows view as the custom title of a themed dialog. No Dialog is returned, so this method
     * offers the caller nothing to dismiss it with.
     */
    public static void showCustomDialog(Context context, View view) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context,R.style.AppDialogTheme);
        alert.setCustomTitle(view).show();
    }

    /**
     * Fills the update layout and hides the content and hint rows when they are empty. With
     * forceUpdate, the cancel button is hidden and setCancelable(false) blocks back and outside
     * touches; otherwise cancel calls onConfirm. The positive button calls onCancelConfirm.
     * Nothing here dismisses the dialog, so the caller must dismiss the returned one.
     */
    public static Dialog showVersionDialog(Context context, String content, String hint, boolean forceUpdate, final ConfirmCallback confirmCallback) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update_version, null);
        TextView title = (TextView) view.findViewById(R.id.updateTitle);
        TextView updateMessage = (TextView) view.findViewById(R.id.updateMessage);
        TextView updateNetHint = (TextView) view.findViewById(R.id.updateNetHint);
        Button cancelButton = (Button) view.findViewById(R.id.cancel_button);
        Button positiveButton = (Button) view.findViewById(R.id.positive_button);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppDialogTheme);
        builder.setCustomTitle(view);
        title.setText(R.string.update_version_hint);
        if (!StringUtil.isEmpty(content)) {
            updateMessage.setText(content);
            updateMessage.setVisibility(View.VISIBLE);
        } else {
            updateMessage.setVisibility(View.GONE);
        }
        if (!StringUtil.isEmpty(hint)) {
            updateNetHint.setVisibility(View.VISIBLE);
            updateNetHint.setText(hint);
        } else {
            updateNetHint.setVisibility(View.GONE);
        }
        if (!forceUpdate) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(v -> {
                if (confirmCallback != null) {
                    confirmCallback.onConfirm();
                }
            });
        } else {
            cancelButton.setVisibility(View.GONE);
            builder.setCancelable(false);
        }
        positiveButton.setOnClickListener(v -> {
            if (confirmCallback != null) {
                confirmCallback.onCancelConfirm();
            }
        });
        return builder.show();
    }

    /**
     * 创建进度条
     */
    public static ProgressDialog createProgressDialog(Context context, String msg) {
        //创建ProgressDialog对话框
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        // Outside touches no longer close it, but back still cancels it because cancelable keeps
        // its default.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Shows the loading layout as a themed dialog's custom title with its progress bar visible;
     * the caller dismisses it when loading ends.
     */
    public static Dialog createLoadingDialog(Context context) {
        View loadingView = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppDialogTheme);
        ProgressBar progressBar = (ProgressBar) loadingView.findViewById(R.id.userInfoLoad);
        builder.setCustomTitle(loadingView);
        progressBar.setVisibility(View.VISIBLE);
        return builder.show();
    }
}
