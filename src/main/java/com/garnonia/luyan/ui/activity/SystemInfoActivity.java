/*
 * Shows a fixed system-information screen. initView sets the action-bar title from the SystemInfo
 * string, sends the return button to this activity's click handler, and makes the EmptyLayout
 * visible in its SYSTEMINFO mode. Nothing is loaded, so the data, animation and result hooks are
 * empty.
 */
package com.garnonia.luyan.ui.activity;

import android.view.View;

import com.garnonia.luyan.R;
import com.garnonia.luyan.base.BaseActivity;
import com.garnonia.luyan.widget.EmptyLayout;

import java.util.Map;

public class SystemInfoActivity extends BaseActivity {

	private EmptyLayout emptyLayout;

	@Override
	protected int setContent() {
		return R.layout.activity_systeminfo;
	}

	@Override
	protected void initView() {
		viewUtils.setText(R.id.tv_actionbar_title,
				getString(R.string.SystemInfo));

		viewUtils.setOnClickListener(R.id.iv_actionbar_return, this);

		emptyLayout = (EmptyLayout) viewUtils.getView(R.id.EmptyLayout);
		emptyLayout.setVisibility(View.VISIBLE);
		emptyLayout.setType(EmptyLayout.LayoutType.SYSTEMINFO, null, null);
	}

	@Override
	protected void initData() {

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
