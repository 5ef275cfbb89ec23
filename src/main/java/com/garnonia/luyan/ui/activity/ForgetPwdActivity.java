/*
 * Resets a password in two steps, requesting an SMS code for a phone number and then sending
 * phone, code and new password. Both requests go through DataControl with this activity as
 * callback, tagged GETCODE or CHANGEPWD, and onDataOk and onDataError branch on that tag. A
 * 60-second countdown on the get-code button starts once the code request has been sent. It is
 * stopped and reset when that request fails or the screen pauses. The phone number sent with the
 * reset is the one stored by the last getCode call, so getCode must succeed first. A TextWatcher
 * enables the reset button only while all three fields pass InputCheck.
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
import com.norbenia.projectframe.util.StringUtils;
import com.norbenia.projectframe.util.TostUtils;
import com.norbenia.projectframe.widget.MyCountDownTimer;
import com.garnonia.luyan.R;
import com.garnonia.luyan.base.BaseActivity;
import com.garnonia.luyan.control.DataControl;
import com.garnonia.luyan.utils.DialogUtils;
import com.garnonia.luyan.utils.InputCheck;

import java.util.Map;

/***
 * 忘记密码Activity
 * @ClassName: ForgetPwdActivity 
 *
 */
public class ForgetPwdActivity extends BaseActivity implements
		TextWatcher, View.OnFocusChangeListener {

	/**
	 * Request tags passed to DataControl and matched in the callbacks to tell the two responses
	 * apart.
	 */
	private static final String GETCODE = "getCode";
	private static final String CHANGEPWD = "change_pwd";

	private MyCountDownTimer mCD;
	private EditText phone;
	private EditText code;
	private EditText pwd;
	private TextView register;
	
	private CheckBox checkBox;
	private String phoneNumber;

	@Override
	protected int setContent() {
		setIsImmerse(false);
		setFullScream();
		return R.layout.activity_forgetpwd;
	}

	@Override
	protected void initView() {
		TextView getCodeBtn = (TextView) viewUtils
				.getView(R.id.tv_register_getCode);
		// Counts down 60 000 ms in 1 000 ms ticks, driving the get-code TextView it is given.
		mCD = new MyCountDownTimer(60 * 1000, 1000, getCodeBtn);
		viewUtils.setOnClickListener(R.id.iv_actionbar_return, this);
		viewUtils.setText(R.id.tv_actionbar_title,
				viewUtils.getString(R.string.ForgetPwd));
		viewUtils.setOnClickListener(R.id.tv_register_getCode, this);
		viewUtils.setOnClickListener(R.id.bt_forget_regis, this);
		phone = (EditText) viewUtils.getView(R.id.et_register_phone);
		code = (EditText) viewUtils.getView(R.id.et_register_code);
		pwd = (EditText) viewUtils.getView(R.id.et_register_pwd);
		register = (TextView) viewUtils.getView(R.id.bt_forget_regis);

		// One watcher serves all three fields, because afterTextChanged re-checks the whole form
		// on any edit.
		phone.addTextChangedListener(this);
		code.addTextChangedListener(this);
		pwd.addTextChangedListener(this);

		phone.setOnFocusChangeListener(this);
		code.setOnFocusChangeListener(this);
		pwd.setOnFocusChangeListener(this);
		
		checkBox = (CheckBox) viewUtils.getView(R.id.cb_login_pwd_watch);
		viewUtils.setOnClickListener(R.id.cb_login_pwd_watch,this);
	}

	@Override
	protected void initAnimation() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancel alone would stop the ticks and leave the button mid-countdown; calling onFinish
		// also runs the timer's finish step, so it is reset when the user returns.
		mCD.cancel();
		mCD.onFinish();
	}

	@Override
	public void onDataOk(String id, Map<String, Object> result) {
		LogUtils.info(id + ":" + result);
		if (GETCODE.equals(id)) {
			// Success only shows the prompt; a failed code request ends the countdown in onDataError.
			TostUtils.showOneToast(R.string.Prompt_VerificationCode);
		}

		if (id.equals(CHANGEPWD)) {
			// The success toast and finish happen only when disposeResult accepts the response;
			// otherwise the screen stays open.
			if (ResultUtils.disposeResult(result)) {
				TostUtils.showOneToast(R.string.ChangeSuccess);
				finish();
			}
		}

	}

	@Override
	protected void onDataError(String id) {
		// A failed code request ends the countdown at once, so the user can ask again without
		// waiting 60 seconds.
		if (GETCODE.equals(id)) {
			mCD.cancel();
			mCD.onFinish();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_register_getCode:// 获取验证码
			getCode();
			break;
		case R.id.cb_login_pwd_watch://密码是否可见 
			// Switching the input type between visible-password and password variations shows or
			// hides the new password while keeping it a text field.
			if (checkBox.isChecked())// 选中之后，显示密码,并转化类型
				pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			else
				pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			
			break;
		case R.id.bt_forget_regis:// 重置密码
			changePwd();
			break;
		default:
			break;
		}

	}

	/***
	 * get checkcode
	 * 
	 */
	private void getCode() {
		// Kept in a field because changePwd sends this number, not whatever the phone field holds
		// later.
		phoneNumber = phone.getText().toString();
		if (StringUtils.isPhone(phoneNumber)) {
			try {
				// If sending throws, the method logs and returns before mCD.start(), so the button
				// stays usable.
				DataControl.getInstance().Send_VerifyCode_Reset(
						GETCODE,phone.getText().toString(),this);
			} catch (LibException e) {
				printLog(R.string.Prompt_GetVerificationCodeFail, e);
				return;
			}
			mCD.start();
		} else {
			TostUtils.showOneToast(R.string.Prompt_RightPhone);
		}
	}

	/***
	 * send the reset request; on success onDataOk finishes the Activity
	 * 
	 */
	private void changePwd() {
		DialogUtils.dialogLoding(this);
		// Example: if the user edits the phone field after requesting a code, the stored number is
		// still sent; if no code was ever requested, phoneNumber is null, isPhone is checked
		// against it and the reset is refused.
		if (StringUtils.isPhone(phoneNumber) && !StringUtils.isEmpty(pwd.getText()) && !StringUtils.isEmpty(code.getText())) {
			try {
				DataControl.getInstance().ResetPwd(CHANGEPWD,phoneNumber,code.getText().toString(),pwd.getText().toString(), this);
			} catch (LibException e) {
				printLog(R.string.ChangeFail,e);
			}
		}else {
			// A null exception means there is no error to report beyond the prompt message.
			printLog(R.string.Prompt_RightContent,null);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every edit in any of the three fields, so the reset button tracks the current
		// form state.
		if (InputCheck.isPhone(phone) && InputCheck.isCode(code)
				&& InputCheck.isPwd(pwd)) {
			register.setEnabled(true);
		} else {
			register.setEnabled(false);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Each field has its own underline view, which takes color1_70 while the field has focus
		// and color1_50 when it loses it.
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
