/*
 * Answers questions about the device and this package: whether a network is connected and whether
 * it is mobile, a manifest meta-data value, and the app's version code and name. The network
 * checks share activeNetwork and the version getters share packageInfo; when there is no network
 * or the package lookup fails, they return false, "" or 0.
 */
package com.talrebex.yulu.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 系统信息：网络状态、版本号、清单 meta-data
 */
public class SystemUtils {

    private static NetworkInfo activeNetwork(Context context) {
        // A null context counts as no network rather than throwing.
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetWorkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // An active network that is not yet connected, e.g. still connecting, counts as offline.
        return info != null && info.isConnected();
    }

    /** True when the active connection is a mobile (metered cellular) one. */
    public static boolean isMobileNetWork(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** A manifest application meta-data value as text; "" when absent. */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Both checks are needed: metaData is null when the manifest has no meta-data at all,
            // and get(key) is null when only this key is missing.
            if (appInfo.metaData != null && appInfo.metaData.get(key) != null) {
                // String.valueOf covers values that are not strings, e.g. an integer meta-data 5
                // gives "5".
                return String.valueOf(appInfo.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(e.getMessage());
        }
        return "";
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // 0 means the package info could not be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(e.getMessage());
            return null;
        }
    }
}
