/*
 * Shows the user's profile page and routes each profile entry to its activity. onResume shows
 * either the stored account details or a logged-out placeholder, checking the login state each
 * time the page appears. Every click first passes UserControl.checkIsLogin; fans and attention
 * both open FansOrAttentionListActivity, told apart by the "string" extra.
 */
package com.garnonia.luyan.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.norbenia.projectframe.bitmap.BitmapAsyLoad;
import com.garnonia.luyan.R;
import com.garnonia.luyan.app.AppContext;
import com.garnonia.luyan.base.BaseFragment;
import com.garnonia.luyan.control.UserControl;
import com.garnonia.luyan.ui.activity.BlackListActivity;
import com.garnonia.luyan.ui.activity.ChangeUserInfoActivity;
import com.garnonia.luyan.ui.activity.FansOrAttentionListActivity;
import com.garnonia.luyan.ui.activity.LiveListActivity;
import com.garnonia.luyan.ui.activity.SettingActivity;
import com.garnonia.luyan.ui.activity.SystemInfoActivity;

public class MineFragment extends BaseFragment {

	/**
	 * Decoded once in initView and passed to the async loader as the image to show for the head.
	 */
	private Bitmap defaultHead;

	@Override
	protected int setFragmentLayout() {
		return R.layout.fragment_mine;
	}

	@Override
	protected void initView() {

		defaultHead = BitmapFactory.decodeResource(AppContext.resources, R.mipmap.icon_default_head);
		viewUtils.setOnClickListener(R.id.iv_mine_head, this);
		viewUtils.setOnClickListener(R.id.tv_mine_fans, this);
		viewUtils.setOnClickListener(R.id.tv_mine_live, this);
		viewUtils.setOnClickListener(R.id.tv_mine_attention, this);
		viewUtils.setOnClickListener(R.id.tv_mine_blacklist, this);
		viewUtils.setOnClickListener(R.id.tv_mine_systeminfo, this);
		viewUtils.setOnClickListener(R.id.tv_mine_setting, this);

	}

	@Override
	protected void initData() {

	}

	@Override
	public void onResume() {
		super.onResume();

		// Checked on every resume, so the page updates after the user logs in or out elsewhere.
		if (UserControl.getInstanse().getIsLogin()) {
			setUserInfo();
		} else {
			setUserInfoUnLogin();
		}
	}

	@Override
	public void onClick(View v) {

		// The base handler runs even when the login check below fails.
		super.onClick(v);

		// When the check fails, none of the activities below are opened.
		if (UserControl.getInstanse().checkIsLogin(getActivity())) {
			switch (v.getId()) {
			case R.id.iv_mine_head:
				viewUtils.intent(getActivity(), ChangeUserInfoActivity.class);
				break;

			case R.id.tv_mine_fans:
				Intent fansIntent = new Intent(getActivity(), FansOrAttentionListActivity.class);
				// "FANS" and "ATTENTION" under the "string" key choose which list the shared
				// activity shows.
				fansIntent.putExtra("string", "FANS");
				startActivity(fansIntent);
				break;

			case R.id.tv_mine_live:
				viewUtils.intent(getActivity(), LiveListActivity.class);
				break;

			case R.id.tv_mine_attention:
				Intent attentionIntent = new Intent(getActivity(), FansOrAttentionListActivity.class);
				attentionIntent.putExtra("string", "ATTENTION");
				startActivity(attentionIntent);
				break;

			case R.id.tv_mine_blacklist:
				viewUtils.intent(getActivity(), BlackListActivity.class);
				break;

			case R.id.tv_mine_systeminfo:
				viewUtils.intent(getActivity(), SystemInfoActivity.class);
				break;

			case R.id.tv_mine_setting:
				viewUtils.intent(getActivity(), SettingActivity.class);
				break;
			}
		}
	}

	private void setUserInfo() {

		// Head image URL and nickname come from the shared preferences keys "image" and
		// "nickname".
		BitmapAsyLoad.getInstanse().loadBitmap(AppContext.sharedPreferUtils.getString("image"), (ImageView) viewUtils.getView(R.id.iv_mine_head), defaultHead);
		viewUtils.setText(R.id.tv_mine_userName, AppContext.sharedPreferUtils.getString("nickname"));

		// The three counters get only their resource labels here, the same as in the logged-out
		// view.
		String fansNumber = viewUtils.getString(R.string.Fans);
		String liveNumber = viewUtils.getString(R.string.Live);
		String attentionNumber = viewUtils.getString(R.string.Attention);

		viewUtils.setText(R.id.tv_mine_fans, fansNumber);
		viewUtils.setText(R.id.tv_mine_live, liveNumber);
		viewUtils.setText(R.id.tv_mine_attention, attentionNumber);

	}

	private void setUserInfoUnLogin() {

		((ImageView) viewUtils.getView(R.id.iv_mine_head)).setImageResource(R.mipmap.mine_bg_mine_default);
		viewUtils.setText(R.id.tv_mine_userName, "未登录");

		String fansNumber = viewUtils.getString(R.string.Fans);
		String liveNumber = viewUtils.getString(R.string.Live);
		String attentionNumber = viewUtils.getString(R.string.Attention);

		viewUtils.setText(R.id.tv_mine_fans, fansNumber);
		viewUtils.setText(R.id.tv_mine_live, liveNumber);
		viewUtils.setText(R.id.tv_mine_attention, attentionNumber);

	}
}
