/*
 * Resets the account password by phone number and verification code, then signs the user out.
 * getCode checks the number, requests a code and starts a 60-second countdown on the get-code
 * button; it also stores the number in phoneNumber, which changePwd uses. So a code must be
 * requested before changePwd can pass its check. The text watcher enables the submit button only
 * while all three inputs pass InputCheck. A successful reset clears the login, opens LoginActivity
 * and closes SettingActivity.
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
import com.norbenia.projectframe.util.LogUtils;
import com.norbenia.projectframe.util.ResultUtils;
import com.norbenia.projectframe.util.StackUtils;
import com.norbenia.projectframe.util.StringUtils;
import com.norbenia.projectframe.util.TostUtils;
import com.norbenia.projectframe.widget.MyCountDownTimer;
import com.garnonia.luyan.R;
import com.garnonia.luyan.base.BaseActivity;
import com.garnonia.luyan.control.DataControl;
import com.garnonia.luyan.control.UserControl;
import com.garnonia.luyan.utils.DialogUtils;
import com.garnonia.luyan.utils.InputCheck;

import java.util.Map;

public class ChangePwdActivity extends BaseActivity implements TextWatcher {
    /**
     * Request id for the verification-code request; CHANGEPWD below tags the reset, and both ids
     * are compared in onDataOk and onDataError.
     */
    private static final String GETCODE = "getCode";
    private static final String CHANGEPWD = "change_pwd";
    private EditText phone;
    private EditText code;
    private EditText pwd;
    private TextView register;
    /**
     * Set only in getCode, so a reset uses the number from when the code was requested, not the
     * field's current text.
     */
    private String phoneNumber;
    private CheckBox checkBox;
    private MyCountDownTimer mCD;

    @Override
    protected int setContent() {
        return R.layout.activity_changepwd;
    }

    @Override
    protected void initView() {
        TextView getCodeBtn = (TextView) viewUtils.getView(R.id.tv_register_getCode);
        // Counts down 60000 ms in 1000 ms ticks on the get-code button.
        mCD = new MyCountDownTimer(60000, 1000, getCodeBtn);
        viewUtils.setOnClickListener(R.id.iv_actionbar_return, this);
        viewUtils.setText(R.id.tv_actionbar_title, viewUtils.getString(R.string.ChangePwd));
        viewUtils.setOnClickListener(R.id.tv_register_getCode, this);
        viewUtils.setOnClickListener(R.id.bt_forget_regis, this);
        phone = (EditText) viewUtils.getView(R.id.et_register_phone);
        code = (EditText) viewUtils.getView(R.id.et_register_code);
        pwd = (EditText) viewUtils.getView(R.id.et_register_pwd);
        register = (TextView) viewUtils.getView(R.id.bt_forget_regis);
        phone.addTextChangedListener(this);
        code.addTextChangedListener(this);
        pwd.addTextChangedListener(this);
        checkBox = (CheckBox) viewUtils.getView(R.id.cb_login_pwd_watch);
        viewUtils.setOnClickListener(R.id.cb_login_pwd_watch, this);
    }

    protected void initAnimation() {
    }

    @Override
    protected void initData() {
        // Pre-fills the number saved under "phone", but only when it is not empty.
        String phoneNum = sharedPreferUtils.getString("phone");
        if (!StringUtils.isEmpty(phoneNum))
            phone.setText(phoneNum);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops the countdown and runs its finish step at once, rather than
        // letting it keep running.
        mCD.cancel();
        mCD.onFinish();
    }

    @Override
    public void onDataOk(String id, Map<String, Object> result) {
        LogUtils.info(id + ":" + result);
        if (GETCODE.equals(id))
            TostUtils.showOneToast(R.string.Prompt_VerificationCode);
        // A reset reply counts as success only when disposeResult accepts it; then the screen
        // shows a toast, signs out and closes.
        if (id.equals(CHANGEPWD))
            if (ResultUtils.disposeResult(result)) {
                TostUtils.showOneToast(R.string.ChangeSuccess);
                logout();
                finish();
            }
    }

    @Override
    protected void onDataError(String id) {
        // A failed code request resets the countdown right away so the user can try again.
        if (GETCODE.equals(id)) {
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
            case R.id.cb_login_pwd_watch:
                if (checkBox.isChecked()) {
                    // Switches the password field between visible and hidden text, following the
                    // checkbox state after the tap.
                    pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
            case R.id.bt_forget_regis:
                changePwd();
                break;
            default:
                break;
        }
    }

    private void getCode() {
        phoneNumber = phone.getText().toString();
        // The countdown starts only if the request call did not throw; on an exception the method
        // returns before mCD.start.
        if (StringUtils.isPhone(phoneNumber)) {
            try {
                DataControl.getInstance().Send_VerifyCode_Reset(GETCODE, phone.getText().toString(), this);
            } catch (LibException e) {
                printLog(R.string.Prompt_GetVerificationCodeFail, e);
                return;
            }
            mCD.start();
        } else {
            TostUtils.showOneToast(resources.getString(R.string.Prompt_RightPhone));
        }
    }

    private void changePwd() {
        DialogUtils.dialogLoding(this);
        // Depends on phoneNumber, which only getCode sets, plus non-empty password and code
        // fields; if this fails, Prompt_RightContent is reported instead of sending a request.
        if (StringUtils.isPhone(phoneNumber)
                && !StringUtils.isEmpty(pwd.getText())
                && !StringUtils.isEmpty(code.getText()))
            try {
                DataControl.getInstance().ResetPwd(CHANGEPWD, phoneNumber, code.getText().toString(), pwd.getText().toString(), this);
            } catch (LibException e) {
                printLog(R.string.ChangeFail, e);
            }
        else
            printLog(R.string.Prompt_RightContent, null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after any of the three watched fields changes and enables the submit button only
        // while all three checks pass.
        if (InputCheck.isPhone(phone) && InputCheck.isCode(code) && InputCheck.isPwd(pwd))
            register.setEnabled(true);
        else
            register.setEnabled(false);
    }


    /**
     * Clears the login state, opens LoginActivity and finishes SettingActivity through the
     * activity stack; this finish and the one in onDataOk both close this screen.
     */
    private void logout() {
        UserControl.getInstanse().setLoginOut();
        viewUtils.intent(this, LoginActivity.class);
        StackUtils.getInstanse().finishActivity(SettingActivity.class);
        finish();
    }

}
