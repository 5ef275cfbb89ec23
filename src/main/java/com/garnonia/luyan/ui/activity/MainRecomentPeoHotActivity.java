/*
 * Shows a paged list of recommended users, titled and filtered by the "int" extra: 1 for special
 * recommendations, 2 for popular follows. initView reads the type and binds the list; initData
 * builds the request from GET_USERLIST with the "source" and "pi" keys and 10 items per page, and
 * hands it to UniversalList. A click reported by the adapter is treated as a follow toggle and
 * passed to UserControl.setAttention.
 */
package com.garnonia.luyan.ui.activity;

import android.view.View;
import android.widget.CheckBox;

import com.norbenia.projectframe.adapter.ListUniversalAdapter;
import com.norbenia.projectframe.adapter.base.BaseViewHolder;
import com.norbenia.projectframe.base.bean.LibEntity;
import com.garnonia.luyan.R;
import com.garnonia.luyan.base.BaseActivity;
import com.garnonia.luyan.bean.URLs;
import com.garnonia.luyan.bean.UniversalListHelpBean;
import com.garnonia.luyan.bean.UserInfoBean;
import com.garnonia.luyan.control.AdapterControl;
import com.garnonia.luyan.control.DataControl;
import com.garnonia.luyan.control.UserControl;
import com.garnonia.luyan.widget.UniversalList;

import java.util.Map;

public class MainRecomentPeoHotActivity extends BaseActivity implements
		AdapterControl.OnAdapterClickListener {

	private UniversalList<UserInfoBean> universalList;
	/**
	 * -1 when the extra is missing; any value other than 1 or 2 leaves both the title and the
	 * request map unset.
	 */
	private int type;
	protected ListUniversalAdapter<UserInfoBean> adapter;

	@Override
	protected int setContent() {
		return R.layout.activity_hot;
	}

	@Override
	protected void initView() {
		type = getIntent().getIntExtra("int", -1);

		if (type != -1)
			switch (type) {
			case 1:
				viewUtils.setText(R.id.tv_actionbar_title, "特别推荐");
				break;
			case 2:
				viewUtils.setText(R.id.tv_actionbar_title, "热门关注");
				break;
			default:
				break;
			}

		viewUtils.setOnClickListener(R.id.iv_actionbar_return, this);
		universalList = (UniversalList<UserInfoBean>) viewUtils
				.getView(R.id.list);
	}

	@Override
	protected void initAnimation() {

	}

	@Override
	protected void initData() {
		adapter = AdapterControl.getInstanse().getRecommentForPeople(this,
				universalList.getListView(), this);// 推荐用户列表
		adapter.showIndeterminateProgress(true);
		adapter.addOnScrollListener(universalList);
		UniversalListHelpBean<UserInfoBean> bean = new UniversalListHelpBean<UserInfoBean>();
		bean.setAdapter(adapter);
		bean.setTAG(getClass().getName());
		bean.setListKey("source");
		bean.setPageKey("pi");
		bean.setPageSize(10);
		bean.setUrl(URLs.GET_USERLIST);
		switch (type) {
		case 1:
			bean.setMap(DataControl.getInstance()
					.getRoadshowListForRecRecPeople());
			break;
		case 2:
			bean.setMap(DataControl.getInstance()
					.getRoadshowListForRecHotPeople());
			break;

		default:
			break;
		}
		universalList.setIsShowLoding(true);
		universalList.setData(bean, UserInfoBean.class);

	}

	@Override
	protected void onDataOk(String id, Map<String, Object> result) {

	}

	@Override
	protected void onDataError(String id) {

	}

	@Override
	public void onAdapterClick(View view, final BaseViewHolder holder,
			final LibEntity libEntity) {
		// The clicked view is cast to CheckBox without checking its id, so any view this adapter
		// reports here must be that checkbox.
		UserControl.getInstanse().setAttention(this, (CheckBox) view, holder,
				(UserInfoBean) libEntity, adapter);
	}

}
