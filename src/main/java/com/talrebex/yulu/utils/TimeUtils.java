package com.talrebex.yulu.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * Seconds as "HH:mm:ss", e.g. 75 gives "00:01:15".
     */
    public static String getDurationText(int seconds) {
        return com.talrebex.yulu.common.utils.TimeUtils.secToTime(seconds);
    }

    /**
     * The current time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getSysTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
