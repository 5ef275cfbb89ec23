package com.garnonia.luyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garnonia.luyan.bean.RoadShowInfoBean;
import com.garnonia.luyan.bean.URLs;
import com.garnonia.luyan.control.DataControl;
import com.garnonia.luyan.control.UserControl;
import com.norbenia.projectframe.app.LibContext;
import com.norbenia.projectframe.util.AsyncTaskUtils;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import backend.BackendServer;

/**
 * Base of the job tests: the app under Robolectric talking to the backend replacement, which runs
 * in-process with the JVM's HTTP and HTTPS proxies pointed at it. Setup data is made through the
 * backend's HTTP interface, as the app makes it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendCase {

    protected static BackendServer server;

    private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 1000) * 10000);

    private static String device;

    /** A fresh backend for each test class, so no class sees another's data. */
    @BeforeClass
    public static void startBackend() throws Exception {
        if (server != null) {
            server.stop();
        }
        server = BackendServer.start(0);
        device = null;
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyHost", "127.0.0.1");
        backendBack();
    }

    /**
     * UserControl copies the application's prefs and resources when it is first made, and
     * Robolectric makes a new application for each test: drop the instance so it is made anew.
     */
    @Before
    public void freshUserControl() throws Exception {
        Field instance = UserControl.class.getDeclaredField("userControl");
        instance.setAccessible(true);
        instance.set(null, null);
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
     * The owner's newest roadshow as the app's lists give it to the signed-in user: fetched by the
     * app's network task and read into the bean as the lists read it.
     */
    protected static RoadShowInfoBean roadshowOf(String ownerId) throws Exception {
        Map<String, Object> params = DataControl.getInstance().createParamMap();
        params.put("target_userid", ownerId);
        final List<Map<String, Object>> answer = new ArrayList<>();
        new AsyncTaskUtils("", 3, true, true, (id, result) -> answer.add(result)).execute(URLs.GET_ROADSHOWLIST, params);
        waitFor("the roadshow list", () -> !answer.isEmpty());
        return ResultUtils.getListFromResult(answer.get(0), "source", RoadShowInfoBean.class).get(0);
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
        System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
    }

    protected static void backendBack() {
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("https.proxyPort", String.valueOf(server.tlsPort()));
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /**
     * Taps the item at position in the latest list dialog (CustomeDialog's list).
     */
    protected static void pickInListDialog(int position) {
        View view = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ListView list = (ListView) ((ViewGroup) view.findViewById(android.R.id.custom)).getChildAt(0);
        list.performItemClick(null, position, position);
    }

    /**
     * Answers the photo helpers of LibBaseActivity as the camera or gallery and the crop would:
     * writes a small real image where each asks (a gallery pick hands one over) and returns OK.
     */
    protected static void answerPhoto(Activity activity) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        shadow.getNextStartedActivity(); // the same intent, off the started list that nextStarted reads
        Intent data = new Intent();
        if (pick.requestCode == 65282) {
            writeImage(((Uri) pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        } else {
            File picked = new File(activity.getCacheDir(), "album.jpg");
            writeImage(picked.getPath());
            data.setData(Uri.fromFile(picked));
        }
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, data);
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        shadow.getNextStartedActivity();
        assertEquals(65283, crop.requestCode);
        writeImage(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    /**
     * Drags the view by dy pixels (down is positive) as a finger would, and lifts.
     */
    protected static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 200 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 200 + dy, 0));
    }

    private static void writeImage(String path) throws Exception {
        FileOutputStream out = new FileOutputStream(path);
        Bitmap bitmap = Bitmap.createBitmap(60, 33, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /**
     * The next activity the app started, or null.
     */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
