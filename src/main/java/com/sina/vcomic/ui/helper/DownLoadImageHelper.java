/*
 * Saves the bitmap shown in an ImageView to the device gallery, asking for external-storage write
 * permission first. checkPermissionAndSave records the view in the static pendingImage. It then
 * either saves at once or asks for the permission through EasyPermissions with request code 1.
 * saveImageToAlbum compresses the bitmap to a timestamp-named JPEG in the download cache on an IO
 * thread. Back on the main thread, it inserts the file into MediaStore, broadcasts a media scan
 * and shows a toast with the result.
 */
package com.sina.vcomic.ui.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.util.StringUtil;
import com.sina.vcomic.util.ToastUtil;
import com.sina.vcomic.widget.download.DownloadStorage;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class DownLoadImageHelper implements EasyPermissions.PermissionCallbacks {

    /**
     * Set by checkPermissionAndSave and set back to null in onNext and onError of a save; this
     * class does nothing else with it.
     */
    private static ImageView pendingImage;

    public static void checkPermissionAndSave(Context context, ImageView imageView) {
        pendingImage = imageView;
        String perm = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (EasyPermissions.hasPermissions(context, perm)) {
            saveImageToAlbum(context, imageView);
        } else {
            // The cast requires context to be an Activity whenever the permission is missing.
            // Request code 1 is the code onPermissionsDenied checks.
            EasyPermissions.requestPermissions((Activity) context, context.getResources().getString(R.string
                    .download_need_permission), 1, perm);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 1) {
            ToastUtil.showShortToast(VcomicApplication.appContext, "请开启存储权限");
        }
    }

    /**
     * Passes the system result to EasyPermissions with this instance as the callbacks, and
     * EasyPermissions then calls onPermissionsGranted or onPermissionsDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
            int[] grantResults) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this
        );
    }

    /**
     * A null view, drawable or bitmap returns without saving and without a toast. The drawable
     * must be a GlideBitmapDrawable, or the cast throws ClassCastException.
     */
    public static void saveImageToAlbum(Context context, ImageView imageView) {
        if(imageView != null){
            GlideBitmapDrawable drawable = (GlideBitmapDrawable)imageView.getDrawable();
            if(drawable != null){
                Bitmap bitmap = drawable.getBitmap();
                if (bitmap != null) {
                    // 在后台线程写入文件，再回到主线程通知相册
                    Observable.create(new ObservableOnSubscribe<String>() {
                        @Override
                        public void subscribe(ObservableEmitter<String> e) throws Exception {
                            try {
                                File file = DownloadStorage.getCacheFile(StringUtil.getTimestamp() + ".jpg");
                                FileOutputStream fileOutputStream = new FileOutputStream(file);
                                // Quality 100 is the highest JPEG quality. The absolute path is
                                // emitted so the main-thread observer can add the file to the
                                // gallery.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                                e.onNext(file.getAbsolutePath());
                                e.onComplete();
                                fileOutputStream.flush();
                                fileOutputStream.close();
                            } catch (IOException e1) {
                                // An IOException, such as failing to open the output file, ends in
                                // onError and the failure toast.
                                e.onError(e1);
                            }
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(String path) {
                            try {
                                MediaStore.Images.Media.insertImage(context.getContentResolver(), path,
                                        StringUtil.getTimestamp(), null);
                                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse
                                        ("file://" + path)));
                                ToastUtil.showShortToast(VcomicApplication.appContext, "已保存至系统相册");
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            if (pendingImage != null) {
                                pendingImage = null;
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.showShortToast(VcomicApplication.appContext, "保存失败");
                            if (pendingImage != null) {
                                pendingImage = null;
                            }
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
                }
            }
        }
    }
}
