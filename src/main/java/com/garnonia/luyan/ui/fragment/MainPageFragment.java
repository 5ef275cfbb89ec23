/*
 * Builds the home screen: a HomeList with a Banner header, filled from one multi-list request that
 * carries three list keys (today 3, hot 3, replay 6). Touches on the banner's ViewPager switch the
 * list's pull-to-refresh off during horizontal swipes and back on afterwards. Refresh callbacks
 * pause the banner, then resume it and reload its images once the list data arrives. Lifecycle
 * callbacks pause, resume and release the banner.
 */
package com.garnonia.luyan.ui.fragment;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.norbenia.projectframe.adapter.ListUniversalAdapter;
import com.norbenia.projectframe.adapter.base.BaseViewHolder;
import com.norbenia.projectframe.app.Conif;
import com.norbenia.projectframe.app.LibException;
import com.norbenia.projectframe.base.bean.LibEntity;
import com.norbenia.projectframe.interf.OnDataReturnListener;
import com.norbenia.projectframe.util.ResultUtils;
import com.garnonia.luyan.R;
import com.garnonia.luyan.base.BaseFragment;
import com.garnonia.luyan.bean.RoadShowInfoBean;
import com.garnonia.luyan.bean.URLs;
import com.garnonia.luyan.bean.UniversalListHelpBean;
import com.garnonia.luyan.control.AdapterControl;
import com.garnonia.luyan.control.DataControl;
import com.garnonia.luyan.control.UserControl;
import com.garnonia.luyan.ui.activity.VideoInfoActivity;
import com.garnonia.luyan.widget.Banner;
import com.garnonia.luyan.widget.HomeList;

import java.util.HashMap;
import java.util.Map;

public class MainPageFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterControl.OnAdapterClickListener, HomeList.OnHomeListReflsh, View.OnTouchListener {

	private HomeList<RoadShowInfoBean>				universalList;
	private ListUniversalAdapter<RoadShowInfoBean>	adapter;
	private static final String						TAG		= MainPageFragment.class.getName();
	private static final String						GETBANNER	= TAG + "banner";
	private Banner									banner;
	/**
	 * Start coordinates come from ACTION_DOWN; the move values hold absolute distances from that
	 * start.
	 */
	private float									startX, moveX;
	private float									startY, moveY;

	/**
	 * Each constant carries the key that names one of the home lists in the request set up in
	 * initData.
	 */
	public enum ROADSHOWTYPE {
		TODAY("home_today"), HOT("home_hot"), REPLAY("home_replay");

		private String type;

		ROADSHOWTYPE(String type) {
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
		universalList = (HomeList<RoadShowInfoBean>) viewUtils.getView(R.id.universalList);
		universalList.getListView().setOnItemClickListener(this);
		// Added as a header before setData, so it takes row 0 and moves every adapter item down
		// one position.
		banner = new Banner(getActivity());
		banner.getViewPager().setOnTouchListener(this);
		universalList.getListView().addHeaderView(banner);

		universalList.addOnHomelistListener(this);
	}

	@Override
	protected void initData() {

		adapter = AdapterControl.getInstanse().getHomeAdapter(getActivity(), universalList.getListView(), this);
		adapter.showIndeterminateProgress(false);

		UniversalListHelpBean<RoadShowInfoBean> bean = new UniversalListHelpBean<RoadShowInfoBean>();
		bean.setAdapter(adapter);
		bean.setTAG(TAG);
		bean.setMap(DataControl.getInstance().getRoadShowListForHome());
		bean.setUrl(URLs.GET_ROADSHOWLIST_FORMULTI);
		// Each list key is paired with a count, and the map is handed to HomeList together with an
		// items size of 6.
		bean.setItemsSize(6);
		Map<String, Integer> map = new HashMap<>();
		map.put(ROADSHOWTYPE.TODAY.getType(), 3);
		map.put(ROADSHOWTYPE.HOT.getType(), 3);
		map.put(ROADSHOWTYPE.REPLAY.getType(), 6);
		bean.setListKeys(map);

		universalList.setData(bean, RoadShowInfoBean.class);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), VideoInfoActivity.class);
		// the banner header occupies position 0
		intent.putExtra("bean", adapter.getItem(position - 1));
		startActivity(intent);
	}

	@Override
	public void onAdapterClick(View view, BaseViewHolder baseViewHolder, LibEntity libEntity) {
		// Only the favorite checkbox is handled; clicks on any other view do nothing.
		switch (view.getId()) {
		case R.id.cb_main_iscollection:
			CheckBox cb = (CheckBox) baseViewHolder.getView(R.id.cb_main_iscollection);
			UserControl.getInstanse().setCollection(getActivity(), cb, baseViewHolder, (RoadShowInfoBean) libEntity, adapter);
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = event.getX();
			startY = event.getY();
			universalList.getmSwipeRefreshLayout().setRefreshing(false);
			universalList.getmSwipeRefreshLayout().setEnabled(false);
			break;
		case MotionEvent.ACTION_UP:
			universalList.getmSwipeRefreshLayout().setEnabled(true);
			break;
		case MotionEvent.ACTION_MOVE:
			moveX = Math.abs(event.getX() - startX);
			moveY = Math.abs(event.getY() - startY);
			// horizontal swipe on the banner: keep pull-to-refresh out of the way
			if (moveY < moveX && moveX > 50) {
				universalList.getmSwipeRefreshLayout().setRefreshing(false);
				universalList.getmSwipeRefreshLayout().setEnabled(false);
			} else {
				universalList.getmSwipeRefreshLayout().setEnabled(true);
			}

			break;
		case MotionEvent.ACTION_CANCEL:
			universalList.getmSwipeRefreshLayout().setEnabled(true);
			break;
		}
		// Returning false leaves the event to the ViewPager, so the banner still pages.
		return false;
	}

	/**
	 * On a successful result, it reads the map under NET_PARAMS and parses its "source" list into
	 * RoadShowInfoBean objects for the banner. A LibException is only printed, and the banner
	 * keeps whatever images it had.
	 */
	private void initBannerDate() {
		try {
			DataControl.getInstance().getBanner("getBanner", new OnDataReturnListener() {

				@Override
				public void onDateReturn(String id, Map<String, Object> result) {
					if (ResultUtils.disposeResult(result)) {
						Map<?, ?> data = Map.class.cast(result.get(Conif.NET_PARAMS));
						banner.setImage(ResultUtils.getListFromResult(data, "source", RoadShowInfoBean.class), false);
					}
				}
			});
		} catch (LibException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDataReflshing() {
		// The banner stays paused while the list refreshes.
		banner.setPause(true);
	}

	@Override
	public void onDataReflsh(int type, Map<String, Object> result) {
		banner.setPause(false);
		// This is the only call that loads banner images, so the banner is filled only after the
		// list has been refreshed.
		initBannerDate();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resumed here and paused in onStop, so the banner only runs while the fragment is
		// visible.
		banner.setPause(false);
	}

	@Override
	public void onStop() {
		super.onStop();
		banner.setPause(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Called after super.onDestroy so the banner is released last.
		banner.onDistory();
	}

}
