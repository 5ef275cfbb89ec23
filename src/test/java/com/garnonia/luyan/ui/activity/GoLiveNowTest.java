/*
 * Walks the go-live flow against the backend. It covers the setup screen's switches and cover
 * picker, starting the push screen, its countdown, viewer count and sharing, and closing it into a
 * replay. It also covers retrying after a failed start and stopping the timer when the push screen
 * is destroyed. Roadshow state is read back with mine, whose status the tests expect to be 1 once
 * the show is set up, 2 after the countdown and 3 after closing. leftEnd reads a switch's drawn
 * pixels to tell whether it is on. Covers come from pickInListDialog and answerPhoto, after which
 * the test waits for LiveActivity.Image to hold the upload's url.
 */
package com.garnonia.luyan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garnonia.luyan.BackendCase;
import com.garnonia.luyan.R;
import com.garnonia.luyan.bean.CameraInfoBean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import java.time.Duration;

public class GoLiveNowTest extends BackendCase {

    /** The colour a switch shows a quarter of its height in from its left end: the thumb's when off. */
    private static int leftEnd(View slideSwitch) {
        // Draws the view into an offscreen bitmap of its own size, so the switch must already be
        // laid out: a zero width or height makes createBitmap throw.
        Bitmap drawn = Bitmap.createBitmap(slideSwitch.getWidth(), slideSwitch.getHeight(), Bitmap.Config.ARGB_8888);
        slideSwitch.draw(new Canvas(drawn));
        // Reads the pixel at x = height/4, y = height/2; for a switch 40 pixels high that is (10,
        // 20), near the left end on the middle line.
        return drawn.getPixel(drawn.getHeight() / 4, drawn.getHeight() / 2);
    }

    @Test
    public void theSwitchesShowOffUntilTurnedOnAndAPickedCoverDecodesAndUploads() throws Exception {
        registerDevice();
        signIn(newUser("123456"), "123456");
        LiveActivity live = start(LiveActivity.class);
        // color3 is the colour expected at the left end once a switch is on, and white while it is
        // off.
        int on = live.getResources().getColor(R.color.color3);
        for (int id : new int[] {R.id.switch_live_pwd, R.id.switch_live_starttime}) {
            View slideSwitch = live.findViewById(id);
            assertEquals(Color.WHITE, leftEnd(slideSwitch));
            slideSwitch.performClick();
            assertEquals(on, leftEnd(slideSwitch));
        }

        live.findViewById(R.id.rl_live_EditCover).performClick();
        pickInListDialog(1);
        answerPhoto(live);
        // Image stays null until the cover upload answers.
        waitFor("the cover upload", () -> live.Image != null);
    }

