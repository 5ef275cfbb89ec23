package com.norbenia.projectframe.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.garnonia.luyan.BackendCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

public class BitmapAsyLoadTest extends BackendCase {

	private final Bitmap defaultBmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

	@Test
	public void aLoadedImageIsServedFromMemoryAndAfterARestartFromDisk() throws Exception {
		registerDevice();
		String url = uploadPng();
		restart();
		ImageView first = new ImageView(RuntimeEnvironment.getApplication());
		BitmapAsyLoad.getInstanse().loadBitmap(url, first, defaultBmp);
		assertSame(defaultBmp, bitmap(first));
		waitFor("the downloaded image", () -> bitmap(first) != defaultBmp);
		assertEquals(7, bitmap(first).getWidth());

		backendGone();
		try {
			ImageView second = new ImageView(RuntimeEnvironment.getApplication());
			BitmapAsyLoad.getInstanse().loadBitmap(url, second, defaultBmp);
			assertSame(bitmap(first), bitmap(second));

			restart();
			ImageView third = new ImageView(RuntimeEnvironment.getApplication());
			BitmapAsyLoad.getInstanse().loadBitmap(url, third, defaultBmp);
			waitFor("the image from the disk cache", () -> bitmap(third) != defaultBmp);
			assertEquals(7, bitmap(third).getWidth());
		} finally {
			backendBack();
		}
	}

	private static Bitmap bitmap(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** A new loader, as after the app restarts: an empty memory cache over the same disk cache. */
	private static void restart() throws Exception {
		Field loader = BitmapAsyLoad.class.getDeclaredField("bitmapAsyLoad");
		loader.setAccessible(true);
		loader.set(null, null);
	}
}
