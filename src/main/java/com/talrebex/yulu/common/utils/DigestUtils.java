/*
 * SHA-1 of a file, read in 8 KB blocks, and toHex, the lower-case hex encoder that MD5Utils also
 * uses.
 */
package com.talrebex.yulu.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件摘要
 */
public class DigestUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** SHA-1 of the file's content as lower-case hex; "" when the file cannot be read. */
    public static String sha1Hex(File file) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            return toHex(md.digest());
        } catch (IOException e) {
            LogUtils.e("sha1Hex: " + e.getMessage());
            return "";
        } catch (NoSuchAlgorithmException e) {
            // SHA-1 must exist on every Java platform, so this becomes an unchecked error rather
            // than a "" result.
            throw new IllegalStateException(e);
        } finally {
            // Null when the stream failed to open.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // High nibble first; the mask drops the sign bits the shift keeps, e.g. byte -1 gives
            // (-1 & 0x0f) = 15 twice, so "ff".
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
