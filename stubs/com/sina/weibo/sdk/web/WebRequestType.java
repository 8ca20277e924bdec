package com.sina.weibo.sdk.web;

/**
 * Stand-in for the Weibo SDK's WebRequestType (the SDK is not served): what a page opened in
 * {@link WeiboSdkWebActivity} is for.
 */
public enum WebRequestType {
    DEFAULT
}
