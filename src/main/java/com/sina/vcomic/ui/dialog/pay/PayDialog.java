/*
 * A bottom-anchored dialog that shows the purchase title and price from its arguments and starts a
 * payment when one of the two payment buttons is tapped. newInstance stores every value in the
 * fragment arguments, and the content view and pay read them back later. pay builds a PaymentFlow
 * that uses the host activity as both BaseActivity and PaymentListener, along with the stored user
 * id. It starts the flow with the chosen pay type and then closes the dialog.
 */
package com.sina.vcomic.ui.dialog.pay;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.base.BaseDialog;
import com.sina.vcomic.util.PrefsManager;
import com.sina.vcomic.widget.pay.PaymentFlow;

/**
 * Shows what is bought and its price, and pays with Alipay ("1") or WeChat ("2") through a
 * PaymentFlow that reports to the host activity. type 1 buys the whole comic, 2 the chapters in
 * ids.
 */
public class PayDialog extends BaseDialog {

    /**
     * Keeping the values in arguments instead of fields lets them survive when the fragment
     * manager recreates the dialog.
     */
    public static PayDialog newInstance(String comicId, String title, String price, String ids, int type) {
        Bundle args = new Bundle();
        args.putString("comicId", comicId);
        args.putString("title", title);
        args.putString("price", price);
        args.putString("ids", ids);
        args.putInt("type", type);
        PayDialog dialog = new PayDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pay;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.PayListFullScreen;
    }

    @Override
    protected void initWindow(Window window) {
        setBottomLayout(window);
    }

    @Override
    protected void initContentView(View contentView) {
        ((TextView) contentView.findViewById(R.id.pay_title)).setText(getArguments().getString("title"));
        ((TextView) contentView.findViewById(R.id.pay_price)).setText("¥" + getArguments().getString("price"));
        contentView.findViewById(R.id.pay_alipay).setOnClickListener(v -> pay("1"));
        contentView.findViewById(R.id.pay_wechat).setOnClickListener(v -> pay("2"));
    }

    private void pay(String payType) {
        Bundle args = getArguments();
        // The host activity has to extend BaseActivity and implement PaymentFlow.PaymentListener;
        // otherwise the casts throw ClassCastException on the tap.
        PaymentFlow.create((BaseActivity) getActivity(), args.getString("comicId"), args.getInt("type"),
                args.getString("ids"), PrefsManager.getInstance().getString("sina_uid"),
                (PaymentFlow.PaymentListener) getActivity()).pay(payType);
        dismiss();
    }
}
