/*
 * Chooses which danmaku of the current image are on screen. Pages from the PageRequester fill a
 * LoopQueue. Each getVisibleDanmaku call walks the queue from front, drops scrolled-out items,
 * keeps those already on screen and adds one new item. When the walk reaches the end it asks for
 * the next page, tracking pending and recent requests per image-page key.
 */
package com.sina.app.comicreader.tucao;

import com.sina.app.comicreader.comic.messages.ComicPage;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TucaoManager implements PageRequester.Callback {

    private TucaoController controller;

    /**
     * Empty string when no section is set, so equals checks never see null.
     */
    private String currentImageId = "";

    private LoopQueue<Danmaku> pageQueue = new LoopQueue<>();

    private List<Danmaku> visibleDanmaku = new LinkedList<>();

    /**
     * Keys of the form imageId-page with a request in flight.
     */
    private Map<String, Boolean> pendingRequests = new HashMap<>();

    /**
     * When each key was last requested or last failed, used by the 5-second throttle.
     */
    private Map<String, Long> requestTimes = new HashMap<>();

    public TucaoManager(TucaoController controller) {
        this.controller = controller;
    }

    public void setSection(ComicPage section) {
        if (section == null) {
            currentImageId = "";
            pageQueue.clear();
            visibleDanmaku.clear();
        } else if (!currentImageId.equals(section.image_id == null ? "" : section.image_id)) {
            currentImageId = section.image_id == null ? "" : section.image_id;
            pageQueue.clear();
            visibleDanmaku.clear();
        }
    }

    public void recycleVisible() {
        if (!visibleDanmaku.isEmpty()) {
            for (Danmaku danmaku : visibleDanmaku) {
                danmaku.reset();
                controller.getAvatarCache().releaseAvatar(danmaku);
            }
            visibleDanmaku.clear();
        }
        // Restarting from front 0 lets the recycled items scroll in again from the beginning.
        pageQueue.front = 0;
    }

    public List<Danmaku> getVisibleDanmaku() {
        Danmaku current = controller.getCurrentDanmaku();
        if (current != null && currentImageId.equals(current.image_id)) {
            // 重要：设置了弹幕后立即加至索引0处
            controller.setCurrentDanmaku(null);
            pageQueue.add(current, 0);
            recycleVisible();
        }

        visibleDanmaku.clear();

        int start, index;
        start = index = pageQueue.front;
        if (!pageQueue.isEmpty()) {
            // Example: A exited, B entered, C new. A is reset and released and front moves past
            // it, B is added, then C is added and the walk stops, so only C is entering while B
            // keeps scrolling.
            do {
                Danmaku danmaku = pageQueue.get(index);
                if (danmaku.exitedScreen) {
                    danmaku.reset();
                    controller.getAvatarCache().releaseAvatar(danmaku);
                    pageQueue.moveNext();
                    index++;
                } else if (danmaku.enteredScreen) {
                    visibleDanmaku.add(danmaku);
                    index++;
                } else {
                    visibleDanmaku.add(danmaku);
                    break;
                }

                // At the end of the loaded data, wait for more pages while hasMore is set;
                // otherwise wrap to index 0 so the finished list loops.
                if (index >= pageQueue.size()) {
                    if (pageQueue.hasMore) {
                        break;
                    } else {
                        index = 0;
                    }
                }
            } while (index != start);
        }

        // Request the next page at most once every 5 seconds per page
        if (pageQueue.hasMore && (pageQueue.isEmpty() || index >= pageQueue.size() - 1)) {
            String key = currentImageId + "-" + (pageQueue.curPage + 1);
            if (!pendingRequests.containsKey(key)) {
                Long lastRequest = requestTimes.get(key);
                // Example: a failure at t=0 records that time, so the same page is asked for again
                // only after t=5000 ms.
                if (lastRequest == null || System.currentTimeMillis() - lastRequest > 5000) {
                    if (controller.getPageRequester().requestPage(currentImageId, pageQueue.curPage + 1, this)) {
                        pendingRequests.put(key, true);
                        requestTimes.put(key, System.currentTimeMillis());
                    }
                }
            }
        }

        return visibleDanmaku;
    }

    @Override
    public void onPageLoaded(String imageId, int page, List<Danmaku> data) {
        String key = imageId + "-" + page;
        pendingRequests.remove(key);
        requestTimes.remove(key);
        // Results for an image that is no longer shown are dropped once their keys are cleared.
        if (!imageId.equals(currentImageId)) {
            return;
        }
        pageQueue.addPage(data);
    }

    @Override
    public void onPageError(String imageId, int page, String message) {
        String key = imageId + "-" + page;
        pendingRequests.remove(key);
        requestTimes.put(key, System.currentTimeMillis());
    }
}
