/*
 * Covers registration: sending a code to a new phone, refusing a wrong code and then accepting the
 * right one, refusing an already registered phone, the field rules that enable the register
 * button, and the agreement link. freshPhone and type are package-visible and are reused by other
 * tests in this package.
 */
package com.garnonia.luyan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.garnonia.luyan.BackendCase;
import com.garnonia.luyan.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends BackendCase {

    /** A phone no user has yet. */
    static String freshPhone() {
        // A 137 prefix plus eight zero-padded digits from the microsecond clock modulo 10^8; for
        // example, 1234567890 microseconds gives 34567890 and the phone 13734567890.
        return "137" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
    }

    /** Types the text into the screen's field. */
    static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    @Test
    public void aNewPhoneGetsACodeAndRegistersWithIt() throws Exception {
        registerDevice();
        RegisterActivity register = start(RegisterActivity.class);
        String phone = freshPhone();
        TextView getCode = register.findViewById(R.id.tv_register_getCode);
        type(register, R.id.et_register_phone, phone);
        getCode.performClick();
        waitFor("the prompt", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(getCode.isEnabled());
        // While disabled, the label turns into a countdown ending in 秒后重新获取.
        assertTrue(getCode.getText().toString().endsWith("秒后重新获取"));

        type(register, R.id.et_register_pwd, "abc123");
        String code = server.lastCodeFor(phone);
        // The wrong code can never equal the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        type(register, R.id.et_register_code, code.equals("000000") ? "111111" : "000000");
        register.findViewById(R.id.bt_register_regis).performClick();
        waitFor("the refusal", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code keeps the screen open so the right code can be typed.
        assertFalse(register.isFinishing());

        type(register, R.id.et_register_code, code);
        register.findViewById(R.id.bt_register_regis).performClick();
        waitFor("the screen to close", register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // Signing in through the API with the new password shows the account was created with it.
        api("user/user_login", "phone", phone, "loginpwd", "abc123");
    }

    @Test
    public void aRegisteredPhoneIsRefusedAndTheTimerResets() throws Exception {
        registerDevice();
        String phone = newUser("abc123");
        RegisterActivity register = start(RegisterActivity.class);
        TextView getCode = register.findViewById(R.id.tv_register_getCode);
        // The label is saved before the click so the test can check it comes back unchanged after
        // the refusal.
        CharSequence label = getCode.getText();
        type(register, R.id.et_register_phone, phone);
        getCode.performClick();
        waitFor("the refusal", () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the button is enabled again and the countdown label is gone.
        assertTrue(getCode.isEnabled());
        assertEquals(label, getCode.getText());
    }

    @Test
    public void theRegisterButtonWaitsForAPhoneASixDigitCodeAndAPasswordOf6To16() throws Exception {
        // No device is registered here, because the button state depends only on the field
        // contents.
        RegisterActivity register = start(RegisterActivity.class);
        EditText phone = register.findViewById(R.id.et_register_phone);
        EditText code = register.findViewById(R.id.et_register_code);
        EditText pwd = register.findViewById(R.id.et_register_pwd);
        TextView button = register.findViewById(R.id.bt_register_regis);
        phone.setText("13912345678");
        code.setText("123456");
        pwd.setText("abcdef");
        // The valid case is an 11-digit phone starting 139, a six-digit code and a 6-character
        // password; each later step breaks one rule alone: 5 or 17 password characters, a letter
        // in the code, or a phone starting 129.
        assertTrue(button.isEnabled());
        pwd.setText("abcde");
        assertFalse(button.isEnabled());
        pwd.setText("abcdefghij1234567");
        assertFalse(button.isEnabled());
        pwd.setText("abcdef");
        code.setText("12345a");
        assertFalse(button.isEnabled());
        code.setText("123456");
        phone.setText("12912345678");
        assertFalse(button.isEnabled());
    }

    @Test
    public void theAgreementLinkOpensTheAgreementPage() throws Exception {
        RegisterActivity register = start(RegisterActivity.class);
        register.findViewById(R.id.tv_register_agreement).performClick();
        UserAgreementActivity agreement = start(UserAgreementActivity.class, nextStarted());
        WebView page = agreement.findViewById(R.id.wv_UserAgreement_content);
        // Only the end of the path is checked, so the host the page loads from does not matter.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/skin/html/serviceAgreementcc.html"));
    }
}
