package com.tencent.tbs.reader;

/** Stand-in for Tencent's file reader callback (not served). */
public interface ITbsReaderCallback {
    void onCallBackAction(Integer actionType, Object args, Object result);
}
