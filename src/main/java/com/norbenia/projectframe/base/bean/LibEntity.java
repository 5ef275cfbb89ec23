package com.norbenia.projectframe.base.bean;

import java.io.Serializable;

/**
 * 
 * @ClassName LibEntity
 * @Description 实体基类
 */
public class LibEntity implements Serializable {

	/**
	 * Grouping key that adapters set on rows; no response fills it.
	 */
	private String baseType;
	/**
	 * Raw bytes and key of an entry in the disk cache.
	 */
	private byte[] data;
	private String cachKey;

	public String getBaseType() {
		return baseType;
	}

	public void setBaseType(String baseType) {
		this.baseType = baseType;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public String getCachKey() {
		return cachKey;
	}

	public void setCachKey(String cachKey) {
		this.cachKey = cachKey;
	}
}
