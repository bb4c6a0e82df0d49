package com.talrebex.yulu.common.utils;

import android.media.MediaMetadataRetriever;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化。Server times are "yyyy-MM-dd HH:mm:ss" (PATTERN_FORMART); recording times are
 * "yyyyMMddHHmmss".
 */
public class TimeUtils {

    /** Time format of the server's replies. */
    public static final String PATTERN_FORMART = "yyyy-MM-dd HH:mm:ss";
    /** Time format of recordings (addTime, recordingtime). */
    private static final String PATTERN_SYS = "yyyyMMddHHmmss";
    private static final String PATTERN_DISPLAY = "yyyy-MM-dd HH:mm";

    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** Re-formats {@code time} (written with {@code pattern}) for a list row; unparseable text is returned as is. */
    public static String formatDisplayTime(String time, String pattern) {
        if (StringUtils.isEmpty(time)) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
            return format(date.getTime(), PATTERN_DISPLAY);
        } catch (ParseException | IllegalArgumentException e) {
            return time;
        }
    }

    /** Milliseconds of a server time ("yyyy-MM-dd HH:mm:ss", also "yyyyMMddHHmmss" / "yyyy-MM-dd"); 0 when unparseable. */
    public static long getJzToDate(String time) {
        if (StringUtils.isEmpty(time)) {
            return 0;
        }
        String[] patterns = {PATTERN_FORMART, PATTERN_SYS, "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
                sdf.setLenient(false);
                return sdf.parse(time.trim()).getTime();
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        LogUtils.e("getJzToDate: unparseable time " + time);
        return 0;
    }

    public static String getDateYHDHMS(long millis, String pattern) {
        return format(millis, pattern);
    }

    /** "yyyy/MM/dd" (read back with "yy/MM/dd", which takes a four-digit year literally). */
    public static String getNewDateYHD(long millis) {
        return format(millis, "yyyy/MM/dd");
    }

    public static String getNewDateYHDHMS(long millis) {
        return format(millis, "yyyy/MM/dd HH:mm:ss");
    }

    /** Now as "yyyyMMddHHmmss". */
    public static String getSysTime() {
        return format(System.currentTimeMillis(), PATTERN_SYS);
    }

    public static String formatSysTime(SimpleDateFormat sdf) {
        return sdf.format(new Date());
    }

    /** A duration in milliseconds as "HH:mm:ss". */
    public static String format(int millis) {
        return secToTime(Math.max(0, millis) / 1000);
    }

    /** Length of an audio file as "HH:mm:ss"; "00:00:00" when it cannot be read. */
    public static String getRecorderDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return format(ms == null ? 0 : Integer.parseInt(ms));
        } catch (RuntimeException e) {
            LogUtils.e("getRecorderDuration: " + e.getMessage());
            return format(0);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Seconds as "mm:ss" (minutes may pass 59). */
    public static String intForPlayTime(int seconds) {
        seconds = Math.max(0, seconds);
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Seconds as "HH:mm:ss". */
    public static String secToTime(int seconds) {
        seconds = Math.max(0, seconds);
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
