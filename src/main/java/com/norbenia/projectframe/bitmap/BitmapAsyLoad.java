/*
 * Loads images into ImageViews through a shared instance that combines a memory cache, a disk
 * cache and a thread pool. loadBitmap shows a cached bitmap right away, or shows the default and
 * queues loadBitmapAsy. On a pool thread, that method reads the disk cache, falls back to
 * downloading, decodes to a target size and stores the result in memory. The finished bitmap is
 * posted back through the handler and applied only if the view's tag still holds the same url.
 * download reads bytes from an http(s) address, a file: URI or a plain path.
 */
package com.norbenia.projectframe.bitmap;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.norbenia.projectframe.app.LibContext;
import com.norbenia.projectframe.base.bean.LibEntity;
import com.norbenia.projectframe.util.BitmapUtils;
import com.norbenia.projectframe.util.DiskLruCacheHelpUtils;
import com.norbenia.projectframe.util.EncryptionUtils;
import com.norbenia.projectframe.util.FileUtils;
import com.norbenia.projectframe.util.LogUtils;
import com.norbenia.projectframe.util.StringUtils;
import com.norbenia.projectframe.util.ThreadPoolUtils;
import com.garnonia.luyan.R;
import com.garnonia.luyan.app.AppContext;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * 
 * @ClassName BitmapAsyLoad
 * @Description 加载图片，控制加载流程
 */
public class BitmapAsyLoad {

	private static BitmapAsyLoad bitmapAsyLoad;
	private BitmapMemoryCache memoryCache;// 内存缓存
	private DiskLruCacheHelpUtils diskLruCacheHelpUtils;// 本地缓存
	/**
	 * 40 * 1024 * 1024 = 41,943,040, passed to the disk cache as its size limit.
	 */
	private static int CACHE_SIZE = 40 * 1024 * 1024;
	/**
	 * A Handler made with no arguments binds to the Looper of the thread that builds this
	 * instance, which is the thread whose getInstanse call creates it. Posted results run on that
	 * thread.
	 */
	private Handler handler = new Handler();
	private ThreadPoolUtils threadPoolUtils;

	private BitmapAsyLoad() {

	}

	/**
	 * The double null check means only the first caller creates the instance and runs init, so the
	 * caches and pool are set up once.
	 */
	public static BitmapAsyLoad getInstanse() {
		if (bitmapAsyLoad == null) {
			synchronized (BitmapAsyLoad.class) {
				if (bitmapAsyLoad == null) {
					bitmapAsyLoad = new BitmapAsyLoad();
					bitmapAsyLoad.init();
				}
			}
		}
		return bitmapAsyLoad;
	}

	/**
	 * 
	 * @Title init
	 * @Description 初始化线程池，内存，硬盘缓存
	 */
	private void init() {
		threadPoolUtils = ThreadPoolUtils.getInstance();
		memoryCache = new BitmapMemoryCache();
		diskLruCacheHelpUtils = new DiskLruCacheHelpUtils(
				FileUtils.getAppFile(LibContext.getAppContext(),
						"BitmapCache"), CACHE_SIZE);
	}

	private Bitmap defaulBitmap;

	/**
	 * 
	 * @Title setDefaultBitmap
	 * @Description 默认加载图片
	 * @param bitmap
	 */
	public void setDefaultBitmap(Bitmap bitmap) {
		defaulBitmap = bitmap;
	}

	/**
	 * Width and height of 0 make decoding use the ImageView's own size.
	 */
	public void loadBitmap(String url, ImageView imageView, Bitmap defaultBmp) {
		loadBitmap(url, imageView, defaultBmp, 0, 0, false);
	}

	public void loadBitmap(String url, ImageView imageView, Bitmap defaultBmp,
			boolean isScrolling) {
		loadBitmap(url, imageView, defaultBmp, 0, 0, isScrolling);
	}

