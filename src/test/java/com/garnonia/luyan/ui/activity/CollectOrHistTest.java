/*
 * Covers the screen that lists a user's viewing history (type 0) or favourites (type 1), chosen by
 * the "int" extra. Roadshows are created and viewed through the API, and the test then checks list
 * order, the date header on rows and the long-press delete flow. deleteFirst confirms with the
 * dialog's negative button, which is the one that deletes here. Each list change is checked both
 * in the open list and on a fresh load or the backend.
 */
package com.garnonia.luyan.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garnonia.luyan.BackendCase;
import com.garnonia.luyan.R;
import com.garnonia.luyan.bean.RoadShowInfoBean;
import com.garnonia.luyan.widget.UniversalList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CollectOrHistTest extends BackendCase {

    /**
     * As on the other list screens, the count runs one above the data rows, so this waits for rows
     * + 1.
     */
    private static ListView open(int type, int rows) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectOrHistActivity.class).putExtra("int", type);
        ListView list = ((UniversalList<?>) start(CollectOrHistActivity.class, intent).findViewById(R.id.list)).getListView();
        waitFor("the list", () -> list.getCount() == rows + 1);
        return list;
    }

    private static void deleteFirst(ListView list, String question) {
        // Calls the long-click listener directly with the first row's view, position 0 and id 0,
        // as a long press would.
        list.getOnItemLongClickListener().onItemLongClick(list, SearchTest.row(list, 0), 0, 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog message differs between the two lists, so asking the wrong question fails
        // before anything is deleted.
        assertEquals(question, org.robolectric.Shadows.shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    }

    @Test
    public void favouritesAndHistoryListGroupedByTimeAndDeleteAfterAsking() throws Exception {
        registerDevice();
        JSONObject owner = api("user/user_login", "phone", newUser("123456"), "loginpwd", "123456");
        String first = api("special2/setRoadshowInfo", as(owner, "name", "看过的一", "image", "")).getJSONObject("special").getString("special_id");
        String second = api("special2/setRoadshowInfo", as(owner, "name", "看过的二", "image", "")).getJSONObject("special").getString("special_id");
        JSONObject me = signIn(newUser("123456"), "123456");
        // Viewing second and then first puts first at the top of the history; the 5 ms sleep keeps
        // the two view times apart so the order is fixed.
        api("special2/getRoadshowInfo", as(me, "special_id", second, "camera_id", ""));
        Thread.sleep(5);
        api("special2/getRoadshowInfo", as(me, "special_id", first, "camera_id", ""));
        // Only first is made a favourite, so the favourites list holds a single row.
        api("special2/setRoadshowListForSocial", as(me, "special_id", first, "type", "fav", "status", "1"));

        ListView history = open(0, 2);
        assertEquals("看过的一", ((RoadShowInfoBean) history.getItemAtPosition(0)).getName());
        TextView today = SearchTest.row(history, 0).findViewById(R.id.tv_recomment_specialrecomment);
        // Both views are recent, so the first row shows the 今天 group header and the second row, in
        // the same group, hides it.
        assertEquals("今天", today.getText().toString());
        assertEquals(View.VISIBLE, today.getVisibility());
        assertEquals(View.GONE, SearchTest.row(history, 1).findViewById(R.id.tv_recomment_specialrecomment).getVisibility());
        deleteFirst(history, "确定删除此记录吗?");
        waitFor("the deletion", () -> "已删除".equals(ShadowToast.getTextOfLatestToast()));
        // After the deletion, the open list counts 2 (one row plus the extra entry), and a fresh
        // load shows only the second roadshow.
        assertEquals(2, history.getCount());
        assertEquals("看过的二", ((RoadShowInfoBean) open(0, 1).getItemAtPosition(0)).getName());

        ListView favourites = open(1, 1);
        assertEquals("看过的一", ((RoadShowInfoBean) favourites.getItemAtPosition(0)).getName());
        deleteFirst(favourites, "确定删除收藏吗?");
        waitFor("the deletion", () -> favourites.getCount() == 1);
        // The backend's favourites list is empty, so the delete reached the server and not just
        // the adapter.
        assertEquals(0, api("special2/getRoadshowListForSocial", as(me, "type", "fav")).getJSONArray("source").length());
    }
}
