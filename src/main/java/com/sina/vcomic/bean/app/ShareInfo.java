/*
 * Holds what is shared about a comic or chapter and builds the share text and target link from it.
 * Instances come from the private constructor that the newComicInstance factories call.
 * mSourceType is never changed from 0, so getDescription, getWeiboDescription and getTargetUrl all
 * take their comic branch and format ShareStrings templates with the title.
 */
package com.sina.vcomic.bean.app;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.sina.vcomic.ShareStrings;
import com.sina.vcomic.bean.comic.ComicBean;
import com.sina.vcomic.db.ComicEntry;

import java.io.Serializable;

/**
 * 分享信息
 *
 */
public class ShareInfo implements Serializable {
  private int mSourceType = 0;  // 分享源：0漫画分享,1APP分享
  private String title;
  private String description;
  private String imageUrl;
  private String comicId;
  private String chapterId;

  /**
   * 分享漫画入口
   */
  public static ShareInfo newComicInstance(@NonNull ComicBean _comic, @Nullable String _chapterId) {
    // Uses the bean's comic_name as the share title and its cover as the image.
    return new ShareInfo(_comic.comic_id, _chapterId, _comic.comic_name,
            _comic.description, _comic.cover);
  }

  public static ShareInfo newComicInstance(ComicEntry _comic, @Nullable String _chapterId) {
    // ComicEntry gives no description here, so an empty string is stored.
    return new ShareInfo(_comic.getComicId(), _chapterId, _comic.getComicName(),
            "", _comic.getComicCover());
  }


  /**
   * APP分享入口
   */
  public static ShareInfo newInfoInstance() {
    return null;
  }

  private ShareInfo(String _comicId,
                    String _chapterId,
                    String _title,
                    String _desc,
                    String _imageUrl) {
    comicId = _comicId;
    chapterId = _chapterId;
    title = _title;
    description = _desc;
    imageUrl = _imageUrl;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String _title) {
    title = _title;
  }

  public String getDescription() {
    // Ignores the stored description field. The text comes from a template chosen by mSourceType,
    // formatted with the title, and is empty for any other type value.
    String description = "";
    switch (mSourceType) {
      case 0:
        description = String.format(ShareStrings.COMIC_DESCRIPTION, getTitle());
        break;
      case 1:
        description = String.format(ShareStrings.APP_DESCRIPTION, getTitle());
        break;
      default:
        break;
    }
    return description;
  }

  public String getWeiboDescription() {
    String description = "";
    switch (mSourceType) {
      case 0:
        description = String.format(ShareStrings.COMIC_WEIBO_DESCRIPTION, getTitle());
        break;
      case 1:
        description = String.format(ShareStrings.APP_WEIBO_DESCRIPTION, getTitle());
        break;
      default:
        break;
    }
    return description;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public String getComicId() {
    return comicId;
  }

  public String getChapterId() {
    return chapterId;
  }

  /**
   * _shareSrc only selects the channel name added to the link in buildTargetUrl.
   */
  public String getTargetUrl(int _shareSrc) {
    String targetUrl = "";
    switch (mSourceType) {
      case 0:
        targetUrl = buildTargetUrl(_shareSrc);
        break;
      case 1:
        targetUrl = "";
        break;
      default:
        break;
    }
    return targetUrl;
  }

  private String buildTargetUrl(int shareSrc) {
    StringBuffer sbTargetUrl = new StringBuffer();
    // A chapter id takes precedence over the comic id, so a chapter share links to the chapter
    // page. With neither set, only the query string remains.
    if (!TextUtils.isEmpty(chapterId)) {
      sbTargetUrl.append("http://comic.example/p/").append(chapterId);
    } else if (!TextUtils.isEmpty(comicId)) {
      sbTargetUrl.append("http://comic.example/c/").append(comicId);
    }
    String shareSrcStr = "";
    // For example, chapterId 123 with shareSrc 5 gives the chapter path followed by
    // 123?sharesrc=weibo. An unknown code leaves the value empty, so the link ends in sharesrc=.
    switch (shareSrc) {
      case 4:
        shareSrcStr = "wxTimeline";
        break;
      case 3:
        shareSrcStr = "webChat";
        break;
      case 1:
        shareSrcStr = "qq";
        break;
      case 2:
        shareSrcStr = "qZone";
        break;
      case 5:
        shareSrcStr = "weibo";
        break;
      default:
        break;
    }
    sbTargetUrl.append("?sharesrc=").append(shareSrcStr);
    // Every space is removed, so ids or values containing spaces still give a link without them.
    return sbTargetUrl.toString().replaceAll(" ", "");
  }

}
