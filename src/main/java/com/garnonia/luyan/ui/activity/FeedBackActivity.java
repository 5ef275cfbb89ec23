/*
 * Collects feedback text and shows a simulated submission. report() first requires a network
 * connection, then non-empty text, then shows a loading dialog. After one second it closes the
 * dialog, finishes the activity and shows a success toast. The entered text is only checked for
 * emptiness and is not read anywhere else.
 */
package com.garnonia.luyan.ui.activity;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.norbenia.projectframe.util.StringUtils;
import com.norbenia.projectframe.util.SystemUtils;
import com.norbenia.projectframe.util.TostUtils;
import com.garnonia.luyan.R;
import com.garnonia.luyan.app.AppContext;
import com.garnonia.luyan.base.BaseActivity;
import com.garnonia.luyan.utils.DialogUtils;

import java.util.Map;

/**
 * 意见反馈界面
 * @ClassName: FeedBackActivity 
 *
 */
public class FeedBackActivity extends BaseActivity{
	private EditText feedContext;
	@Override
	protected int setContent() {
		return R.layout.activity_feedback;
	}

	@Override
	protected void initView() {
		viewUtils.setText(R.id.tv_actionbar_title, "意见反馈");
		viewUtils.setOnClickListener(R.id.iv_actionbar_return, this);
		viewUtils.setOnClickListener(R.id.bt_feedback_prompt, this);
		feedContext = (EditText) viewUtils.getView(R.id.et_feedback_info);
	}

	@Override
	protected void initAnimation() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onDataOk(String id, Map<String, Object> result) {

	}

	@Override
	protected void onDataError(String id) {

	}
	@Override
	public void onClick(View v) {
		// The base class gets every click first; the return button registered in initView is
		// handled only there.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_feedback_prompt:
			report();
			break;
		default:
			break;
		}
	}
	/***
	 * 意见反馈提交（延时后提示成功并关闭页面）
	 * 
	 */
	private void report() {
		// The network check comes first, so an empty form on a dead connection gets the network
		// message, not the empty-content one.
		if(!SystemUtils.checkNetConttent(AppContext.appContext))
		{
			TostUtils.showOneToast("网络连接失败，请检查网络连接");
			return;
		}
		if (StringUtils.isEmpty(feedContext.getText())) {
			TostUtils.showOneToast("请输入反馈内容");
		} else {
			DialogUtils.dialogLoding(this, "反馈中...");
			// The Handler is made on the UI thread, so the delayed Runnable can touch the dialog
			// and finish the activity 1000 ms later.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					DialogUtils.closeLoding();
					finish();
					TostUtils.showOneToast("反馈成功");
				}
			}, 1000);
		}

	}
}
