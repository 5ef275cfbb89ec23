package com.norbenia.projectframe.util;

import android.content.Context;

import com.norbenia.projectframe.app.LibContext;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * 类描述：文件操作
 */
public class FileUtils {

	/**
	 * Closes each stream; null entries are skipped.
	 */
	public static void closeIO(Closeable... closeables) {
		for (Closeable c : closeables) {
			if (c == null) {
				continue;
			}
			try {
				c.close();
			} catch (IOException e) {
				LogUtils.exception(e);
			}
		}
	}

	/**
	 * A directory of that name under the app's cache directory, created if missing.
	 */
	public static File getAppFile(Context context, String dirName) {
		File dir = new File(context.getCacheDir(), dirName);
		dir.mkdirs();
		return dir;
	}

	/**
	 * The app's private files directory.
	 */
	public static String getAppRoot() {
		return LibContext.getAppContext().getFilesDir().getAbsolutePath();
	}
}
