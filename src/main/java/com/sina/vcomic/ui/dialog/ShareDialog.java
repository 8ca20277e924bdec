/*
 * Bottom share dialog whose buttons each pass the stored ShareInfo to a ShareController with its
 * own integer code and then close. The ShareInfo travels through the fragment arguments under the
 * key "share". newInstance or setShareInfo put it there and initContentView reads it back, so it
 * is restored when the fragment is re-created. The controller is created on the first click and
 * freed by release.
 */
package com.sina.vcomic.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import butterknife.OnClick;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.base.BaseDialog;
import com.sina.vcomic.bean.app.ShareInfo;
import com.sina.vcomic.control.ShareController;

public class ShareDialog extends BaseDialog {

    private ShareInfo shareInfo;

    public static ShareDialog newInstance(ShareInfo shareInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("share", shareInfo);
        ShareDialog dialog = new ShareDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Has no effect once the fragment is added: then neither the field nor the arguments change,
     * since arguments are meant to be set before the fragment becomes active.
     */
    public void setShareInfo(ShareInfo shareInfo) {
        if (!isAdded()){
            this.shareInfo = shareInfo;
            Bundle bundle = new Bundle();
            bundle.putSerializable("share",shareInfo);
            this.setArguments(bundle);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_share;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.AppDialogTheme;
    }

    @Override
    protected void initWindow(Window window) {
        setBottomLayout(window);
    }

    @Override
    protected void initContentView(View contentView) {
        // Requires arguments from newInstance or setShareInfo; the value read here replaces
        // whatever the field held.
        shareInfo = (ShareInfo) getArguments().getSerializable("share");
    }

    private ShareController shareHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @OnClick({R.id.btnWX, R.id.btnWB, R.id.btnWXCircle, R.id.btnQQ, R.id.btnQzone, R.id.textCancel})
    public void onViewClicked(View view) {
        if (shareHelper == null) {
            // Created on first use; the host activity must be a BaseActivity for this cast to
            // succeed.
            shareHelper = new ShareController((BaseActivity) getActivity());
        }
        switch (view.getId()) {
            case R.id.btnWX:
                shareHelper.share(shareInfo, 3);
                break;
            case R.id.btnWB:
                shareHelper.share(shareInfo, 5);
                break;
            case R.id.btnWXCircle:
                shareHelper.share(shareInfo, 4);
                break;
            case R.id.btnQQ:
                shareHelper.share(shareInfo, 1);
                break;
            case R.id.btnQzone:
                shareHelper.share(shareInfo, 2);
                break;
            // The cancel text reaches this branch, so it only dismisses.
            default:
                break;
        }
        dismiss();
    }


    /**
     * After release, the next button click builds a fresh controller.
     */
    public void release() {
        if (shareHelper != null) {
            shareHelper.release();
            shareHelper = null;
        }
    }

}
