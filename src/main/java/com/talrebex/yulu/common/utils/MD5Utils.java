/*
 * MD5 of a text's UTF-8 bytes as lower-case hex, encoded by DigestUtils.toHex.
 */
package com.talrebex.yulu.common.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要（小写十六进制），用于密码的存储与传输。
 */
public class MD5Utils {

    public static String Md5(String str) {
        // Null is hashed as "", so null and "" give the same digest and nothing throws.
        if (str == null) {
            str = "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return DigestUtils.toHex(md.digest(str.getBytes(Charset.forName("UTF-8"))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
