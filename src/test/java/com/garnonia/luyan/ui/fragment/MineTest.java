/*
 * Tests the mine tab. A user with a nickname and an uploaded png head is signed in, and the tab
 * must show the name and load the head image. Nine entries are then clicked. Three parallel arrays
 * give each entry the screen it must start and the extra that tells shared screens apart, and each
 * started intent is launched so that its screen must start without error.
 */
package com.garnonia.luyan.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnonia.luyan.BackendCase;
import com.garnonia.luyan.R;
import com.garnonia.luyan.ui.activity.BlackListActivity;
import com.garnonia.luyan.ui.activity.ChangeUserInfoActivity;
import com.garnonia.luyan.ui.activity.CollectOrHistActivity;
import com.garnonia.luyan.ui.activity.FansOrAttentionListActivity;
import com.garnonia.luyan.ui.activity.LiveListActivity;
import com.garnonia.luyan.ui.activity.MainPageActivity;
import com.garnonia.luyan.ui.activity.SettingActivity;
import com.garnonia.luyan.ui.activity.SystemInfoActivity;

import org.json.JSONObject;
import org.junit.Test;

public class MineTest extends BackendCase {

    @Test
    public void mineShowsTheSignedInUserAndOpensEachEntry() throws Exception {
        registerDevice();
        // The wait below for a bitmap 7 pixels wide ties the displayed head to this upload.
        String head = uploadPng();
        String phone = newUser("123456");
        // The profile is saved through the backend before the app signs in, so the tab has to read
        // it from the backend.
        api("user/save_user_info", as(api("user/user_login", "phone", phone, "loginpwd", "123456"),
                "nickname", "小鹿", "image", head));
        signIn(phone, "123456");
        MainPageActivity main = start(MainPageActivity.class);
        main.findViewById(R.id.rb_mainpage_my).performClick();
        // The name view is null until the tab's view is created, so the wait checks for it first.
        waitFor("the nickname", () -> main.findViewById(R.id.tv_mine_userName) != null
                && "小鹿".equals(((TextView) main.findViewById(R.id.tv_mine_userName)).getText().toString()));
        ImageView image = (ImageView) main.findViewById(R.id.iv_mine_head);
        waitFor("the head", () -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 7);

        // each entry opens its screen; fans and follows, collection and history share one, told by an extra
        int[] entries = {R.id.iv_mine_head, R.id.tv_mine_fans, R.id.tv_mine_live, R.id.tv_mine_attention, R.id.tv_mine_blacklist,
                R.id.tv_mine_systeminfo, R.id.tv_mine_setting, R.id.iv_maintopbar_collection, R.id.iv_maintopbar_history};
        Class<?>[] screens = {ChangeUserInfoActivity.class, FansOrAttentionListActivity.class, LiveListActivity.class,
                FansOrAttentionListActivity.class, BlackListActivity.class, SystemInfoActivity.class, SettingActivity.class,
                CollectOrHistActivity.class, CollectOrHistActivity.class};
        String[] extras = {null, "FANS", null, "ATTENTION", null, null, null, "1", "0"};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            Intent opened = nextStarted();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // The first seven entries are checked on the "string" extra, which is null where none
            // is set. The last two are checked on the "int" extra as text: "1" for collection and
            // "0" for history, or "-1" if the extra is missing.
            assertEquals(extras[i], i < 7 ? opened.getStringExtra("string") : "" + opened.getIntExtra("int", -1));
            // Each started intent is launched so that the target screen must also start with the
            // extra it was given.
            start(screens[i].asSubclass(Activity.class), opened);
        }
    }
}
