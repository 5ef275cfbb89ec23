/*
 * Tests password reset and change through the code-based screens against the backend. reset drives
 * the shared flow: it requests a code for the phone in the field, reads that code from the test
 * server, types it with the new password and submits. signsIn then checks a password by signing in
 * through LoginActivity. Every test registers a device first, in the @Before method.
 */
package com.garnonia.luyan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.garnonia.luyan.BackendCase;
import com.garnonia.luyan.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PasswordTest extends BackendCase {

    @Before
    public void device() throws Exception {
        registerDevice();
    }

    /** Asks a reset code for the phone in the screen's field and sets the new password with it. */
    private static void reset(Activity screen, String pwd) throws Exception {
        // The phone is read back from the field, so this works both when the test typed it and
        // when the change screen filled it in.
        String phone = ((EditText) screen.findViewById(R.id.et_register_phone)).getText().toString();
        screen.findViewById(R.id.tv_register_getCode).performClick();
        waitFor("the code", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // While its countdown runs after a sent code, the code button is disabled.
        assertFalse(screen.findViewById(R.id.tv_register_getCode).isEnabled());
        // The code comes from the test server's record for that phone.
        RegisterTest.type(screen, R.id.et_register_code, server.lastCodeFor(phone));
        RegisterTest.type(screen, R.id.et_register_pwd, pwd);
        screen.findViewById(R.id.bt_forget_regis).performClick();
        // Success finishes the screen, and only then is the success toast checked.
        waitFor("the screen to close", screen::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    /** Whether the password signs the phone in through LoginActivity. */
    private static boolean signsIn(String phone, String pwd) throws Exception {
        // Cleared so that the wait below sees this attempt's toast and not one from an earlier
        // sign-in.
        ShadowToast.reset();
        LoginActivity login = SignInOutTest.signInThroughScreen(phone, pwd);
        waitFor("an answer", () -> ShadowToast.getTextOfLatestToast() != null);
        // A finishing login screen means the password worked; a refusal leaves the screen open
        // with only a toast.
        return login.isFinishing();
    }

    @Test
    public void aForgottenPasswordIsResetByCode() throws Exception {
        String phone = newUser("abc123");
        ForgetPwdActivity forget = start(ForgetPwdActivity.class);
        RegisterTest.type(forget, R.id.et_register_phone, phone);
        // The watch box switches the password field to the plain text class; the mask keeps only
        // the class bits and drops the variation flags.
        forget.findViewById(R.id.cb_login_pwd_watch).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT, InputType.TYPE_MASK_CLASS
                & ((EditText) forget.findViewById(R.id.et_register_pwd)).getInputType());
        reset(forget, "xyz789");
        assertTrue(signsIn(phone, "xyz789"));
        // The old password must no longer sign in.
        assertFalse(signsIn(phone, "abc123"));
    }

    @Test
    public void anUnknownPhoneGetsNoResetCodeAndTheButtonIsFreeAgain() throws Exception {
        String phone = RegisterTest.freshPhone();
        ForgetPwdActivity forget = start(ForgetPwdActivity.class);
        RegisterTest.type(forget, R.id.et_register_phone, phone);
        TextView getCode = forget.findViewById(R.id.tv_register_getCode);
        CharSequence label = getCode.getText();
        getCode.performClick();
        waitFor("the refusal", () -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        // No code is recorded for an unregistered phone, and the button keeps both its enabled
        // state and its original label.
        assertEquals(null, server.lastCodeFor(phone));
        assertTrue(getCode.isEnabled());
        assertEquals(label, getCode.getText());
    }

    @Test
    public void changingThePasswordSignsOutAndOpensLogin() throws Exception {
        String phone = newUser("abc123");
        signIn(phone, "abc123");
        ChangePwdActivity change = start(ChangePwdActivity.class);
        // The change screen fills in the signed-in user's phone itself.
        assertEquals(phone, ((EditText) change.findViewById(R.id.et_register_phone)).getText().toString());
        reset(change, "xyz789");
        // An emptied user_id shows the change signed the user out, and LoginActivity is the next
        // screen started.
        assertEquals("", prefs().getString("user_id"));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(signsIn(phone, "xyz789"));
        assertFalse(signsIn(phone, "abc123"));
    }
}
