/*
 * Drives a login prompt whose state lives on the hosting BaseActivity: its dialog and
 * loginCallback fields are shared between these calls. Each method does nothing unless the context
 * resolves to a BaseActivity. showLoginDialog stores the callback and shows a dialog whose confirm
 * button starts login with the given request code. Dismissing the dialog any other way reports
 * onCancel and clears the callback. clearLoginCallback drops the callback and calls startLogin
 * with null, and dismissLoginDialog calls fetchLoginInfo.
 */
package com.sina.vcomic.ui.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.ui.callback.ResultListener;
import com.sina.vcomic.util.NetworkUtils;

public class LoginDialogHelper {

    public static void clearLoginCallback(Context context) {
        Activity activity = NetworkUtils.getActivity(context);
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).loginCallback = null;
            ((BaseActivity) activity).startLogin(null);
        }
    }

    public static void showLoginDialog(Context context, String loginRequestCode,
                                       String message, ResultListener callback) {
        Activity activity = NetworkUtils.getActivity(context);

        if (activity instanceof BaseActivity) {
            // While a dialog is already showing, a second prompt is ignored, so its message and
            // callback do not replace the first.
            boolean isBlock = ((BaseActivity) activity).dialog != null && ((BaseActivity) activity).dialog.isShowing();

            if (!isBlock) {
                // A null or empty message falls back to the please_login_hint string resource.
                String hint = TextUtils.isEmpty(message)
                        ? context.getResources().getString(R.string.please_login_hint)
                        : message;
                String requestCode = loginRequestCode;
                ResultListener resultListener = callback;

                ((BaseActivity) activity).loginCallback = resultListener;
                ((BaseActivity) activity).dialog = DialogHelper.showDialog(context, hint,
                        new DialogInterface.OnClickListener() {
                            // The dismiss listener is removed before login starts, so the dialog
                            // closing after a confirm does not fire onCancel or clear the stored
                            // callback.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((Dialog) dialog).setOnDismissListener(null);
                                ((BaseActivity) activity).startLogin(requestCode);
                            }
                        });
                ((BaseActivity) activity).dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The callback is nulled after onCancel so that it is reported at most
                        // once.
                        if (((BaseActivity) activity).loginCallback != null) {
                            ((BaseActivity) activity).loginCallback.onCancel();
                            ((BaseActivity) activity).loginCallback = null;
                        }
                    }
                });
            }
        }
    }

    public static void dismissLoginDialog(Context context) {
        Activity activity = NetworkUtils.getActivity(context);
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).fetchLoginInfo();
        }
    }
}
