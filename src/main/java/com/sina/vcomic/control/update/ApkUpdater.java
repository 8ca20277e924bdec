/*
 * Decides whether an already downloaded update package can be installed or a new download is
 * needed, and launches the system installer. checkUpdate looks for the file named after the bean's
 * version code. It installs that file only if it parses, belongs to this package, has a higher
 * version code than the installed app and carries the same signatures; otherwise it starts
 * DownApkService. The service writes to the same getApkFile path and calls installApk after a
 * non-silent download, so both sides use the same file name.
 */
package com.sina.vcomic.control.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.sina.vcomic.db.UpdateVersionBean;
import com.sina.vcomic.util.StringUtil;
import com.sina.vcomic.util.ToastUtil;

import java.io.File;
import java.util.Arrays;

/**
 * desc : apk下载器
 */


public class ApkUpdater {

    public void checkUpdate(Context context, UpdateVersionBean bean, boolean isSilent) {
        // 本地版本已经有安装包了
        File localApk = getApkFile(bean.getVersionCode());
        String localPath = "";
        if (localApk.exists())
            localPath = localApk.getPath();

        // The checks short-circuit from left to right, so installApk runs only for an existing
        // file that is newer. For example, an archive versionCode of 120 against an installed 118
        // tries to install, while 120 against 120 downloads again. A false result from installApk
        // also leads to a new download.
        if (StringUtil.isEmpty(localPath) || !isNewerVersion(getArchiveInfo(context, localPath), context)
                || !localApk.exists() || !installApk(context, localApk)) {

            startDownload(context, bean, isSilent);
        }
    }

    /**
     * 安装apk
     *
     * @param context 上下文
     * @param apkFile apk对应的file
     * @return 安装结果
     */
    public static boolean installApk(Context context, File apkFile) {
        // Refuses any package that is not this app signed with the same certificates.
        if (!hasMatchingSignature(context, apkFile)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // NEW_TASK is needed because callers may pass a non-activity context; DownApkService
        // passes the application instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //版本在7.0以上是不能直接通过uri访问的
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".provider" and must match the declared
            // FileProvider; the MIME type is then taken from that provider.
            Uri fileUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(fileUri, context.getContentResolver().getType(fileUri));
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // No activity can handle the intent: the user gets a toast, and false makes
            // checkUpdate fall back to downloading.
            e.printStackTrace();
            ToastUtil.showShortToast(context, "没有找到打开此类文件的程序");
            return false;
        }
        return true;
    }

    /**
     * 安装包的包名和签名是否与当前应用一致
     */
    private static boolean hasMatchingSignature(Context context, File apkFile) {
        if (apkFile == null || !apkFile.exists()) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || !context.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo localInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // An archive with null or empty signatures never matches. Arrays.equals compares the
            // two signature arrays element by element, in order.
            return archiveInfo.signatures != null && archiveInfo.signatures.length > 0
                    && Arrays.equals(archiveInfo.signatures, localInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void startDownload(Context context, UpdateVersionBean bean, boolean isSilent) {
        DownApkService.startDownload(context, bean.downloadUrl, bean.getVersionCode(), isSilent);
    }

    /**
     * 从远端获取的版本号,是否比当前的版本号大
     */
    private boolean isNewerVersion(PackageInfo newVerInfo, Context context) {
        boolean result = false;
        if (newVerInfo != null) {
            String archiveName = newVerInfo.packageName;
            String localPkgName = context.getPackageName();
            if (archiveName.equals(localPkgName)) {
                PackageInfo localPkgInfo = null;
                try {
                    localPkgInfo = context.getPackageManager().getPackageInfo(
                            localPkgName, 0);
                    int clientVerCode = localPkgInfo.versionCode;
                    int remoteVerCode = newVerInfo.versionCode;
                    // Only a strictly higher archive version code counts as newer.
                    result = remoteVerCode <= clientVerCode ? false : true;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    private PackageInfo getArchiveInfo(Context context, String filePath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(filePath,
                PackageManager.GET_ACTIVITIES);
        if (info == null)
            return null;
        return info;
    }

    public static File getApkFile(long versionCode) {
        // For example, versionCode 120 gives <external storage>/Download/vcomic_120.apk.
        return new File(getDownloadDir(Environment.DIRECTORY_DOWNLOADS), "vcomic_" + versionCode + ".apk");
    }

    public static String getDownloadDir(String dir) {
        File file = new File(Environment.getExternalStorageDirectory(), dir);
        // Every path lookup creates the directory as a side effect; the result of mkdirs is not
        // checked.
        file.mkdirs();
        return file.getAbsolutePath();
    }
}
