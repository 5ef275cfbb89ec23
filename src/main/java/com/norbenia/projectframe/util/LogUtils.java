package com.norbenia.projectframe.util;

import android.util.Log;

/**
 * 类描述：日志输出
 */
public class LogUtils {

	private static final String TAG = "projectframe";

	public static void info(Object msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void debug(Object msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void error(Object msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	/**
	 * Accepts null, which callers pass when there is no exception to report.
	 */
	public static void exception(Exception e) {
		Log.e(TAG, String.valueOf(e), e);
	}

	public static void exception(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
