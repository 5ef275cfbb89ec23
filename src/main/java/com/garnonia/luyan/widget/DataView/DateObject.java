package com.garnonia.luyan.widget.DataView;

import java.util.Calendar;

/**
 * One entry of a date, hour or minute wheel. A date is kept as given, e.g. day 35: the pickers
 * hand it to a lenient Calendar, which rolls it over into the following month, and the label
 * (toString) shows the rolled-over date. An hour or a minute is kept within its day or hour, e.g.
 * hour 38 is 14, so the time handed on is the one the label shows, on the date the date wheel shows.
 */
public class DateObject {

    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private int year;
    private int month;
    private int day;
    private int week;
    private int hour;
    private int minute;
    private String label;

    /**
     * A date; month counts from 1 (January) for the label.
     */
    public DateObject(int year, int month, int day, int week) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.week = week;
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        label = (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日 "
                + WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * An hour (isHour) or a minute; the other value is not used.
     */
    public DateObject(int hour, int minute, boolean isHour) {
        this.hour = hour % 24;
        this.minute = minute % 60;
        label = isHour ? String.format("%02d时", this.hour) : String.format("%02d分", this.minute);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getWeek() {
        return week;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    @Override
    public String toString() {
        return label;
    }
}
