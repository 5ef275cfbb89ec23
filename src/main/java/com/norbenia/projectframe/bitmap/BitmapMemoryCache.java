/*
 * Memory cache for bitmaps keyed by string, built on LruCache with each entry weighed by its pixel
 * bytes. The byte budget is passed in or taken from the runtime's maximum heap. putCatch can keep
 * or replace an existing entry, and empty keys or null bitmaps are never stored.
 */
package com.norbenia.projectframe.bitmap;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.LruCache;

import com.norbenia.projectframe.interf.Cache;
import com.norbenia.projectframe.util.StringUtils;
import com.norbenia.projectframe.util.SystemUtils;

/**
 * 
 * @ClassName BitmapMemoryCache
 * @Description 内存缓存
 */
public final class BitmapMemoryCache implements Cache<Bitmap> {
	private LruCache<String, Bitmap> cache;

	public BitmapMemoryCache() {
		// With a 256 MB heap limit, the budget comes to 32 MB.
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// Use 1/8 of the available memory for this memory cache.
		final int cacheSize = maxMemory / 8;
		init(cacheSize);
	}

	public BitmapMemoryCache(int maxSize) {
		init(maxSize);
	}

	private void init(int maxSize) {
		cache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				super.sizeOf(key, value);
				// Entries are measured in bytes, with getByteCount on API 12 and later and row
				// bytes times height before that, so maxSize is a byte count.
				return SystemUtils.getSDKVersion() >= Build.VERSION_CODES.HONEYCOMB_MR1 ? value.getByteCount()
						: value.getRowBytes() * value.getHeight();
			};
		};
	}
	@Override
	public Bitmap getCatch(String key) {
		return StringUtils.isEmpty(key)?null:cache.get(key);
	}

	@Override
	public void putCatch(String key, Bitmap value, boolean isCover) {
		// Empty keys and null bitmaps are skipped without error.
		if (StringUtils.isEmpty(key) || value == null) {
			return;
		}
		Bitmap bitmap = getCatch(key);
		if (bitmap != null) {
			// With isCover false, an existing entry is kept and the new bitmap is dropped.
			if (isCover) {
				cache.put(key, value);
			}
		} else {
			cache.put(key, value);
		}
	}

	@Override
	public void evictAll() {
		cache.evictAll();
	}

	@Override
	public void remove(String key) {
		// remove does nothing for an empty key or a url that is not cached.
		Bitmap bitmap = getCatch(key);
		if (bitmap!=null) {
			cache.remove(key);
		}
	}
}
