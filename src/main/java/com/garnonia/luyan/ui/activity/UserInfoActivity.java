/*
 * Shows another user's profile with a tabbed fragment below it. initData takes the profile user id
 * from the "bean" extra (a RoadShowInfoBean's user) or, failing that, from the "bean2" extra (a
 * UserInfoBean). With an id, it shows a loading dialog, requests the user card from DataControl
 * under TAG, and adds the UserinfoFragment. onDataOk accepts only results under TAG; it fills in
 * name, avatar, counts and follow state, then selects tab 1. The click handler maps the three
 * count views to fragment tabs 0 to 2 and passes the same UserId to UserControl for follow,
 * blacklist and report.
 */
package com.garnonia.luyan.ui.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.norbenia.projectframe.app.Conif;
import com.norbenia.projectframe.app.LibException;
import com.norbenia.projectframe.bitmap.BitmapAsyLoad;
import com.norbenia.projectframe.util.LogUtils;
import com.norbenia.projectframe.util.ResultUtils;
import com.norbenia.projectframe.util.StringUtils;
import com.garnonia.luyan.R;
import com.garnonia.luyan.base.BaseActivity;
import com.garnonia.luyan.bean.RoadShowInfoBean;
import com.garnonia.luyan.bean.UserInfoBean;
import com.garnonia.luyan.control.DataControl;
import com.garnonia.luyan.control.UserControl;
import com.garnonia.luyan.ui.fragment.UserinfoFragment;
import com.garnonia.luyan.utils.DialogUtils;

import java.util.Map;

public class UserInfoActivity extends BaseActivity {

	private UserinfoFragment userinfoFragment;

	private FragmentManager fm;
	private FragmentTransaction transaction;
	private CheckBox checkBox;
	/**
	 * Tags the user-card request; onDataOk uses it to drop results that belong to other requests.
	 */
	private static String TAG = UserInfoActivity.class.getName();

	/**
	 * Stays null when neither extra is present; then no request is sent and no fragment is added.
	 */
	private String UserId;
	private RoadShowInfoBean homeBean;
	private UserInfoBean UserBean;

	@Override
	protected int setContent() {
		return R.layout.activity_userinfo;
	}

	@Override
	protected void initView() {

		viewUtils.setOnClickListener(R.id.iv_actionbar_return, this);
		viewUtils.setOnClickListener(R.id.iv_actionbar_report, this);
		viewUtils.setOnClickListener(R.id.iv_actionbar_pall_black, this);
		checkBox = (CheckBox) viewUtils
				.getView(R.id.cb_userinfo_addattention);
		checkBox.setOnClickListener(this);
		viewUtils.setOnClickListener(R.id.tv_mine_attention, this);
		viewUtils.setOnClickListener(R.id.tv_mine_fans, this);
		viewUtils.setOnClickListener(R.id.tv_mine_live, this);

	}

	@Override
	protected void initAnimation() {

	}

	@Override
	protected void initData() {

		homeBean = (RoadShowInfoBean) getIntent()
				.getSerializableExtra("bean");
		UserBean = (UserInfoBean) getIntent().getSerializableExtra("bean2");

		// When both extras are present, the road-show bean's user wins.
		if (homeBean != null) {
			UserId = homeBean.getUser().getUser_id();
		} else if (UserBean != null) {
			UserId = UserBean.getUser_id();
		}
		if (!StringUtils.isEmpty(UserId)) {
			DialogUtils.dialogLoding(this);
			try {
				// A LibException from the request is only logged; the fragment below is still
				// added.
				DataControl.getInstance().getUserCard(TAG, UserId, this);
			} catch (LibException e) {
				LogUtils.exception(e);
			}

			showConten();
		}

	}

	@Override
	protected void onDataOk(String fragmentTag, Map<String, Object> result) {

		// Both checks must pass; a failed result or one under another tag leaves the screen
		// unchanged.
		if (ResultUtils.disposeResult(result) && TAG.equals(fragmentTag)) {
			UserInfoBean userInfoBean = ResultUtils
					.getBeanFromResult(result, Conif.NET_PARAMS,
							UserInfoBean.class);

			showUser(userInfoBean);

			// Index 1 is the same tab that a tv_mine_live click selects.
			userinfoFragment.setCurrent(1);

		}

	}

