/*
 * Tests the user card screen against the backend. owner builds a user with a nickname, two
 * roadshows and one other user who follows it and whom it follows back. open starts
 * UserInfoActivity with a UserInfoBean that carries only that user_id and waits for the name to
 * show; page finds the list behind one of the card's tabs. The first test checks the counts, the
 * selected tab, recreation, list contents, follow, block and report. The second follows and
 * unfollows, checks that the counts come back, then checks that a signed-out follow opens the
 * sign-in screen.
 */
package com.garnonia.luyan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garnonia.luyan.BackendCase;
import com.garnonia.luyan.R;
import com.garnonia.luyan.control.UserControl;
import com.garnonia.luyan.bean.RoadShowInfoBean;
import com.garnonia.luyan.bean.UserInfoBean;
import com.garnonia.luyan.ui.fragment.UserinfoFragment;
import com.garnonia.luyan.ui.fragment.UserinfoLiveFragment;
import com.garnonia.luyan.widget.UniversalList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class UserInfoTest extends BackendCase {

    /** A user named name with two roadshows, one fan and one follow; gives the login payload. */
    static JSONObject owner(String name) throws Exception {
        // The owner signs in through the backend only; the calls wrapped in as(owner, ...) pass
        // its login payload, and the app's prefs are left alone.
        JSONObject owner = api("user/user_login", "phone", newUser("123456"), "loginpwd", "123456");
        api("user/save_user_info", as(owner, "nickname", name));
        api("special2/setRoadshowInfo", as(owner, "name", name + "的路演一", "image", ""));
        api("special2/setRoadshowInfo", as(owner, "name", name + "的路演二", "image", ""));
        JSONObject fan = api("user/user_login", "phone", newUser("123456"), "loginpwd", "123456");
        // These two calls give the owner the one fan and one follow that the card later shows as
        // 粉丝 1 and 关注 1.
        api("user2/setUserForSocial", as(fan, "target_userid", owner.getString("user_id"), "type", "1"));
        api("user2/setUserForSocial", as(owner, "target_userid", fan.getString("user_id"), "type", "1"));
        return owner;
    }

    static UserInfoActivity open(JSONObject user) throws Exception {
        UserInfoBean bean = new UserInfoBean();
        bean.setUser_id(user.getString("user_id"));
        // The screen gets only a user_id under the "bean2" extra, so everything else on the card
        // comes from the backend.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("bean2", bean);
        UserInfoActivity screen = start(UserInfoActivity.class, intent);
        // The card fills in after start, so an empty name TextView means it has not loaded yet.
        waitFor("the card", () -> ((TextView) screen.findViewById(R.id.tv_mine_userName)).length() > 0);
        return screen;
    }

    static String text(UserInfoActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Maps each child fragment of the pager to an index: the live fragment is 1, and any other is
     * its int argument under UserinfoFragment.TAG times 2, so argument 0 gives index 0 (the fans
     * page) and argument 1 gives index 2 (the follows page). It returns null while the pager has
     * no fragment for that index, which the recreation wait relies on.
     */
    private static ListView page(UserInfoActivity screen, int index) {
        Fragment pager = screen.getSupportFragmentManager().findFragmentByTag(UserinfoFragment.TAG);
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            int type = f instanceof UserinfoLiveFragment ? 1 : f.getArguments().getInt(UserinfoFragment.TAG) * 2;
            if (type == index) {
                return ((UniversalList<?>) f.getView().findViewById(R.id.attentionlist)).getListView();
            }
        }
        return null;
    }

    @Test
    public void cardPagesFollowBlockAndReport() throws Exception {
        registerDevice();
        JSONObject owner = owner("卡片主人");
        JSONObject me = signIn(newUser("123456"), "123456");
        UserInfoActivity screen = open(owner);
        assertEquals("卡片主人", text(screen, R.id.tv_mine_userName));
        assertEquals("直播 2", text(screen, R.id.tv_mine_live));
        assertEquals("粉丝 1", text(screen, R.id.tv_mine_fans));
        assertEquals("关注 1", text(screen, R.id.tv_mine_attention));
        // The live tab starts checked.
        assertTrue(((RadioButton) screen.findViewById(R.id.tv_mine_live)).isChecked());
        // recreated as on a rotation, the card and its pages come back
        UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class, screen.getIntent()).setup().recreate().get();
        waitFor("the card again", () -> text(again, R.id.tv_mine_userName).equals("卡片主人") && page(again, 1) != null);

        ListView shows = page(screen, 1), fans = page(screen, 0), follows = page(screen, 2);
        // Each count is one above the data: two roadshows give 3 rows, and one fan or one follow
        // gives 2.
        waitFor("the three pages", () -> shows.getCount() == 3 && fans.getCount() == 2 && follows.getCount() == 2);
        // The second roadshow is at position 0, so the newer one is listed first.
        assertEquals("卡片主人的路演二", ((RoadShowInfoBean) shows.getItemAtPosition(0)).getName());
        screen.findViewById(R.id.tv_mine_fans).performClick();
        assertTrue(((RadioButton) screen.findViewById(R.id.tv_mine_fans)).isChecked());

        CheckBox follow = screen.findViewById(R.id.cb_userinfo_addattention);
        assertFalse(follow.isChecked());
        follow.performClick();
        waitFor("the follow", () -> "已关注".contentEquals(follow.getText()));
        // Reopening the card reads the counts again; the signed-in user is now a second fan.
        assertEquals("粉丝 2", text(open(owner), R.id.tv_mine_fans));

        screen.findViewById(R.id.iv_actionbar_pall_black).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("拉黑后将不接收此用户的任何信息", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the block", () -> "拉黑成功".equals(ShadowToast.getTextOfLatestToast()));
        // The block is checked on the backend: the first entry of the signed-in user's report list
        // is the owner.
        assertEquals(owner.getString("user_id"),
                api("user/get_report_list", as(me)).getJSONArray("source").getJSONObject(0).getString("user_id"));

        screen.findViewById(R.id.iv_actionbar_report).performClick();
        // Confirming the report dialog's positive button sends the report.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the report", () -> "已举报".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unfollowAfterFollowRestoresTheCounts() throws Exception {
        registerDevice();
        JSONObject owner = owner("计数主人");
        JSONObject me = signIn(newUser("123456"), "123456");
        UserInfoActivity screen = open(owner);
        CheckBox follow = screen.findViewById(R.id.cb_userinfo_addattention);
        follow.performClick();
        waitFor("the follow", () -> "已关注".contentEquals(follow.getText()));
        follow.performClick();
        waitFor("the unfollow", () -> "关注".contentEquals(follow.getText()));
        // A freshly opened card shows the fan count back at 1 after the unfollow.
        assertEquals("粉丝 1", text(open(owner), R.id.tv_mine_fans));
        // The signed-in user's own card shows a follow_count of "0", so the unfollow removed the
        // follow on the backend too.
        assertEquals("0", api("user2/getUserCard", as(me, "target_userid", me.getString("user_id")))
                .getJSONObject("count").getString("follow_count"));

        // signed out, a follow opens the sign-in screen and the box goes back
        UserControl.getInstanse().setLoginOut();
        follow.performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The box reverts to unchecked and its text to 关注, so the refused follow leaves no checked
        // state behind.
        assertFalse(follow.isChecked());
        assertEquals("关注", follow.getText().toString());
    }
}
