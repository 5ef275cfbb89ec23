package com.norbenia.projectframe.app;

/**
 * 
 * @ClassName Conif
 * @Description 网络返回数据的约定
 */
public class Conif {
	/**
	 * Every answer is {"status":"1","message":"","params":{...}}; any status but "1" is a refusal
	 * with its reason in message.
	 */
	public static final String NET_STATUS = "status";
	public static final String NET_MESSAGE = "message";
	public static final String NET_PARAMS = "params";
	public static final String NET_STATUS_SUCCESS = "1";
	/**
	 * The status AsyncTaskUtils puts in the result when the request never got an answer; the text
	 * to show is under "net_message".
	 */
	public static final String NETWORK_NOTCONNECT_ERRORCode = "-1";
}
