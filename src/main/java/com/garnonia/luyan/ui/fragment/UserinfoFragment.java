/*
 * Hosts three profile pages (fans, live road shows and followed users) in a ViewPager whose tab
 * strip is hidden. Paging therefore happens by swiping or through setCurrent. Each page gets a
 * Bundle holding a catalog int under TAG, which the fans/attention fragment reads as 0 for fans
 * and 1 for attention. Page selections are reported to the hosting UserInfoActivity through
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
import com.garnonia.luyan.ui.activity.UserInfoActivity;

import java.util.ArrayList;

public class UserinfoFragment extends BaseViewPageFragment implements ViewPager.OnPageChangeListener {
    public static final String TAG = UserinfoFragment.class.getName();

    ArrayList<ViewPageInfo> list;

    @Override
    protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
        mTabStrip.setVisibility(View.GONE);
        mTabStrip.setOnPageChangeListener(this);
        // Titles are read at indexes 0 to 2, so the userinfo string array needs at least three
        // entries.
        String[] title = getResources().getStringArray(R.array.userinfo);
        list = new ArrayList<ViewPageInfo>();
        ViewPageInfo tab1fans = new ViewPageInfo(title[0], "fans", UserinfoFansOrAttentionFragment.class, getBundle(0));
        // The live page also receives catalog 0, but UserinfoLiveFragment never reads its
        // arguments.
        ViewPageInfo tab2live = new ViewPageInfo(title[1], "live", UserinfoLiveFragment.class, getBundle(0));
        ViewPageInfo tab3attention = new ViewPageInfo(title[2], "attention", UserinfoFansOrAttentionFragment.class, getBundle(1));
        list.add(tab1fans);
        list.add(tab2live);
        list.add(tab3attention);
        adapter.addAllTab(list);
    }

    private Bundle getBundle(int catalog) {
        Bundle bundle = new Bundle();
        bundle.putInt(TAG, catalog);
        return bundle;
    }

    @Override
    protected void setScreenPageLimit() {
        super.setScreenPageLimit();
        // A limit of 3 keeps every page within three positions of the current one. With three
        // pages, that means all of them.
        mViewPager.setOffscreenPageLimit(3);
    }

    public void setCurrent(int i) {
        // The bound is checked against getChildCount, the number of page views currently attached,
        // not the adapter's page count. For example, with three attached children, any i from 0 to
        // 3 passes.
        if (i <= mViewPager.getChildCount()) {
            mViewPager.setCurrentItem(i);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        ((UserInfoActivity) getActivity()).setStatus(position);
    }
}
