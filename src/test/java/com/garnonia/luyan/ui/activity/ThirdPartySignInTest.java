/*
 * Tests QQ and WeChat sign-in and the phone binding that follows it. Before each test a fresh hex
 * ANDROID_ID is written to secure settings, both ShareSDK platforms drop their accounts and the
 * device registers, so the backend sees a new device. The asserted openids are the platform name,
 * an underscore and that id. press clicks a platform button and waits for LoginActivity to close;
 * bind fills BindPhoneActivity with a phone, the code the server recorded for that phone and a
 * password. The QQ test goes from the live button's dialog to a bind, then checks that a second
 * bind is refused and that the password can be shown and hidden.
 */
package com.garnonia.luyan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.garnonia.luyan.BackendCase;
import com.garnonia.luyan.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ThirdPartySignInTest extends BackendCase {

    private String device;

    @Before
    public void newDevice() throws Exception {
        // The nanoTime in hex differs from test to test, so each test signs in as a device the
        // backend has not seen; the WeChat test keeps this one id for both of its logins.
        device = Long.toHexString(System.nanoTime());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device);
        // Removing the accounts means a platform click cannot reuse a login left over from an
        // earlier test.
        ShareSDK.getPlatform(QQ.NAME).removeAccount(true);
        ShareSDK.getPlatform(Wechat.NAME).removeAccount(true);
        registerDevice();
    }

    private LoginActivity press(int button) throws Exception {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(button).performClick();
        // press suits only logins that succeed, because it waits for the screen to finish.
        waitFor("the login screen to close", login::isFinishing);
        return login;
    }

    /** Asks a bind code for the phone and binds it with the password; gives the screen. */
    private BindPhoneActivity bind(Intent intent, String phone, String pwd) throws Exception {
        BindPhoneActivity bind = start(BindPhoneActivity.class, intent);
        RegisterTest.type(bind, R.id.et_register_phone, phone);
        bind.findViewById(R.id.tv_register_getCode).performClick();
        // The code is read from the server only after the sent toast appears, since before that
        // the server may hold no code for this phone.
        waitFor("the code", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        RegisterTest.type(bind, R.id.et_register_code, server.lastCodeFor(phone));
        RegisterTest.type(bind, R.id.et_register_pwd, pwd);
        bind.findViewById(R.id.bt_register_regis).performClick();
        return bind;
    }

    @Test
    public void qqSignsInAndTheLiveButtonAsksToBindAPhone() throws Exception {
        press(R.id.rb_login_qq);
        assertTrue(prefs().getBoolean("is_third_login"));
        assertEquals("qq", prefs().getString("open_type"));
        assertEquals("QQ_" + device, prefs().getString("openid_qq"));
        // A third-party user starts with no phone, which is why the live button below asks for one
        // to be bound.
        assertEquals("", prefs().getString("phone"));

        MainPageActivity main = start(MainPageActivity.class);
        main.findViewById(R.id.iv_mainpage_live).performClick();
        // The dialog's negative button is the one that leads to binding, as the intent started
        // next shows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The one-element array lets the lambda keep the intent it polled, since a lambda may only
        // read effectively final locals; nextStarted is not called a second time.
        Intent[] started = new Intent[1];
        waitFor("the bind screen", () -> (started[0] = nextStarted()) != null);
        Intent intent = started[0];
        assertEquals(BindPhoneActivity.class.getName(), intent.getComponent().getClassName());

        String phone = RegisterTest.freshPhone();
        BindPhoneActivity bind = bind(intent, phone, "abc123");
        waitFor("the bind", () -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(phone, prefs().getString("phone"));
        assertEquals(LiveActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(bind.isFinishing());
        // Signing in through the backend with the bound phone gives back the user_id that the QQ
        // sign-in stored, so the phone was attached to the existing account.
        assertEquals(prefs().getString("user_id"),
                api("user/user_login", "phone", phone, "loginpwd", "abc123").getString("user_id"));

        // A second bind with another fresh phone and an empty intent is refused because the
        // account already has a phone, and the screen stays open.
        bind = bind(new Intent(), RegisterTest.freshPhone(), "abc123");
        waitFor("the refusal", () -> "已绑定手机号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());

        // 显示密码 shows the typed password, and hides it again
        EditText pwd = bind.findViewById(R.id.et_register_pwd);
        // The first click of the watch box swaps out the password transformation and the second
        // puts it back.
        bind.findViewById(R.id.cb_register_pwd_watch).performClick();
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        bind.findViewById(R.id.cb_register_pwd_watch).performClick();
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void weChatSignsInAsTheSameUserEachTime() throws Exception {
        press(R.id.rb_login_wechat);
        assertEquals("wechat", prefs().getString("open_type"));
        assertEquals("Wechat_" + device, prefs().getString("openid_wechat"));
        String user = prefs().getString("user_id");
        // Clearing prefs and registering again drops the local sign-in but keeps the device id set
        // in setup, so the second WeChat login must map to the same backend user.
        prefs().clear();
        registerDevice();
        press(R.id.rb_login_wechat);
        assertEquals(user, prefs().getString("user_id"));
    }
}
