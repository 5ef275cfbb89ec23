/*
 * Shows a paged list of road-show items for followed users, with two popups that act on whichever
 * row was tapped last. onAdapterClick stores the tapped item and its holder in fields, opens
 * either a bottom sheet (block, unfollow, cancel) or a "more" dropdown (follow, favorite, share),
 * and onClick later reads those fields to run the chosen UserControl action. setPopType brings the
 * dropdown's two checkboxes in line with the stored item each time the dropdown opens. Tapping a
 * row itself opens VideoInfoActivity with that item under the "bean" extra.
 */
package com.garnonia.luyan.ui.fragment;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.norbenia.projectframe.adapter.ListUniversalAdapter;
import com.norbenia.projectframe.adapter.base.BaseViewHolder;
import com.norbenia.projectframe.base.bean.LibEntity;
import com.norbenia.projectframe.util.ScreenUtils;
import com.norbenia.projectframe.widget.MyPopupwindow;
import com.garnonia.luyan.R;
import com.garnonia.luyan.base.BaseFragment;
import com.garnonia.luyan.bean.RoadShowInfoBean;
import com.garnonia.luyan.bean.URLs;
import com.garnonia.luyan.bean.UniversalListHelpBean;
import com.garnonia.luyan.control.AdapterControl;
import com.garnonia.luyan.control.DataControl;
import com.garnonia.luyan.control.UserControl;
import com.garnonia.luyan.ui.activity.VideoInfoActivity;
import com.garnonia.luyan.widget.UniversalList;

public class AttentionFragment extends BaseFragment implements AdapterControl.OnAdapterClickListener, AdapterView.OnItemClickListener {

	/**
	 * Built in initData and handed to every UserControl call, so those calls get the same adapter
	 * that backs the list.
	 */
	protected ListUniversalAdapter<RoadShowInfoBean>	adapter;
	private UniversalList<RoadShowInfoBean>			UnList;
	private static final String						TAG			= AttentionFragment.class.getName();
	/**
	 * Both are passed to showAsDropDown as offsets: offerX is minus the popup's width, measured
	 * once in initView, and offerY is minus the anchor icon's height, measured on each click. For
	 * a 300 px popup and a 48 px icon, the popup moves 300 px left and 48 px up, so it sits beside
	 * the icon, level with its top, instead of hanging below it.
	 */
	private int										offerX;
	private int										offerY;

	private MyPopupwindow							popupwindow;
	private MyPopupwindow							popMore;
	/**
	 * Null until the first adapter click; onClick and setPopType both read homeBean and holder
	 * without checking, so they rely on onAdapterClick having run first.
	 */
	private RoadShowInfoBean						homeBean;
	private ImageView								imageView;
	private BaseViewHolder							holder;

	private CheckBox								addFriends;
	private CheckBox								addCollection;

	@Override
	protected int setFragmentLayout() {
		return R.layout.fragment_attention;
	}

