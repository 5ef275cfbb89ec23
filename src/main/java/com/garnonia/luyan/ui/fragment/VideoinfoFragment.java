/*
 * Holds three roadshow detail pages (comments, angles and info) in a pager with a hidden tab
 * strip. The host activity picks the page through setCurrent and is told of each change through
 * setStatus.
 */
package com.garnonia.luyan.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garnonia.luyan.R;
import com.garnonia.luyan.adapter.ViewPageFragmentAdapter;
import com.garnonia.luyan.adapter.ViewPageInfo;
import com.garnonia.luyan.base.BaseViewPageFragment;
import com.garnonia.luyan.ui.activity.VideoInfoActivity;

import java.util.ArrayList;

public class VideoinfoFragment extends BaseViewPageFragment  implements ViewPager.OnPageChangeListener{
   public final static String TAG =VideoinfoFragment.class.getName();
   ArrayList<ViewPageInfo> list;
   
	@Override
	protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
		mTabStrip.setVisibility(View.GONE);
		mTabStrip.setOnPageChangeListener(this);
		  // Titles are read from the videoinfo array at indexes 0 to 2, in page order, so the
		  // array needs at least three entries.
		  String[] title =getResources().getStringArray(R.array.videoinfo);
		  list=new ArrayList<>();
		   
		  ViewPageInfo comment=new ViewPageInfo(title[0], "comment", VideoinfoCommentFragment.class, getBundle(0));
		  ViewPageInfo angle=new ViewPageInfo(title[1], "angle", VideoinfoAngleFragment.class, getBundle(1));
		  ViewPageInfo info=new ViewPageInfo(title[2], "info", VideoinfoInfoFragment.class, getBundle(2));
		  list.add(comment);
		  list.add(angle);
		  list.add(info);
		
		  
		  adapter.addAllTab(list);
	}

	private Bundle getBundle(int catalog) {
		Bundle bundle=new Bundle();
		// Each page's bundle carries its index under this class's TAG.
		bundle.putInt(TAG, catalog);
		return bundle;
	}
	@Override
	protected void setScreenPageLimit() {
		super.setScreenPageLimit();
		// With three pages, a limit of 3 keeps every page alive, so each fragment keeps its state
		// when the user switches pages.
		mViewPager.setOffscreenPageLimit(3);
	}
	/**
	 * 设置当前页
	 */
	public void setCurrent(int i){
		if(i<=mViewPager.getChildCount()){
			
			 mViewPager.setCurrentItem(i);
		}
	}
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}
	/**
	 * Reports the newly selected index to the host activity, which must be a VideoInfoActivity.
	 */
	@Override
	public void onPageSelected(int position) {
		((VideoInfoActivity) getActivity()).setStatus(position);
		
		
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
}
