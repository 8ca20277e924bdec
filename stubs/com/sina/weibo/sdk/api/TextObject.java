package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK's TextObject (the SDK is not served): the text of a share.
 */
public class TextObject {
    public String text;
}
