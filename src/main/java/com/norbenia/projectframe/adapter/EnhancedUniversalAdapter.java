/*
 * Wraps the base adapter's item binding to tell subclasses whether a row holder is being rebound
 * to a different item or to the same one again. Each holder remembers the last item it showed, and
 * the three-argument convert receives a flag saying whether the new item differs.
 */
package com.norbenia.projectframe.adapter;

import android.content.Context;

import com.norbenia.projectframe.adapter.base.BaseViewHolder;
import com.norbenia.projectframe.adapter.base.UniversalAdapter;

import java.util.List;

public abstract class EnhancedUniversalAdapter<T> extends UniversalAdapter<T> {

	public EnhancedUniversalAdapter(Context context, int layoutResId) {
		super(context, layoutResId);
	}

	public EnhancedUniversalAdapter(Context context, int layoutResId,
			List<T> data) {
		super(context, layoutResId, data);
	}

	@Override
	protected final void convert(BaseViewHolder helper, T item) {
		// The flag is true on the first bind, when associatedObject is still null, and whenever
		// equals fails. For example, a holder last given item A and now given B gets true. Given A
		// again, it gets false and can skip rework.
		boolean convertable = true;
		if (helper.associatedObject != null && helper.associatedObject.equals(item)) {
			convertable = false;
		}
		helper.associatedObject = item;
		convert(helper, item, convertable);
	}

	protected abstract void convert(BaseViewHolder helper, T item,
			boolean convertable);
}
