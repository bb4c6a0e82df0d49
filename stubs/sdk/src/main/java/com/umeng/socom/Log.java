/*
 * Stand-in for com.umeng.socom.Log of the old Umeng social (share) SDK, which no public Maven
 * repository serves: the switch of the share SDK's log output. The share stand-ins in
 * com.umeng.socialize write their outcomes to the Android log while it is on.
 */
package com.umeng.socom;

public class Log {

    public static boolean LOG = false;

    /** Writes msg under tag when LOG is on. */
    public static void d(String tag, String msg) {
        if (LOG) {
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }
}
