package com.bigkoo.pickerview.adapter;

/**
 * Replacement of the wheel picker's WheelAdapter (com.bigkoo.pickerview): the items a WheelView
 * shows, each drawn by its toString().
 */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
