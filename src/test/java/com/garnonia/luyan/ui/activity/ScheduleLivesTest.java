/*
 * Drives the roadshow screens against the backend under Robolectric and checks the records the
 * backend then holds. The first test fills in the go-live form with a cover and a name, turns on a
 * start time, moves the date, hour and minute wheels, and asserts the start time the backend
 * stored, to the minute. The second test builds a live, an ended and a scheduled roadshow through
 * the API. It then uses the my-lives list to edit the scheduled one, open and delete the ended
 * one, and push the scheduled one live. Each step waits on the backend or the screen before the
 * next one runs, so the order of calls matters.
 */
package com.garnonia.luyan.ui.activity;

import static com.garnonia.luyan.ui.activity.GoLiveNowTest.mine;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garnonia.luyan.BackendCase;
import com.garnonia.luyan.R;
import com.garnonia.luyan.bean.CameraInfoBean;
import com.garnonia.luyan.bean.RoadShowInfoBean;
import com.garnonia.luyan.widget.UniversalList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@Config(qualifiers = "h1000dp") // my lives' rows are tall: room for all of them
public class ScheduleLivesTest extends BackendCase {

    /**
     * Reads the clock before the screen opens, so the expected time comes from the same minute the
     * wheels start at.
     */
    @Test
    public void aTimePickedOnTheWheelsIsTheOneScheduled() throws Exception {
        registerDevice();
        JSONObject me = signIn(newUser("123456"), "123456");
        Calendar now;
        // Polling until second 40 or earlier leaves at least 19 seconds before the minute rolls
        // over; at 12:00:45, for example, it waits until 12:01:00.
        while ((now = Calendar.getInstance()).get(Calendar.SECOND) > 40) {
            Thread.sleep(200); // the wheels start at the minute the screen opens: keep that minute
        }
        LiveActivity order = start(LiveActivity.class);
        order.findViewById(R.id.rl_live_EditCover).performClick();
        pickInListDialog(1);
        answerPhoto(order);
        // Waits on the Image field, so the cover has been uploaded before the rest of the form is
        // filled in.
        waitFor("the cover upload", () -> order.Image != null);
        ((EditText) order.findViewById(R.id.et_live_videoname)).setText("预约路演");
        order.findViewById(R.id.switch_live_starttime).performClick();
        order.findViewById(R.id.tv_live_startTime).performClick();
        View wheels = order.dataSelect.getContentView();
        // One wheel row in pixels is twice 18sp; at a scaled density of 1 that is 36 px, so each
        // drag below moves whole rows.
        float row = 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, order.getResources().getDisplayMetrics());
        // Dragging up two rows moves the date two days on; the hour and minute drags go down one
        // row each, to the values before the current ones.
        drag(wheels.findViewById(R.id.date), -2 * row);
        drag(wheels.findViewById(R.id.hour), row);
        drag(wheels.findViewById(R.id.minute), row);
        wheels.findViewById(R.id.tv_dataselect_ok).performClick();
        order.findViewById(R.id.tv_live_startPush).performClick();
        // The activity finishing marks the order as accepted, and only then are the toast and the
        // backend record read.
        waitFor("the order", order::isFinishing);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        // What the wheels showed: two days on, the hour and the minute before the current ones.
        Calendar shown = (Calendar) now.clone();
        shown.add(Calendar.DAY_OF_MONTH, 2);
        // Adding 23 and taking mod 24 steps back one hour with wrap: hour 14 gives 13 and hour 0
        // gives 23, while the day stays two on, set by its own wheel.
        shown.set(Calendar.HOUR_OF_DAY, (now.get(Calendar.HOUR_OF_DAY) + 23) % 24);
        // The same wrap for minutes: 30 gives 29 and 0 gives 59.
        shown.set(Calendar.MINUTE, (now.get(Calendar.MINUTE) + 59) % 60);
        JSONObject scheduled = mine(me);
        // Status 1 is the scheduled state, the same value the list test expects on its scheduled
        // row.
        assertEquals("1", scheduled.getString("status"));
        // Both sides are cut to whole minutes by dividing by 60000, since the wheels pick no
        // seconds and the clone still carries the current seconds.
        assertEquals(shown.getTimeInMillis() / 60000, Long.parseLong(scheduled.getString("start_timespan")) / 60000);
    }

    /**
     * Builds three roadshows straight through the API, in the order live, ended, scheduled, before
     * the list is opened.
     */
    @Test
    public void myLivesListedEditedOpenedDeletedAndStarted() throws Exception {
        registerDevice();
        JSONObject me = signIn(newUser("123456"), "123456");
        JSONObject live = api("special2/setRoadshowInfo", as(me, "name", "直播中", "image", "")).getJSONObject("special");
        // Starting the first one leaves it live, status 2 in the list; the second is started and
        // then ended, which leaves status 3.
        api("special2/setRoadshowListForSocial", as(me, "type", "start", "special_id", live.getString("special_id"), "camera_id", ""));
        JSONObject replay = api("special2/setRoadshowInfo", as(me, "name", "回播", "image", "")).getJSONObject("special");
        api("special2/setRoadshowListForSocial", as(me, "type", "start", "special_id", replay.getString("special_id"), "camera_id", ""));
        api("special2/setRoadshowListForSocial", as(me, "type", "end", "special_id", replay.getString("special_id"), "camera_id", ""));
        // The scheduled one gets a start time one day, 86400000 ms, ahead.
        JSONObject scheduled = api("special2/setRoadshowInfo", as(me, "name", "预约路演", "image", "",
                "start_timespan", String.valueOf(System.currentTimeMillis() + 86400000L))).getJSONObject("special");

        LiveListActivity list = start(LiveListActivity.class);
        ListView rows = ((UniversalList<?>) list.findViewById(R.id.list)).getListView();
        // Waits for more than three child views before the first three rows are read.
        waitFor("my lives", () -> rows.getChildCount() > 3);
        String states = "";
        for (int i = 0; i < 3; i++) {
            states += ((RoadShowInfoBean) rows.getItemAtPosition(i)).getStatus()
                    + rows.getChildAt(i).findViewById(R.id.tv_MyLiveList_edit).getVisibility();
        }
        // The rows appear in reverse of their creation order: scheduled (1) with its edit entry
        // visible, then ended (3) and live (2) with that entry gone; the View constants enter the
        // string as their int values.
        assertEquals("1" + View.VISIBLE + "3" + View.GONE + "2" + View.GONE, states);
        assertEquals("预约", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_live_title)).getText().toString());

        rows.getChildAt(0).findViewById(R.id.iv_Mylivelist_More).performClick();
        rows.getChildAt(0).findViewById(R.id.tv_MyLiveList_edit).performClick();
        // Starts the edit screen from the intent that the edit click asked for.
        ChangeOrderInfoActivity edit = start(ChangeOrderInfoActivity.class, nextStarted());
        edit.findViewById(R.id.rl_orderinfo_changecover).performClick();
        pickInListDialog(1);
        answerPhoto(edit);
        // Waits until the backend's image differs from the one the roadshow was created with,
        // which shows the new cover was saved.
        waitFor("the new cover", () -> !mine(me).getString("image").equals(scheduled.getString("image")));
        ((EditText) edit.findViewById(R.id.et_live_videoname)).setText("改过的路演");
        edit.findViewById(R.id.tv_live_startTime).performClick();
        float row = 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, edit.getResources().getDisplayMetrics());
        // One row up moves the start date one day further on.
        drag(edit.dataSelect.getContentView().findViewById(R.id.date), -row);
        edit.dataSelect.getContentView().findViewById(R.id.tv_dataselect_ok).performClick();
        edit.findViewById(R.id.tv_change_ok).performClick();
        waitFor("the change", edit::isFinishing);
        assertEquals("改过的路演", mine(me).getString("name"));
        // The stored start time must equal, as a string, the liveTime the edit screen took from
        // the wheels.
        assertEquals(String.valueOf(edit.liveTime), mine(me).getString("start_timespan"));

        // Position 1 is the ended roadshow; clicking it opens its detail page with its own bean.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent open = nextStarted();
        assertEquals(VideoInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(replay.getString("special_id"), ((RoadShowInfoBean) open.getSerializableExtra("bean")).getSpecial_id());
        rows.getChildAt(1).findViewById(R.id.iv_Mylivelist_More).performClick();
        rows.getChildAt(1).findViewById(R.id.tv_MyLiveList_delect).performClick();
        // In this dialog the negative button confirms the delete, as the wait for three rows that
        // follows shows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("the delete", () -> rows.getCount() == 3);
        // The backend's list for this user is down to two roadshows.
        assertEquals(2, api("special2/getRoadshowList", "target_userid", me.getString("user_id")).getJSONArray("source").length());

        // Clicking the scheduled row brings up a dialog, and its negative button goes on to the
        // push screen.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // A one-slot array lets the lambda keep the intent it found, since lambdas can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        waitFor("the push screen", () -> (next[0] = nextStarted()) != null);
        // The push screen must receive the camera the backend gave the scheduled roadshow.
        assertEquals(scheduled.getString("camera_id"), ((CameraInfoBean) next[0].getSerializableExtra("bean")).getCamera_id());
        VideoPushActivity push = start(VideoPushActivity.class, next[0]);
        push.findViewById(R.id.ib_push_startSwitch).performClick();
        // Tapping the push switch must turn the scheduled roadshow live, which is status 2 in the
        // backend.
        waitFor("the live", () -> mine(me).getString("status").equals("2"));
    }
}
