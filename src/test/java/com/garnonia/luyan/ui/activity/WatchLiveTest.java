/*
 * Tests the live player. watch signs up an owner, creates a roadshow and starts it live through
 * the backend, signs in a new viewer, reads the roadshow's first camera, and builds
 * VideoPlayActivity with only create() run. The activity gets a bundle holding that camera's play
 * url and id. The fields owner and special keep the owner's login and the roadshow id so the
 * second test can end the live. Both tests step the main looper by hand to see the loading
 * spinner, the periodic camera timer poll, the back key and the end-of-live dialog.
 */
package com.garnonia.luyan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.garnonia.luyan.BackendCase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

public class WatchLiveTest extends BackendCase {

    private JSONObject owner;
    private String special;

    /** A new owner's roadshow, made live; a new viewer signed in; its live camera as the angle page hands it over. */
    private ActivityController<VideoPlayActivity> watch() throws Exception {
        registerDevice();
        owner = api("user/user_login", "phone", newUser("123456"), "loginpwd", "123456");
        special = api("special2/setRoadshowInfo", as(owner, "name", "直播中", "image", ""))
                .getJSONObject("special").getString("special_id");
        // The live is started with an empty camera_id, and the camera list read below must then
        // hold at least one camera for getJSONObject(0).
        api("special2/setRoadshowListForSocial", as(owner, "special_id", special, "camera_id", "", "type", "start"));
        signIn(newUser("123456"), "123456");
        JSONObject camera = api("camera2/getCameraList", "special_id", special).getJSONArray("source").getJSONObject(0);

        // the bundle the angle page hands over for a live camera
        Bundle bundle = new Bundle();
        // The play url and camera id go in under "string" and "string2", nested in the "bundle"
        // extra.
        bundle.putString("string", camera.getJSONObject("url").getString("url_play"));
        bundle.putString("string2", camera.getString("camera_id"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("bundle", bundle);
        // Only create() runs here, so the first test can watch the spinner before it drives start
        // and resume itself.
        return Robolectric.buildActivity(VideoPlayActivity.class, intent).create();
    }

    @Test
    public void theLiveCameraPlaysWithItsLoadingStatesPollsTheBackendAndBackCloses() throws Exception {
        ActivityController<VideoPlayActivity> controller = watch();
        VideoPlayActivity play = controller.get();

        // Play reported connecting, then connected: the spinner runs on the first and stops on the second
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Running one task at a time, at most 20, stops at the connecting state instead of running
        // straight through to connected.
        for (int i = 0; i < 20 && play.iv_loding.getVisibility() != View.VISIBLE; i++) {
            looper.runOneTask();
        }
        assertEquals(View.VISIBLE, play.iv_loding.getVisibility());
        assertNotNull(play.iv_loding.getAnimation());
        // Moving the activity to resumed and visible and then idling lets the connected report
        // run, which hides the spinner and clears its animation.
        controller.start().resume().visible();
        looper.idle();
        assertEquals(View.INVISIBLE, play.iv_loding.getVisibility());
        assertNull(play.iv_loding.getAnimation());

        // The count before the wait is the baseline, and idling the looper 10 seconds forward lets
        // the timer fire; waitFor is needed because the request completes after the idle returns.
        int polls = server.calls("camera/get_camera_timer");
        looper.idleFor(Duration.ofSeconds(10));
        waitFor("a poll of the camera timer", () -> server.calls("camera/get_camera_timer") > polls);

        play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(play.isFinishing());
        // Back closes the player directly, with no dialog shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void whenTheOwnerEndsTheLiveTheNextPollTellsTheViewerAndItsButtonClosesThePlayer() throws Exception {
        VideoPlayActivity play = watch().start().resume().visible().get();
        // The live is ended on the backend, so the next timer poll after the 10-second idle finds
        // it over.
        api("special2/setRoadshowListForSocial", as(owner, "special_id", special, "camera_id", "", "type", "end"));

        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofSeconds(10));
        waitFor("the end-of-live notice", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("直播已经结束", shadowOf(notice).getMessage().toString());
        // The dialog's negative button closes the player; idling lets the click's work run before
        // finishing is asserted.
        notice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        looper.idle();
        assertTrue(play.isFinishing());
    }
}
