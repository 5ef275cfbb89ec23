package com.garnonia.luyan.adapter;

import android.os.Bundle;

/**
 * One page of a ViewPageFragmentAdapter: its tab title, a tag, the fragment class and the
 * fragment's arguments.
 */
public class ViewPageInfo {

    public final String title;
    public final String tag;
    public final Class<?> clss;
    public final Bundle args;

    public ViewPageInfo(String title, String tag, Class<?> clss, Bundle args) {
        this.title = title;
        this.tag = tag;
        this.clss = clss;
        this.args = args;
    }
}
