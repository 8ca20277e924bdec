package com.sina.weibo.sdk.exception;

/**
 * Stand-in for the Weibo SDK's WeiboAuthException (the SDK is not served): an error that the OAuth
 * redirect reported, e.g. "access_denied (error code 21330)".
 */
public class WeiboAuthException extends WeiboException {

    public WeiboAuthException(String errorCode, String errorType, String errorDescription) {
        super(errorDescription == null ? errorType + " (error code " + errorCode + ")" : errorDescription);
    }
}
