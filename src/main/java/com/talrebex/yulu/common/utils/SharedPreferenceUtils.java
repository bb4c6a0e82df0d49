/*
 * Reads and writes the app's settings in one private SharedPreferences file, each get/set pair on
 * its own key. The String helpers turn null into "" both when writing and when reading, so callers
 * never get null back. Every setter saves with commit, which writes synchronously before
 * returning, so a setter blocks the calling thread until the value is stored.
 */
package com.talrebex.yulu.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talrebex.yulu.common.Constants;

/**
 * 本地配置存储：登录凭证、账号、付费标识、引导/隐私/手势密码状态。
 * The keys are the names in Constants; every String getter returns "" when nothing is stored.
 */
public class SharedPreferenceUtils {

    /**
     * The file name; changing it makes every stored value read as its default.
     */
    private static final String SP_NAME = "yulu_config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key) {
        String value = getSp(context).getString(key, "");
        // Extra guard so callers never receive null.
        return value == null ? "" : value;
    }

    private static void putString(Context context, String key, String value) {
        // Null is stored as "", so a cleared value and one never set read back the same.
        getSp(context).edit().putString(key, value == null ? "" : value).commit();
    }

    public static String getAccessId(Context context) {
        return getString(context, Constants.ACCESSID);
    }

    public static void setAccessId(Context context, String accessId) {
        putString(context, Constants.ACCESSID, accessId);
    }

    public static String getAccessKey(Context context) {
        return getString(context, Constants.ACCESSKEY);
    }

    public static void setAccessKey(Context context, String accessKey) {
        putString(context, Constants.ACCESSKEY, accessKey);
    }

    public static String getUserPhone(Context context) {
        return getString(context, Constants.USER_PHONE);
    }

    public static void setUserPhone(Context context, String phone) {
        putString(context, Constants.USER_PHONE, phone);
    }

    /** The stored password is the MD5 hex of what the user typed. */
    public static String getUserPwd(Context context) {
        return getString(context, Constants.USER_PWD);
    }

    public static void setUserPwd(Context context, String pwd) {
        // Stores pwd as given; nothing here hashes it.
        putString(context, Constants.USER_PWD, pwd);
    }

    /** "1" paid package, "2" gift package only, "" unknown. */
    public static String getpayFlag(Context context) {
        return getString(context, Constants.IS_PAY_FLAG);
    }

    public static void setpayFlag(Context context, String payFlag) {
        // Values other than "1" and "2" are stored as given; nothing here checks them.
        putString(context, Constants.IS_PAY_FLAG, payFlag);
    }

    public static String getComboendtime(Context context) {
        return getString(context, Constants.COMBOENDTIME);
    }

    public static void setComboendtime(Context context, String comboendtime) {
        putString(context, Constants.COMBOENDTIME, comboendtime);
    }

    /** True until the guide has been shown once. */
    public static boolean getFirst(Context context) {
        // Default true: with nothing stored, as after install or cleared data, this reports a
        // first launch until setFirst(false) is written.
        return getSp(context).getBoolean(Constants.ISFIRST, true);
    }

    public static void setFirst(Context context, boolean first) {
        getSp(context).edit().putBoolean(Constants.ISFIRST, first).commit();
    }

    public static boolean getPrivacyAgreen(Context context) {
        // Default false: the agreement counts as not accepted until setPrivacyAgreen(true) is
        // stored.
        return getSp(context).getBoolean(Constants.PRIVACY_AGREEN, false);
    }

    public static void setPrivacyAgreen(Context context, boolean agreen) {
        getSp(context).edit().putBoolean(Constants.PRIVACY_AGREEN, agreen).commit();
    }

    /** "" means no gesture password is set. */
    public static String getGesturePassword(Context context) {
        return getString(context, Constants.GESTURE_PASSWORD);
    }

    public static void setGesturePassword(Context context, String password) {
        // Storing null or "" clears the gesture password, since both read back as "".
        putString(context, Constants.GESTURE_PASSWORD, password);
    }

    public static boolean getGesturePasswordTrackStatus(Context context) {
        // Default true: reads as true until setGesturePasswordTrackStatus(false) is stored.
        return getSp(context).getBoolean(Constants.GESTURE_PASSWORD_TRACK_STATUS, true);
    }

    public static void setGesturePasswordTrackStatus(Context context, boolean status) {
        getSp(context).edit().putBoolean(Constants.GESTURE_PASSWORD_TRACK_STATUS, status).commit();
    }
}
