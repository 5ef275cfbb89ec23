package com.norbenia.projectframe.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 类描述：SharedPreferences 存取（单例）
 */
public class SharedPreferUtils {

	private static final String NAME = "projectframe";
	private static SharedPreferUtils sharedPreferUtils;
	private final Context context;
	private final SharedPreferences sp;

	private SharedPreferUtils(Context context) {
		this.context = context;
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * One instance per application; it is built again only if the application object changes.
	 */
	public static synchronized SharedPreferUtils getInstanse(Context context) {
		Context app = context.getApplicationContext();
		if (sharedPreferUtils == null || sharedPreferUtils.context != app) {
			sharedPreferUtils = new SharedPreferUtils(app);
		}
		return sharedPreferUtils;
	}

	/**
	 * "" when the key is absent.
	 */
	public String getString(String key) {
		return sp.getString(key, "");
	}

	public void putString(String key, String value) {
		sp.edit().putString(key, value).apply();
	}

	/**
	 * false when the key is absent.
	 */
	public boolean getBoolean(String key) {
		return sp.getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}

	/**
	 * Stores every entry as text, so getString reads it back.
	 */
	public void saveMap(Map<String, Object> map) {
		SharedPreferences.Editor editor = sp.edit();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
		}
		editor.apply();
	}

	public void clear() {
		sp.edit().clear().apply();
	}
}
