package com.igexin.sdk.message;

/**
 * Stand-in for Getui's SetTagCmdMessage (the SDK is not served): the result code of the set-tag
 * command with serial number sn.
 */
public class SetTagCmdMessage extends GTCmdMessage {
    private String sn;
    private String code;

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }
}
