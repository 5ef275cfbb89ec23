/*
 * Base for fragments built as a tab strip above a ViewPager. Once the view exists, it finds both
 * widgets in the shared layout and wraps them in one adapter built on the child fragment manager.
 * It then lets subclasses adjust the page limit, and finally hands the adapter to
 * onSetupTabAdapter to add the tabs.
 */
package com.garnonia.luyan.base;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garnonia.luyan.R;
import com.garnonia.luyan.adapter.ViewPageFragmentAdapter;
import com.garnonia.luyan.widget.PagerSlidingTabStrip;

public abstract class BaseViewPageFragment extends BaseFragment {

    protected PagerSlidingTabStrip mTabStrip;

    protected ViewPageFragmentAdapter mTabsAdapter;

    protected ViewPager mViewPager;

    @Override
    protected int setFragmentLayout() {
        return R.layout.fragment_base_viewpager;
    }

    @Override
    protected void initView() {

    }

    /**
     * This empty override does not call super, so the placeholder bitmaps that BaseFragment
     * decodes stay null in these fragments.
     */
    @Override
    protected void initData() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mTabStrip = (PagerSlidingTabStrip) viewUtils.getView(R.id.tabs);
        mViewPager = (ViewPager) viewUtils.getView(R.id.pager);
        // getChildFragmentManager is used so that the pages are nested inside this fragment.
        mTabsAdapter = new ViewPageFragmentAdapter(getChildFragmentManager(), mTabStrip, mViewPager);
        setScreenPageLimit();
        onSetupTabAdapter(mTabsAdapter);
    }

    protected void setScreenPageLimit() {

    }

    protected abstract void onSetupTabAdapter(ViewPageFragmentAdapter tabsAdapter);

}
