/*
 * Adapter for an AbsListView that tracks whether the list is scrolling and hands that flag to
 * subclasses through convert. The constructors register the adapter itself as the list's scroll
 * listener and keep the list in mList. Scroll callbacks update isScrolling and are then forwarded
 * to at most one extra listener.
 */
package com.norbenia.projectframe.adapter;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.norbenia.projectframe.adapter.base.BaseViewHolder;
import com.norbenia.projectframe.adapter.base.UniversalAdapter;

import java.util.List;

public abstract class ListUniversalAdapter<T> extends UniversalAdapter<T>
		implements OnScrollListener {
	protected boolean isScrolling;
	protected AbsListView mList;
	private OnScrollListener listener;

	public ListUniversalAdapter(AbsListView list, int layoutResId) {
		super(list.getContext(), layoutResId);
		this.mList = list;
		// Registering here means any listener later set directly on the list would replace this
		// adapter and stop isScrolling from updating, so callers use addOnScrollListener instead.
		list.setOnScrollListener(this);
	}

	public ListUniversalAdapter(AbsListView list, int layoutResId,
			List<T> data) {
		super(list.getContext(), layoutResId, data);
		this.mList = list;
		list.setOnScrollListener(this);
	}

	public void addOnScrollListener(OnScrollListener l) {
		// Only one forwarded listener is kept, and a second call replaces the first.
		this.listener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			isScrolling = false;
			// When scrolling stops, the rows are redrawn so that convert runs again with
			// isScrolling false, letting work skipped during the fling happen now.
			notifyDataSetChanged();
		} else {
			isScrolling = true;
		}

		if (listener != null) {
			listener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (listener != null) {
			listener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	@Override
	protected void convert(BaseViewHolder holder, T item) {
		convert(holder, item, isScrolling);
	}

	protected abstract void convert(BaseViewHolder holder, T item,
			boolean isScrolling);

}
