/*
 * Drives one purchase from server order to confirmed payment. pay() asks the backend to create a
 * whole-comic or chapter order, launchPayment hands the returned order to Alipay or WeChat, and
 * both payers report back through the payCallback field. On a reported success, startPolling
 * checks the order number with the backend until it answers code 1 or the retry limit is reached.
 * The PaymentListener hears submitted, cancelled or error, and one loading dialog is shown and
 * hidden around every request.
 */
package com.sina.vcomic.widget.pay;

import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;

import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.util.ToastUtil;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.bean.pay.CheckOrderBean;
import com.sina.vcomic.bean.pay.PayOrderBean;
import com.sina.vcomic.ui.helper.DialogHelper;
import com.umeng.analytics.MobclickAgent;

import sources.retrofit2.api.PayApi;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.response.Parser;
import sources.retrofit2.exception.ApiException;
import sources.retrofit2.subscriber.ResultObserver;

public class PaymentFlow {

    private String  comicId;
    /**
     * 1 selects a whole-comic order and order_comic checks, 2 a chapter order; pay() does nothing
     * for other values, and queryOrder treats them as chapter checks.
     */
    private int     payType;
    /** The comic id of a whole-comic order, or the chapter ids joined by "|". */
    private String  ids;
    private String  sinaUid;
    /**
     * Set only when an order is created successfully; queryOrder sends it, so startPolling must
     * come after a successful order creation.
     */
    private String  orderNum;

    Dialog loadingDialog;
    private PaymentListener  listener;
    private PayApi api;

    /**
     * Counts failed or unconfirmed order checks; it is reset when an order is created, not when
     * polling starts.
     */
    private int     retryCount = 0;
    private BaseActivity activity;

    private PaymentFlow(BaseActivity activity,
                        String comicId, int payType,
                        String ids, String sinaUid,
                        PaymentListener listener)
    {
        this.activity = activity;
        this.payType = payType;
        this.comicId = comicId;
        this.ids = ids;
        this.sinaUid = sinaUid;
        this.listener = listener;
        this.api = new PayApi(activity);
        // Built once here and reused by every request of this flow.
        this.loadingDialog = DialogHelper.createProgressDialog(activity, "加载中...");
    }

    /**
     * 请求后台创建订单并拉起支付
     * @param payType
     */
    public void pay(String payType) {
        // The String argument is the channel sent to the backend, while the int field chooses
        // which order endpoint is called.
        switch (this.payType){
            case 1:
                createComicOrder(payType);
                break;
            case 2:
                createChapterOrder(payType);
                break;
        }
    }

    private void createComicOrder(String payType){
        retryCount = 0;
        this.api.createComicOrder(new ResultObserver(activity) {

            @Override
            protected void onSuccess(Parser bean, BaseResponse response) {
                onOrderCreated((PayOrderBean) bean, response);
            }

            protected void onOrderCreated(PayOrderBean data, BaseResponse response){
                // If the code is not 1 or no data came back, no payment is launched and the
                // listener gets no call.
                if(response.code == 1 && data != null){
                    orderNum = data.orderNo;
                    launchPayment( data );
                }
            }

            @Override
            protected void onError(ApiException e) {
                // Also dismissed here, not only in onComplete, so the dialog closes on the error
                // path.
                loadingDialog.dismiss();
                ToastUtil.showShortToast(VcomicApplication.appContext, "创建订单失败");
                if(listener != null) {
                    listener.onPayError("创建订单失败");
                }
            }

            @Override
            protected void onStart() {
                super.onStart();
                loadingDialog.show();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                loadingDialog.dismiss();
            }

        }, this.ids, this.sinaUid, payType);
    }

    private void createChapterOrder(String payType){
        retryCount = 0;
        // Same callbacks as createComicOrder; only the endpoint differs, with ids holding the
        // chapter ids.
        this.api.createChapterOrder(new ResultObserver(activity) {
            @Override
            protected void onSuccess(Parser bean, BaseResponse response) {
                onOrderCreated((PayOrderBean) bean, response);
            }

            protected void onOrderCreated(PayOrderBean data, BaseResponse response){
                if(response.code == 1 && data != null){
                    orderNum = data.orderNo;
                    launchPayment( data );
                }
            }

            @Override
            protected void onError(ApiException e) {
                loadingDialog.dismiss();
                ToastUtil.showShortToast(VcomicApplication.appContext, "创建订单失败");
                if(listener != null) {
                    listener.onPayError("创建订单失败");
                }
            }

            @Override
            protected void onStart() {
                super.onStart();
                loadingDialog.show();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                loadingDialog.dismiss();
            }

        }, this.ids, this.sinaUid, payType);
    }

    private void launchPayment(PayOrderBean order){
        // Any payType other than "1" goes to WeChat; order.payType must not be null because equals
        // is called on it.
        if(order.payType.equals("1")){
            // 支付宝
            AlipayPayer payer = new AlipayPayer(activity, order.resData, this.payCallback);
            payer.pay();
        } else {
            // 微信
            WeChatPayer payer = WeChatPayer.getInstance(activity);
            payer.pay(activity, order, this.payCallback);
        }
    }

