/*
 * Fetches one page of danmaku for an image; TucaoManager treats a true result as a request now
 * pending, answered through Callback.
 */
package com.sina.app.comicreader.tucao;

import java.util.List;

public interface PageRequester {

    boolean requestPage(String imageId, int page, Callback callback);

    interface Callback {
        void onPageLoaded(String imageId, int page, List<Danmaku> data);
        void onPageError(String imageId, int page, String message);
    }
}
