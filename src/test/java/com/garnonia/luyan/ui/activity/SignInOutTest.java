/*
 * Drives the sign-in screen against the test backend through one helper that types a phone and
 * password into LoginActivity and clicks the login action. The first test signs in with plain HTTP
 * cut off and the HTTPS proxy port pointed at the server's TLS port. It then checks what the
 * sign-in stored and signs out from SettingActivity, checking which prefs are wiped and which
 * survive. The second test expects a wrong-password toast, an open screen and no stored user id.
 */
package com.garnonia.luyan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.garnonia.luyan.BackendCase;
import com.garnonia.luyan.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SignInOutTest extends BackendCase {

    /** Types phone and password into a new LoginActivity and presses the button. */
    static LoginActivity signInThroughScreen(String phone, String pwd) {
        // The helper returns right after the click without waiting, so each caller polls for its
        // own outcome: the screen finishing, or a toast.
        LoginActivity login = start(LoginActivity.class);
        RegisterTest.type(login, R.id.et_login_user, phone);
        RegisterTest.type(login, R.id.et_login_pwd, pwd);
        login.findViewById(R.id.tv_login_loginAction).performClick();
        return login;
    }

    @Test
    public void signInStoresTheUserAndSignOutKeepsTheDeviceTokenAndSettings() throws Exception {
        registerDevice();
        String token = prefs().getString("token");
        String phone = newUser("abc123");
        // the password goes over TLS: with plain HTTP cut off the sign-in still works
        backendGone();
        // Only the TLS port is reachable while the backend is gone, so the sign-in succeeding here
        // is what shows the password request went over HTTPS.
        System.setProperty("https.proxyPort", String.valueOf(server.tlsPort()));
        try {
            LoginActivity login = signInThroughScreen(phone, "abc123");
            waitFor("the login screen to close", login::isFinishing);
        } finally {
            backendBack();
        }
        assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getString("user_token").isEmpty());
        assertEquals(phone, prefs().getString("nickname"));
        assertEquals(phone, prefs().getString("phone"));

        // Both settings are set true before sign-out so that the asserts after it can tell they
        // were kept rather than read back as defaults.
        prefs().putBoolean("user_pushsetting", true);
        prefs().putBoolean("user_wifisetting", true);
        SettingActivity setting = start(SettingActivity.class);
        setting.findViewById(R.id.tv_setting_logout).performClick();
        assertTrue(setting.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("", prefs().getString("user_id"));
        assertEquals("", prefs().getString("user_token"));
        assertEquals("", prefs().getString("nickname"));
        // The device token read right after registerDevice must be unchanged, so sign-out clears
        // the user's keys but not the device's.
        assertEquals(token, prefs().getString("token"));
        assertTrue(prefs().getBoolean("user_pushsetting"));
        assertTrue(prefs().getBoolean("user_wifisetting"));
    }

    @Test
    public void aWrongPasswordIsRefusedWithAToast() throws Exception {
        registerDevice();
        String phone = newUser("abc123");
        LoginActivity login = signInThroughScreen(phone, "abc124");
        waitFor("the refusal", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // An empty user_id shows the refused sign-in stored no user.
        assertEquals("", prefs().getString("user_id"));
    }
}
