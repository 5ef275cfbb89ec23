/*
 * Drives the recommend tab of the main page against the live backend that BackendCase provides,
 * and checks what it shows against direct api calls to the same endpoints. The first test signs in
 * a fresh user, sets up backend data through HomeTest.show and opens the tab. It then switches the
 * tab's two pages, matches four sections with the backend's arrays, opens each section's "more"
 * list, and follows and then unfollows a person. The second test checks two cases in a "more"
 * list: a follow of the signed-in user is refused with a toast, and a follow while signed out
 * opens LoginActivity. Both tests set up the backend and call registerDevice before any activity
 * starts.
 */
package com.garnonia.luyan.ui.fragment;

import static com.garnonia.luyan.ui.fragment.HomeTest.ids;
import static com.garnonia.luyan.ui.fragment.HomeTest.more;
import static com.garnonia.luyan.ui.fragment.HomeTest.moreList;
import static com.garnonia.luyan.ui.fragment.HomeTest.section;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.garnonia.luyan.BackendCase;
import com.garnonia.luyan.R;
import com.garnonia.luyan.bean.RoadShowInfoBean;
import com.garnonia.luyan.control.UserControl;
import com.garnonia.luyan.ui.activity.LoginActivity;
import com.garnonia.luyan.ui.activity.MainHotListActivity;
import com.garnonia.luyan.ui.activity.MainPageActivity;
import com.garnonia.luyan.ui.activity.MainRecomentPeoHotActivity;
import com.garnonia.luyan.ui.activity.MainTab;
import com.garnonia.luyan.ui.activity.RecommentListActivity;
import com.garnonia.luyan.widget.HomeList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class RecommendTest extends BackendCase {

    @Test
    public void recommendTabsShowTheBackendsSectionsMoreListsAndFollowToggles() throws Exception {
        // The first call's result is dropped, and only the second new user is signed in as me.
        newUser("123456");
        JSONObject me = signIn(newUser("123456"), "123456");
        HomeTest.show(me, "推荐", "");
        registerDevice();
        MainPageActivity main = start(MainPageActivity.class);
        main.findViewById(R.id.rb_mainpage_recoment).performClick();
        // A one-element array lets the waitFor lambda store the fragment it finds, because locals
        // captured by a lambda must be effectively final.
        Fragment[] tab = new Fragment[1];
        // Polls until the recommend fragment is found by its MainTab tag and holds both child
        // pages, since getView and getFragments below rely on both.
        waitFor("both tabs", () -> (tab[0] = main.getSupportFragmentManager().findFragmentByTag(MainTab.RECOME.getTag())) != null
                && tab[0].getChildFragmentManager().getFragments().size() == 2);
        ViewPager pager = (ViewPager) tab[0].getView().findViewById(R.id.pager);
        // The tab strip's first child holds one view per tab, so clicking child 1 and then child 0
        // must move the pager to page 1 and back to 0.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) tab[0].getView().findViewById(R.id.tabs)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        tabs.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());

        List<Fragment> pages = tab[0].getChildFragmentManager().getFragments();
        // Each page wraps its ListView in a HomeList under universalList, and section reads the
        // inner ListView.
        ListView videos = ((HomeList<?>) pages.get(0).getView().findViewById(R.id.universalList)).getListView();
        ListView people = ((HomeList<?>) pages.get(1).getView().findViewById(R.id.universalList)).getListView();
        assertTrue(pages.get(0) instanceof RecommendVideo && pages.get(1) instanceof RecommendPeople);
        // Both lists load asynchronously, so this waits until each adapter has at least one row.
        waitFor("both lists", () -> videos.getAdapter().getCount() > 0 && people.getAdapter().getCount() > 0);
        JSONObject rec = api("special2/getRoadshowListForMulti", "type", "rec");
        JSONObject users = api("user2/getUserListForHome");
        // Keys with the "rec_" prefix come from the roadshow response and show in the videos list;
        // the others come from the user response and show in people. For example, "hot" reads
        // users and the people list.
        for (String key : new String[] {"rec_rec", "rec_hot", "rec", "hot"}) {
            JSONObject from = key.startsWith("rec_") ? rec : users;
            assertEquals(ids(from.getJSONArray(key), 3), section(from == rec ? videos : people, key));
        }
        // a roadshow that comes without a status still binds
        ((RoadShowInfoBean) videos.getAdapter().getItem(0)).setStatus(null);
        // Calling getView directly rebinds row 0 with the changed bean, so an exception while
        // binding fails the test here.
        videos.getAdapter().getView(0, null, videos);

        // each "more" opens its list, which shows the backend's first page
        Object[][] lists = {{videos, "rec_rec", 4, "special2/getRoadshowList"}, {videos, "rec_hot", 5, "special2/getRoadshowList"},
                {people, "rec", 1, "user2/getUserList"}, {people, "hot", 2, "user2/getUserList"}};
        // Each row holds the list, the section key, the number passed to more for that section,
        // and the endpoint whose first page the opened list must match.
        for (Object[] l : lists) {
            // Roadshow sections open MainHotListActivity and people sections open
            // MainRecomentPeoHotActivity.
            Class<? extends Activity> cls = l[0] == videos ? MainHotListActivity.class : MainRecomentPeoHotActivity.class;
            // more works from the section's tv_recomment_specialrecomment control, start launches
            // cls with what it returns, and moreList gets the new screen's list.
            ListView rows = moreList(start(cls, more((ListView) l[0], (String) l[1], R.id.tv_recomment_specialrecomment, cls, (Integer) l[2])));
            waitFor("the " + l[1] + " list", () -> rows.getAdapter().getCount() > 1);
            // The backend's page 1 for the same type is compared, up to ten ids, with the ids of
            // the whole opened list (a null section key).
            assertEquals(ids(api((String) l[3], "type", (String) l[1], "pi", "1").getJSONArray("source"), 10), section(rows, null));
        }

        // follow a person from the list, then unfollow, through the backend
        List<String> shown = section(people, null);
        // Rows showing the signed-in user are skipped, because the second test shows that
        // following yourself is refused.
        int row = 0;
        while (shown.get(row).equals(me.getString("user_id"))) {
            row++;
        }
        // A null convertView makes getView build a fresh row bound to that person; its check box
        // is the follow control.
        CheckBox follow = (CheckBox) people.getAdapter().getView(row, null, people).findViewById(R.id.cb_recommentpeo_addattention);
        follow.performClick();
        // The label changes to AlreadyAttention once the follow call completes, and follows then
        // confirms the relation on the backend.
        waitFor("the follow", () -> follow.getText().toString().equals(main.getString(R.string.AlreadyAttention)));
        assertTrue(follows(me).contains(shown.get(row)));
        follow.performClick();
        // A second click undoes the follow, so the label returns to AddAttention and the id leaves
        // the backend's follow list.
        waitFor("the unfollow", () -> follow.getText().toString().equals(main.getString(R.string.AddAttention)));
        assertFalse(follows(me).contains(shown.get(row)));
        // RecommentListActivity must also start on its own and contain a list view.
        assertNotNull(start(RecommentListActivity.class).findViewById(R.id.list));
    }

    @Test
    public void followingYourselfIsRefusedAndSignedOutOpensTheSignIn() throws Exception {
        newUser("123456");
        JSONObject me = signIn(newUser("123456"), "123456");
        // top is the first person on page 1 of the backend's recommended user list.
        JSONObject top = api("user2/getUserList", "type", "rec", "pi", "1").getJSONArray("source").getJSONObject(0);
        // The loop runs special_count + 1 times, so me ends with one more show than top. For
        // example, special_count 3 gives i = 0..3, four shows, and the list below expects me in
        // its first row.
        for (int i = 0; i <= top.getJSONObject("count").getInt("special_count"); i++) {
            HomeTest.show(me, "推荐" + i, "");
        }
        registerDevice();
        // The int extra 1 is the same number the first test passes to more for the "rec" people
        // section.
        MainRecomentPeoHotActivity more = start(MainRecomentPeoHotActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainRecomentPeoHotActivity.class).putExtra("int", 1));
        ListView list = moreList(more);
        waitFor("the list", () -> list.getAdapter().getCount() > 2);
        assertEquals(me.getString("user_id"), section(list, null).get(0));

        // Row 0 is me, so this check box asks to follow myself.
        CheckBox self = (CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.cb_recommentpeo_addattention);
        self.performClick();
        // The refusal shows the Code_NotAttentionYourSelf text as a toast, leaves the box
        // unchecked and adds nothing to the backend's follow list.
        assertEquals(more.getString(R.string.Code_NotAttentionYourSelf), ShadowToast.getTextOfLatestToast());
        assertFalse(self.isChecked());
        assertTrue(follows(me).isEmpty());

        // Signing out locally makes the next follow click start LoginActivity instead of reaching
        // the backend, and the box stays unchecked.
        UserControl.getInstanse().setLoginOut();
        CheckBox other = (CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.cb_recommentpeo_addattention);
        other.performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(other.isChecked());
    }

    /**
     * Returns up to ten ids from the backend's list of users that the given user follows.
     */
    private static List<String> follows(JSONObject user) throws Exception {
        return ids(api("user2/getUserListForRelated", "type", "follow", "target_userid", user.getString("user_id"))
                .getJSONArray("source"), 10);
    }
}
