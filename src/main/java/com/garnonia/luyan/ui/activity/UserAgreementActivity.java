/*
 * Shows the user agreement as a web page. initView sets the title from the UserAgreement string,
 * wires the return button and binds the WebView, and initData then loads one fixed page into that
 * view.
 */
package com.garnonia.luyan.ui.activity;

import android.webkit.WebView;

import com.garnonia.luyan.R;
import com.garnonia.luyan.app.AppContext;
import com.garnonia.luyan.base.BaseActivity;

import java.util.Map;

public class UserAgreementActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected int setContent() {
		return R.layout.activity_useragreement;
	}

	@Override
	protected void initView() {

		viewUtils.setText(R.id.tv_actionbar_title,
				AppContext.resources.getString(R.string.UserAgreement));
		viewUtils.setOnClickListener(R.id.iv_actionbar_return, this);

		webView = (WebView) viewUtils.getView(R.id.wv_UserAgreement_content);

	}

	@Override
	protected void initData() {
		
		// Uses the webView bound in initView, so this must run after initView.
		webView.loadUrl("http://rsapi.example/skin/html/serviceAgreementcc.html");

	}

	@Override
	protected void initAnimation() {

	}

	@Override
	protected void onDataOk(String fragmentTag, Map<String, Object> result) {

	}

	@Override
	protected void onDataError(String fragmentTag) {

	}

}
