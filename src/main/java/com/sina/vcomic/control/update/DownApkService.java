/*
 * Downloads an update package for a given version code, can show progress notifications, and
 * starts installation when a visible download finishes. startDownload packs the URL, version code
 * and silent flag into an intent. onHandleIntent copies them into fields and calls download, which
 * enqueues a streaming Retrofit call. writeResponseToFile saves the response to
 * ApkUpdater.getApkFile(versionCode) on a separate thread, and its per-chunk progress drives the
 * notification. A failed call is retried once. The callbacks read versionCode, retried, isSilent
 * and the notification objects from the service's fields.
 */
package com.sina.vcomic.control.update;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.util.LogUtils;
import com.sina.vcomic.util.TimeUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import sources.retrofit2.ApiHost;

/**
 * desc : an IntentService subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */


public class DownApkService extends IntentService {

    /**
     * onHandleIntent acts only on intents with this action and ignores any other.
     */
    private static final String ACTION_DOWNLOAD = "intentservice.action.download";

    private static final String PARAM_WEB_URL = "downloadUrl";
    private static final String PARAM_VERSION_CODE = "version_code";
    /**
     * Despite its name, this key carries the silent flag.
     */
    private static final String PARAM_NEGATIVE = "is_Negative";

    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;

    private long versionCode;
    /**
     * retried is written in onHandleIntent and in the failure callback, which run on different
     * threads.
     */
    private volatile boolean retried;
    /**
     * 是否静默下载
     */
    private boolean isSilent = true;

    public DownApkService() {
        super("DownApkService");
    }

    public static void startDownload(Context context, String url, long code, boolean isSilent) {
        Intent intent = new Intent(context, DownApkService.class);
        intent.setAction(ACTION_DOWNLOAD);
        intent.putExtra(PARAM_WEB_URL, url);
        intent.putExtra(PARAM_VERSION_CODE, code);
        intent.putExtra(PARAM_NEGATIVE, isSilent);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_DOWNLOAD.equals(action)) {
                final String url = intent.getStringExtra(PARAM_WEB_URL);
                // A missing extra gives -1, so the file becomes vcomic_-1.apk.
                versionCode = intent.getLongExtra(PARAM_VERSION_CODE, -1);
                retried = false;
                // A missing extra counts as not silent, so notifications are shown.
                isSilent = intent.getBooleanExtra(PARAM_NEGATIVE, false);
                download(url);
            }
        }
    }

    private void download(final String url) {
        if (!isSilent) {
            Bitmap pushPortrait = BitmapFactory.decodeResource(VcomicApplication.instance.getResources(), R.mipmap.push);
            // The builder is made once per service instance and reused on retry; its progress bar
            // stays indeterminate until the first chunk is reported.
            if (notificationBuilder == null)
                notificationBuilder = new NotificationCompat.Builder(VcomicApplication.instance)
                        .setPriority(Notification.PRIORITY_DEFAULT)
                        .setLargeIcon(pushPortrait)
                        .setProgress(100, 0, true)
                        .setSmallIcon(R.drawable.push_small)
                        .setContentTitle("微漫画")
                        .setAutoCancel(true);
            if (notificationManager == null) {
                notificationManager = (NotificationManager) VcomicApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            if (notificationBuilder != null && notificationManager != null) {
                // The tag "NewMessage" with id 0 is the one pair used for the first post, the
                // progress updates and the cancel, so each post replaces the previous one.
                notificationManager.notify("NewMessage", 0, notificationBuilder.build());
            }
        }

        // Retrofit requires a base URL, but an absolute URL passed to the @Url parameter replaces
        // it.
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://downloads.example/")
                .build();

        final Call<ResponseBody> call = retrofit.create(ApkDownloadApi.class).fetchApk(ApiHost.rewrite(url));

        // enqueue returns at once, so onHandleIntent finishes before the download does. On
        // Android, Retrofit delivers these callbacks on the main thread by default, which is why
        // the body is written on a new thread.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LogUtils.e("--onResponse--", response.toString());


                final File apk = ApkUpdater.getApkFile(versionCode);
                // 另外启动线程输出文件
                new Thread(() -> writeResponseToFile(response, apk, new DownloadProgressListener() {
                    @Override
                    public void onProgress(int progress, int total) {
                        // Progress display and installation happen only in non-silent mode. A
                        // silent download just leaves the file for ApkUpdater.checkUpdate to find
                        // later.
                        if (notificationBuilder != null && notificationManager != null && !isSilent) {
                            notificationBuilder.setProgress(total, progress, false);
                            // For example, 1,024,000 of 2,048,000 bytes passes 0.5 to
                            // formatProgress.
                            String progressTime = TimeUtils.formatProgress((double) progress / total);

                            LogUtils.e("builder", progressTime);

                            notificationBuilder.setContentText("下载" + progressTime);
                            notificationManager.notify("NewMessage", 0, notificationBuilder.build());
                            // Completion is detected when the count of written bytes equals the
                            // declared content length.
                            if (progress == total) {
                                LogUtils.e("下载完成了");
                                notificationManager.cancel("NewMessage", 0);
                                ApkUpdater.installApk(VcomicApplication.instance, ApkUpdater.getApkFile(versionCode));
                            }
                        }
                        LogUtils.e(progress + "---" + total);
                    }
                })).start();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The first failure starts the same download again, notification setup included;
                // a second failure gives up.
                LogUtils.e("onFailure---");
                t.printStackTrace();
                // 下载失败的回调, 重新下载
                if (!retried) {
                    retried = true;
                    // The flag is reset for each new intent in onHandleIntent, so every request
                    // gets one retry.
                    download(url);
                } else if (notificationManager != null && !isSilent) {
                    notificationManager.cancel("NewMessage", 0);
                }
            }
        });

    }

    /**
     * 文件存到本地,进度的回调
     */
    public static void writeResponseToFile(Response<ResponseBody> response, File apk, DownloadProgressListener downloadProgressListener) {
        // Retrofit's body() is null for a non-2xx status, so an error response writes nothing and
        // reports no progress.
        if (response == null || response.body() == null
                || response.body().byteStream() == null) return;

        InputStream is = null;
        byte[] buf = new byte[1024];
        int len = 0;
        int progress = 0;
        OutputStream os = null;
        // contentLength is -1 when the server sends no length, and the cast to int keeps that
        // value.
        final int total = (int) response.body().contentLength();
        try {
            is = response.body().byteStream();
            // An earlier file for the same version code is overwritten.
            os = new FileOutputStream(apk);

            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
                progress += len;
                LogUtils.e("writeFile2Disk---", "当前进度:" + progress);
                if (downloadProgressListener != null) {
                    // Called once per chunk of up to 1024 bytes, on the writing thread.
                    downloadProgressListener.onProgress(progress, total);
                }
            }
        } catch (FileNotFoundException e) {
            LogUtils.e("FileNotFoundException---", e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            LogUtils.e("IOException---", e.getMessage());
            e.printStackTrace();
        } finally {
            // Each close has its own try, so a failure closing the output still lets the input be
            // closed.
            try {
                if (os != null) os.close();
            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.e(" os.close();-IOException--", e.getMessage());
            }

            try {
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.e(" is.close();-IOException--", e.getMessage());
            }
        }
    }

    public interface ApkDownloadApi {
        @GET
        @Streaming
        Call<ResponseBody> fetchApk(@Url String url);

    }
}
