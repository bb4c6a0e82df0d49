/*
 * Logs errors under one fixed tag, printing "null" for a null message.
 */
package com.talrebex.yulu.common.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtils {

    private static final String TAG = "yulu";

    public static void e(String msg) {
        Log.e(TAG, msg == null ? "null" : msg);
    }
}
