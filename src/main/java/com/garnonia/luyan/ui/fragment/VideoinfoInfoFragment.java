/*
 * Shows the roadshow's name, start time, publisher and description. The first display uses the
 * bean the host VideoInfoActivity holds and sends no request. A pull-to-refresh asks DataControl
 * for the roadshow info under TAG and redraws from the special part of the reply. setView falls
 * back to fixed strings when a value is empty and changes nothing for a null bean.
 */
package com.garnonia.luyan.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

import com.norbenia.projectframe.app.LibException;
import com.norbenia.projectframe.interf.OnDataReturnListener;
import com.norbenia.projectframe.util.DateUtils;
import com.norbenia.projectframe.util.LogUtils;
import com.norbenia.projectframe.util.ResultUtils;
import com.norbenia.projectframe.util.StringUtils;
import com.norbenia.projectframe.util.TostUtils;
import com.garnonia.luyan.R;
import com.garnonia.luyan.app.AppContext;
import com.garnonia.luyan.base.BaseFragment;
import com.garnonia.luyan.bean.RoadShowInfoBean;
import com.garnonia.luyan.control.DataControl;
import com.garnonia.luyan.ui.activity.VideoInfoActivity;
import com.garnonia.luyan.utils.DialogUtils;

import java.util.Map;

public class VideoinfoInfoFragment extends BaseFragment implements OnDataReturnListener,SwipeRefreshLayout.OnRefreshListener {

   private RoadShowInfoBean homeBean;
   private SwipeRefreshLayout refreshLayout;
   private static final String NET_SPECIAL = "special";
   protected static final String TAG=VideoinfoInfoFragment.class.getName();
	@Override
	protected int setFragmentLayout() {
		return R.layout.fragment_videoinfo_info;
	}
	@Override
	protected void initView() {
		//homeBean取自所在的Activity
		VideoInfoActivity videoinfoActivity=(VideoInfoActivity) getActivity();
		  // homeBean supplies both the first display and the ids for every refresh request.
		  homeBean=videoinfoActivity.getHomeBean();
		 
		  refreshLayout=(SwipeRefreshLayout)viewUtils.getView(R.id.swiperefreshlayout);
		  refreshLayout.setOnRefreshListener(this);
		  refreshLayout.setColorSchemeResources(R.color.color3);
		  
	}

	@Override
	protected void initData() {
		
		setView(homeBean);
		
	}

	@Override
	public void onDateReturn(String id, Map<String, Object> result) {
		LogUtils.info(id+":"+result);
		 // The spinner is cleared before the result check, so it also stops on failure.
		 viewUtils.setSwipeRefreshLoadingState(R.id.swiperefreshlayout, false);
		if(!ResultUtils.disposeResult(result)) {
			DialogUtils.closeLoding();
			return;
		 }
		
	     // A null bean leaves the current text unchanged, since setView skips null.
	     RoadShowInfoBean roadShowInfoBean=ResultUtils.getBeanFromResult(result,NET_SPECIAL, RoadShowInfoBean.class);
		DialogUtils.closeLoding();
		setView(roadShowInfoBean);
	}
	@Override
	public void getData() {
		try {
			// The request sends the special and camera ids of the activity's bean, not those of
			// the last reply.
			DataControl.getInstance().getRoadshowInfo(TAG,homeBean.getSpecial_id(),
					homeBean.getCamera_id(), this);
		} catch (LibException e) {
			DialogUtils.closeLoding();
			viewUtils.setSwipeRefreshLoadingState(R.id.swiperefreshlayout, false);
			TostUtils.showOneToast("加载失败！");
			LogUtils.exception(e);
		}
		
	}
	protected void setView(RoadShowInfoBean roadShowInfoBean) {
		if(roadShowInfoBean!=null){
			viewUtils.setText(R.id.tv_videoinfo_name,roadShowInfoBean.getName());//设置视频名字
			// Time2 takes the formatted start time as its argument, and an empty start time uses
			// the plain Time string instead; Publish2 and Publish follow the same rule for the
			// nickname.
			String contextText=AppContext.appContext.getString(R.string.Time2);
		   if(!StringUtils.isEmpty(roadShowInfoBean.getStart_timespan())){
			contextText=String.format(contextText,DateUtils.formatTime(roadShowInfoBean.getStart_timespan()));
		   }else{
			   contextText=AppContext.appContext.getString(R.string.Time);
		   }
			
			viewUtils.setText(R.id.tv_videoinfo_time,contextText);//设置时间
			 contextText=AppContext.appContext.getString(R.string.Publish2);
			if(!StringUtils.isEmpty(roadShowInfoBean.getUser().getNickname())){
		    contextText=String.format(contextText,roadShowInfoBean.getUser().getNickname());
				
			}else{
				  contextText=AppContext.appContext.getString(R.string.Publish);
			}
			
			
			viewUtils.setText(R.id.tv_videoinfo_people,contextText);//设置人员
			contextText=roadShowInfoBean.getExplain();
			
			// An empty description is replaced by a fixed placeholder message.
			if(StringUtils.isEmpty(contextText)){
				contextText="该视频暂无视频描述信息";
			}
			viewUtils.setText(R.id.tv_videoinfo_explain,contextText);//设置路演说明
			
		}
	}

	@Override
	public void onRefresh() {
		// The spinner is shown before the request starts, and onDateReturn, or getData when the
		// request cannot start, clears it.
		viewUtils.setSwipeRefreshLoadingState(R.id.swiperefreshlayout, true);
		getData();
	}
}
