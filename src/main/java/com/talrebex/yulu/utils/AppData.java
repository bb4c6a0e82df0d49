package com.talrebex.yulu.utils;

import android.content.Context;

import com.talrebex.yulu.common.utils.SystemUtils;

public class AppData {

    /**
     * The installed version code, 0 if the package can't be read.
     */
    public static int getVersionCode(Context context) {
        return SystemUtils.getAppVersionCode(context);
    }
}
