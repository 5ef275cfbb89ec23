/*
 * Shows a road-show video page on top of PlaySetting's player. initView starts ShareSDK, reads the
 * "bean" extra, sets the status label and owner avatar, shows the cover image with the player
 * hidden, and builds a popup holding follow and blacklist boxes. initData resets the playlist and
 * adds VideoinfoFragment. play() appends an entry, starts the player and swaps the cover for the
 * player view. Follow state lives in homeBean's related is_follow: setAttention writes it and
 * showPopContent reads it each time the popup opens. onDestroy stops the ShareSDK session started
 * in initView.
 */
package com.garnonia.luyan.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.norbenia.projectframe.bitmap.BitmapAsyLoad;
import com.norbenia.projectframe.util.StringUtils;
import com.norbenia.projectframe.widget.MyPopupwindow;
import com.garnonia.luyan.R;
import com.garnonia.luyan.VideoPlay.model.PlayDataBean;
import com.garnonia.luyan.VideoPlay.model.PlayDataType;
import com.garnonia.luyan.VideoPlay.util.ParamsUtil;
import com.garnonia.luyan.VideoPlay.view.setting.PlaySetting;
import com.garnonia.luyan.app.AppContext;
import com.garnonia.luyan.bean.RoadShowInfoBean;
import com.garnonia.luyan.control.UserControl;
import com.garnonia.luyan.ui.fragment.VideoinfoFragment;

import java.util.ArrayList;
import java.util.Map;

public class VideoInfoActivity extends PlaySetting {

	private VideoinfoFragment videoinfoFragment;
	private RoadShowInfoBean homeBean;

	private FragmentManager fm;
	private FragmentTransaction transaction;

	private CheckBox addAttention, pullBlack;
	/**
	 * Built once in initView and reused each time the avatar is tapped; its view holder supplies
	 * the two checkboxes.
	 */
	private MyPopupwindow popupwindow;
	private static String TAG = UserInfoActivity.class.getName();

	@Override
	protected int setContent() {
		return R.layout.activity_videoinfo;
	}

	@Override
	protected void initView() {
		// Paired with stopSDK in onDestroy.
		ShareSDK.initSDK(this);
		
		// Read here rather than in initData because setLogo and the cover image below use it at
		// once.
		homeBean = (RoadShowInfoBean) getIntent()
				.getSerializableExtra("bean");

		viewUtils.setOnClickListener(R.id.iv_actionbar_return, this);
		viewUtils.setOnClickListener(R.id.tv_mine_attention, this);
		viewUtils.setOnClickListener(R.id.tv_mine_fans, this);
		viewUtils.setOnClickListener(R.id.tv_mine_live, this);
		viewUtils.setOnClickListener(R.id.iv_report, this);
		viewUtils.setOnClickListener(R.id.imageView_userhead, this);

		setLogo();

		// The cover stays visible and the player hidden until play() reverses both.
		viewUtils.getView(R.id.iv_vidoeinfo_defaultbg).setVisibility(View.VISIBLE);
		viewUtils.getView(R.id.course_main_videoplayview).setVisibility(View.INVISIBLE);
		String defaultimage = homeBean.getImage();
		BitmapAsyLoad.getInstanse().loadBitmap(defaultimage, (ImageView) viewUtils.getView(R.id.iv_vidoeinfo_defaultbg),
				defaultVideo);

		popupwindow = new MyPopupwindow(this, R.layout.pop_videoinfo_userinfo, 0, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		popupwindow.getVu().setOnClickListener(R.id.tv_user_attintion, this);
		popupwindow.getVu().setOnClickListener(R.id.tv_user_pullblack, this);

		// Kept as fields so setAttention and showPopContent can update the follow box.
		addAttention = (CheckBox) popupwindow.getVu().getView(R.id.tv_user_attintion);
		pullBlack = (CheckBox) popupwindow.getVu().getView(R.id.tv_user_pullblack);

	}

	@Override
	protected void initAnimation() {

	}

	@Override
	protected void initData() {
		// The inherited list is reset, so the first play() entry gets id 1.
		playDataBeanList = new ArrayList<PlayDataBean>();
		
		if (homeBean != null) {
			showConten();

		}

	}
	@Override
	protected void onDataOk(String fragmentTag, Map<String, Object> result) {

	}

	@Override
	protected void onDataError(String fragmentTag) {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		// Tabs map fans to 0, live to 1 and attention to 2, matching setStatus. The null check
		// covers the case where showConten never ran because homeBean was null.
		case R.id.tv_mine_fans:

			if (videoinfoFragment != null) {
				videoinfoFragment.setCurrent(0);
			}

			break;

		case R.id.tv_mine_live:
			if (videoinfoFragment != null) {
				videoinfoFragment.setCurrent(1);
			}
			break;

		case R.id.tv_mine_attention:
			if (videoinfoFragment != null) {
				videoinfoFragment.setCurrent(2);
			}
			break;

		case R.id.tv_user_attintion:

			// Acts only when is_follow is known. Otherwise the click is ignored and the popup
			// stays open.
			if (homeBean.getRelated() != null && homeBean.getRelated().getIs_follow() != null
					&& !StringUtils.isEmpty(homeBean.getRelated().getIs_follow())) {
				// A CheckBox toggles before its click listener runs, so addAttention already holds
				// the requested state.
				setAttention(this, addAttention, homeBean.getUser().getUser_id());

				popupwindow.dismiss();
			}

			break;

		case R.id.tv_user_pullblack:

			if (homeBean.getUser() != null && homeBean.getUser().getUser_id() != null
					&& !StringUtils.isEmpty(homeBean.getUser().getUser_id())) {
				UserControl.getInstanse().pullBlack(this, homeBean.getUser().getUser_id());

				popupwindow.dismiss();
			}

			break;
		case R.id.imageView_userhead:
			// The popup drops down below the time label. Its content is refilled after every show,
			// so it reflects is_follow as setAttention last left it.
			popupwindow.showAsDropDown(viewUtils.getView(R.id.item_videoinfo_time_text));

			showPopContent();

			break;

		case R.id.iv_report:
			UserControl.getInstanse().reportVideo(this);
			break;

		default:
			break;
		}
	}

