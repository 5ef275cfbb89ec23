package com.garnonia.luyan.VideoPlay.util;

import com.norbenia.projectframe.util.DateUtils;

/**
 * Player helpers.
 */
public class ParamsUtil {

    /**
     * A length in ms as text, in the helper library's duration format.
     */
    public static String millsecondsToStr(long ms) {
        return DateUtils.formatDuring(ms);
    }
}
