package com.garnonia.luyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.garnonia.luyan.bean.URLs;
import com.garnonia.luyan.control.DataControl;
import com.garnonia.luyan.control.UserControl;
import com.norbenia.projectframe.app.LibContext;
import com.norbenia.projectframe.base.bean.Image;
import com.norbenia.projectframe.util.ResultUtils;
import com.norbenia.projectframe.util.SharedPreferUtils;
import com.norbenia.projectframe.util.StackUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import backend.BackendServer;

/**
 * Base of the job tests: the app under Robolectric talking to the backend replacement, which runs
 * in-process with the JVM proxy pointed at it. Setup data is made through the backend's HTTP
 * interface, as the app makes it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendCase {

    protected static BackendServer server;

    private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 1000) * 10000);

    private static String device;

    @BeforeClass
    public static void startBackend() throws Exception {
        if (server == null) {
            server = BackendServer.start(0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    /**
     * Robolectric gives each test a new Application; UserControl keeps the prefs of the one it
     * was made in, so it starts over with this test's.
     */
    @Before
    public void forgetTheLastApplication() throws Exception {
        Field userControl = UserControl.class.getDeclaredField("userControl");
        userControl.setAccessible(true);
        userControl.set(null, null);
    }

    @After
    public void closeActivities() {
        StackUtils.getInstanse().AppExit();
    }

    /**
     * Runs the main looper, its clock moving, until the condition holds; fails after 10 s.
     */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    protected static SharedPreferUtils prefs() {
        return SharedPreferUtils.getInstanse(LibContext.getAppContext());
    }

    /**
     * Registers the device as the splash does and waits for its token.
     */
    protected static void registerDevice() throws Exception {
        DataControl.getInstance().driverRegister();
        waitFor("the device token", () -> !prefs().getString("token").isEmpty());
    }

    /**
     * Posts fields (name, value, ...) to the backend path as the app does and gives the answer's
     * params; a refusal fails the test.
     */
    protected static JSONObject api(String path, String... fields) throws Exception {
        if (device == null) {
            device = post("device/device_register").getJSONObject("params").getString("token_cipher");
        }
        String[] all = new String[fields.length + 2];
        all[0] = "token_cipher";
        all[1] = device;
        System.arraycopy(fields, 0, all, 2, fields.length);
        JSONObject answer = post(path, all);
        assertEquals(answer.getString("message"), "1", answer.getString("status"));
        return answer.getJSONObject("params");
    }

    private static JSONObject post(String path, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://rsapi.service.example/jrs/api.php/" + path).openConnection();
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) {
            body.write(b);
        }
        in.close();
        return new JSONObject(body.toString("UTF-8"));
    }

    /**
     * A new user, registered with the code read from the backend's log; gives the phone.
     */
    protected static String newUser(String pwd) throws Exception {
        String phone = "139" + String.format("%08d", phones.incrementAndGet());
        api("user2/getCheckUserForRegister", "phone", phone);
        api("user2/setUserInfoForRegisterByPhone", "phone", phone, "verifycode", server.lastCodeFor(phone),
                "loginpwd", pwd);
        return phone;
    }

    /**
     * Signs the user in as LoginActivity does (the login payload into prefs); gives the payload.
     */
    protected static JSONObject signIn(String phone, String pwd) throws Exception {
        JSONObject user = api("user/user_login", "phone", phone, "loginpwd", pwd);
        for (Iterator<String> keys = user.keys(); keys.hasNext(); ) {
            String key = keys.next();
            prefs().putString(key, user.getString(key));
        }
        return user;
    }

    /**
     * The signed-in user's fields for api calls that act as that user.
     */
    protected static String[] as(JSONObject user, String... fields) throws Exception {
        String[] all = new String[fields.length + 4];
        all[0] = "user_id";
        all[1] = user.getString("user_id");
        all[2] = "user_token";
        all[3] = user.getString("user_token");
        System.arraycopy(fields, 0, all, 4, fields.length);
        return all;
    }

    /**
     * A 7 x 5 PNG uploaded through the backend's upload path as the app uploads images; gives
     * the URL the backend serves it under. Needs registerDevice().
     */
    protected static String uploadPng() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "upload.png");
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", file);
        String[] url = new String[1];
        DataControl.getInstance().upload_images("upload", URLs.IMAGE_URL, null,
                new Image[] {new Image(file.getPath(), "uploadfile")},
                (id, result) -> url[0] = ResultUtils.getStringFromResult(result, "image"));
        waitFor("the upload", () -> url[0] != null);
        return url[0];
    }

    /**
     * Points the proxy at a closed port: no request reaches the backend until backendBack().
     */
    protected static void backendGone() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
    }

    protected static void backendBack() {
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /**
     * The next activity the app started, or null.
     */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
