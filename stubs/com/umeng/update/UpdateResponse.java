package com.umeng.update;

/**
 * Stand-in for Umeng's UpdateResponse (the SDK is not served): a found update's notes.
 */
public class UpdateResponse {
    public String updateLog;
}