    @Test
    public void goLiveNowWithACameraCoverThenCloseMakesAReplay() throws Exception {
        registerDevice();
        JSONObject me = signIn(newUser("123456"), "123456");
        MainPageActivity main = start(MainPageActivity.class);
        main.findViewById(R.id.iv_mainpage_live).performClick();
        // The main page's live button starts LiveActivity, and the test starts it from the
        // captured intent so the screen gets the same extras.
        LiveActivity live = start(LiveActivity.class, nextStarted());

        live.findViewById(R.id.tv_live_startPush).performClick();
        // Starting without a cover is refused first; the title check is only reached once a cover
        // is set.
        assertEquals("设置一张封面图", ShadowToast.getTextOfLatestToast());
        live.findViewById(R.id.rl_live_EditCover).performClick();
        pickInListDialog(0);
        answerPhoto(live);
        waitFor("the cover upload", () -> live.Image != null);
        assertTrue(live.Image.startsWith("http://"));
        live.findViewById(R.id.tv_live_startPush).performClick();
        assertEquals("输入一个响亮的标题吧", ShadowToast.getTextOfLatestToast());
        live.findViewById(R.id.rl_live_pushtype).performClick();
        pickInListDialog(1);
        // Item 1 of the push-type dialog is the private type, and the label shows it.
        assertEquals("私密直播", ((TextView) live.findViewById(R.id.tv_push_type)).getText().toString());

        ((EditText) live.findViewById(R.id.et_live_videoname)).setText("现在开播");
        live.findViewById(R.id.tv_live_startPush).performClick();
        Intent[] next = new Intent[1];
        // A one-element array lets the lambda keep the intent it polled, since a captured local
        // variable cannot be assigned.
        waitFor("the push screen", () -> (next[0] = nextStarted()) != null);
        // Right after the start, the backend already has the roadshow with the typed name and
        // status 1, before the push screen runs.
        JSONObject show = mine(me);
        assertEquals("现在开播", show.getString("name"));
        assertEquals("1", show.getString("status"));

        VideoPushActivity push = start(VideoPushActivity.class, next[0]);
        // Robolectric draws no hardware layer, so the preview's surface is handed over as the system would.
        TextureView preview = push.findViewById(R.id.textureview);
        // An empty SurfaceTexture and a 640x480 size are passed in by hand, after which the
        // preview must have opened camera 0.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 480);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        push.findViewById(R.id.ib_push_startSwitch).performClick();
        long clicked = SystemClock.uptimeMillis();
        waitFor("the countdown to end", () -> push.findViewById(R.id.rl_push_loding).getVisibility() != View.VISIBLE);
        // The countdown must take at least 3000 ms of uptime before the loading view hides; by
        // then the status is 2 and the NativeCaller log shows the stream connected.
        assertTrue(SystemClock.uptimeMillis() - clicked >= 3000);
        assertEquals("2", mine(me).getString("status"));
        assertTrue(ShadowLog.getLogsForTag("NativeCaller").stream().anyMatch(l -> l.msg.equals("connect successed...")));

        // A view recorded through getRoadshowInfo must raise the push screen's viewer count to 1.
        api("special2/getRoadshowInfo", "special_id", show.getString("special_id"), "camera_id", "");
        TextView people = push.findViewById(R.id.tv_push_people);
        waitFor("the viewer count", () -> people.getText().toString().equals("观看人数：1"));

        // Cleared so that the wait sees only the share this click makes.
        OnekeyShare.lastShown = null;
        push.findViewById(R.id.ib_push_share_wechat).performClick();
        waitFor("the share", () -> OnekeyShare.lastShown != null);
        assertEquals(Wechat.NAME + " 现在开播 " + live.Image, OnekeyShare.lastShown.platform + " "
                + OnekeyShare.lastShown.title + " " + OnekeyShare.lastShown.imageUrl);

        push.findViewById(R.id.ib_push_close).performClick();
        // The positive button keeps the push screen open, and the negative button on the second
        // try closes it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(push.isFinishing());
        push.findViewById(R.id.ib_push_close).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("the push screen to close", push::isFinishing);
        // Closing turns the show into a replay: status becomes 3 and the recorded camera_duration
        // is above zero.
        waitFor("the replay", () -> mine(me).getString("status").equals("3"));
        assertTrue(Long.parseLong(mine(me).getString("camera_duration")) > 0);
    }

    @Test
    public void aFailedStartCanBeTriedAgainAndAPushScreenEndedByTheSystemStopsItsTimer() throws Exception {
        registerDevice();
        JSONObject me = signIn(newUser("123456"), "123456");
        CameraInfoBean camera = new CameraInfoBean();
        // The roadshow and its camera are created through the API and handed to the push screen
        // directly, without going through the setup screen.
        camera.setCamera_id(api("special2/setRoadshowInfo", as(me, "name", "重试开播", "image", ""))
                .getJSONObject("camera").getString("camera_id"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPushActivity.class)
                .putExtra("bean", camera).putExtra("bean2", roadshowOf(me.getString("user_id")));
        ActivityController<VideoPushActivity> controller = Robolectric.buildActivity(VideoPushActivity.class, intent).setup();
        VideoPushActivity push = controller.get();
        View start = push.findViewById(R.id.ib_push_startSwitch);
        // With the backend gone the start fails; the start button comes back and the loading view
        // stays invisible, so a second click can try again.
        backendGone();
        start.performClick();
        waitFor("the start button back", () -> start.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, push.findViewById(R.id.rl_push_loding).getVisibility());
        backendBack();
        start.performClick();
        waitFor("the countdown to end", () -> mine(me).getString("status").equals("2")
                && push.findViewById(R.id.rl_push_loding).getVisibility() != View.VISIBLE);

        // pause, stop and destroy end the screen as the system would; the time text is then
        // cleared, and two idle seconds must leave it empty, showing the timer no longer writes to
        // it.
        controller.pause().stop().destroy();
        TextView time = push.findViewById(R.id.tv_push_time);
        time.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", time.getText().toString());
    }

    /** The signed-in user's newest roadshow as the backend lists it. */
    static JSONObject mine(JSONObject me) throws Exception {
        // Each call reads the backend again, so waits that poll it see status changes as they
        // happen.
        return api("special2/getRoadshowList", "target_userid", me.getString("user_id"))
                .getJSONArray("source").getJSONObject(0);
    }
}
