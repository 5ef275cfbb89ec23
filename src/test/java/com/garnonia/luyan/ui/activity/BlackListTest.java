/*
 * Drives the blacklist screen against a live backend, checking what it lists, what tapping a row's
 * button removes, and how a block changes search results. Users are blocked either through the API
 * or from another user's profile screen. open and blacklist are package-visible helpers that other
 * tests reuse: open waits for a row count, and blacklist reads the backend's own list for
 * comparison.
 */
package com.garnonia.luyan.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.ListView;

import com.garnonia.luyan.BackendCase;
import com.garnonia.luyan.R;
import com.garnonia.luyan.bean.UserInfoBean;
import com.garnonia.luyan.widget.UniversalList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class BlackListTest extends BackendCase {

    /**
     * Starts the blacklist screen and waits for the list view's count to reach one above the
     * number of blocked users, so open(2) waits for a count of 3.
     */
    static ListView open(int rows) throws Exception {
        ListView list = ((UniversalList<?>) start(BlackListActivity.class).findViewById(R.id.blackList)).getListView();
        waitFor("the blacklist", () -> list.getCount() == rows + 1);
        return list;
    }

    /**
     * Returns the report list as raw JSON text, so callers can search it for a quoted user id.
     */
    static String blacklist(JSONObject user) throws Exception {
        return api("user/get_report_list", as(user)).getJSONArray("source").toString();
    }

    @Test
    public void listsTheBlockedUsersAndRemovesOne() throws Exception {
        registerDevice();
        JSONObject me = signIn(newUser("123456"), "123456");
        String[] blocked = new String[2];
        for (int i = 0; i < 2; i++) {
            // Each blocked user is a fresh account signed in only through the API, so me stays the
            // app's signed-in user while it blocks them with type black.
            blocked[i] = api("user/user_login", "phone", newUser("123456"), "loginpwd", "123456").getString("user_id");
            api("user/set_user_report", as(me, "target_userid", blocked[i], "type", "black", "content", ""));
        }
        ListView list = open(2);
        assertEquals(blocked[0], ((UserInfoBean) list.getItemAtPosition(0)).getUser_id());
        SearchTest.row(list, 0).findViewById(R.id.cb_recommentpeo_addattention).performClick();
        // The removal takes the count from 3 to 2: one user row plus the extra entry.
        waitFor("the removal", () -> list.getCount() == 2);
        assertEquals("移除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(blocked[1], ((UserInfoBean) list.getItemAtPosition(0)).getUser_id());
        // The quotes make indexOf match the whole id, not a longer id that merely contains it.
        assertEquals(-1, blacklist(me).indexOf("\"" + blocked[0] + "\""));
        // Reopening shows that a fresh load from the backend also holds only one blocked user.
        open(1);
    }

    @Test
    public void aBlockedUserStaysBlockedUntilRemoved() throws Exception {
        registerDevice();
        // The nanoTime suffix keeps the name apart from accounts made by other runs, so the search
        // counts below come from this test alone.
        String name = "拉黑" + System.nanoTime() % 1000000;
        JSONObject owner = UserInfoTest.owner(name);
        String phone = newUser("123456");
        signIn(phone, "123456");
        UserInfoTest.open(owner).findViewById(R.id.iv_actionbar_pall_black).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the block", () -> "拉黑成功".equals(ShadowToast.getTextOfLatestToast()));

        signIn(phone, "123456");
        // The block changes what search returns: 1 entry while the owner is blocked, 3 once the
        // block is removed.
        assertEquals(1, SearchTest.search(start(SearchActivity.class), name).getCount());
        // open(1) expects the owner as the only blocked user, and that row's button removes the
        // block.
        SearchTest.row(open(1), 0).findViewById(R.id.cb_recommentpeo_addattention).performClick();
        waitFor("the removal", () -> "移除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, SearchTest.search(start(SearchActivity.class), name).getCount());
    }
}
