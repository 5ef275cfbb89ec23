package com.norbenia.projectframe.widget;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 
 * @ClassName MyCountDownTimer
 * @Description 获取验证码按钮的倒计时
 */
public class MyCountDownTimer extends CountDownTimer {

	private final TextView button;
	/**
	 * The button's text when the timer was made; onFinish puts it back.
	 */
	private final CharSequence text;

	public MyCountDownTimer(long millisInFuture, long countDownInterval, TextView button) {
		super(millisInFuture, countDownInterval);
		this.button = button;
		this.text = button.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		button.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}

	/**
	 * Also called directly after cancel, to reset the button.
	 */
	@Override
	public void onFinish() {
		button.setEnabled(true);
		button.setText(text);
	}
}
