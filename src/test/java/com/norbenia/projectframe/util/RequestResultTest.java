/*
 * Runs AsyncTaskUtils against a JDK HttpServer on a loopback port and reads the results back
 * through ResultUtils. Each test sets answer, the JSON the handler returns, and request executes
 * the task. request then pumps the main looper until the listener receives the result map. The
 * handler stores the request body and Content-Type, so tests can check how form fields and images
 * were encoded. Show and Card are LibEntity beans whose @DataBean setters map JSON keys, including
 * a nested object.
 */
package com.norbenia.projectframe.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norbenia.projectframe.app.Conif;
import com.norbenia.projectframe.base.bean.Image;
import com.norbenia.projectframe.base.bean.LibEntity;
import com.norbenia.projectframe.interf.DataBean;
import com.norbenia.projectframe.interf.OnDataReturnListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * AsyncTaskUtils against a local server, read back through ResultUtils.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestResultTest {

	/**
	 * name defaults to "none", so a test can see that a missing key leaves the field unchanged.
	 */
	public static class Show extends LibEntity {
		String id;
		String name = "none";
		Card user;

		/**
		 * The JSON key "special_id" fills the id field, so key and field names may differ.
		 */
		@DataBean("special_id")
		public void setId(String id) {
			this.id = id;
		}

		@DataBean("name")
		public void setName(String name) {
			this.name = name;
		}

		/**
		 * The nested "user" object is built into a Card, the setter's parameter type.
		 */
		@DataBean("user")
		public void setUser(Card user) {
			this.user = user;
		}
	}

	public static class Card extends LibEntity {
		String nickname;

		@DataBean("nickname")
		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
	}

	private HttpServer server;
	/**
	 * These fields are written on one thread and read on another (the test thread and the server's
	 * handler thread), so they are volatile.
	 */
	private volatile String answer;
	private volatile String received;
	private volatile String contentType;

	@Before
	public void startServer() throws Exception {
		// Port 0 takes any free port, which request reads back through getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Records the header and body before replying; answer must be set before a request
			// arrives, because the handler reads it.
			contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			received = new String(readAll(exchange.getRequestBody()), "UTF-8");
			byte[] body = answer.getBytes("UTF-8");
			// The reply is sent with its exact byte length.
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void successIsReadFromParams() throws Exception {
		// A success reply: status "1", with image, a special object holding a nested user, and a
		// two-item source array under params.
		answer = "{\"status\":\"1\",\"message\":\"\",\"params\":{\"image\":\"http://x/a.png\","
				+ "\"special\":{\"special_id\":\"7\",\"name\":\"路演\",\"user\":{\"nickname\":\"nk\"}},"
				+ "\"source\":[{\"special_id\":\"1\"},{\"special_id\":\"2\",\"name\":\"b\"}]}}";
		Map<String, Object> form = new HashMap<String, Object>();
		form.put("token_cipher", "t 1");
		form.put("pi", "2");
		Map<String, Object> result = request(form, null);

		// The form is URL-encoded, so "t 1" arrives as "t+1".
		assertTrue(received.contains("token_cipher=t+1"));
		assertTrue(received.contains("pi=2"));
		assertTrue(ResultUtils.disposeResult(result));
		assertEquals("http://x/a.png", ResultUtils.getStringFromResult(result, "image"));
		Show special = ResultUtils.getBeanFromResult(result, "special", Show.class);
		assertEquals("路演", special.name);
		assertEquals("nk", special.user.nickname);
		// A missing key gives a null bean.
		assertNull(ResultUtils.getBeanFromResult(result, "camera", Show.class));

		// The params map sits under Conif.NET_PARAMS; getListFromResult accepts it or the whole
		// result.
		Map<?, ?> params = (Map<?, ?>) result.get(Conif.NET_PARAMS);
		ArrayList<Show> list = ResultUtils.getListFromResult(params, "source", Show.class);
		assertEquals(2, list.size());
		assertEquals("1", list.get(0).id);
		// The first item has no name, so the default stays.
		assertEquals("none", list.get(0).name);
		assertEquals("b", list.get(1).name);
		// The whole result works too: the key is looked up in params.
		assertEquals(2, ResultUtils.getListFromResult(result, "source", Show.class).size());
	}

	@Test
	public void refusalShowsItsMessage() throws Exception {
		answer = "{\"status\":\"0\",\"message\":\"请先登录\",\"params\":{}}";
		Map<String, Object> result = request(null, null);

		// The NotShowError form returns false without a toast; disposeResult also returns false
		// and then shows the server's message as a toast.
		assertFalse(ResultUtils.disposeResultNotShowError(result));
		assertFalse(ResultUtils.disposeResult(result));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertTrue(ResultUtils.getListFromResult(result, "source", Show.class).isEmpty());
		// Both a refused result and a null result give an empty list, not null.
		assertTrue(ResultUtils.getListFromResult(null, "source", Show.class).isEmpty());
	}

	@Test
	public void noAnswerGivesNetworkStatus() throws Exception {
		// Binding port 0 and closing the socket leaves a port that nothing listens on, so the
		// connection fails.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		Map<String, Object> result = request("http://127.0.0.1:" + port + "/api", null, null);

		// A failed connection sets STATUS to NETWORK_NOTCONNECT_ERRORCode and fills net_message.
		assertEquals(Conif.NETWORK_NOTCONNECT_ERRORCode, result.get(ResultUtils.STATUS));
		assertFalse(StringUtils.isEmpty((String) result.get("net_message")));
		assertFalse(ResultUtils.disposeResult(result));
	}

	@Test
	public void imagesAreSentAsMultipart() throws Exception {
		answer = "{\"status\":\"1\",\"message\":\"\",\"params\":{\"image\":\"http://x/f.jpg\"}}";
		File file = File.createTempFile("upload", ".jpg");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		out.write("JPEGDATA".getBytes("UTF-8"));
		out.close();
		Map<String, Object> form = new HashMap<String, Object>();
		form.put("token_cipher", "t");
		// The Image's second argument becomes the part's field name, as the multipart check shows.
		Map<String, Object> result = request(form, new Image[] { new Image(file.getPath(), "uploadfile") });

		// An image switches the request to multipart/form-data, with the file part named by field
		// and file name and each form field sent as its own part.
		assertTrue(contentType.startsWith("multipart/form-data; boundary="));
		assertTrue(received.contains("name=\"uploadfile\"; filename=\"" + file.getName() + "\""));
		assertTrue(received.contains("JPEGDATA"));
		assertTrue(received.contains("name=\"token_cipher\"\r\n\r\nt\r\n"));
		assertEquals("http://x/f.jpg", ResultUtils.getStringFromResult(result, "image"));
	}

	private Map<String, Object> request(Map<String, Object> form, Image[] images) throws Exception {
		// The handler's context "/" answers any path, including this one.
		return request("http://127.0.0.1:" + server.getAddress().getPort() + "/jrs/api.php/x", form,
				images);
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> request(String url, Map<String, Object> form, Image[] images)
			throws Exception {
		// A one-element array lets the listener lambda hand its result out.
		final Map<String, Object>[] got = new Map[1];
		OnDataReturnListener listener = (key, data) -> {
			// The listener receives the key passed to the constructor.
			assertEquals("tag", key);
			got[0] = data;
		};
		AsyncTaskUtils task = new AsyncTaskUtils("tag", 3, true, true, listener);
		// The three-argument execute is used only when images are sent.
		if (images == null) {
			task.execute(url, form);
		} else {
			task.execute(url, form, images);
		}
		// Polls for up to 10 seconds, idling the main looper each time so the result reaches the
		// listener; returns null if time runs out.
		long end = System.currentTimeMillis() + 10000;
		while (got[0] == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return got[0];
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		// Reads 4096-byte chunks until read returns -1.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}
}