	@Override
	protected void initView() {

		UnList = (UniversalList) viewUtils.getView(R.id.attentionlist);

		// Bottom sheet for actions on the item's user; its three buttons report back to this
		// fragment's onClick.
		popupwindow = new MyPopupwindow(getActivity(), R.layout.pop_select_attention, R.style.Animal_bottom);
		popupwindow.getVu().setOnClickListener(R.id.tv_popattention_pulltoblack, this);
		popupwindow.getVu().setOnClickListener(R.id.tv_popattention_notattention, this);
		popupwindow.getVu().setOnClickListener(R.id.cancle, this);

		// Dropdown sized to its own content, which is why its width can be measured right away.
		popMore = new MyPopupwindow(getActivity(), R.layout.pop_more, R.style.Animal_slider_Right, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popMore.getVu().setOnClickListener(R.id.cb_attention_attention, this);
		popMore.getVu().setOnClickListener(R.id.tv_attention_collection, this);
		popMore.getVu().setOnClickListener(R.id.tv_attention_Share, this);
		offerX = -ScreenUtils.getViewWidth(popMore.getContentView());
		// Held in fields so setPopType can set their state and the click handlers can pass them to
		// UserControl.
		addFriends = (CheckBox) popMore.getVu().getView(R.id.cb_attention_attention);
		addCollection = (CheckBox) popMore.getVu().getView(R.id.tv_attention_collection);

		UnList.getListView().setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		// Needs UnList, so this must run after initView.
		adapter = AdapterControl.getInstanse().getAttentionAdapter(getActivity(), UnList.getListView(), this);
		adapter.showIndeterminateProgress(true);
		adapter.addOnScrollListener(UnList);

		// Requests go to GET_ROADSHOWLIST with the follow-list parameters, 10 items per page, page
		// number under "pi" and the items read from "source".
		UniversalListHelpBean<RoadShowInfoBean> bean = new UniversalListHelpBean<>();
		bean.setAdapter(adapter);
		bean.setTAG(TAG);
		bean.setMap(DataControl.getInstance().getRoadShowListForFollow());
		bean.setListKey("source");
		bean.setPageKey("pi");
		bean.setPageSize(10);
		bean.setUrl(URLs.GET_ROADSHOWLIST);

		UnList.setIsShowLoding(true);
		UnList.setData(bean, RoadShowInfoBean.class);
	}

	@Override
	public void onAdapterClick(View view, BaseViewHolder baseViewHolder, LibEntity libEntity) {
		// Recorded before the switch so that both popups, and the clicks that follow, use this
		// row's item and holder.
		homeBean = (RoadShowInfoBean) libEntity;
		imageView = (ImageView) baseViewHolder.getView(R.id.iv_attenliitem_more);
		offerY = -ScreenUtils.getViewHeight(imageView);
		holder = baseViewHolder;
		switch (view.getId()) {
		case R.id.iv_attentionlist_usermore:
			popupwindow.showAtLocation(viewUtils.getmConvertView(), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.iv_attenliitem_more:
			popMore.showAsDropDown(imageView, offerX, offerY);
			// Runs after the popup is shown, so the checkboxes are refreshed for this item on
			// every opening.
			setPopType();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, then this switch picks the popup action by view
		// id.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.cb_attention_attention:
			// Each action closes its popup before handing off to UserControl with the stored item.
			popMore.dismiss();
			UserControl.getInstanse().setAttention(getActivity(), addFriends, holder, homeBean, adapter);

			break;
		case R.id.tv_attention_collection:
			popMore.dismiss();
			UserControl.getInstanse().setCollection(getActivity(), addCollection, holder, homeBean, adapter);
			break;
		case R.id.tv_attention_Share:
			popMore.dismiss();
			// Sharing needs only the item's special_id.
			UserControl.getInstanse().share(getActivity(), homeBean.getSpecial_id());
			break;
		case R.id.tv_popattention_pulltoblack:
			popupwindow.dismiss();
			// Block and unfollow both act on the user id of the stored item's owner.
			UserControl.getInstanse().pullBlack(getActivity(), homeBean.getUser().getUser_id());
			break;
		case R.id.tv_popattention_notattention:
			popupwindow.dismiss();
			UserControl.getInstanse().cancleAttention(getActivity(), homeBean.getUser().getUser_id());
			break;
		case R.id.cancle:
			popupwindow.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Lets code outside this fragment reach the dropdown.
	 */
	public MyPopupwindow getPopMore() {
		return popMore;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), VideoInfoActivity.class);
		// Row positions map straight onto adapter items, since this list adds no header.
		intent.putExtra("bean", adapter.getItem(position));
		startActivity(intent);

	}

	/**
	 * Compares the stored item's favorite and follow flags with entries 1 and 2 of StringNum_Type:
	 * entry 1 ticks the box and shows the "already done" text, entry 2 clears it and shows the
	 * "add" text. A null object or any other value leaves the checkbox exactly as the previous
	 * item left it. Entry 0 is never consulted.
	 */
	public void setPopType() {

		if (homeBean.getRelated() != null && homeBean.getRelated().getIs_favorite() != null) {
			if (viewUtils.getStringArray(R.array.StringNum_Type)[1].equals(homeBean.getRelated().getIs_favorite())) {
				addCollection.setText(viewUtils.getString(R.string.Cancel));
				addCollection.setChecked(true);
			} else if (viewUtils.getStringArray(R.array.StringNum_Type)[2].equals(homeBean.getRelated().getIs_favorite())) {
				addCollection.setText(viewUtils.getString(R.string.Collection));
				addCollection.setChecked(false);
			}
		}
		if (homeBean.getUser() != null && homeBean.getUser().getRelated() != null && homeBean.getUser().getRelated().getIs_follow() != null) {
			if (viewUtils.getStringArray(R.array.StringNum_Type)[1].equals(homeBean.getUser().getRelated().getIs_follow())) {
				addFriends.setText(viewUtils.getString(R.string.AlreadyAttention));
				addFriends.setChecked(true);
			} else if (viewUtils.getStringArray(R.array.StringNum_Type)[2].equals(homeBean.getUser().getRelated().getIs_follow())) {
				addFriends.setText(viewUtils.getString(R.string.AddAttention));
				addFriends.setChecked(false);
			}

		}
	}

}
