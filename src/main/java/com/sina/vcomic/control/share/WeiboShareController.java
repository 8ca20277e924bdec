/*
 * Shares a ShareInfo to Weibo through the Weibo SDK, adding the image that Glide loads as a bitmap
 * when Weibo is installed. The controller is its own WbShareCallback. The hosting activity must
 * pass its result intent to handleResultIntent so that the SDK calls onWbShareSuccess or
 * onWbShareFail, which forward to the ShareListener. getInstance keeps one controller per activity
 * in the activity's intentHandler field.
 */
package com.sina.vcomic.control.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.bean.app.ShareInfo;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

public class WeiboShareController extends ShareController implements WbShareCallback {

    private WbShareHandler weiboHandler;

    /**
     * Once a controller is stored, later calls return it and ignore the listener argument.
     */
    public static WeiboShareController getInstance(BaseActivity activity, ShareListener shareListener) {
        if (activity.intentHandler == null) {
            activity.intentHandler = new WeiboShareController(activity, shareListener);
        }
        return activity.intentHandler;
    }

    public WeiboShareController(BaseActivity activity, ShareListener shareListener) {
        super(activity, shareListener);
        weiboHandler = new WbShareHandler(activity);
        weiboHandler.registerApp();
    }

    public void shareToWeibo(ShareInfo shareInfo) {
        if (weiboHandler != null) {
            // When Weibo is installed, sending waits for Glide's callback with the image.
            // Otherwise the message is sent at once with text only.
            if (WbSdk.isWbInstall(activity)) {
                Glide.with(activity) //the context of an activity
                        .load(shareInfo.getImageUrl()) //the URL of the image
                        .asBitmap()    // convert the image to asBitmap
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                                sendWeiboMessage(resource, shareInfo);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                // A failed image load reports an error and sends no message.
                                listener.onError(e.getMessage());
                            }
                        });
            } else {
                sendWeiboMessage(null, shareInfo);
            }
        }
    }

    private void sendWeiboMessage(Bitmap bitmap, ShareInfo shareInfo) {

        WeiboMultiMessage sendMultiMessage = new WeiboMultiMessage();

        if (bitmap != null) {
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(bitmap);
            sendMultiMessage.imageObject = imageObject;
        }

        TextObject textObject = new TextObject();
        // The description and target URL are joined with no separator, so any space between them
        // has to come from the description.
        textObject.text = shareInfo.getWeiboDescription() + shareInfo.getTargetUrl(5);
        sendMultiMessage.textObject = textObject;

        weiboHandler.shareMessage(sendMultiMessage, false);
    }

    @Override
    public void onWbShareSuccess() {
        listener.onSuccess();
    }

    /**
     * Cancellation is not passed on to the ShareListener.
     */
    @Override
    public void onWbShareCancel() {
        // do nothing
    }

    @Override
    public void onWbShareFail() {
        listener.onError(null);
    }

    public void handleResultIntent(Intent intent) {
        // The SDK reaches this controller's callbacks only through this call.
        weiboHandler.doResultIntent(intent, this);
    }

    @Override
    public void release() {
        super.release();
        weiboHandler = null;
    }

}
