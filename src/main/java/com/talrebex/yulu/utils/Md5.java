package com.talrebex.yulu.utils;

import com.talrebex.yulu.common.utils.MD5Utils;

public class Md5 {

    /**
     * MD5 of the UTF-8 text as 32 lower-case hex digits.
     */
    public static String md5(String text) {
        return MD5Utils.Md5(text);
    }
}