	private void showConten() {
		fm = getSupportFragmentManager();
		transaction = fm.beginTransaction();
		// One the manager kept through a recreation is taken back rather than shown as null.
		if (videoinfoFragment == null)
			videoinfoFragment = (VideoinfoFragment) fm.findFragmentByTag(VideoinfoFragment.TAG);
		if (videoinfoFragment == null && fm.findFragmentByTag(VideoinfoFragment.TAG) == null) {
			videoinfoFragment = new VideoinfoFragment();
			transaction.add(R.id.fl_userinfo_conten, videoinfoFragment, VideoinfoFragment.TAG);
		}
		transaction.show(videoinfoFragment);
		transaction.commit();

	}

	private void showPopContent() {

		if (homeBean != null) {

			popupwindow.getVu().setText(R.id.tv_user_name, homeBean.getUser().getNickname(), "");

			// The fan and following counts are written only when the count object exists;
			// otherwise the popup keeps its previous text.
			if (homeBean.getCount() != null) {
				popupwindow.getVu().setText(R.id.tv_user_fans,
						String.format(getString(R.string.FansNumber3), homeBean.getCount().getFans_count()));

				popupwindow.getVu().setText(R.id.tv_user_order,
						String.format(getString(R.string.AttentionNumber3), homeBean.getCount().getFollow_count()));

			}

			// The box reads followed and is checked only when is_follow equals entry 1 of
			// R.array.StringNum_Type. Null or any other value shows the add-attention text, unchecked.
			if (homeBean.getRelated() != null && homeBean.getRelated().getIs_follow() != null
					&& homeBean.getRelated().getIs_follow()
							.equals(AppContext.resources.getStringArray(R.array.StringNum_Type)[1])) {
				popupwindow.getVu().setText(R.id.tv_user_attintion,
						AppContext.resources.getString(R.string.AlreadyAttention));
				addAttention.setChecked(true);
			} else {
				popupwindow.getVu().setText(R.id.tv_user_attintion, resources.getString(R.string.AddAttention));
				addAttention.setChecked(false);
			}

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Ends the ShareSDK session that initView started.
		ShareSDK.stopSDK(this);
	}

	public RoadShowInfoBean getHomeBean() {
		return homeBean;
	}

	public void play(String title, final String url, String image) {

		// The id is the list size plus one. An empty list gives 1 and a second call gives 2,
		// because earlier entries stay in the list.
		PlayDataBean playDataBean = new PlayDataBean(playDataBeanList.size()+1, title, url, image, PlayDataType.Video, 0, 0, "");

		// The whole list goes to intPlay, so every earlier entry is passed again.
		playDataBeanList.add(playDataBean);

		intPlay(VideoInfoActivity.this, R.id.course_main_videoplayview, playDataBeanList);
		
		
		// Reverses the initView visibilities: the cover hides and the player shows.
		viewUtils.getView(R.id.iv_vidoeinfo_defaultbg).setVisibility(View.INVISIBLE);
		viewUtils.getView(R.id.course_main_videoplayview).setVisibility(View.VISIBLE);
	}

	/**
	 * 选中标签：0 粉丝，1 直播，2 关注
	 */
	public void setStatus(int status) {
		// Any status other than 0, 1 or 2 is ignored.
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

	@Override
	public void showPortraitScreenFunction() {
		super.showPortraitScreenFunction();
		// Portrait turns status-bar activation on and shows the return button and the
		// head-with-time row. Landscape below turns activation off and removes both. Each method
		// runs the PlaySetting version first.
		setStateBarIsActivation(true);
		viewUtils.getView(R.id.iv_actionbar_return).setVisibility(View.VISIBLE);
		viewUtils.getView(R.id.iv_videoinfo_userheadwithtime).setVisibility(View.VISIBLE);

	}

	@Override
	public void showLandscapeFullScreenFunction() {
		super.showLandscapeFullScreenFunction();
		setStateBarIsActivation(false);
		viewUtils.getView(R.id.iv_actionbar_return).setVisibility(View.GONE);
		viewUtils.getView(R.id.iv_videoinfo_userheadwithtime).setVisibility(View.GONE);
	}

	@Override
	public void updateHadByTime(int currentTime) {
		super.updateHadByTime(currentTime);

		TextView textView = ((TextView) findViewById(R.id.item_videoinfo_time_text));
		// Shows the player's total duration, not the currentTime passed in; the label is rewritten
		// on every update.
		textView.setText(ParamsUtil.millsecondsToStr(videoPlayView.getDuration()));

	}

	private void setLogo() {
		// Status "1", "2" and "3" select the reservation, live and replay labels. Other values
		// keep the layout's text. getStatus must not return null.
		if (homeBean.getStatus().equals("1")) {
			viewUtils.setText(R.id.tv_videoinfo_tag_text, "预约");
		} else if (homeBean.getStatus().equals("2")) {
			viewUtils.setText(R.id.tv_videoinfo_tag_text, "直播");
		} else if (homeBean.getStatus().equals("3")) {
			viewUtils.setText(R.id.tv_videoinfo_tag_text, "回放");
		}

		// Used as the placeholder while the owner's avatar URL loads.
		Bitmap defaultHend = BitmapFactory.decodeResource(getResources(),
				R.mipmap.find_img_default_photo);
		String headurl = homeBean.getUser().getImage();
		BitmapAsyLoad.getInstanse().loadBitmap(headurl, (ImageView) viewUtils.getView(R.id.imageView_userhead),
				defaultHend);
	}

	/**
	 * 关注或取消关注用户
	 */
	public void setAttention(final Activity activity, final CheckBox checkBox, String target_userid) {
		// The box has already toggled, so unchecked means an unfollow request (false) and checked
		// means a follow request (true).
		if (!checkBox.isChecked()) {

			UserControl.getInstanse().setAttention(activity, false, target_userid, new UserControl.ActionResult() {

				@Override
				public void Success(String msg) {
					checkBox.setText(VideoInfoActivity.this.getString(R.string.AddAttention));
					checkBox.setChecked(false);
					// Updating homeBean makes the next showPopContent show the new state. "2"
					// marks not followed here and "1" marks followed below.
					homeBean.getRelated().setIs_follow("2");
				}

				@Override
				public void Fail(String msg) {
					// On failure the box is set back to its state before the click.
					checkBox.setChecked(true);
					checkBox.setText(VideoInfoActivity.this.getString(R.string.AlreadyAttention));
				}
			});

		}

		else {
			UserControl.getInstanse().setAttention(activity, true, target_userid, new UserControl.ActionResult() {

				@Override
				public void Success(String msg) {
					checkBox.setChecked(true);
					checkBox.setText(VideoInfoActivity.this.getString(R.string.AlreadyAttention));

					homeBean.getRelated().setIs_follow("1");

				}

				@Override
				public void Fail(String msg) {
					checkBox.setChecked(false);
					checkBox.setText(VideoInfoActivity.this.getString(R.string.AddAttention));
				}
			});
		}

	}

}