	@Override
	protected void onDataError(String fragmentTag) {
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.cb_userinfo_addattention:
			// The checkbox is passed along so UserControl can update its state.
			UserControl.getInstanse().setAttention(this, checkBox, UserId);
			break;

		case R.id.tv_mine_fans:

			// The fragment exists only once showConten has run, that is, when a user id was found;
			// until then tab clicks do nothing.
			if (userinfoFragment != null) {
				userinfoFragment.setCurrent(0);
			}

			break;

		case R.id.tv_mine_live:

			if (userinfoFragment != null) {
				userinfoFragment.setCurrent(1);
			}

			break;

		case R.id.tv_mine_attention:

			if (userinfoFragment != null) {
				userinfoFragment.setCurrent(2);
			}

			break;

		case R.id.iv_actionbar_pall_black:

			// Uses the same UserId as the card request, which is null if no extra supplied one.
			UserControl.getInstanse().pullBlack(this, UserId);

			break;

		case R.id.iv_actionbar_report:
			UserControl.getInstanse().reportPeople(this, UserId);
			break;
		default:
			break;
		}
	}

	/**
	 * The fragment is added only if neither the field nor the FragmentManager already holds one
	 * under UserinfoFragment.TAG, so repeated calls do not stack copies. One the manager holds is
	 * taken into the field.
	 */
	private void showConten() {
		fm = getSupportFragmentManager();
		transaction = fm.beginTransaction();
		if (userinfoFragment == null)
			userinfoFragment = (UserinfoFragment) fm.findFragmentByTag(UserinfoFragment.TAG);
		if (userinfoFragment == null
				&& fm.findFragmentByTag(UserinfoFragment.TAG) == null) {
			userinfoFragment = new UserinfoFragment();
			transaction.add(R.id.fl_userinfo_conten, userinfoFragment,
					UserinfoFragment.TAG);
		}
		transaction.show(userinfoFragment);
		transaction.commit();

	}

	private void showUser(UserInfoBean user) {

		if (user != null) {
			String name = user.getNickname();
			String image = user.getImage();
			String live_count = user.getCount().getSpecial_count();
			String sub_count = user.getCount().getFollow_count();
			String fans_count = user.getCount().getFans_count();
			String is_follow_user = user.getRelated().getIs_follow();

			// Each field is written only when non-empty, so an empty value keeps the layout's
			// current text or image.
			if (!StringUtils.isEmpty(name)) {
				viewUtils.setText(R.id.tv_mine_userName, name);
			}

			if (!StringUtils.isEmpty(image)) {
				BitmapAsyLoad.getInstanse().loadBitmap(image,
						(ImageView) viewUtils.getView(R.id.iv_mine_head),
						defaultHead);
			}

			// The count is put into the format string; for example, fans_count "12" fills the
			// FansNumber2 pattern with 12.
			if (!StringUtils.isEmpty(fans_count)) {
				viewUtils.setText(
						R.id.tv_mine_fans,
						String.format(getString(R.string.FansNumber2),
								fans_count));

			}
			if (!StringUtils.isEmpty(live_count)) {
				viewUtils.setText(
						R.id.tv_mine_live,
						String.format(getString(R.string.LiveNumber2),
								live_count));
			}

			if (!StringUtils.isEmpty(sub_count)) {
				viewUtils.setText(
						R.id.tv_mine_attention,
						String.format(getString(R.string.AttentionNumber2),
								sub_count));
			}

			// "1" checks the box, shows the followed text and clears the left icon. "2" unchecks
			// it, shows the follow text and adds the plus icon. Any other value leaves the box as
			// it is.
			if (!StringUtils.isEmpty(is_follow_user)
					&& is_follow_user.equals("1")) {

				checkBox.setChecked(true);
				checkBox.setText("已关注");
				viewUtils.setTextDrawLeftRight(R.id.cb_userinfo_addattention,
						0, 0);

			} else if (!StringUtils.isEmpty(is_follow_user)
					&& is_follow_user.equals("2")) {

				checkBox.setChecked(false);
				checkBox.setText("关注");
				viewUtils
						.setTextDrawLeftRight(R.id.cb_userinfo_addattention,
								R.mipmap.follow_icon_plus, 0);

			}

		}

	}

	/**
	 * Returns the id chosen in initData; it is null before initData runs or when no extra held
	 * one.
	 */
	public String getProfileUserId() {
		return UserId;
	}

	/**
	 * 选中标签：0 粉丝，1 直播，2 关注
	 */
	public void setStatus(int status) {
		// Any status other than 0, 1 or 2 is ignored. The three count views are cast to
		// RadioButton here.
		switch (status) {

		case 0:
			((RadioButton) viewUtils.getView(R.id.tv_mine_fans)).setChecked(true);
			break;
		case 1:
			((RadioButton) viewUtils.getView(R.id.tv_mine_live)).setChecked(true);
			break;
		case 2:
			((RadioButton) viewUtils.getView(R.id.tv_mine_attention)).setChecked(true);
			break;
		default:
			break;
		}
	}

}
