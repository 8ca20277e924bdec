package com.igexin.sdk.message;

/**
 * Stand-in for Getui's GTCmdMessage (the SDK is not served): the result of a command; the action
 * tells which (10009 set tag, 10006 feedback). The stand-in sends no command results.
 */
public class GTCmdMessage extends GTPushMessage {
    protected int action;

    public int getAction() {
        return action;
    }
}
