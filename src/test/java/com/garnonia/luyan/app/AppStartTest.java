/*
 * Checks the app's start against the backend replacement. The splash must register the device and
 * open the main page, whose home list must show a roadshow made through the backend. A recreated
 * main page must come back on its home tab.
 */
package com.garnonia.luyan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garnonia.luyan.BackendCase;
import com.garnonia.luyan.R;
import com.garnonia.luyan.bean.RoadShowInfoBean;
import com.garnonia.luyan.ui.activity.MainPageActivity;
import com.garnonia.luyan.ui.activity.MainTab;
import com.garnonia.luyan.widget.HomeList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.ZoneId;

public class AppStartTest extends BackendCase {

    @Test
    public void splashRegistersTheDeviceAndOpensTheHomeWithTheBackendsRoadshows() throws Exception {
        String phone = newUser("123456");
        // Unlike signIn, this leaves the app's prefs untouched; the payload only supplies the
        // owner's id and token for as().
        JSONObject owner = api("user/user_login", "phone", phone, "loginpwd", "123456");
        // the backend is shared by all test classes: starting at midnight puts it first in the today section
        long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // The name is what the home list is searched for below.
        api("special2/setRoadshowInfo", as(owner, "name", "开机路演", "image", "", "start_timespan", "" + midnight));

        start(AppStart.class);
        // the splash fades for 2 s whether or not the device's registration has come back yet
        waitFor("the device token", () -> !prefs().getString("token").isEmpty());
        final Intent[] next = new Intent[1];
        // nextStarted takes the intent off the started list, so it is kept here as it is found; a
        // second read would give the next one or null.
        waitFor("the main page", () -> (next[0] = nextStarted()) != null);
        assertEquals(MainPageActivity.class.getName(), next[0].getComponent().getClassName());

        MainPageActivity main = start(MainPageActivity.class, next[0]);
        ListView list = ((HomeList<?>) main.findViewById(R.id.universalList)).getListView();
        waitFor("the home list", () -> list.getAdapter().getCount() > 1);
        boolean shown = false;
        // Position 0 is left out of the cast, so the wait above needs at least two items before
        // any roadshow can be seen.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            shown |= "开机路演".equals(((RoadShowInfoBean) list.getAdapter().getItem(i)).getName());
        }
        assertTrue(shown);

        // the status bar's tint covers no more than the top the page is kept below
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        int[] bar = new int[2];
        main.findViewById(R.id.actionbar).getLocationInWindow(bar);
        // The decor's last child is taken as the tint, and its height must not pass the action
        // bar's top in the window.
        assertTrue(decor.getChildAt(decor.getChildCount() - 1).getHeight() <= bar[1]);
    }

    @Test
    public void theMainPageRecreatedAsOnARotationShowsTheHomeTabAgain() throws Exception {
        registerDevice();
        ActivityController<MainPageActivity> main = Robolectric.buildActivity(MainPageActivity.class).setup();
        // Switches to the mine tab first, so a home tab seen after the recreation comes from the
        // recreation itself.
        main.get().findViewById(R.id.rb_mainpage_my).performClick();
        main.recreate();
        waitFor("the home tab", () -> !main.get().getSupportFragmentManager().findFragmentByTag(MainTab.MAIN.getTag()).isHidden());
        assertTrue(main.get().getSupportFragmentManager().findFragmentByTag(MainTab.MINE.getTag()).isHidden());
    }
}
