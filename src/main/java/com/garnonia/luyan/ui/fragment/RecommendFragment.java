/*
 * Sets up a two-tab pager from the first two titles in R.array.recomment: a video tab backed by
 * RecommendVideo and a people tab backed by RecommendPeople. Each tab gets a Bundle holding its
 * index.
 */
package com.garnonia.luyan.ui.fragment;

import android.os.Bundle;

import com.garnonia.luyan.R;
import com.garnonia.luyan.adapter.ViewPageFragmentAdapter;
import com.garnonia.luyan.adapter.ViewPageInfo;
import com.garnonia.luyan.base.BaseViewPageFragment;

import java.util.ArrayList;

public class RecommendFragment extends BaseViewPageFragment {

	ArrayList<ViewPageInfo>		list;
	private static final String	TAG	= RecommendFragment.class.getName();

	@Override
	protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
		String[] title = getResources().getStringArray(R.array.recomment);
		ViewPageInfo recomentVideo = new ViewPageInfo(title[0], "video", RecommendVideo.class, getBundle(0));
		ViewPageInfo recomentPeo = new ViewPageInfo(title[1], "people", RecommendPeople.class, getBundle(1));
		list = new ArrayList<>();
		list.add(recomentVideo);
		list.add(recomentPeo);
		adapter.addAllTab(list);
	}

	/**
	 * Stores the index under this class's name as the key: 0 for the video tab, 1 for the people
	 * tab.
	 */
	private Bundle getBundle(int catalog) {
		Bundle bundle = new Bundle();
		bundle.putInt(TAG, catalog);
		return bundle;
	}

	/**
	 * 设置滑动最大页卡数
	 */
	@Override
	protected void setScreenPageLimit() {
		super.setScreenPageLimit();

		// With only two tabs, a limit of 1 keeps both pages in memory.
		mViewPager.setOffscreenPageLimit(1);
	}
}
