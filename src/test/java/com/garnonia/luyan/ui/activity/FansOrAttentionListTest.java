/*
 * Tests the list screen that shows either a user's fans or the users they follow, chosen by the
 * "string" extra FANS or ATTENTION. Follow relations are set up through the API among three fresh
 * accounts. Each row's check box is then used to follow back or to unfollow. The result is checked
 * on the row's bean, on the box state and on the backend's follow list, which follows reads.
 */
package com.garnonia.luyan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.garnonia.luyan.BackendCase;
import com.garnonia.luyan.R;
import com.garnonia.luyan.bean.UserInfoBean;
import com.garnonia.luyan.widget.UniversalList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FansOrAttentionListTest extends BackendCase {

    /**
     * Waits for rows + 1 list entries, one more than the number of users shown.
     */
    private static ListView open(String type, int rows) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FansOrAttentionListActivity.class).putExtra("string", type);
        ListView list = ((UniversalList<?>) start(FansOrAttentionListActivity.class, intent).findViewById(R.id.blackList)).getListView();
        waitFor("the list", () -> list.getCount() == rows + 1);
        return list;
    }

    /**
     * Reads the user's own follow list as JSON text, which callers search for a user id.
     */
    private static String follows(JSONObject user) throws Exception {
        return api("user2/getUserListForRelated", as(user, "type", "follow", "target_userid", user.getString("user_id")))
                .getJSONArray("source").toString();
    }

    @Test
    public void fansAndFollowsListWithTheirFollowStateAndToggle() throws Exception {
        registerDevice();
        JSONObject fan = api("user/user_login", "phone", newUser("123456"), "loginpwd", "123456");
        JSONObject star = api("user/user_login", "phone", newUser("123456"), "loginpwd", "123456");
        JSONObject me = signIn(newUser("123456"), "123456");
        // With type 1 the acting user follows the target: fan follows me, and me follows star.
        api("user2/setUserForSocial", as(fan, "target_userid", me.getString("user_id"), "type", "1"));
        api("user2/setUserForSocial", as(me, "target_userid", star.getString("user_id"), "type", "1"));

        ListView fans = open("FANS", 1);
        assertEquals(fan.getString("user_id"), ((UserInfoBean) fans.getItemAtPosition(0)).getUser_id());
        CheckBox followBack = SearchTest.row(fans, 0).findViewById(R.id.cb_recommentpeo_addattention);
        // me does not follow fan yet, so the row's box starts unchecked.
        assertFalse(followBack.isChecked());
        followBack.performClick();
        // is_follow on the row's bean turns "1" once the follow-back lands, and the backend then
        // lists fan among me's follows.
        waitFor("the follow", () -> "1".equals(((UserInfoBean) fans.getItemAtPosition(0)).getRelated().getIs_follow()));
        assertTrue(follows(me).contains(fan.getString("user_id")));

        // Two rows are expected: star, plus fan, whom me followed back above; star is at position
        // 0.
        ListView following = open("ATTENTION", 2);
        CheckBox unfollow = SearchTest.row(following, 0).findViewById(R.id.cb_recommentpeo_addattention);
        assertTrue(unfollow.isChecked());
        assertEquals(star.getString("user_id"), ((UserInfoBean) following.getItemAtPosition(0)).getUser_id());
        unfollow.performClick();
        // Unfollowing sets is_follow to "2", and the box is looked up again from the row to see it
        // redrawn unchecked.
        waitFor("the unfollow", () -> "2".equals(((UserInfoBean) following.getItemAtPosition(0)).getRelated().getIs_follow()));
        assertFalse(follows(me).contains(star.getString("user_id")));
        assertFalse(SearchTest.row(following, 0).<CheckBox>findViewById(R.id.cb_recommentpeo_addattention).isChecked());
    }
}
