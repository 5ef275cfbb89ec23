package com.norbenia.projectframe.base.bean;

/**
 * 
 * @ClassName Image
 * @Description 上传的图片：本地路径和表单字段名
 */
public class Image {

	private String path;
	private String name;

	/**
	 * @param path local file to send
	 * @param name form field the file is sent under, e.g. "uploadfile"
	 */
	public Image(String path, String name) {
		this.path = path;
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public String getName() {
		return name;
	}
}
