/*
 * Offers the same date, hour and minute picker as a bottom popup, but built on the pickerview
 * library's WheelView with items supplied through DateObjectAdapter. initView fetches the three
 * wheels, turns looping on and calls initDate. initDate resets the shared Calendar to now, builds
 * 15 day, 24 hour and 60 minute entries, and selects entry 0 of each wheel. Each item listener
 * looks up its entry by index in the matching list and writes those fields into the Calendar. The
 * OK button passes that Calendar to the host Context, and both buttons dismiss the popup.
 */
package com.garnonia.luyan.widget.DataView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.norbenia.projectframe.util.ScreenUtils;
import com.norbenia.projectframe.util.ViewUtils;
import com.garnonia.luyan.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 时间和日期选择控件 (集成pickerview 控件)
 */
public class TimeSelect extends PopupWindow implements View.OnClickListener {


    private Context context;

    private ViewUtils viewUtils;

    //滚动view
    private com.bigkoo.pickerview.lib.WheelView data;
    private com.bigkoo.pickerview.lib.WheelView hour_wv;
    private com.bigkoo.pickerview.lib.WheelView minute_wv;
    private DateObject dateObject;//时间对象

    private ArrayList<DateObject> dateList;
    private ArrayList<DateObject> hourList;
    private ArrayList<DateObject> minuteList;

    private Calendar calendar = Calendar.getInstance();//日历对象

    private OnTimeSelectListener onTimeSelectListener;

    /**
     * The hosting Context must implement this class's own OnTimeSelectListener. That is a
     * different type from DataSelect's interface, even though both declare the same method.
     */
    public TimeSelect(Context context) {
        super(context);
        this.context = context;
        onTimeSelectListener = (OnTimeSelectListener) context;
        initView();

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        this.setAnimationStyle(R.style.Animal_bottom);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setContentView(viewUtils.getmConvertView());
        this.update();
    }

    private void initView() {

        viewUtils = new ViewUtils(context, R.layout.pop_time_select);

        // 点击确定按钮
        viewUtils.setOnClickListener(R.id.tv_dataselect_ok, this);
        // 点击取消按钮
        viewUtils.setOnClickListener(R.id.tv_dataselect_cancle, this);


        data = (com.bigkoo.pickerview.lib.WheelView) viewUtils.getView(R.id.date);
        hour_wv = (com.bigkoo.pickerview.lib.WheelView) viewUtils.getView(R.id.hour);
        minute_wv = (com.bigkoo.pickerview.lib.WheelView) viewUtils.getView(R.id.minute);

        int textSize = ScreenUtils.getScreenH(context)/100*3;
        // setCyclic dereferences all three wheels, so it must run after the getView calls above.
        // initDate then fills wheels that are already set to loop.
        setCyclic(true);
        initDate();
    }

    /**
     * 初始化数据
     */
    private void initDate() {
        // Resets the Calendar, which was created when the field was initialised, to the moment the
        // lists are built. This way entry 0 of every wheel matches the fields the Calendar already
        // holds.
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        dateList = new ArrayList<>();
        hourList = new ArrayList<>();
        minuteList = new ArrayList<>();
        for (int i = 0; i < 15; i++) {

            dateObject = new DateObject(year, month + 1, day + i, week + i);

            dateList.add(dateObject);
        }
        for (int j = 0; j < 24; j++) {

            dateObject = new DateObject(hour + j, -1, true);

            hourList.add(dateObject);
        }
        for (int k = 0; k < 60; k++) {

            dateObject = new DateObject(-1, minute + k, false);

            minuteList.add(dateObject);
        }

        //设置时间选择

        data.setAdapter(new DateObjectAdapter(dateList));
        // Index 0 is the entry built from today, so the date wheel starts on the date the Calendar
        // already stores.
        data.setCurrentItem(0);
        data.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                //保存滚轮数据
                calendar.set(Calendar.DAY_OF_WEEK, dateList.get(index).getWeek());
                calendar.set(Calendar.DAY_OF_MONTH, dateList.get(index).getDay());
                calendar.set(Calendar.MONTH, dateList.get(index).getMonth() - 1);
                calendar.set(Calendar.YEAR, dateList.get(index).getYear());
            }
        });

        hour_wv.setAdapter(new DateObjectAdapter(hourList));
        hour_wv.setCurrentItem(0);
        hour_wv.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The hour and minute listeners each set one field only, so the three wheels can
                // be picked in any order.
                calendar.set(Calendar.HOUR_OF_DAY, hourList.get(index).getHour());
            }
        });

        minute_wv.setAdapter(new DateObjectAdapter(minuteList));
        minute_wv.setCurrentItem(0);
        minute_wv.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                calendar.set(Calendar.MINUTE, minuteList.get(index).getMinute());
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_dataselect_ok:

                onTimeSelectListener.OnSelecter(calendar);
                break;

        }
        dismiss();
    }

    /**
     * 设置是否循环滚动
     *
     * @param cyclic 是否循环
     */
    public void setCyclic(boolean cyclic) {
        data.setCyclic(cyclic);
        hour_wv.setCyclic(cyclic);
        minute_wv.setCyclic(cyclic);
    }


    public interface OnTimeSelectListener {
        public void OnSelecter(Calendar calendar);
    }
}
