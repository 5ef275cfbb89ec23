/*
 * Shows the camera angles of the roadshow held by the host VideoInfoActivity as a grid, and plays
 * the one tapped. loadData asks DataControl for the camera list under TAG, both on first load and
 * on pull-to-refresh, and a tap asks for that one camera's info under ANGLE_INFO. Both replies
 * come back to onDateReturn, which tells them apart by the id string: the list reply renumbers the
 * cameras and refreshes the grid, and the angle reply chooses how to play by the camera's status.
 * The loading dialog and the refresh spinner are set before each request and cleared on its reply,
 * or in the catch when the request cannot start.
 */
package com.garnonia.luyan.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.norbenia.projectframe.adapter.ListUniversalAdapter;
import com.norbenia.projectframe.adapter.base.BaseViewHolder;
import com.norbenia.projectframe.app.LibException;
import com.norbenia.projectframe.bitmap.BitmapAsyLoad;
import com.norbenia.projectframe.interf.OnDataReturnListener;
import com.norbenia.projectframe.util.LogUtils;
import com.norbenia.projectframe.util.ResultUtils;
import com.norbenia.projectframe.util.TostUtils;
import com.garnonia.luyan.R;
import com.garnonia.luyan.base.BaseFragment;
import com.garnonia.luyan.bean.CameraInfoBean;
import com.garnonia.luyan.bean.RoadShowInfoBean;
import com.garnonia.luyan.control.DataControl;
import com.garnonia.luyan.ui.activity.VideoInfoActivity;
import com.garnonia.luyan.ui.activity.VideoPlayActivity;
import com.garnonia.luyan.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoinfoAngleFragment extends BaseFragment implements
		OnDataReturnListener, SwipeRefreshLayout.OnRefreshListener {

	// 获得相应camera_id下的所有视角
	private static final String TAG = VideoinfoAngleFragment.class.getName();
	/**
	 * Request id for a single camera's info; it is TAG with text appended, so it never equals TAG,
	 * which keeps the two reply branches in onDateReturn apart.
	 */
	private static final String ANGLE_INFO = TAG + "angle_info";
	private GridView griddview;
	private ListUniversalAdapter<CameraInfoBean> adapter;
	/**
	 * Roadshow taken from the host activity in initView; its special id goes into every request,
	 * so initView must run before loadData or any tap.
	 */
	private RoadShowInfoBean homeBean;
	private VideoInfoActivity videoInfoActivity;
	/**
	 * Reply map keys: NET_SOURCE holds the camera list and NET_CAMERA holds the single camera.
	 */
	private static final String NET_SOURCE = "source";
	private static final String NET_CAMERA = "camera";
	protected SwipeRefreshLayout mSwipeRefreshLayout;

	@Override
	protected int setFragmentLayout() {
		return R.layout.fragment_videoinfo_angle;
	}

	@Override
	protected void initView() {
		// The cast throws ClassCastException if the fragment is attached to any other activity.
		videoInfoActivity = (VideoInfoActivity) getActivity();
		homeBean = videoInfoActivity.getHomeBean();

		griddview = (GridView) viewUtils.getView(R.id.gv_videoinfo_anglelist);

		mSwipeRefreshLayout = (SwipeRefreshLayout) viewUtils
				.getView(R.id.swiperefreshlayout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.color3);

		// The grid must be found before initAdapter, which binds the adapter and the click
		// listener to it.
		initAdapter();
	}

	@Override
	protected void initData() {
		// The dialog opened here is closed in onDateReturn, or in loadData's catch when the
		// request cannot start.
		DialogUtils.dialogLoding(getActivity());
		loadData();

	}

	@SuppressWarnings("unchecked")
	private void initAdapter() {

		adapter = new ListUniversalAdapter<CameraInfoBean>(griddview,
				R.layout.view_gridview_videoinfo_angle) {

			@Override
			protected void convert(BaseViewHolder holder, CameraInfoBean item,
					boolean isScroll) {

				ImageView imageView = (ImageView) holder
						.getView(R.id.iv_iamge);
				BitmapAsyLoad.getInstanse().loadBitmap(item.getImage(),
						imageView, defaultVideo);

				// The title is the 视角N label that setAngle writes into baseType, not a field taken
				// from the reply.
				holder.setText(R.id.tv_title, item.getBaseType());
			}

		};
		griddview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes the adapter's current list, so the bean is the camera shown in
				// that cell.
				CameraInfoBean videoBean = adapter.getItem(position);

				try {
					DialogUtils.dialogLoding(getActivity());
					// The reply reaches onDateReturn under ANGLE_INFO; the dialog opened above
					// stays up until then.
					DataControl.getInstance().getRoadshowInfo(ANGLE_INFO,
							homeBean.getSpecial_id(), videoBean.getCamera_id(),
							VideoinfoAngleFragment.this);
				} catch (LibException e) {
					DialogUtils.closeLoding();
					TostUtils.showOneToast("播放失败");
					LogUtils.exception(e);
				}

			}
		});
		griddview.setAdapter(adapter);

	}

	@Override
	public void onDateReturn(String id, Map<String, Object> result) {
		LogUtils.info("" + id + ":" + result);

		// A failed result closes the dialog, ends an angle-list refresh and returns before either
		// id branch runs.
		if (!ResultUtils.disposeResult(result)) {
			DialogUtils.closeLoding();
			if (TAG.equals(id)) {
				setSwipeRefreshLoadedState();
			}
			return;
		}
		// Angle reply: the status is matched against StringNum_Type entries. Entry 2 opens
		// VideoPlayActivity with the play url and camera id, entry 3 passes name, url and image to
		// the host activity's play, and entry 1 toasts that the video has not started. A null
		// bean, a null status or any other value toasts a failure.
		if (ANGLE_INFO.equals(id)) {
			CameraInfoBean cameraInfoBean = ResultUtils.getBeanFromResult(
					result, NET_CAMERA, CameraInfoBean.class);

			DialogUtils.closeLoding();
			if (cameraInfoBean != null
					&& cameraInfoBean.getStatus() != null
					&& cameraInfoBean
							.getStatus()
							.equals(viewUtils.getStringArray(
									R.array.StringNum_Type, 2))) {
				LogUtils.info("当前状态为直播地址为"
						+ cameraInfoBean.getUrl().getUrl_play());

				Intent it = new Intent(getActivity(), VideoPlayActivity.class);
				Bundle bundle = new Bundle();
				// The extras sit in a Bundle stored under the key bundle, so the receiver must
				// read that bundle first.
				bundle.putString("string", cameraInfoBean.getUrl().getUrl_play());
				bundle.putString("string2", cameraInfoBean.getCamera_id());
				it.putExtra("bundle", bundle);
				startActivity(it);
				
			} else if (cameraInfoBean != null
					&& cameraInfoBean.getStatus() != null
					&& cameraInfoBean
							.getStatus()
							.equals(viewUtils.getStringArray(
									R.array.StringNum_Type, 3))) {
				LogUtils.info("当前状态为录播地址为"
						+ cameraInfoBean.getUrl().getUrl_play());
				// 如果为录播
				videoInfoActivity.play(cameraInfoBean.getName(), cameraInfoBean
						.getUrl().getUrl_play(), cameraInfoBean.getImage());

			} else if (cameraInfoBean != null
					&& cameraInfoBean.getStatus() != null
					&& cameraInfoBean
							.getStatus()
							.equals(viewUtils.getStringArray(
									R.array.StringNum_Type, 1))) {
				// 如果还没有开始
				TostUtils.showOneToast("还没有开始的视频不能播放哦");
			} else {
				// 其他返回失败
				TostUtils.showOneToast("播放失败");
			}
		}
		// List reply: fills the grid, then clears the dialog and the spinner; the loaded state
		// also re-enables the pull gesture that onRefresh disabled.
		if (TAG.equals(id)) {
			setAngle(result);
			DialogUtils.closeLoding();
			setSwipeRefreshLoadedState();
		}
	}

	// 为每个视角编号后刷新列表
	private void setAngle(Map<String, Object> angleMap) {
		// Numbering follows the list order, so a reply of three cameras gets the labels 视角1, 视角2
		// and 视角3.
		ArrayList<CameraInfoBean> arrayList = ResultUtils.getListFromResult(
				angleMap, NET_SOURCE, CameraInfoBean.class);
		List<CameraInfoBean> list = new ArrayList<>();
		int i = 0;
		for (CameraInfoBean o : arrayList) {
			i++;
			o.setBaseType("视角" + i);
			list.add(o);
		}

		adapter.refresh(list);
	}

	/**
	 * Disabling the layout while it refreshes blocks a second pull from sending a duplicate
	 * request until the loaded state turns it back on.
	 */
	protected void setSwipeRefreshLoadingState() {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(true);
			mSwipeRefreshLayout.setEnabled(false);
		}
	}

	protected void setSwipeRefreshLoadedState() {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(false);
			mSwipeRefreshLayout.setEnabled(true);
		}
	}

	@Override
	public void onRefresh() {
		setSwipeRefreshLoadingState();
		loadData();
	}

	private void loadData() {

		try {
			// The reply is handled under TAG in onDateReturn; the catch resets the dialog and the
			// spinner itself because no reply will come.
			DataControl.getInstance().getCameraList(TAG,
					homeBean.getSpecial_id(), this);
		} catch (LibException e) {
			LogUtils.exception(e);
			DialogUtils.closeLoding();
			TostUtils.showOneToast("加载失败");
			setSwipeRefreshLoadedState();
		}
	}

}
