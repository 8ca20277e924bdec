package com.umeng.update;

/**
 * Stand-in for Umeng's UmengUpdateListener (the SDK is not served): the answer of an update
 * check; status 0 update found, 1 no update, 3 time-out.
 */
public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
