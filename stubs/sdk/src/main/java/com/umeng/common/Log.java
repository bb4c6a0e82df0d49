/*
 * Stand-in for com.umeng.common.Log of the old Umeng SDK, which the served com.umeng.umsdk:common
 * no longer has: the SDK's log helper. Only the member the app calls; it writes to the Android log.
 */
package com.umeng.common;

public class Log {

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
