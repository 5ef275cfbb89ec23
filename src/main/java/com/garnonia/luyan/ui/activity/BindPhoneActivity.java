/*
 * Binds a phone number to a third-party login account in two stages. Tapping get-code validates
 * the number, checks the user and starts a countdown. A successful check then requests the SMS
 * code, and failure of either step resets the countdown. Tapping bind first verifies the code
 * through an inline listener, then binds phone, password and the stored open id for the current
 * login type. A successful bind saves the phone and goes to LiveActivity or closes the screen.
 * Text and focus listeners enable the bind button and recolour each field's underline.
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
import com.norbenia.projectframe.interf.OnDataReturnListener;
import com.norbenia.projectframe.util.LogUtils;
import com.norbenia.projectframe.util.ResultUtils;
import com.norbenia.projectframe.util.SharedPreferUtils;
import com.norbenia.projectframe.util.StringUtils;
import com.norbenia.projectframe.util.TostUtils;
import com.norbenia.projectframe.widget.MyCountDownTimer;
import com.garnonia.luyan.R;
import com.garnonia.luyan.app.AppContext;
import com.garnonia.luyan.base.BaseActivity;
import com.garnonia.luyan.control.DataControl;
import com.garnonia.luyan.utils.DialogUtils;
import com.garnonia.luyan.utils.InputCheck;

import java.util.Map;

public class BindPhoneActivity extends BaseActivity implements TextWatcher,View.OnFocusChangeListener{
	// 获得用户名
	private EditText phone;
	// 获得验证码
	private EditText code;
	// 获得密码
	private EditText pwd;
	// 密码可见
	private CheckBox checkBox;
	// 注册按钮
	private TextView register;
	/**
	 * Countdown on the get-code button, 60000 ms long with a tick every 1000 ms. It starts after
	 * the user check is sent and is reset on pause or when a code step fails.
	 */
	private MyCountDownTimer mCD;
	
	/**
	 * Request ids passed to DataControl and matched again in onDataOk and onDataError.
	 */
	private final static String REGISTER_GETCODE="register_getCode";
	private final static String REGISTER_CHECKUSER="register_checkUser";
	private final static String REGISTER="register";
	/**
	 * Filled by checkUser and getCode. register only reads the field again when this is still
	 * empty, so a number already checked is reused.
	 */
	private String phoneNumber;
	/**
	 * Taken from the "string" intent extra. When it equals MainPageActivity.TAG, a successful bind
	 * opens LiveActivity instead of just finishing.
	 */
	private String type;
	@Override
	protected int setContent() {
		return R.layout.activity_bindphone;
	}

	@Override
	protected void initView() {
		type=getIntent().getStringExtra("string");
		TextView getCodeBtn=(TextView) viewUtils.getView(R.id.tv_register_getCode);
		mCD=new MyCountDownTimer(60000L, 1000L, getCodeBtn);
		viewUtils.setOnClickListener(R.id.iv_actionbar_return, this);
		viewUtils.setText(R.id.tv_actionbar_title, viewUtils.getString(R.string.BindPhone));
		viewUtils.setOnClickListener(R.id.tv_register_getCode, this);
		viewUtils.setOnClickListener(R.id.bt_register_regis, this);
		viewUtils.setOnClickListener(R.id.cb_register_pwd_watch, this);
	    phone=(EditText) viewUtils.getView(R.id.et_register_phone);
		code = (EditText) viewUtils.getView(R.id.et_register_code);
		pwd = (EditText) viewUtils.getView(R.id.et_register_pwd);
		register = (TextView) viewUtils.getView(R.id.bt_register_regis);
		checkBox = (CheckBox) viewUtils.getView(R.id.cb_register_pwd_watch);
		phone.addTextChangedListener(this);
		code.addTextChangedListener(this);
		pwd.addTextChangedListener(this);
		phone.setOnFocusChangeListener(this);
		code.setOnFocusChangeListener(this);
		pwd.setOnFocusChangeListener(this);
	}

	@Override
	protected void initAnimation() {}

	@Override
	protected void initData() {}
	@Override
	protected void onPause() {
		super.onPause();
		// cancel stops the timer, and onFinish is then called by hand so the countdown's finish
		// handling runs when the screen is left mid-count.
		mCD.cancel();
		mCD.onFinish();
	}
	@Override
	public void onDataOk(String id,Map<String,Object> result) {
		LogUtils.info(id+":"+result);
		if(REGISTER_GETCODE.equals(id))
		{
			TostUtils.showOneToast(viewUtils.getString(R.string.Prompt_VerificationCode));
		}
		if(REGISTER_CHECKUSER.equals(id))
		{
			// The code is only requested after the user check succeeds, so this is the second step
			// of the get-code chain.
			getCode();
		}
		if(id.equals(REGISTER))
		{
			TostUtils.showOneToast(viewUtils.getString(R.string.BindingSuccess));
			// The bound number is saved under "phone" before the screen navigates away.
			sharedPreferUtils.putString("phone", phone.getText().toString());
			if(type!=null&&type.equals(MainPageActivity.TAG)){
				viewUtils.intent(this, LiveActivity.class, true);
			}else{
				this.finish();
			}
		}
	}
	@Override
	protected void onDataError(String id) {
		if(REGISTER_CHECKUSER.endsWith(id)||REGISTER_GETCODE.equals(id))
		{
			mCD.cancel();
			mCD.onFinish();
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_register_getCode:
				checkUser();
				break;
			case R.id.cb_register_pwd_watch:
				// Both branches keep TYPE_CLASS_TEXT and only switch between visible and hidden
				// password variations.
				if (checkBox.isChecked()) {
					pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					pwd.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				break;
			case R.id.bt_register_regis:
				register();
				break;
		}
	}
	private void checkUser(){
		phoneNumber = phone.getText().toString();
		if (StringUtils.isPhone(phoneNumber)) {
			try {
				// If this throws, the method returns before mCD.start, so the button never enters
				// its countdown.
				DataControl.getInstance().check_user(REGISTER_CHECKUSER, phone.getText().toString(), this);
			} catch (LibException e) {
				printLog(R.string.Prompt_GetVerificationCodeFail, e);
				return;
			}
			mCD.start();
		} else {
			TostUtils.showOneToast(viewUtils
					.getString(R.string.Prompt_RightPhone));
		}
	}
	private void getCode(){
		phoneNumber = phone.getText().toString();
		if (StringUtils.isPhone(phoneNumber)) {
			try {
				// The loading dialog opens before the request. The catch closes it again when the
				// request cannot be sent.
				DialogUtils.dialogLoding(this);
				DataControl.getInstance().send_verifycode(REGISTER_GETCODE, phone.getText().toString(),this);
			} catch (LibException e) {
				DialogUtils.closeLoding();
				LogUtils.exception(e);
			}
		} else {
			TostUtils.showOneToast(viewUtils
					.getString(R.string.Prompt_RightPhone));
		}
	}
	private void register(){
		if(StringUtils.isEmpty(phoneNumber)){
			phoneNumber=phone.getText().toString();
		}
		try {
			DialogUtils.dialogLoding(this);
			// The reply goes to this anonymous listener rather than to onDataOk, so the bind is
			// only attempted after the code checks out.
			DataControl.getInstance().check_verifycode(
					"",phoneNumber,code.getText().toString(), new OnDataReturnListener() {
						@Override
						public void onDateReturn(String id,
								Map<String, Object> result) {
							// Binding only continues when disposeResult accepts the verification
							// reply; otherwise nothing more happens here.
							if(ResultUtils.disposeResult(result)){
								try {
									String type=sharedPreferUtils.getString("open_type");
									String open_id;
									// "qq" and "wechat" select their own stored open id key, and
									// any other open_type value falls back to the weibo key.
									if(type.equals("qq")){
										 open_id=SharedPreferUtils.getInstanse(AppContext.appContext)
												.getString("openid_qq");
									}else if(type.equals("wechat")){
										open_id=SharedPreferUtils.getInstanse(AppContext.appContext)
												.getString("openid_wechat");
									}else{
										open_id=SharedPreferUtils.getInstanse(AppContext.appContext)
												.getString("openid_weibo");
									}
									// The bind reply comes back to this activity under REGISTER
									// and is handled in onDataOk.
									DataControl.getInstance().bind_phone(REGISTER, phoneNumber,pwd.getText().toString(),
											open_id,type, BindPhoneActivity.this);
								} catch (LibException e) {
									printLog(R.string.BindingFail, e);
								}
							}
						}
					});
		} catch (LibException e) {
			printLog(R.string.BindingFail, e);
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every edit in any of the three fields. The bind button is enabled only while
		// phone, code and password all pass InputCheck.
		if (InputCheck.isPhone(phone) && InputCheck.isCode(code)
				&& InputCheck.isPwd(pwd)) {
			
			register.setEnabled(true);
		} else {
			register.setEnabled(false);
		}
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Each field's underline turns color1_70 while the field has focus and color1_50 when it
		// loses focus.
		if (v.getId() == phone.getId() && hasFocus) {
			viewUtils
					.getView(R.id.cut_line)
					.setBackgroundResource(R.color.color1_70);
		} else if (v.getId() == phone.getId() && !hasFocus) {
			viewUtils
					.getView(R.id.cut_line)
					.setBackgroundResource(R.color.color1_50);
		}
		if (v.getId() == code.getId() && hasFocus) {
			viewUtils
					.getView(R.id.cut_line2)
					.setBackgroundResource(R.color.color1_70);
		} else if (v.getId() == code.getId() && !hasFocus) {
			viewUtils
					.getView(R.id.cut_line2)
					.setBackgroundResource(R.color.color1_50);
		}
		if (v.getId() == pwd.getId() && hasFocus) {
			viewUtils
					.getView(R.id.cut_line3)
					.setBackgroundResource(R.color.color1_70);
		} else if (v.getId() == pwd.getId() && !hasFocus) {
			viewUtils
					.getView(R.id.cut_line3)
					.setBackgroundResource(R.color.color1_50);
		}
	}
}
