/*
 * Shares a ShareInfo as a web-page link to a WeChat chat session or the timeline. Both public
 * methods go through shareWebpage. It starts an ImageCompressor thread, which downloads and
 * shrinks the thumbnail and then posts the bytes to a Handler. That Handler's handleMessage builds
 * the request and sends it. wxApi is the shared state: release() sets it to null, and the handler
 * checks it, so a download that finishes after release sends nothing.
 */
package com.sina.vcomic.control.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.bean.app.ShareInfo;
import com.sina.vcomic.util.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WeChatShareController extends ShareController {

    private IWXAPI wxApi;

    public WeChatShareController(BaseActivity activity, ShareListener shareListener) {
        super(activity, shareListener);
        // The API is created with the app ID and registered with it; release() later unregisters
        // and detaches it.
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    public void shareToWxSession(ShareInfo shareInfo) {
        shareWebpage(shareInfo, SendMessageToWX.Req.WXSceneSession);
    }

    public void shareToWxTimeline(ShareInfo shareInfo) {
        shareWebpage(shareInfo, SendMessageToWX.Req.WXSceneTimeline);
    }

    private void shareWebpage(final ShareInfo shareInfo, final int scene) {
        if (wxApi != null) {
            if (!wxApi.isWXAppInstalled()) {
                ToastUtil.showShortToast(activity, "请安装微信");
                return;
            }
            // new Handler() binds to the looper of the thread that calls shareWebpage, so
            // handleMessage runs on that thread rather than the download thread, and the calling
            // thread must have a looper.
            new ImageCompressor(shareInfo.getImageUrl(), new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (wxApi == null) {
                        return;
                    }
                    byte[] bytes = (byte[]) msg.obj;
                    // Thumbnail bytes larger than 32 KB are discarded. The link is still shared,
                    // just without a thumbnail, and the same happens when the download failed and
                    // the bytes are null.
                    if (bytes != null && bytes.length > 32 * 1024) {
                        bytes = null;
                    }

                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = shareInfo.getTargetUrl(
                            scene == SendMessageToWX.Req.WXSceneSession ? 3 : 4
                    );
                    WXMediaMessage msg1 = new WXMediaMessage(webpage);
                    msg1.title = shareInfo.getTitle();
                    msg1.description = shareInfo.getDescription();
                    msg1.mediaObject = webpage;

                    msg1.thumbData = bytes;

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The transaction is "webpage" followed by the current time in milliseconds,
                    // so requests made in different milliseconds get distinct tags.
                    req.transaction = buildTransaction("webpage");
                    req.message = msg1;
                    req.scene = scene;
                    wxApi.sendReq(req);
                }
            }).start();


        }
    }

    private String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void release() {
        super.release();
        // Thanks to the null check, a second release() skips the SDK calls.
        if (wxApi != null) {
            wxApi.unregisterApp();
            wxApi.detach();
            wxApi = null;
        }
    }

    /**
     * Downloads the image and compresses it as JPEG to at most 32 KB, then posts the bytes to the handler.
     */
    private class ImageCompressor extends Thread {
        private String imageUrl;
        private Handler handler;

        public ImageCompressor(String url, Handler handler) {
            this.imageUrl = url;
            this.handler = handler;
        }

        @Override
        public void run() {
            byte[] data = null;
            HttpURLConnection conn = null;
            InputStream is = null;
            try {
                URL url = null;
                if (imageUrl.startsWith("http")) {
                    url = new URL(imageUrl);
                } else {
                    url = new URL(imageUrl);
                }
                conn = (HttpURLConnection) url.openConnection();
                // Only the connect timeout is set (6 seconds); reads have no timeout of their own
                // here.
                conn.setConnectTimeout(6000);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                conn.connect();
                is = conn.getInputStream();

                // decodeStream returns null for data it cannot decode. The compress call below
                // then throws, the catch leaves data null, and a null is posted.
                Bitmap bitmap = BitmapFactory.decodeStream(is);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                // Quality steps down by 10 while the output is over 32 KB: the passes compress at
                // 100, 90, …, 20, and once options reaches 10 the loop stops. The lowest quality
                // tried is therefore 20, and the result can still be over 32 KB.
                int options = 100;
                while (baos.toByteArray().length > 32 * 1024) {
                    if (options == 10) break;
                    baos.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                    options -= 10;
                }
                // The bitmap is recycled only when compression finishes; its bytes are already
                // held in baos.
                bitmap.recycle();

                data = baos.toByteArray();
                baos.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }

            // A message is posted after success and after any caught failure alike, so the waiting
            // handler always gets a reply, with null data on failure.
            Message msg = handler.obtainMessage();
            msg.obj = data;
            msg.sendToTarget();
        }
    }
}
