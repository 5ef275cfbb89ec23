/*
 * Tests the roadshow detail page, VideoInfoActivity, as seen by a viewer who is not the owner.
 * openAsViewer creates an owner, a roadshow and its comments through the API, then signs a new
 * viewer in and opens the page. It also sets the shared owner and special fields, which open,
 * playUrl, praise and viewerApi depend on, so it must run first in each test. viewerApi signs its
 * calls with the viewer's stored id and token, so backend reads reflect what the viewer did on the
 * page. The tests cover the header, the info, comment and angle pages, praise, follow and block
 * from the owner's popup, posting comments, a failed refresh, and how a camera's status picks a
 * notice, the live player or the in-page replay.
 */
package com.garnonia.luyan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.garnonia.luyan.BackendCase;
import com.garnonia.luyan.R;
import com.garnonia.luyan.bean.CameraInfoBean;
import com.garnonia.luyan.bean.Comment;
import com.garnonia.luyan.ui.fragment.VideoinfoAngleFragment;
import com.garnonia.luyan.ui.fragment.VideoinfoFragment;
import com.garnonia.luyan.ui.fragment.VideoinfoInfoFragment;
import com.garnonia.luyan.widget.UniversalList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RoadshowPageTest extends BackendCase {

    /**
     * Holds the owner's login answer, from which user_id and nickname are read.
     */
    private JSONObject owner;
    /**
     * The roadshow's special_id, as returned when it was created.
     */
    private String special;

    /** A roadshow made by a new owner, these comments on it, and a new viewer signed in. */
    private VideoInfoActivity openAsViewer(String... comments) throws Exception {
        registerDevice();
        owner = api("user/user_login", "phone", newUser("123456"), "loginpwd", "123456");
        special = api("special2/setRoadshowInfo", as(owner, "name", "新品路演", "image", ""))
                .getJSONObject("special").getString("special_id");
        for (String comment : comments) {
            // The owner posts the comments in the given order, and the page lists the newest
            // first, so the last one given shows at position 0.
            api("special/special_discuz", as(owner, "special_id", special, "content", comment));
        }
        // The viewer signs in after the owner's setup, so the page opens as the viewer.
        signIn(newUser("123456"), "123456");
        return open();
    }

    private VideoInfoActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoInfoActivity.class);
        // roadshowOf builds the bean from the owner's id, and each call starts a new page, so
        // later calls see the backend's current state.
        return start(VideoInfoActivity.class, intent.putExtra("bean", roadshowOf(owner.getString("user_id"))));
    }

    private static String text(VideoInfoActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static ListView comments(VideoInfoActivity page) {
        return ((UniversalList<?>) page.findViewById(R.id.universalList)).getListView();
    }

    private JSONObject viewerApi(String path, String... fields) throws Exception {
        // Built from preferences rather than a sign-in answer, so it follows whichever user the
        // app currently holds.
        JSONObject me = new JSONObject().put("user_id", prefs().getString("user_id"))
                .put("user_token", prefs().getString("user_token"));
        return api(path, as(me, fields));
    }

    @Test
    public void thePageShowsTheRoadshowAndItsPagesAndActsOnItThroughTheBackend() throws Exception {
        VideoInfoActivity page = openAsViewer("好", "很好", "欢迎观看");
        // A fresh roadshow shows the default background and the 预约 tag because no camera has
        // started.
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_vidoeinfo_defaultbg).getVisibility());
        assertEquals("预约", text(page, R.id.tv_videoinfo_tag_text));
        assertEquals("新品路演", text(page, R.id.tv_videoinfo_name));
        assertEquals(page.getString(R.string.Publish2, owner.getString("nickname")), text(page, R.id.tv_videoinfo_people));

        // info: a pull to refresh reads getRoadshowInfo, which records the view
        Fragment pages = page.getSupportFragmentManager().findFragmentByTag(VideoinfoFragment.TAG);
        // The info page is a child fragment of the page fragment, so it is found by type among the
        // children.
        for (Fragment f : pages.getChildFragmentManager().getFragments()) {
            if (f instanceof VideoinfoInfoFragment) {
                ((VideoinfoInfoFragment) f).onRefresh();
            }
        }
        waitFor("the view in the history", () -> viewerApi("special2/getRoadshowListForSocial", "type", "view")
                .getJSONArray("source").toString().contains("\"special_id\":\"" + special + "\""));

        // comments: the backend's list
        ListView list = comments(page);
        // Item 0 is null while the list loads, so the wait is for a real comment.
        waitFor("the comments", () -> list.getAdapter().getItem(0) != null);
        assertEquals("欢迎观看", ((Comment) list.getAdapter().getItem(0)).getContent());
        // The three comments posted in openAsViewer give 评论(3).
        waitFor("the count", () -> "评论(3)".equals(text(page, R.id.tv_videoinfo_commentsize)));

        // praise on, then off
        page.findViewById(R.id.cb_videoinfo_comment_heart).performClick();
        // praise reads the count from the backend, so each wait sees the server's value, 1 and
        // then back to 0.
        waitFor("the praise", () -> praise() == 1);
        page.findViewById(R.id.cb_videoinfo_comment_heart).performClick();
        waitFor("the praise taken back", () -> praise() == 0);

        // the owner's popup: follow, then block
        page.findViewById(R.id.imageView_userhead).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(owner.getString("nickname"), ((TextView) popup.findViewById(R.id.tv_user_name)).getText().toString());
        popup.findViewById(R.id.tv_user_attintion).performClick();
        waitFor("the follow", () -> viewerApi("user2/getUserCard", "target_userid", owner.getString("user_id"))
                .getJSONObject("related").getString("is_follow").equals("1"));
        // a page on the followed owner, recreated as on a rotation, unfollows from the popup
        VideoInfoActivity again = Robolectric.buildActivity(VideoInfoActivity.class, open().getIntent()).setup().recreate().get();
        waitFor("the comments again", () -> comments(again).getAdapter().getItem(0) != null);
        again.findViewById(R.id.imageView_userhead).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_user_attintion).performClick();
        waitFor("the unfollow", () -> viewerApi("user2/getUserCard", "target_userid", owner.getString("user_id"))
                .getJSONObject("related").getString("is_follow").equals("2"));
        // The first page's popup view is reused for the block button, and the dialog's positive
        // button confirms the block.
        page.findViewById(R.id.imageView_userhead).performClick();
        popup.findViewById(R.id.tv_user_pullblack).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the block", () -> "拉黑成功".equals(ShadowToast.getTextOfLatestToast()));
        // The viewer's report list then holds exactly one entry, the owner.
        assertEquals(1, viewerApi("user/get_report_list").getJSONArray("source").length());

        // one Back leaves the page
        page.onBackPressed();
        // Finishing after a single onBackPressed shows that nothing open on the page took the
        // Back.
        assertTrue(page.isFinishing());
    }

    @Test
    public void commentsPostedOnARoadshowWithNoneShowFirstWithTheCountAndAreOnTheBackendAndAnEmptyOneSendsNothing() throws Exception {
        VideoInfoActivity page = openAsViewer();
        ListView list = comments(page);
        // With no comments the adapter holds a single entry and the count reads 评论(0), while the
        // refresh layout stays invisible until a comment exists.
        waitFor("the empty page", () -> list.getAdapter().getCount() == 1 && "评论(0)".equals(text(page, R.id.tv_videoinfo_commentsize)));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.swiperefreshlayout).getVisibility());
        EditText box = (EditText) page.findViewById(R.id.et_videoinfo_comment_conten);

        box.setText("");
        // An empty box sends nothing, so the latest dialog is not showing.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        for (String comment : new String[] {"欢迎观看", "讲得好", "第三"}) {
            box.setText(comment);
            if (comment.equals("讲得好")) { // a hardware Enter, down and up, sends it once
                box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            } else {
                box.onEditorAction(EditorInfo.IME_ACTION_SEND);
            }
            // Each post must become the top comment before the next is sent, so the three end
            // newest first: 第三, 讲得好, 欢迎观看.
            waitFor("the posted comment", () -> list.getAdapter().getItem(0) != null
                    && comment.equals(((Comment) list.getAdapter().getItem(0)).getContent()));
        }
        assertEquals("讲得好", ((Comment) list.getAdapter().getItem(1)).getContent());
        assertEquals("欢迎观看", ((Comment) list.getAdapter().getItem(2)).getContent());
        assertEquals("评论(3)", text(page, R.id.tv_videoinfo_commentsize));
        assertEquals(View.VISIBLE, page.findViewById(R.id.swiperefreshlayout).getVisibility());
        // The box is cleared after each send.
        assertEquals("", box.getText().toString());
        JSONArray onBackend = viewerApi("special/special_discuz_list", "special_id", special).getJSONArray("source");
        assertEquals(3, onBackend.length());
        // The backend holds all three comments, newest first.
        assertEquals("第三", onBackend.getJSONObject(0).getString("content"));
    }

    @Test
    public void aFailedRefreshOfTheAnglesStopsItsSpinner() throws Exception {
        VideoInfoActivity page = openAsViewer();
        GridView grid = (GridView) page.findViewById(R.id.gv_videoinfo_anglelist);
        // A new roadshow has a single angle, so the grid holds one item.
        waitFor("the angles", () -> grid.getAdapter().getCount() == 1);
        SwipeRefreshLayout pull = (SwipeRefreshLayout) grid.getParent();
        Fragment pages = page.getSupportFragmentManager().findFragmentByTag(VideoinfoFragment.TAG);
        ShadowToast.reset();
        // backendGone makes the refresh fail, and the finally brings the backend back even when an
        // assertion throws.
        backendGone();
        try {
            for (Fragment f : pages.getChildFragmentManager().getFragments()) {
                if (f instanceof VideoinfoAngleFragment) {
                    ((VideoinfoAngleFragment) f).onRefresh(); // what the pull calls
                }
            }
            // The spinner is on right after the call, before the failure arrives.
            assertTrue(pull.isRefreshing());
            waitFor("the failure", () -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            backendBack();
        }
        // After the failure toast the spinner has stopped and pulling is still enabled.
        assertFalse(pull.isRefreshing());
        assertTrue(pull.isEnabled());
    }

    @Test
    public void aCamerasStatusPicksItsNoticeTheLivePlayerOrTheReplay() throws Exception {
        VideoInfoActivity page = openAsViewer();
        // Before the camera starts, tapping the angle only shows a notice toast.
        assertEquals("还没有开始的视频不能播放哦", tapAngle(page));

        // The same call moves the camera's status with type start and later with type end,
        // overwriting the array's last slot for the second call.
        String[] owned = as(owner, "special_id", special, "camera_id", "", "type", "start");
        api("special2/setRoadshowListForSocial", owned);
        // Each status change needs a new page, because the tag and the angle are read when the
        // page opens.
        page = open();
        assertEquals("直播", text(page, R.id.tv_videoinfo_tag_text));
        tapAngle(page);
        Intent started = nextStarted();
        assertEquals(VideoPlayActivity.class.getName(), started.getComponent().getClassName());
        Bundle live = started.getBundleExtra("bundle");
        // A live camera starts VideoPlayActivity with the play url and the camera id in the
        // "bundle" extra.
        assertEquals(playUrl(), live.getString("string"));
        assertEquals(page.getHomeBean().getCamera_id(), live.getString("string2"));

        owned[owned.length - 1] = "end";
        api("special2/setRoadshowListForSocial", owned);
        page = open();
        assertEquals("回放", text(page, R.id.tv_videoinfo_tag_text));
        // An ended camera plays its replay in the page's own VideoView from the same play url.
        tapAngle(page);
        VideoView player = (VideoView) page.findViewById(R.id.course_main_videoplayview);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(playUrl(), shadowOf(player).getVideoURIString());
    }

    private String playUrl() throws Exception {
        // The first camera's url_play from the backend, which is the value the page must hand to
        // the player.
        return viewerApi("camera2/getCameraList", "special_id", special).getJSONArray("source").getJSONObject(0)
                .getJSONObject("url").getString("url_play");
    }

    /** Taps the first angle once the grid has it and waits for its camera; gives the latest toast. */
    private static String tapAngle(VideoInfoActivity page) throws Exception {
        GridView grid = (GridView) page.findViewById(R.id.gv_videoinfo_anglelist);
        waitFor("the angles", () -> grid.getAdapter().getCount() == 1);
        assertEquals("视角1", ((CameraInfoBean) grid.getAdapter().getItem(0)).getBaseType());
        ShadowToast.reset();
        grid.performItemClick(null, 0, 0);
        // Waits for the latest dialog to close before the toast is read.
        waitFor("the camera", () -> !ShadowDialog.getLatestDialog().isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    private int praise() throws Exception {
        // Takes the owner's newest roadshow and parses its count.praise_count as an int.
        return Integer.parseInt(viewerApi("special2/getRoadshowList", "target_userid", owner.getString("user_id"))
                .getJSONArray("source").getJSONObject(0).getJSONObject("count").getString("praise_count"));
    }
}
