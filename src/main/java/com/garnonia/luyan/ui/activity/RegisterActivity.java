/*
 * Phone registration screen: the user requests an SMS verification code, enters it with a
 * password, and submits. getCode validates the phone number, sends the code request and starts a
 * 60-second countdown on the get-code button. register then sends the stored phone number with the
 * code and password. Results return through onDataOk and onDataError, keyed by the three request
 * ids. The countdown resets when the check-user or code request fails, or when the screen pauses.
 * A shared text watcher enables the submit button only while all three fields pass InputCheck, and
 * a shared focus listener tints each field's underline.
 */
package com.garnonia.luyan.ui.activity;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.norbenia.projectframe.app.LibException;
import com.norbenia.projectframe.util.StringUtils;
import com.norbenia.projectframe.util.TostUtils;
import com.norbenia.projectframe.widget.MyCountDownTimer;
import com.garnonia.luyan.R;
import com.garnonia.luyan.base.BaseActivity;
import com.garnonia.luyan.control.DataControl;
import com.garnonia.luyan.utils.DialogUtils;
import com.garnonia.luyan.utils.InputCheck;

import java.util.Map;

public class RegisterActivity extends BaseActivity implements TextWatcher,
        View.OnFocusChangeListener {
    /**
     * These ids are passed to DataControl with each request and matched in onDataOk and
     * onDataError to tell which call returned.
     */
    private static final String REGISTER_GETCODE = "register_getCode"; // 注册获取验证码
    private static final String REGISTER_CHECKUSER = "register_checkuser"; // 检测手机号
    private static final String REGISTER = "register"; // 注册
    private EditText phone;
    private EditText code;
    private EditText pwd;
    private CheckBox checkBox;
    /**
     * Phone number captured when a code is requested. register sends this value, not the field's
     * current text, so getCode must have run first with the number that is being registered.
     */
    private String phoneNumber;
    private TextView register;

    @Override
    protected int setContent() {
        setIsImmerse(false);
        setFullScream();
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        TextView getCodeBtn = viewUtils.getView(R.id.tv_register_getCode);
        // Countdown of 60,000 ms with a tick every 1,000 ms, bound to the get-code button. It is
        // created here so that getCode can start it and onPause and onDataError can reset it.
        mCD = new MyCountDownTimer(60 * 1000, 1000, getCodeBtn);
        viewUtils.setOnClickListener(R.id.iv_actionbar_return, this);
        viewUtils.setText(R.id.tv_actionbar_title,
                viewUtils.getString(R.string.Register));
        viewUtils.setOnClickListener(R.id.tv_register_getCode, this);
        viewUtils.setOnClickListener(R.id.tv_register_agreement, this);
        viewUtils.setOnClickListener(R.id.cb_register_checkbox, this);
        viewUtils.setOnClickListener(R.id.bt_register_regis, this);

        phone = viewUtils.getView(R.id.et_register_phone);
        code = viewUtils.getView(R.id.et_register_code);
        pwd = viewUtils.getView(R.id.et_register_pwd);
        register = viewUtils.getView(R.id.bt_register_regis);
        phone.addTextChangedListener(this);
        code.addTextChangedListener(this);
        pwd.addTextChangedListener(this);

        phone.setOnFocusChangeListener(this);
        code.setOnFocusChangeListener(this);
        pwd.setOnFocusChangeListener(this);

        // The password-visibility checkbox shares the activity's click listener; onClick reads its
        // checked state to switch the password input type.
        checkBox = viewUtils.getView(R.id.cb_register_pwd_watch);
        checkBox.setOnClickListener(this);
    }

    private MyCountDownTimer mCD;

    @Override
    protected void initAnimation() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // cancel stops pending ticks, and onFinish is then called by hand so the button returns to
        // its finished state at once instead of staying mid-count.
        mCD.cancel();
        mCD.onFinish();
    }

    @Override
    protected void onDataOk(String id, Map<String, Object> result) {
        // A successful code request only shows a prompt. A successful registration shows a success
        // toast and closes the screen. Any other id is ignored.
        if (REGISTER_GETCODE.equals(id))
            TostUtils.showOneToast(R.string.Prompt_VerificationCode);

        if (id.equals(REGISTER)) {
            TostUtils.showOneToast(R.string.RegisterSuccess);
            finish();
        }

    }

    @Override
    protected void onDataError(String id) {
        // Only check-user and get-code failures reset the countdown, so the user can request a new
        // code right away. A failed registration leaves the timer running.
        if (REGISTER_CHECKUSER.equals(id) || REGISTER_GETCODE.equals(id)) {
            mCD.cancel();
            mCD.onFinish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_register_getCode:
                getCode();
                break;
            case R.id.cb_register_pwd_watch:
                // Checked shows the password as visible text; unchecked switches back to the
                // masked password variation.
                if (checkBox.isChecked())
                    pwd.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_NORMAL
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                else
                    pwd.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_NORMAL
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case R.id.bt_register_regis:
                register();
                break;

            case R.id.tv_register_agreement:
                viewUtils.intent(this, UserAgreementActivity.class);
                break;
        }
    }

    private void getCode() {
        // Stored before validation, so phoneNumber holds the last attempted text even when it is
        // invalid; register checks it again with isPhone.
        phoneNumber = phone.getText().toString();

        if (StringUtils.isPhone(phoneNumber)) {
            // If the request throws LibException, the failure is logged and the method returns
            // before mCD.start. The countdown therefore runs only after the request was issued
            // without an exception.
            try {
                DataControl.getInstance().Send_VerifyCode_Register(
                        REGISTER_GETCODE, phone.getText().toString(), this);
            } catch (LibException e) {
                printLog(R.string.Prompt_GetVerificationCodeFail, e);
                return;
            }
            mCD.start();
        } else {
            TostUtils.showOneToast(resources
                    .getString(R.string.Prompt_RightPhone));
        }

    }

    /**
     * Checks the stored phone number and that the code and password are non-empty. Any failure
     * shows the fill-in prompt and sends nothing.
     */
    private void register() {
        if (!StringUtils.isPhone(phoneNumber) || StringUtils.isEmpty(pwd.getText())
                || StringUtils.isEmpty(code.getText())) {
            printLog(R.string.Prompt_RightContent, null);
            return;
        }

        try {
            //弹出对话框
            DialogUtils.dialogLoding(this);
            // The loading dialog is shown before the request goes out. If user_register throws,
            // the exception is logged with the registration-failed message.
            DataControl.getInstance().user_register(REGISTER, phoneNumber,
                    code.getText().toString(), pwd.getText().toString(), this);// 注册接口
        } catch (LibException e) {
            printLog(R.string.RegisterFail, e);
        }
    }

    // TextWatcher

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // All three fields share this watcher, so every edit re-checks all of them. For example,
        // clearing the code disables the button even when the phone and password are still valid.
        if (InputCheck.isPhone(phone) && InputCheck.isCode(code)
                && InputCheck.isPwd(pwd)) {
            register.setEnabled(true);
        } else {
            register.setEnabled(false);
        }
    }

    // OnFocusChangeListener

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each field has its own divider: cut_line for the phone, cut_line2 for the code,
        // cut_line3 for the password. Gaining focus sets color1_70 and losing it sets color1_50;
        // focus changes on other views change nothing.
        if (v.getId() == phone.getId() && hasFocus) {
            viewUtils.getView(R.id.cut_line).setBackgroundResource(
                    R.color.color1_70);
        } else if (v.getId() == phone.getId() && !hasFocus) {
            viewUtils.getView(R.id.cut_line).setBackgroundResource(
                    R.color.color1_50);
        }

        if (v.getId() == code.getId() && hasFocus) {
            viewUtils.getView(R.id.cut_line2).setBackgroundResource(
                    R.color.color1_70);
        } else if (v.getId() == code.getId() && !hasFocus) {
            viewUtils.getView(R.id.cut_line2).setBackgroundResource(
                    R.color.color1_50);
        }

        if (v.getId() == pwd.getId() && hasFocus) {
            viewUtils.getView(R.id.cut_line3).setBackgroundResource(
                    R.color.color1_70);
        } else if (v.getId() == pwd.getId() && !hasFocus) {
            viewUtils.getView(R.id.cut_line3).setBackgroundResource(
                    R.color.color1_50);
        }
    }
}
