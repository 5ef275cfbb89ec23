package com.norbenia.projectframe.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 类描述：图片解码与保存
 */
public class BitmapUtils {

	/**
	 * Decodes at a power-of-two sample size that keeps the image at least reqWidth × reqHeight; a
	 * size of 0 or less decodes at full size.
	 */
	public static Bitmap decodeSampledBitmapFromByteArray(byte[] data, int offset,
			int length, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (reqWidth > 0 && reqHeight > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, offset, length, options);
			int sample = 1;
			while (options.outWidth / (sample * 2) >= reqWidth
					&& options.outHeight / (sample * 2) >= reqHeight) {
				sample *= 2;
			}
			options.inSampleSize = sample;
			options.inJustDecodeBounds = false;
		}
		return BitmapFactory.decodeByteArray(data, offset, length, options);
	}

	/**
	 * Null when the file does not decode.
	 */
	public static Bitmap getBitmapByPath(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * Writes the bitmap as PNG to path.
	 */
	public static void bitmapToFile(Bitmap bitmap, String path) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} finally {
			FileUtils.closeIO(out);
		}
	}
}
