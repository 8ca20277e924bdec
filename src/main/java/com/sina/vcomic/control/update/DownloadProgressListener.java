/*
 * Receives the bytes written so far and the expected total.
 */
package com.sina.vcomic.control.update;

/**
 * desc : 进度接口
 */


public interface DownloadProgressListener {

    void onProgress(int progress, int total);

}
