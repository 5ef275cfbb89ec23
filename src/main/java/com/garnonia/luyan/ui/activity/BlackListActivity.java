/*
 * Shows the user's report list in a paged UniversalList and lets each entry be removed. initData
 * builds the adapter and describes the list request in a UniversalListHelpBean, using parameters
 * from get_report_list for the stored user_id, then hands it to UnList. Tapping an entry's button
 * remembers its row and sends set_report_remove under TAG. A successful reply with that id removes
 * the remembered row from the adapter.
 */
package com.garnonia.luyan.ui.activity;

import android.view.View;

import com.norbenia.projectframe.adapter.ListUniversalAdapter;
import com.norbenia.projectframe.adapter.base.BaseViewHolder;
import com.norbenia.projectframe.app.LibException;
import com.norbenia.projectframe.base.bean.LibEntity;
import com.norbenia.projectframe.util.LogUtils;
import com.norbenia.projectframe.util.SharedPreferUtils;
import com.norbenia.projectframe.util.TostUtils;
import com.garnonia.luyan.R;
import com.garnonia.luyan.app.AppContext;
import com.garnonia.luyan.base.BaseActivity;
import com.garnonia.luyan.bean.UniversalListHelpBean;
import com.garnonia.luyan.bean.UserInfoBean;
import com.garnonia.luyan.control.AdapterControl;
import com.garnonia.luyan.control.DataControl;
import com.garnonia.luyan.utils.DialogUtils;
import com.garnonia.luyan.widget.EmptyLayout;
import com.garnonia.luyan.widget.UniversalList;

import java.util.Map;

public class BlackListActivity extends BaseActivity implements 
		AdapterControl.OnAdapterClickListener{
	protected UniversalList<UserInfoBean> UnList;
	protected ListUniversalAdapter<UserInfoBean> adapter;
	/**
	 * Request id for removal calls, checked in onDataOk.
	 */
	protected static final String TAG=BlackListActivity.class.getName();
	/**
	 * Row of the last tapped entry, recorded before the remove request is sent and read when the
	 * reply arrives.
	 */
	protected int position;
	@Override
	protected int setContent() {
		return R.layout.activity_blacklist;
	}
	@Override
	protected void initView() {
		viewUtils.setText(R.id.tv_actionbar_title, "黑名单管理");
		viewUtils.setOnClickListener(R.id.iv_actionbar_return, this);
		UnList=(UniversalList<UserInfoBean>) viewUtils.getView(R.id.blackList);
	}
	@Override
	protected void initAnimation() {}
	@Override
	protected void initData() {
		adapter=AdapterControl.getInstanse().getBlackLsitAdapter(UnList.getListView(), this);
		adapter.showIndeterminateProgress(true);
		adapter.addOnScrollListener(UnList);
		UniversalListHelpBean<UserInfoBean> baseListBean=new UniversalListHelpBean<UserInfoBean>();
		baseListBean.setAdapter(adapter);
		// The EmptyLayout type id is given to the list as its TAG.
		baseListBean.setTAG(EmptyLayout.LayoutType.BLACKlIST.getId());
		baseListBean.setUrl("http://rsapi.service.example/jrs/api.php/user/get_report_list");
		baseListBean.setPageKey("pi");
		baseListBean.setListKey("source");
		String user_id;
		try {
			user_id = SharedPreferUtils.getInstanse(AppContext.appContext).getString("user_id");
			// If building the request parameters throws, setData is skipped, the list is never
			// loaded, and the error is only logged.
			baseListBean.setMap(DataControl.getInstance().get_report_list(user_id));
			UnList.setData(baseListBean, UserInfoBean.class);
		} catch (LibException e) {
			LogUtils.exception(e);
		}
	}

	@Override
	protected void onDataOk(String id, Map<String, Object> result) {
		// Only removal replies carry TAG, so other ids leave the list untouched.
		if(TAG.equals(id)){
			TostUtils.showOneToast("移除成功");
			adapter.remove(position);
		}
	}

	@Override
	protected void onDataError(String id) {
	}

	@Override
	public void onAdapterClick(View view, BaseViewHolder holder,
			LibEntity libEntity) {
		// Only this button in a row triggers removal; any other click reported by the adapter is
		// ignored.
		if(view.getId()==R.id.cb_recommentpeo_addattention){
			UserInfoBean userBean=(UserInfoBean) libEntity;
			String user_id = SharedPreferUtils.getInstanse(AppContext.appContext).getString("user_id");
			DialogUtils.dialogLoding(this);
			try {
				position=holder.getPosition();
				DataControl.getInstance().set_report_remove(TAG, user_id, userBean.getUser_id(), this);
			} catch (LibException e) {
				LogUtils.exception(e);
				// A request that fails to send closes the loading dialog and shows the failure
				// toast, and no row is removed.
				DialogUtils.closeLoding();
				TostUtils.showOneToast("移除失败");
			}
		}
	}
}
