/*
 * Lets the user choose one of three video quality levels, saved under "video_key" in shared
 * preferences as an entry of the Video_Type string array. On load the saved value is matched
 * against the array to mark one row, and each click saves its entry and moves the mark.
 */
package com.garnonia.luyan.ui.activity;

import android.view.View;
import android.widget.RadioButton;

import com.norbenia.projectframe.util.StringUtils;
import com.garnonia.luyan.R;
import com.garnonia.luyan.base.BaseActivity;

import java.util.Map;

public class VideoQualityActivity extends BaseActivity {

	/**
	 * Entries 0, 1 and 2 map to the sd, hd and superHD rows.
	 */
	private String[] types;
	private RadioButton sd;
	private RadioButton hd;
	private RadioButton superHd;

	@Override
	protected int setContent() {
		return R.layout.activity_videoquality;
	}

	@Override
	protected void initView() {
		viewUtils.setText(R.id.tv_actionbar_title, resources.getString(R.string.VideoQuality));
		viewUtils.setOnClickListener(R.id.iv_actionbar_return, this);
		sd = (RadioButton) viewUtils.getView(R.id.rb_sd);
		hd = (RadioButton) viewUtils.getView(R.id.rb_hd);
		superHd = (RadioButton) viewUtils.getView(R.id.rb_superHD);
		viewUtils.setOnClickListener(R.id.rb_sd, this);
		viewUtils.setOnClickListener(R.id.rb_hd, this);
		viewUtils.setOnClickListener(R.id.rb_superHD, this);
	}

	@Override
	protected void initAnimation() {
	}

	@Override
	protected void initData() {
		String type = sharedPreferUtils.getString("video_key");
		types = resources.getStringArray(R.array.Video_Type);
		// An empty or unmatched saved value marks sd without saving anything.
		if (!StringUtils.isEmpty(type) && type.equals(types[0])) {
			setStatic(R.id.rb_sd, true);
		} else if (!StringUtils.isEmpty(type) && type.equals(types[1])) {
			setStatic(R.id.rb_hd, true);
		} else if (!StringUtils.isEmpty(type) && type.equals(types[2])) {
			setStatic(R.id.rb_superHD, true);
		} else {
			setStatic(R.id.rb_sd, true);
		}
	}

	@Override
	protected void onDataOk(String transNo, Map<String, Object> res) {
	}

	@Override
	protected void onDataError(String transNo) {
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rb_sd:
			// The value is saved first, then exactly one row keeps the mark.
			sharedPreferUtils.putString("video_key", types[0]);
			setStatic(R.id.rb_sd, true);
			setStatic(R.id.rb_hd, false);
			setStatic(R.id.rb_superHD, false);
			break;
		case R.id.rb_hd:
			sharedPreferUtils.putString("video_key", types[1]);
			setStatic(R.id.rb_sd, false);
			setStatic(R.id.rb_hd, true);
			setStatic(R.id.rb_superHD, false);
			break;
		case R.id.rb_superHD:
			sharedPreferUtils.putString("video_key", types[2]);
			setStatic(R.id.rb_sd, false);
			setStatic(R.id.rb_hd, false);
			setStatic(R.id.rb_superHD, true);
			break;

		}
	}

	/**
	 * The choice is shown by a right-side drawable on the row, not by the RadioButton's checked
	 * state; passing false clears the icon.
	 */
	private void setStatic(int res, boolean is) {
		if (is) {
			viewUtils.setTextDrawLeftRight(res, 0, R.mipmap.mine_set_up);
		} else {
			viewUtils.setTextDrawLeftRight(res, 0, 0);
		}
	}
}
