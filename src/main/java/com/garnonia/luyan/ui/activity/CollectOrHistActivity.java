/*
 * Shows the signed-in user's road-show viewing history or favourites in one paged list, picked by
 * the "int" extra (0 history, 1 favourites). initView reads the mode and sets the title, and
 * initData builds a UniversalListHelpBean that UniversalList uses to request pages from
 * URLs.GET_ROADSHOWLIST_FORSOCIAL into the collection adapter. The mode field, set in initView, is
 * read again by initData and by the long-press handler, so initView must run first. A tap opens
 * VideoInfoActivity for the row, and a long press hands the row to UserControl for removal from
 * the matching list.
 */
package com.garnonia.luyan.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norbenia.projectframe.adapter.ListUniversalAdapter;
import com.norbenia.projectframe.util.LogUtils;
import com.norbenia.projectframe.util.SharedPreferUtils;
import com.garnonia.luyan.R;
import com.garnonia.luyan.app.AppContext;
import com.garnonia.luyan.base.BaseActivity;
import com.garnonia.luyan.bean.RoadShowInfoBean;
import com.garnonia.luyan.bean.URLs;
import com.garnonia.luyan.bean.UniversalListHelpBean;
import com.garnonia.luyan.control.AdapterControl;
import com.garnonia.luyan.control.DataControl;
import com.garnonia.luyan.control.UserControl;
import com.garnonia.luyan.widget.EmptyLayout;
import com.garnonia.luyan.widget.UniversalList;

import java.util.Map;

public class CollectOrHistActivity extends BaseActivity implements   AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/***
	 * 我的收藏或者历史
	 * 0为历史
	 * 1为收藏
	 */
	private int type = -1;//标识
	/**
	 * Shared by the list loader, the click handler and the long-press handler, so a position from
	 * either handler is read against the rows currently loaded.
	 */
	private ListUniversalAdapter<RoadShowInfoBean> adapter;
	private UniversalList<RoadShowInfoBean> universalList;

	
	@Override
	protected int setContent() {
		return R.layout.activity_hot;
	}

	@Override
	protected void initView() {
		// A missing extra leaves the mode at -1, so the title stays unchanged and neither request
		// map nor empty-layout tag is set.
		type = getIntent().getIntExtra("int", -1);
		if (type!=-1&&type==0) 
			viewUtils.setText(R.id.tv_actionbar_title,resources.getString(R.string.History));
		else if (type!=-1&&type==1) 
			viewUtils.setText(R.id.tv_actionbar_title,resources.getString(R.string.MyCollection));
		
		viewUtils.setOnClickListener(R.id.iv_actionbar_return, this);
		universalList = (UniversalList<RoadShowInfoBean>) viewUtils
				.getView(R.id.list);
	}

	@Override
	protected void initAnimation() {
	}

	@Override
	protected void initData() {

		// The adapter is created here rather than in initView because it needs the ListView that
		// initView obtained.
		adapter = AdapterControl.getInstanse().getCollectionAdapter(this,
				universalList.getListView());
		adapter.showIndeterminateProgress(true);
		adapter.addOnScrollListener(universalList);

		UniversalListHelpBean<RoadShowInfoBean> baseListBean = new UniversalListHelpBean<RoadShowInfoBean>();
		baseListBean.setAdapter(adapter);
		// The loader reads rows from the "source" key of each response and sends the page number
		// as "pi", 10 rows per page.
		baseListBean.setListKey("source");
		baseListBean.setPageKey("pi");
		baseListBean.setPageSize(10);
		String user_id = SharedPreferUtils
				.getInstanse(AppContext.appContext).getString("user_id");
		// The same endpoint serves both modes; only the action string ("view" or "fav") in the
		// request map and the empty-layout tag differ.
		if (type==0) {
			baseListBean.setTAG(EmptyLayout.LayoutType.HISTORY.getId());
			baseListBean.setMap(DataControl.getInstance().getRoadshowForSocial("view", user_id));
		}else if(type==1) {
			baseListBean.setTAG(EmptyLayout.LayoutType.COLLECTION.getId());
			baseListBean.setMap(DataControl.getInstance().getRoadshowForSocial("fav", user_id));
		}

		baseListBean.setUrl(URLs.GET_ROADSHOWLIST_FORSOCIAL);
		universalList.setData(baseListBean, RoadShowInfoBean.class);
		universalList.addonItemClickListerner(this);
		universalList.getListView().setOnItemLongClickListener(this);
		
		
	}

	@Override
	protected void onDataOk(String id, Map<String, Object> result) {
	}

	@Override
	protected void onDataError(String id) {
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(CollectOrHistActivity.this,
				VideoInfoActivity.class);
		// The tapped RoadShowInfoBean is passed whole as the "bean" extra, so VideoInfoActivity
		// needs no further lookup.
		intent.putExtra("bean", adapter.getItem(position));
		startActivity(intent);
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		LogUtils.debug(position);
		
		// The position and adapter go to UserControl together with the row's special_id, so that
		// call can identify the server record and the local row.
		if (type==0) 
			 UserControl.getInstanse().delectHistory(this, position,adapter,adapter.getItem(position).getSpecial_id());
		else if(type==1)
			UserControl.getInstanse().delectCollection(this, position,adapter,adapter.getItem(position).getSpecial_id());
		
		// Returning true consumes the long press, so the normal item click does not also fire and
		// open the video.
		return true;
	}

}
