package com.talrebex.yulu.common.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    /** Size of the file in bytes as a decimal string; "0" when it does not exist. */
    public static String getFileSize(String path) {
        if (StringUtils.isEmpty(path)) {
            return "0";
        }
        File file = new File(path);
        return String.valueOf(file.isFile() ? file.length() : 0);
    }
}
