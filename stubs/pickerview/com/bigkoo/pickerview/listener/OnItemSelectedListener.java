package com.bigkoo.pickerview.listener;

/**
 * Replacement of the wheel picker's OnItemSelectedListener (com.bigkoo.pickerview): told the
 * index a WheelView settled on after a drag.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
