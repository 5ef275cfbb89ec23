/*
 * Checks sharing from a roadshow's detail page. The share dialog copies the backend's share link
 * and hands the link, title, explanation and cover to one-key share for WeChat, Moments and QQ,
 * while Sina gets only a toast. openAsViewer sets the owner and special fields that both tests
 * read, and share opens a fresh dialog on each call. Once the owner has deleted the roadshow, the
 * share button shows a failure toast and opens no share dialog.
 */
package com.garnonia.luyan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;

import com.garnonia.luyan.BackendCase;
import com.garnonia.luyan.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareTest extends BackendCase {

    /**
     * Set by openAsViewer; the second test deletes the roadshow as this owner.
     */
    private JSONObject owner;
    private String special;

    /** A roadshow with a cover, opened by a new signed-in viewer. */
    private VideoInfoActivity openAsViewer() throws Exception {
        registerDevice();
        // The owner is only logged in through the API; the app is signed in as a second new user,
        // so the page is opened by a viewer.
        owner = api("user/user_login", "phone", newUser("123456"), "loginpwd", "123456");
        special = api("special2/setRoadshowInfo", as(owner, "name", "分享路演", "image", "http://api.example/res/files/cover.png"))
                .getJSONObject("special").getString("special_id");
        signIn(newUser("123456"), "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoInfoActivity.class);
        // The page gets the owner's roadshow bean from roadshowOf.
        return start(VideoInfoActivity.class, intent.putExtra("bean", roadshowOf(owner.getString("user_id"))));
    }

    /** Taps the share entry and waits for the share dialog. */
    private static Dialog share(VideoInfoActivity page) throws Exception {
        // Remembering the last dialog lets the wait tell a new dialog from an older one, and the
        // copy button marks it as the share layout.
        Dialog before = ShadowDialog.getLatestDialog();
        page.findViewById(R.id.iv_videoinfo_comment_share).performClick();
        waitFor("the share dialog", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.iv_dialogshare_copy) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theShareDialogCopiesTheLinkAndHandsTheBackendsShareToEachPlatform() throws Exception {
        VideoInfoActivity page = openAsViewer();
        // The backend's share link is fetched first, to compare with what the dialog hands on.
        JSONObject link = api("social/getShareUrlForSpecial", "special_id", special);

        Dialog dialog = share(page);
        dialog.findViewById(R.id.iv_dialogshare_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link.getString("share_url"), clipboard.getText().toString());
        assertEquals(page.getString(R.string.Code_AlreadyCopy), ShadowToast.getTextOfLatestToast());
        // Copying closes the dialog, so each platform below opens its own.
        assertFalse(dialog.isShowing());

        int[] buttons = {R.id.iv_dialogshare_wechat, R.id.iv_dialogshare_friends, R.id.iv_dialogshare_qq};
        String[] platforms = {Wechat.NAME, WechatMoments.NAME, QQ.NAME};
        for (int i = 0; i < buttons.length; i++) {
            share(page).findViewById(buttons[i]).performClick();
            // lastShown is read for its platform, link, title, text and cover.
            OnekeyShare shown = OnekeyShare.lastShown;
            assertEquals(platforms[i], shown.platform);
            assertEquals(link.getString("share_url"), shown.url);
            assertEquals("分享路演", shown.title);
            assertEquals(link.getString("explain"), shown.text);
            assertEquals("http://api.example/res/files/cover.png", shown.imageUrl);
        }

        // Cleared first, so a null afterwards proves the Sina button showed no share.
        OnekeyShare.lastShown = null;
        share(page).findViewById(R.id.iv_dialogshare_sina).performClick();
        assertEquals("暂不能分享到新浪微博", ShadowToast.getTextOfLatestToast());
        assertEquals(null, OnekeyShare.lastShown);
    }

    @Test
    public void aRefusalFromTheBackendShowsTheFailureToast() throws Exception {
        VideoInfoActivity page = openAsViewer();
        // After the owner deletes the roadshow, the share click is expected to fail with the
        // toast.
        api("special2/deleteSpecial", as(owner, "special_id", special));

        page.findViewById(R.id.iv_videoinfo_comment_share).performClick();
        waitFor("the failure toast", () -> "启动分享失败".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog is not a share dialog left open: it is hidden and has no copy button.
        Dialog latest = ShadowDialog.getLatestDialog();
        assertFalse(latest.isShowing());
        assertEquals(null, latest.findViewById(R.id.iv_dialogshare_copy));
    }
}