	/**
	 * 
	 * @Title loadBitmap
	 * @Description 是否需要异步加载
	 * @param url
	 * @param imageView
	 * @param isScrolling
	 */
	public void loadBitmap(String url, ImageView imageView, Bitmap defaultBmp,
			int requwidth, int requheight, boolean isScrolling) {
		// The tag records the url this view now wants; a finished load is applied only while the
		// tag still matches, so a recycled view never gets an older image, empty url or not.
		imageView.setTag(url);
		if (StringUtils.isEmpty(url)) {
			imageView.setImageBitmap(defaultBmp);
		}else {
			// A memory hit is shown at once, with no thread work.
			Bitmap bitmap = memoryCache.getCatch(url);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			} else {
				imageView.setImageBitmap(defaultBmp);
				// While the list is scrolling, only the default image is set. The real load waits
				// for a later call with isScrolling false, such as a redraw after scrolling stops.
				if (!isScrolling) {
					loadBitmapAsy(url, imageView, requwidth, requheight);
				}
			}
		}

	}

	public void loadBitmapAsy(final String url, final ImageView imageView,
			final int width, final int height) {
		threadPoolUtils.add(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				// The disk cache is keyed by the raw url, matching the key bitmapDownload stores
				// under.
				LibEntity libEntity = diskLruCacheHelpUtils.getCatch(url);
				if (libEntity != null && libEntity.getData() != null) {
					// A requested size is used only when both sides are positive, otherwise the
					// view's current width and height are used.
					if (width > 0 && height > 0) {
						bitmap = BitmapUtils.decodeSampledBitmapFromByteArray(libEntity.getData(), 0, libEntity.getData().length, width, height);
					}else {
						bitmap = BitmapUtils.decodeSampledBitmapFromByteArray(libEntity.getData(), 0, libEntity.getData().length, imageView.getWidth(), imageView.getHeight());
					}
				} else {
					bitmap = bitmapDownload(url, imageView, width, height);
				}

				// A null bitmap from a failed load is ignored by the memory cache, and isCover
				// true replaces any entry already stored for this url.
				memoryCache.putCatch(url, bitmap, true);

				final Bitmap loadedBitmap = bitmap;
				handler.post(new Runnable() {

					@Override
					public void run() {
						// The tag check drops results for views rebound to another url, and a null
						// result leaves the default image in place.
						if (url.equals(imageView.getTag()) && loadedBitmap != null) {
							imageView.setImageBitmap(loadedBitmap);
							imageView.startAnimation(AnimationUtils
									.loadAnimation(AppContext.appContext, R.anim.image_in));
						}
					}
				});
			}
		});

	}

	/**
	 * 
	 * @Title bitmapDownload
	 * @Description 图片下载
	 * @param url
	 * @param imageView
	 * @return Bitmap
	 */
	public Bitmap bitmapDownload(String url, ImageView imageView, int width,
			int height) {
		Bitmap bitmap = null;
		byte[] imageByty = download(url);
		// A failed download returns null before anything is cached.
		if (imageByty == null)
			return null;
		if (width > 0 && height > 0) {
			bitmap = BitmapUtils.decodeSampledBitmapFromByteArray(imageByty, 0,
					imageByty.length, width, height);
		} else {
			bitmap = BitmapUtils.decodeSampledBitmapFromByteArray(imageByty, 0,
					imageByty.length, imageView.getWidth(),
					imageView.getHeight());
		}

		// The raw bytes are written to disk even if decoding failed, so the next load reads them
		// from disk instead of the network.
		LibEntity cachEntity = new LibEntity();
		cachEntity.setCachKey(EncryptionUtils.MD5encode(url));
		cachEntity.setData(imageByty);
		diskLruCacheHelpUtils.putCatch(url, cachEntity, true);

		return bitmap;
	}

	private static final int IO_BUFFER_SIZE = 8 * 1024;

	/**
	 * 
	 * @Title getFromFile
	 * @Description 从文件获取数据
	 * @param file
	 * @return byte[]
	 */
	private byte[] getFromFile(File file) {
		// The file is read in 1024-byte chunks; any error is logged and null is returned, and the
		// stream is closed in every case.
		byte[] bytes = null;
		if (file != null) {
			FileInputStream is = null;
			try {
				is = new FileInputStream(file);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int len = 0;
				byte[] buffer = new byte[1024];
				while ((len = is.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
				bytes = baos.toByteArray();
			} catch (Exception e) {
				LogUtils.exception("--Error in read from file - " + file + " : " + e);
			} finally {
				FileUtils.closeIO(is);
			}
		}
		return bytes;
	}

	/**
	 * 
	 * @Title download
	 * @Description 根据URL获取数据
	 * @param urlString
	 * @return byte[]
	 */
	public byte[] download(String urlString) {
		byte[] bytes = null;
		if (null == urlString) {
			return null;
		}
		if (urlString.trim().toLowerCase().startsWith("http")) {
			// http://
			bytes = getFromHttp(urlString);
		} else if (urlString.trim().toLowerCase().startsWith("file:")) {
			// file:///
			try {
				// A file: string is parsed as a URI first. A malformed one is logged and gives
				// null.
				File file = new File(new URI(urlString));
				if (file.exists() && file.canRead()) {
					bytes = getFromFile(file);
				}
			} catch (URISyntaxException e) {
				LogUtils.exception("Error in read from file - " + urlString + " : "
						+ e);
			}
		} else {
			// /dir/filename.jpg
			File file = new File(urlString);
			// A missing or unreadable file gives null, not an exception.
			if (file.exists() && file.canRead()) {
				bytes = getFromFile(file);
			}
		}
		return bytes;
	}

	private byte[] getFromHttp(String urlString) {
		HttpURLConnection urlConnection = null;
		BufferedOutputStream out = null;
		FlushedInputStream in = null;
		try {
			final URL url = new URL(urlString);
			urlConnection = (HttpURLConnection) url.openConnection();
			in = new FlushedInputStream(new BufferedInputStream(
					urlConnection.getInputStream(), IO_BUFFER_SIZE));
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int b;
			// Bytes are copied one at a time, with the 8 KB BufferedInputStream keeping each read
			// from reaching the connection.
			while ((b = in.read()) != -1) {
				baos.write(b);
			}
			return baos.toByteArray();
		} catch (final IOException e) {
			LogUtils.exception("Error in downloadBitmap - " + urlString + " : " + e);
		} catch (OutOfMemoryError e) {
			// A response too large to hold in memory is logged and gives null, not a crash.
			LogUtils.exception("Error in downloadBitmap - 图片过大-" + urlString + " : "
					+ e);
		} finally {
			// The connection is released on success and on failure alike.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			FileUtils.closeIO(out, in);
		}
		return null;
	}

	public class FlushedInputStream extends FilterInputStream {
		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		@Override
		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				// When the wrapped stream skips nothing, one byte is read to make progress, and -1
				// ends the loop. For example, skip(10) where in.skip returns 4 and then 0 reads
				// one byte, giving 5, and then keeps going for the remaining 5.
				if (bytesSkipped == 0L) {
					int by_te = read();
					if (by_te < 0) {
						break; // we reached EOF
					} else {
						bytesSkipped = 1;
					}
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}
}
