/*
 * Per-reader holder of danmaku state, obtained from the hosting activity. It keeps the page
 * requester, one AvatarCache, a visibility switch and the danmaku the user just posted.
 * TucaoManager picks up that danmaku on its next draw and clears it.
 */
package com.sina.app.comicreader.tucao;

import android.app.Activity;
import android.content.Context;

import com.sina.app.comicreader.comic.base.ReaderCallback;
import com.sina.app.comicreader.util.DisplayUtils;

public class TucaoController {

    private boolean visible;
    private PageRequester pageRequester;
    private AvatarCache avatarCache;
    private Danmaku currentDanmaku;

    public TucaoController(PageRequester pageRequester) {
        this.pageRequester = pageRequester;
        avatarCache = new AvatarCache();
    }

    public static TucaoController forContext(Context context) {
        Activity activity = DisplayUtils.findActivity(context);
        // The hosting activity must implement ReaderCallback; otherwise this throws at once.
        if (!(activity instanceof ReaderCallback)) {
            throw new RuntimeException("Unable to find ComicListener.");
        }
        return ((ReaderCallback)activity).getTucaoPanel();
    }

    public Danmaku getCurrentDanmaku() {
        return currentDanmaku;
    }

    public void setCurrentDanmaku(Danmaku currentDanmaku) {
        this.currentDanmaku = currentDanmaku;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public PageRequester getPageRequester() {
        return pageRequester;
    }

    public AvatarCache getAvatarCache() {
        return avatarCache;
    }

    /**
     * After release the requester and cache are null, so any later draw or paging through this
     * controller would hit null.
     */
    public void release() {
        pageRequester = null;
        avatarCache.release();
        avatarCache = null;
        currentDanmaku = null;
    }
}
