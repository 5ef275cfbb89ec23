package com.norbenia.projectframe.util;

import com.jakewharton.disklrucache.DiskLruCache;
import com.norbenia.projectframe.base.bean.LibEntity;
import com.norbenia.projectframe.interf.Cache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 
 * @ClassName DiskLruCacheHelpUtils
 * @Description 硬盘缓存，保存LibEntity的原始数据
 */
public class DiskLruCacheHelpUtils implements Cache<LibEntity> {

	private final File directory;
	private final int maxSize;
	/**
	 * DiskLruCache synchronizes its own methods, so this can be used from several threads.
	 */
	private DiskLruCache diskLruCache;

	public DiskLruCacheHelpUtils(File directory, int maxSize) {
		this.directory = directory;
		this.maxSize = maxSize;
		open();
	}

	private void open() {
		try {
			diskLruCache = DiskLruCache.open(directory, 1, 1, maxSize);
		} catch (IOException e) {
			LogUtils.exception(e);
		}
	}

	/**
	 * Keys are urls, so they are stored under their MD5.
	 */
	@Override
	public LibEntity getCatch(String url) {
		if (diskLruCache == null || StringUtils.isEmpty(url)) {
			return null;
		}
		String key = EncryptionUtils.MD5encode(url);
		DiskLruCache.Snapshot snapshot = null;
		try {
			snapshot = diskLruCache.get(key);
			if (snapshot == null) {
				return null;
			}
			InputStream in = snapshot.getInputStream(0);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[8 * 1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			LibEntity entity = new LibEntity();
			entity.setCachKey(key);
			entity.setData(baos.toByteArray());
			return entity;
		} catch (IOException e) {
			LogUtils.exception(e);
			return null;
		} finally {
			FileUtils.closeIO(snapshot);
		}
	}

	/**
	 * Stores the entity's data; an existing entry is replaced only when isCover is true.
	 */
	@Override
	public void putCatch(String url, LibEntity entity, boolean isCover) {
		if (diskLruCache == null || StringUtils.isEmpty(url) || entity == null
				|| entity.getData() == null) {
			return;
		}
		String key = EncryptionUtils.MD5encode(url);
		try {
			if (!isCover) {
				DiskLruCache.Snapshot snapshot = diskLruCache.get(key);
				if (snapshot != null) {
					snapshot.close();
					return;
				}
			}
			// Null while another thread is writing the same key; that write wins.
			DiskLruCache.Editor editor = diskLruCache.edit(key);
			if (editor == null) {
				return;
			}
			// The editor's stream hides write errors, and commit then drops the entry.
			OutputStream out = editor.newOutputStream(0);
			out.write(entity.getData());
			out.close();
			editor.commit();
			diskLruCache.flush();
		} catch (IOException e) {
			LogUtils.exception(e);
		}
	}

	@Override
	public void remove(String url) {
		if (diskLruCache == null || StringUtils.isEmpty(url)) {
			return;
		}
		try {
			diskLruCache.remove(EncryptionUtils.MD5encode(url));
		} catch (IOException e) {
			LogUtils.exception(e);
		}
	}

	/**
	 * Deletes the cache directory, then opens an empty cache there.
	 */
	@Override
	public void evictAll() {
		if (diskLruCache == null) {
			return;
		}
		try {
			diskLruCache.delete();
		} catch (IOException e) {
			LogUtils.exception(e);
		}
		open();
	}
}
