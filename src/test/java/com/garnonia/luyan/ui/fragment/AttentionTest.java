/*
 * Tests the attention feed on the main page. Two roadshows of one owner and one roadshow of
 * another owner are created, the device registers signed out, and the attention tab is opened. The
 * feed's empty layout must then show the backend's refusal text. After sign-in and a refresh it
 * shows the default empty prompt; after the first owner is followed it lists exactly that owner's
 * two roadshows and hides the empty layout. Last, a row is bound again with live status and an
 * empty camera duration.
 */
package com.garnonia.luyan.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garnonia.luyan.BackendCase;
import com.garnonia.luyan.R;
import com.garnonia.luyan.bean.RoadShowInfoBean;
import com.garnonia.luyan.ui.activity.MainPageActivity;
import com.garnonia.luyan.ui.activity.MainTab;
import com.garnonia.luyan.widget.UniversalList;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

public class AttentionTest extends BackendCase {

    @Test
    public void theFeedAsksToSignInThenListsTheRoadshowsOfFollowedUsers() throws Exception {
        JSONObject owner = HomeTest.owner();
        String first = HomeTest.show(owner, "关注一", "");
        String second = HomeTest.show(owner, "关注二", "");
        HomeTest.show(HomeTest.owner(), "不关注", "");
        registerDevice();
        MainPageActivity main = start(MainPageActivity.class);
        main.findViewById(R.id.rb_mainpage_attention).performClick();
        // The one-element array lets the lambda keep the fragment it found.
        Fragment[] tab = new Fragment[1];
        // The wait needs the fragment's view as well as the fragment, since the tag lookup can
        // succeed before the view is created.
        waitFor("the attention tab", () -> (tab[0] = main.getSupportFragmentManager()
                .findFragmentByTag(MainTab.ATTEN.getTag())) != null && tab[0].getView() != null);
        View feed = tab[0].getView();
        View empty = feed.findViewById(R.id.emptylayout);
        TextView text = (TextView) feed.findViewById(R.id.tv_text2);
        // signed out, the backend refuses the feed and the page shows its reason
        waitFor("the refusal", () -> empty.getVisibility() == View.VISIBLE && text.getText().toString().equals("请先登录"));

        JSONObject me = signIn(newUser("123456"), "123456");
        feed.findViewById(R.id.tv_Refresh).performClick();
        // Signed in but following nobody, the feed shows the default empty prompt instead of the
        // refusal.
        waitFor("the empty page", () -> text.getText().toString().equals(main.getString(R.string.Prompt_DefaultEmpty)));

        api("user2/setUserForSocial", as(me, "target_userid", owner.getString("user_id"), "type", "1"));
        feed.findViewById(R.id.tv_Refresh).performClick();
        ListView list = ((UniversalList<?>) feed.findViewById(R.id.attentionlist)).getListView();
        // The count includes one extra row, so more than one row means at least one roadshow
        // arrived.
        waitFor("the feed", () -> list.getAdapter().getCount() > 1);
        // Comparing as sets ignores order; the roadshow of the owner who is not followed must be
        // absent.
        assertEquals(new HashSet<>(Arrays.asList(first, second)), new HashSet<>(HomeTest.section(list, null)));
        assertEquals(View.INVISIBLE, empty.getVisibility());
        // a live roadshow whose duration is not known yet still binds
        RoadShowInfoBean live = (RoadShowInfoBean) list.getAdapter().getItem(0);
        live.setStatus("2");
        live.setCamera_duration("");
        // This passes as long as getView does not throw on the status "2" row with an empty
        // duration; nothing is asserted.
        list.getAdapter().getView(0, null, list);
    }
}
