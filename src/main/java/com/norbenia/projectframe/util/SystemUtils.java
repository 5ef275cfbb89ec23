/*
 * Static helpers that ask the platform whether a network is connected, request a garbage
 * collection and give the device's SDK level.
 */
package com.norbenia.projectframe.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * 类描述：系统信息
 */
public class SystemUtils {

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean checkNetConttent(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the manager gives null, which counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * 回收内存
	 */
	public static void gc(Context context) {
		System.gc();
	}

	public static int getSDKVersion() {
		return Build.VERSION.SDK_INT;
	}
}
