package com.sina.app.comicreader.comic.base;

/**
 * ScrollState 列表滚动状态
 */
public class ScrollState {
    /**
     * Values 0, 1 and 2 distinguish idle, dragging by touch, and flinging.
     */
    public static int SCROLL_STATE_IDLE = 0; //静止
    public static int SCROLL_STATE_TOUCH_SCROLL = 1;//拖动
    public static int SCROLL_STATE_FLING = 2;//滚动
}
