/*
 * Lists recommended users in a HomeList, reusing the home screen's layout. One request to
 * GET_USERLIST_FORHOME with a page size of 10 carries two list keys, "rec" and "hot", each paired
 * with 3. Every click the adapter reports toggles following for that user.
 */
package com.garnonia.luyan.ui.fragment;

import android.view.View;
import android.widget.CheckBox;

import com.norbenia.projectframe.adapter.ListUniversalAdapter;
import com.norbenia.projectframe.adapter.base.BaseViewHolder;
import com.norbenia.projectframe.base.bean.LibEntity;
import com.garnonia.luyan.R;
import com.garnonia.luyan.base.BaseFragment;
import com.garnonia.luyan.bean.URLs;
import com.garnonia.luyan.bean.UniversalListHelpBean;
import com.garnonia.luyan.bean.UserInfoBean;
import com.garnonia.luyan.control.AdapterControl;
import com.garnonia.luyan.control.DataControl;
import com.garnonia.luyan.control.UserControl;
import com.garnonia.luyan.widget.HomeList;

import java.util.HashMap;
import java.util.Map;

public class RecommendPeople extends BaseFragment implements AdapterControl.OnAdapterClickListener {

	private HomeList<UserInfoBean>					universalList;
	private ListUniversalAdapter<UserInfoBean>		adapter;
	private static final String						TAG		= RecommendPeople.class.getName();

	/**
	 * Each constant carries the key of one user list in the request.
	 */
	public enum RECOMMENDTYPE {
		HOT("hot"), REC("rec");

		private String type;

		RECOMMENDTYPE(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}

	}

	@Override
	protected int setFragmentLayout() {
		return R.layout.fragment_main;
	}
	
	@Override
	protected void initView() {
		// The list has no item-click listener, so only the adapter's click callback reacts to
		// taps.
		universalList = (HomeList<UserInfoBean>) viewUtils.getView(R.id.universalList);
	}

	@Override
	protected void initData() {

		// Needs universalList from initView, so this must run after it.
		adapter = AdapterControl.getInstanse().getRecommentForPeople(getActivity(), universalList.getListView(), this);
		adapter.showIndeterminateProgress(false);

		UniversalListHelpBean<UserInfoBean> bean = new UniversalListHelpBean<UserInfoBean>();
		bean.setAdapter(adapter);
		bean.setTAG(TAG);
		bean.setPageSize(10);
		bean.setMap(DataControl.getInstance().getRoadShowListForRecommentPeople());
		bean.setUrl(URLs.GET_USERLIST_FORHOME);
		Map<String, Integer> map = new HashMap<>();
		map.put(RECOMMENDTYPE.REC.getType(), 3);
		map.put(RECOMMENDTYPE.HOT.getType(), 3);
		bean.setListKeys(map);

		universalList.setIsShowLoding(true);
		universalList.setData(bean, UserInfoBean.class);

	}


	@Override
	public void onAdapterClick(View view, BaseViewHolder baseViewHolder, LibEntity libEntity) {
		// The clicked view is cast to a CheckBox, so every click the adapter reports must come
		// from a checkbox.
		UserControl.getInstanse().setAttention(getActivity(), (CheckBox) view, baseViewHolder, libEntity, adapter);
	}
}
