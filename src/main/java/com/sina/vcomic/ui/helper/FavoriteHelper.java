/*
 * Reads, deletes and checks locally stored favourites through the FavListBean records' own
 * listAll, delete and update calls. hasFavoriteUpdate and markUpdateRead both match entries by
 * comic_id: the first decides whether an update mark applies, and the second clears the stored
 * show-update flag.
 */
package com.sina.vcomic.ui.helper;

import com.sina.vcomic.db.FavListBean;
import com.sina.vcomic.util.StringUtil;

import java.util.List;

/**
 * 收藏相关辅助类
 */
public class FavoriteHelper {

    /**
     * 获取本地收藏数据
     */
    public static List<FavListBean> getFavoriteList() {
        return FavListBean.listAll(FavListBean.class);
    }

    /**
     * 删除收藏
     */
    public static void deleteFavorites(List<FavListBean> selList) {
        if (selList != null && !selList.isEmpty()) {
            for (FavListBean fav : selList) {
                fav.delete();
            }
        }
    }

    /**
     * 判断是否有收藏更新
     *
     * @param favList  当前收藏列表
     * @param fromData 待比较的收藏数据
     * @return true: 有更新, false: 无更新
     */
    public static boolean hasFavoriteUpdate(List<FavListBean> favList, FavListBean fromData) {
        // A null or empty list returns false before fromData is read.
        if (favList == null || favList.isEmpty()) return false;

        for (FavListBean favListBean : favList) {
            if (favListBean.comic_id.equals(fromData.comic_id)) {
                // Only the first entry with a matching comic_id decides. A different
                // last_chapter_id, e.g. stored 10 against 11, gives true, and equal ids still give
                // true while the stored flag is set.
                return !favListBean.last_chapter_id.equals(fromData.last_chapter_id) || favListBean.isShowUpdate();
            }
        }

        return false;
    }

    /**
     * 隐藏漫画的更新标志
     *
     * @param comicId 漫画ID
     */
    public static void markUpdateRead(String comicId) {
        if (StringUtil.isEmpty(comicId)) return;

        List<FavListBean> favList = getFavoriteList();

        if (favList != null) {
            for (FavListBean fav : favList) {
                // Every matching entry is cleared and written back, not only the first.
                if (fav != null && fav.comic_id.equals(comicId)) {
                    fav.setShowUpdate(false);
                    fav.update();
                }
            }
        }
    }
}
