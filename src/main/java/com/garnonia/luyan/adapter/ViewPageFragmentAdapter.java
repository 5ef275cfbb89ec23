package com.garnonia.luyan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.garnonia.luyan.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * Fragment pages of a ViewPager, one per ViewPageInfo, with the tab strip above it. The adapter
 * sets itself on the pager and the strip on the pager, so the strip shows the page titles and
 * passes the pager's page events on.
 */
public class ViewPageFragmentAdapter extends FragmentPagerAdapter {

    private final ViewPager mViewPager;
    private final PagerSlidingTabStrip mPagerStrip;
    private final ArrayList<ViewPageInfo> mTabs = new ArrayList<ViewPageInfo>();

    public ViewPageFragmentAdapter(FragmentManager fm, PagerSlidingTabStrip pageStrip, ViewPager pager) {
        super(fm);
        mPagerStrip = pageStrip;
        mViewPager = pager;
        mViewPager.setAdapter(this);
        mPagerStrip.setViewPager(mViewPager);
    }

    public void addAllTab(ArrayList<ViewPageInfo> tabs) {
        mTabs.addAll(tabs);
        notifyDataSetChanged();
        mPagerStrip.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    /**
     * A new instance of the page's class, with the page's args as its arguments.
     */
    @Override
    public Fragment getItem(int position) {
        ViewPageInfo info = mTabs.get(position);
        return Fragment.instantiate(mViewPager.getContext(), info.clss.getName(), info.args);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabs.get(position).title;
    }
}