    /**
     * 支付操作结束后，就轮询查询订单是否已成功
     */
    public void startPolling(){
        // Shown before the first check; each check's onStart shows it again and its completion
        // hides it.
        loadingDialog.show();
        queryOrder();
    }

    private void queryOrder(){
        // Computed on every attempt from the int payType: 1 checks a comic order, anything else a
        // chapter order.
        String checkType = this.payType==1 ? "order_comic" : "order_chapter";
        this.api.loadOrderInfo(new ResultObserver(loadingDialog != null ? loadingDialog.getContext() : null) {
            @Override
            protected void onSuccess(Parser bean, BaseResponse response) {
                onOrderChecked((CheckOrderBean) bean, response);
            }

            protected void onOrderChecked(CheckOrderBean data, BaseResponse response){
                if(loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Code 1 means the backend confirmed the order; the listener then gets the comic
                // id, type and ids that were bought.
                if(response.code == 1){
                    MobclickAgent.onEvent(activity, "open_pay_ok");
                    if(loadingDialog != null){
                        loadingDialog.dismiss();
                    }
                    if(listener != null){
                        listener.onPaySubmitted(comicId, payType, ids);
                    }
                    ToastUtil.showShortToast(VcomicApplication.appContext, "订单支付成功");
                }
                else {
                    retryCount++;
                    // The limit is tested after incrementing: from a fresh counter, failures 1 to
                    // 30 retry and the 31st gives up, so at most 31 checks run with 500 ms between
                    // them, about 15 s of waiting plus request time.
                    if(retryCount > 30){
                        if(loadingDialog != null){
                            loadingDialog.dismiss();
                        }
                        if(listener != null){
                            listener.onPayError("订单查询失败");
                        }
                        ToastUtil.showShortToast(VcomicApplication.appContext, "订单查询失败");
                    }
                    else {
                        // A new Handler on the current thread schedules the next check; nothing in
                        // this class removes the posted check, so polling goes on until success or
                        // the limit.
                        Handler h = new Handler();
                        h.postDelayed(() -> {
                            queryOrder();
                        }, 500);
                    }
                }
            }

            @Override
            protected void onError(ApiException e) {
                // Request errors share the retry counter with unconfirmed responses. When it gives
                // up here, a toast is shown and the listener gets onPayError.
                retryCount++;
                if(retryCount > 30){
                    if(loadingDialog != null){
                        loadingDialog.dismiss();
                    }
                    if(listener != null){
                        listener.onPayError("订单查询失败");
                    }
                    ToastUtil.showShortToast(VcomicApplication.appContext, "订单查询失败");
                }
                else {
                    Handler h = new Handler();
                    h.postDelayed(() -> {
                        queryOrder();
                    }, 500);
                }
            }

            @Override
            protected void onStart() {
                super.onStart();
                loadingDialog.show();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                loadingDialog.dismiss();
            }

        }, checkType, this.orderNum, this.sinaUid);
    }

    /**
     * Shared by both payers. A reported success only starts polling, because the backend check
     * decides whether the order counts as paid; failures split into cancellation or error per
     * channel.
     */
    private PayCallback payCallback = new PayCallback() {
        @Override
        public void onPayCompleted(String payType) {
            startPolling();
        }

        @Override
        public void onPayFailed(String payType, String errCode) {
            // Cancellation is recognised by one channel-specific code, 6001 for alipay and -2 for
            // the other channel; every other code is reported as an error.
            if("alipay".equals(payType)) {
                if(TextUtils.equals(errCode, "6001")){
                    ToastUtil.showShortToast(VcomicApplication.appContext, "支付操作被取消");
                    if(listener != null){
                        listener.onPayCancelled();
                    }
                }
                else {
                    ToastUtil.showShortToast(VcomicApplication.appContext, "订单支付失败");
                    if(listener != null){
                        listener.onPayError("订单支付失败");
                    }
                }
            }
            else {
                if(TextUtils.equals(errCode, "-2")){
                    ToastUtil.showShortToast(VcomicApplication.appContext, "支付操作被取消");
                    if(listener != null){
                        listener.onPayCancelled();
                    }
                }
                else {
                    ToastUtil.showShortToast(VcomicApplication.appContext, "订单支付失败");
                    if(listener != null){
                        listener.onPayError("订单支付失败");
                    }
                }
            }
        }
    };

    /**
     * Outcome callbacks for the caller; onPaySubmitted fires only after the backend confirms the
     * order.
     */
    public interface PaymentListener {
        void onPaySubmitted(String comicId, int payType, String ids);
        void onPayCancelled();
        void onPayError(String msg);
    }

    /**
     * The only way to build a flow; each call creates a new API client and loading dialog.
     */
    public static PaymentFlow create(BaseActivity activity,
                                     String comicId, int payType,
                                     String ids, String sinaUid,
                                     PaymentListener listener){
        return new PaymentFlow(activity, comicId, payType, ids, sinaUid, listener);
    }
}
