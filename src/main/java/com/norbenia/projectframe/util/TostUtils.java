/*
 * Keeps one shared toast: each new message cancels the one still showing, so messages replace each
 * other rather than queue.
 */
package com.norbenia.projectframe.util;

import android.widget.Toast;

import com.norbenia.projectframe.app.LibContext;

/**
 * 类描述：只显示一个Toast，新的替换旧的
 */
public class TostUtils {

	private static Toast toast;

	public static void showOneToast(String text) {
		// Null only before the first toast.
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(LibContext.getAppContext(), text, Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void showOneToast(int resId) {
		showOneToast(LibContext.resources.getString(resId));
	}
}
