/*
 * Shows the About screen. It sets the action-bar title, hands the back button to the base
 * activity's click handling, and fills the version line by formatting the CurrentVersion string
 * with the app's version name. The screen loads no data, so the data callbacks are empty.
 */
package com.garnonia.luyan.ui.activity;

import android.view.View;

import com.garnonia.luyan.R;
import com.garnonia.luyan.app.AppContext;
import com.garnonia.luyan.base.BaseActivity;

import java.util.Map;

public class AboutRoadShowActivity extends BaseActivity {
	@Override
	protected int setContent(){
		return R.layout.activity_aboutroadshow;
	}
	@Override
	protected void initView(){
		viewUtils.setText(R.id.tv_actionbar_title, AppContext.resources.getString(R.string.AboutRoadShow));
		viewUtils.setOnClickListener(R.id.iv_actionbar_return,this);
		// The CurrentVersion resource is used as a format string, and the version name fills its
		// placeholder.
		viewUtils.setText(R.id.tv_AboutRoadShow_CurrentVersion, String.format(resources.getString(R.string.CurrentVersion),
				AppContext.getAppContext().getApplicationVersionName()));
	}
	@Override
	protected void initAnimation() {}

	@Override
	protected void initData() {}

	@Override
	protected void onDataOk(String id, Map<String, Object> result) {}

	@Override
	protected void onDataError(String id) {}
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
}
