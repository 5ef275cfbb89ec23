/*
 * Performs one HTTP POST on a background thread and turns its JSON answer into nested maps for a
 * listener. doInBackground reads its arguments in the order url, params, then an optional Image
 * array, and picks postForm or postMultipart. Both build the request through open and collect the
 * answer through read. toMap and toValue convert the answer recursively, and onPostExecute passes
 * the map back with the tag given to the constructor. Like any AsyncTask, an instance can be
 * executed only once.
 */
package com.norbenia.projectframe.util;

import android.os.AsyncTask;

import com.norbenia.projectframe.app.Conif;
import com.norbenia.projectframe.base.bean.Image;
import com.norbenia.projectframe.interf.OnDataReturnListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 类描述：网络请求任务
 * <p>
 * execute(String url, Map&lt;String,Object&gt; params) posts the params as a form;
 * execute(url, params, Image[] images) posts them as multipart/form-data with each image as a
 * file part under its name. The answer's JSON becomes the result map (objects as Map, arrays as
 * List, every other value as String), which the listener gets on the main thread as
 * onDateReturn(tag, map). When no answer arrives, or it is not JSON, the map holds STATUS
 * {@link Conif#NETWORK_NOTCONNECT_ERRORCode} and the reason under MESSAGE and "net_message".
 */
public class AsyncTaskUtils extends AsyncTask<Object, Void, Map<String, Object>> {

	private static final String NET_ERROR = "网络连接失败，请检查网络";
	/**
	 * 15 seconds, used both for connecting and for each read.
	 */
	private static final int TIMEOUT = 15000;

	private final String tag;
	/**
	 * Kept as the callers give them (3, true, true): retries, post, cache. The task posts once
	 * and caches nothing.
	 */
	private final int retryCount;
	private final boolean isPost;
	private final boolean isCache;
	private final OnDataReturnListener listener;

	public AsyncTaskUtils(String tag, int retryCount, boolean isPost, boolean isCache,
			OnDataReturnListener listener) {
		this.tag = tag;
		this.retryCount = retryCount;
		this.isPost = isPost;
		this.isCache = isCache;
		this.listener = listener;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Map<String, Object> doInBackground(Object... args) {
		String url = (String) args[0];
		Map<String, Object> params = (Map<String, Object>) args[1];
		// params may be null; both posting paths then send no fields.
		Image[] images = args.length > 2 ? (Image[]) args[2] : null;
		try {
			// An empty Image array is sent as a plain form, the same as no array.
			String body = images == null || images.length == 0 ? postForm(url, params)
					: postMultipart(url, params, images);
			return toMap(new JSONObject(body));
		} catch (IOException | JSONException e) {
			LogUtils.exception(e);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(ResultUtils.STATUS, Conif.NETWORK_NOTCONNECT_ERRORCode);
			map.put(ResultUtils.MESSAGE, NET_ERROR);
			map.put("net_message", NET_ERROR);
			return map;
		}
	}

	@Override
	protected void onPostExecute(Map<String, Object> map) {
		// Runs on the main thread, so the listener may touch views directly.
		listener.onDateReturn(tag, map);
	}

	private String postForm(String url, Map<String, Object> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Keys and values are URL-encoded, so {"a":"x y","b":"1&2"} gives a=x+y&b=1%262; a
				// null value is sent as the text null.
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		}
		HttpURLConnection conn = open(url, "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(sb.toString().getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	private String postMultipart(String url, Map<String, Object> params, Image[] images)
			throws IOException {
		String boundary = "----projectframe" + System.currentTimeMillis();
		HttpURLConnection conn = open(url, "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// Field values go into the part as written, through String concatenation, so a
				// null value becomes null.
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
						+ entry.getKey() + "\"\r\n\r\n" + entry.getValue() + "\r\n")
						.getBytes("UTF-8"));
			}
		}
		for (Image image : images) {
			File file = new File(image.getPath());
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
					+ image.getName() + "\"; filename=\"" + file.getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			try {
				copy(in, out);
			} finally {
				FileUtils.closeIO(in);
			}
			// The CRLF ends the file data, so the next boundary line starts on a new line.
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The boundary followed by -- closes the body.
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	private HttpURLConnection open(String url, String contentType) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod("POST");
		// Without setDoOutput, getOutputStream would throw and no body could be sent.
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", contentType);
		return conn;
	}

	private String read(HttpURLConnection conn) throws IOException {
		// The request is sent and the status is read here.
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			copy(in, baos);
			// The answer is decoded as UTF-8 whatever charset the server declares.
			return baos.toString("UTF-8");
		} finally {
			FileUtils.closeIO(in);
			// Runs on every path, so the connection is released even when reading fails.
			conn.disconnect();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8 * 1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}

	private static Map<String, Object> toMap(JSONObject json) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		// The HashMap does not keep the JSON key order.
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, toValue(json.get(key)));
		}
		return map;
	}

	private static Object toValue(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toValue(array.get(i)));
			}
			return list;
		}
		// Numbers, booleans and JSON null become text: 1 gives "1", true gives "true" and null
		// gives "null".
		return String.valueOf(value);
	}
}
