/*
 * Serves one wheel's DateObject list by position. It keeps the caller's list, so later changes to
 * that list show through.
 */
package com.garnonia.luyan.widget.DataView;

import com.bigkoo.pickerview.adapter.WheelAdapter;

import java.util.ArrayList;

/**
 * The entries of one TimeSelect wheel; the wheel shows each entry's toString.
 */
public class DateObjectAdapter implements WheelAdapter<DateObject> {

    private ArrayList<DateObject> list;

    public DateObjectAdapter(ArrayList<DateObject> list) {
        this.list = list;
    }

    @Override
    public int getItemsCount() {
        return list.size();
    }

    @Override
    public DateObject getItem(int index) {
        return list.get(index);
    }

    @Override
    public int indexOf(DateObject o) {
        // DateObject doesn't override equals, so only the same instance is found; anything else
        // gives -1.
        return list.indexOf(o);
    }
}
