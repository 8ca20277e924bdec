package com.sina.vcomic;

/**
 * The texts of a share; each takes the shared comic's or the app's title for its %s.
 */
public class ShareStrings {

    public static final String COMIC_DESCRIPTION = "我正在看漫画《%s》，快来一起看吧！";
    public static final String APP_DESCRIPTION = "%s，海量漫画随时看！";
    public static final String COMIC_WEIBO_DESCRIPTION = "我正在看漫画《%s》，一起来看吧！";
    public static final String APP_WEIBO_DESCRIPTION = "推荐%s，海量漫画随时看！";
}
