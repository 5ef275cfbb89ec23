/*
 * Backs a ListView with its own list of rows and can add one loading footer after them. getCount,
 * getItemViewType, isEnabled and getView all split positions at data.size(): a position below it
 * is a row, bound through the subclass's getAdapterHelper and convert, and a position at or above
 * it is the single FootView. Each mutator changes the list and then calls notifyDataSetChanged, so
 * the list redraws from the new rows.
 */
package com.norbenia.projectframe.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName BaseUniversalAdapter
 * @Description 万能Adapter基类，可在列表尾部显示加载状态
 */
public abstract class BaseUniversalAdapter<T, H extends BaseViewHolder> extends BaseAdapter {

	protected final Context context;
	protected List<T> data;
	protected int layoutResId;
	protected MultiItemTypeSupport<T> mMultiItemSupport;
	/**
	 * When true the footer is one more row after the data, so getCount is data.size() + 1.
	 */
	private boolean displayIndeterminateProgress = false;
	private FootView footView;

	public BaseUniversalAdapter(Context context, int layoutResId) {
		this(context, layoutResId, null);
	}

	public BaseUniversalAdapter(Context context, int layoutResId, List<T> data) {
		this.context = context;
		this.layoutResId = layoutResId;
		// The rows are copied, so later adds and removes never touch the caller's list; null
		// starts an empty list.
		this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
	}

	/**
	 * layoutResId stays 0 in this constructor.
	 */
	public BaseUniversalAdapter(Context context, ArrayList<T> data,
			MultiItemTypeSupport<T> multiItemSupport) {
		this.context = context;
		this.mMultiItemSupport = multiItemSupport;
		this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
	}

	@Override
	public int getCount() {
		return data.size() + (displayIndeterminateProgress ? 1 : 0);
	}

	/**
	 * Null at the footer position.
	 */
	@Override
	public T getItem(int position) {
		return position < data.size() ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The footer takes the last view type.
	 */
	@Override
	public int getViewTypeCount() {
		// E.g. a support with 2 types gives 3, and the footer takes type 2.
		return (mMultiItemSupport != null ? mMultiItemSupport.getViewTypeCount() : 1) + 1;
	}

	@Override
	public int getItemViewType(int position) {
		if (position >= data.size()) {
			return getViewTypeCount() - 1;
		}
		// Types from the support should lie between 0 and its count minus 1, below the footer's
		// type.
		return mMultiItemSupport != null ? mMultiItemSupport.getItemViewType(position,
				data.get(position)) : 0;
	}

	@Override
	public boolean isEnabled(int position) {
		// The footer row cannot be clicked or selected.
		return position < data.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position >= data.size()) {
			// The same FootView instance is returned whatever convertView holds, since there is
			// only one footer row.
			return getFootView();
		}
		H helper = getAdapterHelper(position, convertView, parent);
		convert(helper, getItem(position));
		return helper.getConvertView();
	}

	protected abstract H getAdapterHelper(int position, View convertView, ViewGroup parent);

	protected abstract void convert(H helper, T item);

	/**
	 * 
	 * @Title showIndeterminateProgress
	 * @Description 是否显示尾部
	 * @param display
	 */
	public void showIndeterminateProgress(boolean display) {
		// Returning on an unchanged flag avoids a needless redraw of the list.
		if (display == displayIndeterminateProgress) {
			return;
		}
		displayIndeterminateProgress = display;
		notifyDataSetChanged();
	}

	public View getFootView() {
		// Created on first use, which setState and getState also trigger even while the footer is
		// hidden.
		if (footView == null) {
			footView = new FootView(context);
		}
		return footView;
	}

	/**
	 * Codes are FootView's STATE_* values.
	 */
	public void setState(int state) {
		((FootView) getFootView()).setState(state);
	}

	public int getState() {
		return ((FootView) getFootView()).getState();
	}

	public void addFirst(T item) {
		data.add(0, item);
		notifyDataSetChanged();
	}

	public void addAll(List<T> list) {
		// A null list throws NullPointerException before any notify.
		data.addAll(list);
		notifyDataSetChanged();
	}

	public void set(int position, T item) {
		// As in remove, an index outside the rows throws IndexOutOfBoundsException; footer
		// positions are not valid here.
		data.set(position, item);
		notifyDataSetChanged();
	}

	public void remove(int position) {
		data.remove(position);
		notifyDataSetChanged();
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

	/**
	 * Replaces all rows.
	 */
	public void refresh(List<T> list) {
		data.clear();
		data.addAll(list);
		notifyDataSetChanged();
	}
}
