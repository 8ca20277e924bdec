/*
 * Five constants only, with no fields, methods or extra behaviour.
 */
package com.sina.app.comicreader.comic.base;

/**
 * 章节边缘状态：头部/底部提示行显示的加载状态
 */
public enum Status {
    Ready, Loading, Error, Pay, NoMore
}
