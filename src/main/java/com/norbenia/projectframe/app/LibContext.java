package com.norbenia.projectframe.app;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.norbenia.projectframe.util.LogUtils;
import com.norbenia.projectframe.util.SharedPreferUtils;

/**
 * 
 * @ClassName LibContext
 * @Description 全局Application，持有资源和配置
 */
public class LibContext extends Application {

	private static LibContext libContext;
	public static Resources resources;
	public static SharedPreferUtils sharedPreferUtils;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set here, because subclasses assign their own statics only after super.onCreate().
		libContext = this;
		resources = getResources();
		sharedPreferUtils = SharedPreferUtils.getInstanse(this);
	}

	public static LibContext getAppContext() {
		return libContext;
	}

	/**
	 * 
	 * @Title getApplicationVersionName
	 * @Description 当前版本名
	 * @return String
	 */
	public String getApplicationVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.exception(e);
			return "";
		}
	}
}
