package com.norbenia.projectframe.util;

import java.util.regex.Pattern;

/**
 * 类描述：字符串判断
 */
public class StringUtils {

	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * Null, "" and the text "null" (what ""+null gives) are all empty.
	 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0 || "null".equals(str.toString());
	}

	/**
	 * 是否为手机号：11位，1开头。null 不是。
	 */
	public static boolean isPhone(String str) {
		return str != null && PHONE.matcher(str).matches();
	}
}
