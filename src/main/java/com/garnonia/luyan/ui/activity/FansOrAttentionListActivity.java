/*
 * Shows the signed-in user's fans or followed users, picked by the "string" extra ("FANS" or
 * "ATTENTION"). initView sets the title and finds the list, then initData builds a
 * UniversalListHelpBean that UniversalList uses to page through URLs.GET_USERLIST_FORRELATED. The
 * adapter is built with this activity as its click listener, so a tap on a row's control comes
 * back to onAdapterClick. That call passes the row's user and the adapter to UserControl to change
 * the follow state.
 */
package com.garnonia.luyan.ui.activity;

import android.view.View;
import android.widget.CheckBox;

import com.norbenia.projectframe.adapter.ListUniversalAdapter;
import com.norbenia.projectframe.adapter.base.BaseViewHolder;
import com.norbenia.projectframe.base.bean.LibEntity;
import com.norbenia.projectframe.util.LogUtils;
import com.norbenia.projectframe.util.SharedPreferUtils;
import com.garnonia.luyan.R;
import com.garnonia.luyan.app.AppContext;
import com.garnonia.luyan.base.BaseActivity;
import com.garnonia.luyan.bean.URLs;
import com.garnonia.luyan.bean.UniversalListHelpBean;
import com.garnonia.luyan.bean.UserInfoBean;
import com.garnonia.luyan.control.AdapterControl;
import com.garnonia.luyan.control.DataControl;
import com.garnonia.luyan.control.UserControl;
import com.garnonia.luyan.widget.EmptyLayout;
import com.garnonia.luyan.widget.UniversalList;

import java.util.Map;

/***
 * 关注（粉丝）列表
 * @ClassName: FansOrAttentionListActivity 
 *
 */
public class FansOrAttentionListActivity extends BaseActivity implements AdapterControl.OnAdapterClickListener {
	protected static final String	TAG	= FansOrAttentionListActivity.class.getName();
	protected UniversalList<UserInfoBean> UnList;
	protected ListUniversalAdapter<UserInfoBean> adapter;
	protected int position;
	private String type;
	@Override
	protected int setContent() {
		return R.layout.activity_fanslist;
	}

	@Override
	protected void initView() {
		// Any value other than "FANS" or "ATTENTION", or a missing extra, leaves the title
		// unchanged.
		type = getIntent().getStringExtra("string");
		if(type!=null)
		{
			if(type.equals("FANS")){
				viewUtils.setText(R.id.tv_actionbar_title, "粉丝");
			}else if(type.equals("ATTENTION")){
				viewUtils.setText(R.id.tv_actionbar_title, "关注");
			}
		}
		viewUtils.setOnClickListener(R.id.iv_actionbar_return, this);
		UnList = (UniversalList<UserInfoBean>) viewUtils.getView(R.id.blackList);
	}

	@Override
	protected void initAnimation() {
	}

	@Override
	protected void initData() {
		// Registering this activity with the adapter is what routes row control clicks to
		// onAdapterClick.
		adapter = AdapterControl.getInstanse().getAttentionOrFansAdapter(UnList.getListView(), this);
		adapter.showIndeterminateProgress(true);
		adapter.addOnScrollListener(UnList);

		UniversalListHelpBean<UserInfoBean> baseListBean = new UniversalListHelpBean<UserInfoBean>();
		baseListBean.setAdapter(adapter);
		// No page size is set here, unlike the history list, so the helper bean's default applies.
		baseListBean.setPageKey("pi");
		baseListBean.setListKey("source");
		baseListBean.setUrl(URLs.GET_USERLIST_FORRELATED);
		// Any exception while reading the user id or building the request is only logged, and the
		// list is then never given its data.
		try {
			String user_id = SharedPreferUtils.getInstanse(AppContext.appContext).getString("user_id");
			// With a null type the list is still set up, but without a request map or empty-layout
			// tag.
			if(type!=null)
			{
				if(type.equals("FANS")){
					baseListBean.setTAG(EmptyLayout.LayoutType.FANS.getId());
					// The server names the two relations "fans" and "follow"; the extras use FANS
					// and ATTENTION.
					baseListBean.setMap(DataControl.getInstance().getFansORAttentionUserList("fans", user_id));
				}else if(type.equals("ATTENTION")){
					baseListBean.setTAG(EmptyLayout.LayoutType.ATTENTION.getId());
					baseListBean.setMap(DataControl.getInstance().getFansORAttentionUserList("follow", user_id));
				}
			}
			UnList.setData(baseListBean, UserInfoBean.class);
		} catch (Exception e) {
			LogUtils.exception(e);
		}

	}

	@Override
	protected void onDataOk(String id, Map<String, Object> result) {
	}

	@Override
	protected void onDataError(String id) {
	}
	
	
	@Override
	public void onAdapterClick(View v, BaseViewHolder holder, LibEntity entity) {
		// The cast assumes the clicked view is the row's CheckBox; UserControl receives the holder
		// and adapter to update that row.
		UserControl.getInstanse().setAttention(this, (CheckBox)v, holder, (UserInfoBean)entity, adapter);
	}
	
	

}
