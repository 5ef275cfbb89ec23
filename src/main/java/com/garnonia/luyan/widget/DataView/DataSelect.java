/*
 * Shows a bottom popup with three wheels for date, hour and minute, and reports the chosen moment
 * to the hosting Context when OK is tapped. The constructor calls initView, which fetches the
 * wheels and calls initDate to fill them and attach listeners; only after that are the window
 * size, animation and content view set. Each wheel listener writes its fields into the one shared
 * Calendar, which starts at construction time. Fields the user never scrolls therefore keep their
 * current values, and so do the seconds. onClick hands that same Calendar object to the listener
 * and then dismisses.
 */
package com.garnonia.luyan.widget.DataView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.norbenia.projectframe.util.ViewUtils;
import com.garnonia.luyan.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 时间和日期选择控件
 */
public class DataSelect extends PopupWindow implements View.OnClickListener {


    private Context context;

    private ViewUtils viewUtils;

    //滚动view
    private WheelView data, hour_wv, minute_wv;
    private DateObject dateObject;//时间对象

    private ArrayList<DateObject> dateList;
    private ArrayList<DateObject> hourList;
    private ArrayList<DateObject> minuteList;

    private Calendar calendar = Calendar.getInstance();//日历对象

    private OnTimeSelectListener onTimeSelectListener;

    /**
     * The Context must implement OnTimeSelectListener; otherwise the cast throws
     * ClassCastException before any view is built. initView has to run before setContentView,
     * because viewUtils is only created there.
     */
    public DataSelect(Context context) {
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

        viewUtils = new ViewUtils(context, R.layout.view_data_select);

        // 点击确定按钮
        viewUtils.setOnClickListener(R.id.tv_dataselect_ok, this);
        // 点击取消按钮
        viewUtils.setOnClickListener(R.id.tv_dataselect_cancle, this);


        data = (WheelView) viewUtils.getView(R.id.wv_dataselect_data);
        hour_wv = (WheelView) viewUtils.getView(R.id.wv_dataselect_hour);
        minute_wv = (WheelView) viewUtils.getView(R.id.wv_dataselect_minute);
        initDate();
    }


    /**
     * 初始化数据
     */
    private void initDate() {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        dateList = new ArrayList<>();
        hourList = new ArrayList<>();
        minuteList = new ArrayList<>();
        // Builds 15 days starting today. Day and weekday are passed raw, so day 28 gives values 28
        // to 42. Month is stored one-based, as DateObject's label counts it; the date listener
        // subtracts 1.
        for (int i = 0; i < 15; i++) {

            dateObject = new DateObject(year, month + 1, day + i, week + i);

            dateList.add(dateObject);
        }
        // Hours and minutes are also passed unwrapped. At 14:00 the 24 hour items are built from
        // 14 to 37, and at minute 50 the 60 minute items are built from 50 to 109.
        for (int j = 0; j < 24; j++) {

            dateObject = new DateObject(hour + j, -1, true);

            hourList.add(dateObject);
        }
        for (int k = 0; k < 60; k++) {

            dateObject = new DateObject(-1, minute + k, false);

            minuteList.add(dateObject);
        }

        //设置时间选择

        data.setItems(dateList);

        data.setOffset(1);
        //滚动监听
        data.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, DateObject item) {
                super.onSelected(selectedIndex, item);

                //保存滚轮数据
                // Calendar resolves the date from the most recently set fields, so DAY_OF_WEEK is
                // set first, as in TimeSelect: the raw day then rolls into the following month.
                calendar.set(Calendar.DAY_OF_WEEK, item.getWeek());
                calendar.set(Calendar.MONTH, item.getMonth() - 1);
                calendar.set(Calendar.DAY_OF_MONTH, item.getDay());
            }
        });

        // The hour and minute listeners each set a single Calendar field, so the wheels can be
        // picked in any order. A HOUR_OF_DAY or MINUTE beyond its range carries into the next
        // unit, because a Calendar from getInstance is lenient; for example, an hour of 25 becomes
        // 1:00 the next day.
        hour_wv.setItems(hourList);
        hour_wv.setOffset(1);
        hour_wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, DateObject item) {
                super.onSelected(selectedIndex, item);
                calendar.set(Calendar.HOUR_OF_DAY, item.getHour());
            }
        });

        minute_wv.setItems(minuteList);
        minute_wv.setOffset(1);
        minute_wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, DateObject item) {
                super.onSelected(selectedIndex, item);

                calendar.set(Calendar.MINUTE, item.getMinute());

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Only the OK button reports the Calendar. The cancel button matches no case and
            // reaches dismiss below, so it just closes the popup.
            case R.id.tv_dataselect_ok:

                onTimeSelectListener.OnSelecter(calendar);
                break;

        }
        dismiss();
    }


    /**
     * The host Context must implement this callback. It receives the popup's own Calendar
     * instance, not a copy, so later wheel changes also alter what the host holds unless it copies
     * the values.
     */
    public interface OnTimeSelectListener {
        public void OnSelecter(Calendar calendar);
    }
}
