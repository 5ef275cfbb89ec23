/*
 * Checks the search screen against the backend: the hot words, the toast for an empty input, the
 * mixed results with their more lists, the history, a search after recreation, and follow and
 * favourite actions from result rows. people seeds uniquely named users and roadshows through the
 * API. search types a key and fires the keyboard's search action. row scrolls a position into view
 * so its child view can be read. Users take positions 0 to 4 and roadshows start at 5, so rows 0
 * and 5 head the two sections.
 */
package com.garnonia.luyan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.garnonia.luyan.BackendCase;
import com.garnonia.luyan.R;
import com.garnonia.luyan.bean.RoadShowInfoBean;
import com.garnonia.luyan.bean.UserInfoBean;
import com.garnonia.luyan.control.UserControl;
import com.garnonia.luyan.widget.AutoWrapLinearLayout;
import com.garnonia.luyan.widget.UniversalList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends BackendCase {

    /** Five users named key0..key4, the first owning shows roadshows named key路演n; gives the key. */
    private static String people(int shows) throws Exception {
        // The key is made unique from the clock, at most six digits after the search character, so
        // data seeded earlier does not match it.
        String key = "搜" + System.nanoTime() % 1000000;
        for (int i = 0; i < 5; i++) {
            // Each user is a fresh phone number logged in through the API only; the app itself
            // stays signed out.
            JSONObject u = api("user/user_login", "phone", newUser("123456"), "loginpwd", "123456");
            api("user/save_user_info", as(u, "nickname", key + i));
            // Only the first user, where i is 0, gets roadshows; for the others the condition
            // fails at once.
            for (int j = 0; i == 0 && j < shows; j++) {
                api("special2/setRoadshowInfo", as(u, "name", key + "路演" + j, "image", ""));
            }
        }
        return key;
    }

    /**
     * Fires the search action on the top-bar field as the keyboard would, then waits for at least
     * one result.
     */
    static ListView search(SearchActivity screen, String key) throws Exception {
        TextView field = screen.findViewById(R.id.et_searchtopbar_context);
        field.setText(key);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = screen.findViewById(R.id.listview);
        waitFor("the results", () -> list.getAdapter().getCount() > 0);
        return list;
    }

    static View row(ListView list, int position) {
        // Selecting scrolls the position into view, and idling the main looper lets the list lay
        // out, so the child view exists.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        // Children are counted from the first visible row: position 5 with first visible 3 is
        // child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void hotWordsHistoryAndAKeywordShowMatchingUsersAndRoadshowsWithMoreLists() throws Exception {
        registerDevice();
        String key = people(5);
        SearchActivity screen = start(SearchActivity.class);
        AutoWrapLinearLayout hot = screen.findViewById(R.id.Auto_Search_horSearch);
        // The wrap layout holds twelve hot words on opening.
        assertEquals(12, hot.getChildCount());

        ((TextView) screen.findViewById(R.id.et_searchtopbar_context)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An empty field is refused with a toast, and the results area stays hidden.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.search_content).getVisibility());

        ListView list = search(screen, key);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.search_content).getVisibility());
        // Five users and five roadshows make ten entries.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals(key + "0", ((UserInfoBean) list.getAdapter().getItem(0)).getNickname());
        assertTrue(((RoadShowInfoBean) list.getAdapter().getItem(5)).getName().startsWith(key + "路演"));

        // The users' head at row 0 carries a right-hand drawable, and its click asks for the more
        // list with int extra 0.
        TextView users = row(list, 0).findViewById(R.id.tv_recomment_specialrecomment);
        assertNotNull(users.getCompoundDrawables()[2]);
        users.performClick();
        Intent more = nextStarted();
        assertEquals(0, more.getIntExtra("int", -1));
        ListView found = ((UniversalList<?>) start(SearchList.class, more).findViewById(R.id.universalList)).getListView();
        // The more list loads from the backend, and the wait ends at six entries.
        waitFor("the users' list", () -> found.getAdapter().getCount() == 6);

        // Row 5 heads the roadshows, and its more list gets int extra 1.
        TextView shows = row(list, 5).findViewById(R.id.tv_main_hot);
        assertNotNull(shows.getCompoundDrawables()[2]);
        shows.performClick();
        more = nextStarted();
        assertEquals(1, more.getIntExtra("int", -1));
        ListView showList = ((UniversalList<?>) start(SearchList.class, more).findViewById(R.id.universalList)).getListView();
        waitFor("the roadshows' list", () -> showList.getAdapter().getCount() == 6);

        // A new search screen lists the last key first in its history.
        ListView history = start(SearchActivity.class).findViewById(R.id.ul_search_history);
        assertEquals(key, history.getAdapter().getItem(0));

        // recreated as on a rotation, the screen searches again
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().recreate().get();
        assertEquals(key + "0", ((UserInfoBean) search(again, key).getAdapter().getItem(0)).getNickname());
    }

    /**
     * Seeds a single roadshow, so row 5 is the only one and its head shows no right-hand drawable.
     */
    @Test
    public void followAndFavouriteInTheResultsGoThroughTheBackend() throws Exception {
        registerDevice();
        String key = people(1);
        // Signs in a separate viewer whose nickname does not carry the key.
        JSONObject me = signIn(newUser("123456"), "123456");
        ListView list = search(start(SearchActivity.class), key);
        UserInfoBean user = (UserInfoBean) list.getAdapter().getItem(0);
        row(list, 0).findViewById(R.id.cb_recommentpeo_addattention).performClick();
        // Waits on the bean in the adapter, then confirms the follow on the backend's user card.
        waitFor("the follow", () -> "1".equals(user.getRelated().getIs_follow()));
        assertEquals("1", api("user2/getUserCard", as(me, "target_userid", user.getUser_id()))
                .getJSONObject("related").getString("is_follow"));

        View show = row(list, 5);
        assertNull(((TextView) show.findViewById(R.id.tv_main_hot)).getCompoundDrawables()[2]);
        // Opens the row's other menu before ticking its favourite box.
        show.findViewById(R.id.iv_mainlistitem_other).performClick();
        show.findViewById(R.id.cb_main_iscollection).performClick();
        RoadShowInfoBean found = (RoadShowInfoBean) list.getAdapter().getItem(5);
        waitFor("the favourite", () -> "1".equals(found.getRelated().getIs_favorite()));
        // The viewer's favourites start with this roadshow, the only one favourited.
        assertEquals(found.getSpecial_id(), api("special2/getRoadshowListForSocial", as(me, "type", "fav"))
                .getJSONArray("source").getJSONObject(0).getString("special_id"));

        // signed out, a follow opens the sign-in screen and the box goes back
        UserControl.getInstanse().setLoginOut();
        // Row 1 is a user not yet followed; once signed out, its click opens sign-in and the box
        // stays unchecked with its follow label.
        CheckBox follow = row(list, 1).findViewById(R.id.cb_recommentpeo_addattention);
        follow.performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(follow.isChecked());
        assertEquals("关注", follow.getText().toString());
    }
}
