package com.sina.vcomic.pageinfo;

/**
 * The text of a tucao being written in the old reader, handed to its edit bubble.
 */
public class PageInfo {
    public String text;
}
