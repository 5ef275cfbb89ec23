/*
 * Keeps a row of tab TextViews in step with a ViewPager. setViewPager registers the strip as a
 * page listener and builds the tabs, page scrolls move an underline drawn in onDraw, and page
 * selection recolours the tabs. Each page event is handled here first and then forwarded to the
 * delegate listener if one is set. setViewPager must come before notifyDataSetChanged, which reads
 * the pager.
 */
package com.garnonia.luyan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnonia.luyan.R;

/**
 * One tab per page of a ViewPager, titled with the adapter's page titles, the selected one
 * underlined and coloured. A tap on a tab selects its page. Page events are passed on to the listener given
 * to setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private LinearLayout tabsContainer;
    private ViewPager pager;
    /**
     * Set through setOnPageChangeListener; it gets the same events as the strip, after the strip
     * has updated itself.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;
    /**
     * The left page of the current scroll and, in currentOffset, the fraction (0 to 1) moved
     * toward the next page; onDraw places the underline from them.
     */
    private int currentPosition;
    private float currentOffset;
    private Paint indicatorPaint = new Paint();
    private int indicatorHeight;
    /**
     * The tabs' default text colour, read from a new TextView and used for every unselected tab.
     */
    private int textColor;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The underline colour is also the selected tab's text colour.
        indicatorPaint.setColor(getResources().getColor(R.color.color3));
        indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // With no adapter, no tabs are built.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            textColor = tab.getCurrentTextColor();
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // A width of 0 with weight 1 splits the strip's width evenly among the tabs, and
            // setFillViewport makes the container as wide as the strip.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        currentPosition = pager.getCurrentItem();
        currentOffset = 0;
        updateSelection();
    }

    private void updateSelection() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // The selection comes from the pager itself, not from currentPosition, which during a
            // scroll is the left page.
            tab.setTextColor(i == pager.getCurrentItem() ? indicatorPaint.getColor() : textColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no tab at that position, as when there are no tabs, no underline is drawn.
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // Between pages the underline slides toward the next tab, e.g. tab 0 at 0..100, tab 1 at
        // 100..200 and offset 0.25 give 25..125.
        if (next != null && currentOffset > 0) {
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPosition = position;
        currentOffset = positionOffset;
        invalidate();
        if (delegatePageListener != null) {
            delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        updateSelection();
        if (delegatePageListener != null) {
            delegatePageListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (delegatePageListener != null) {
            delegatePageListener.onPageScrollStateChanged(state);
        }
    }
}
