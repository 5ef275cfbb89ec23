package com.garnonia.luyan.VideoPlay.util;

/**
 * The player's name for the helper library's StringUtils.
 */
public class StringUtils {

    /**
     * The helper library's rule: com.norbenia.projectframe.util.StringUtils.isEmpty.
     */
    public static boolean isEmpty(String str) {
        return com.norbenia.projectframe.util.StringUtils.isEmpty(str);
    }
}
