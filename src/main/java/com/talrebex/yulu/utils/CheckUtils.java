/*
 * Answers whether the app holds every permission of a set, checking each one through
 * ContextCompat.
 */
package com.talrebex.yulu.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class CheckUtils {

    /**
     * True when every permission in the list is granted.
     */
    public static boolean checkPermissions(Context context, String[] permissions) {
        // Returns false at the first permission not granted; an empty array returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
