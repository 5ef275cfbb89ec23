/*
 * Checks BitmapAsyLoad's memory and disk caches against an image uploaded to the backend, and
 * checks that ThreadPoolUtils keeps working after destroy. A first view shows the 1x1 default
 * until the download finishes. With the backend gone, a second view gets the same Bitmap object
 * from memory. After restart drops the singleton, a third view loads it from disk. backendBack
 * runs in finally, so the backend returns even when an assertion fails.
 */
package com.norbenia.projectframe.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.garnonia.luyan.BackendCase;
import com.norbenia.projectframe.util.ThreadPoolUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class BitmapAsyLoadTest extends BackendCase {

	/**
	 * A 1x1 placeholder, compared by identity to tell the default image from a loaded one.
	 */
	private final Bitmap defaultBmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

	@Test
	public void aLoadedImageIsServedFromMemoryAndAfterARestartFromDisk() throws Exception {
		registerDevice();
		// The uploaded image is 7 pixels wide, which the width checks use to recognise it.
		String url = uploadPng();
		// Starting from a new loader makes the first load a download, not a memory hit.
		restart();
		ImageView first = new ImageView(RuntimeEnvironment.getApplication());
		BitmapAsyLoad.getInstanse().loadBitmap(url, first, defaultBmp);
		// loadBitmap shows the default at once and loads in the background.
		assertSame(defaultBmp, bitmap(first));
		waitFor("the downloaded image", () -> bitmap(first) != defaultBmp);
		assertEquals(7, bitmap(first).getWidth());

		backendGone();
		try {
			ImageView second = new ImageView(RuntimeEnvironment.getApplication());
			BitmapAsyLoad.getInstanse().loadBitmap(url, second, defaultBmp);
			// assertSame needs the very same Bitmap instance, with no wait, so it must come from
			// the memory cache.
			assertSame(bitmap(first), bitmap(second));

			restart();
			ImageView third = new ImageView(RuntimeEnvironment.getApplication());
			BitmapAsyLoad.getInstanse().loadBitmap(url, third, defaultBmp);
			waitFor("the image from the disk cache", () -> bitmap(third) != defaultBmp);
			assertEquals(7, bitmap(third).getWidth());

			// a view bound again with no url while its load is pending keeps the default image
			restart();
			ImageView blanked = new ImageView(RuntimeEnvironment.getApplication());
			BitmapAsyLoad.getInstanse().loadBitmap(url, blanked, defaultBmp);
			BitmapAsyLoad.getInstanse().loadBitmap("", blanked, defaultBmp);
			// Waits about half a second to give the earlier load time to land on the view.
			long settle = System.currentTimeMillis() + 500;
			waitFor("the pending load", () -> System.currentTimeMillis() > settle);
			assertSame(defaultBmp, bitmap(blanked));
		} finally {
			backendBack();
		}
	}

	@Test
	public void aDestroyedPoolIsBuiltAnewForTheNextTask() throws Exception {
		// After destroy, getInstance must hand out a pool that still runs new tasks.
		ThreadPoolUtils.getInstance().destroy();
		Thread.sleep(100); // the old workers see the stop and end
		CountDownLatch ran = new CountDownLatch(1);
		ThreadPoolUtils.getInstance().add(ran::countDown);
		// Fails if the task has not run within five seconds.
		assertTrue(ran.await(5, TimeUnit.SECONDS));
	}

	private static Bitmap bitmap(ImageView view) {
		// Expects a BitmapDrawable; any other drawable makes this cast throw.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** A new loader, as after the app restarts: an empty memory cache over the same disk cache. */
	private static void restart() throws Exception {
		// The field is static, so null is passed as the target object when clearing it.
		Field loader = BitmapAsyLoad.class.getDeclaredField("bitmapAsyLoad");
		loader.setAccessible(true);
		loader.set(null, null);
	}
}
