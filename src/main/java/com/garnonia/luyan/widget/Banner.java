/*
 * Shows roadshow images in a ViewPager whose adapter reads the list field. setImage changes that
 * list and tells the adapter to rebuild its pages. Auto-scroll is a Runnable on a Handler that
 * reposts itself: setPause(false) starts it, and setPause(true) or onDistory stops it. The view's
 * height is forced to half its width.
 */
package com.garnonia.luyan.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norbenia.projectframe.bitmap.BitmapAsyLoad;
import com.garnonia.luyan.R;
import com.garnonia.luyan.bean.RoadShowInfoBean;
import com.garnonia.luyan.ui.activity.VideoInfoActivity;

import java.util.ArrayList;

/**
 * The home list's header: one image page per roadshow, half as high as wide. A tap opens the
 * roadshow in VideoInfoActivity. While not paused it moves to the next page every few seconds.
 */
public class Banner extends FrameLayout {

    /**
     * Milliseconds between automatic page moves, and before the first one.
     */
    private static final long SCROLL_INTERVAL = 4000;

    private ViewPager viewPager;
    private ArrayList<RoadShowInfoBean> list = new ArrayList<RoadShowInfoBean>();
    private Bitmap defaultBitmap;
    private Handler handler = new Handler();

    /**
     * Wraps to the first page after the last, e.g. with 3 pages, page 2 goes to 0. With one page
     * or none it does not move, but it still reposts itself, so it keeps running until it is
     * removed.
     */
    private Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (list.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % list.size());
            }
            handler.postDelayed(this, SCROLL_INTERVAL);
        }
    };

    public Banner(Context context) {
        super(context);
        defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_video_default);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(new BannerAdapter());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Shows the roadshows' images; isAppend adds them after the current pages instead of
     * replacing those.
     */
    public void setImage(ArrayList<RoadShowInfoBean> list, boolean isAppend) {
        if (!isAppend) {
            this.list.clear();
        }
        this.list.addAll(list);
        // The list is changed in place, so the adapter must be told before the pager reads the new
        // count.
        viewPager.getAdapter().notifyDataSetChanged();
    }

    /**
     * true stops the auto-scroll, false (re)starts it.
     */
    public void setPause(boolean isPause) {
        // Removing the task first keeps repeated setPause(false) calls from queueing several
        // scroll tasks, which would move pages faster than the interval.
        handler.removeCallbacks(scrollTask);
        if (!isPause) {
            handler.postDelayed(scrollTask, SCROLL_INTERVAL);
        }
    }

    /**
     * Stops the auto-scroll for good.
     */
    public void onDistory() {
        handler.removeCallbacks(scrollTask);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height is exactly half the given width whatever the parent asks, e.g. 720 px wide
        // gives 360 px high.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width / 2, MeasureSpec.EXACTLY));
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final RoadShowInfoBean bean = list.get(position);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The default image shows until the roadshow's image is loaded into this view.
            BitmapAsyLoad.getInstanse().loadBitmap(bean.getImage(), imageView, defaultBitmap);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), VideoInfoActivity.class);
                    intent.putExtra("bean", bean);
                    getContext().startActivity(intent);
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Pages are rebuilt when the list changes.
         */
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, so an
            // existing page never keeps an old roadshow's image or click target.
            return POSITION_NONE;
        }
    }
}
