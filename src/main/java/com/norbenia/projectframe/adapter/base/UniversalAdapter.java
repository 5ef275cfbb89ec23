/*
 * List adapter base that fixes the base adapter's holder type to BaseViewHolder and supplies the
 * holder for each row. Rows use either one fixed layout or a layout chosen per item through a
 * MultiItemTypeSupport passed to the third constructor.
 */
package com.norbenia.projectframe.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName UniversalAdapter
 * @Description 万能Adapter
 */
public abstract class UniversalAdapter<T> extends BaseUniversalAdapter<T, BaseViewHolder> implements AbsListView.OnScrollListener {


	public UniversalAdapter(Context context, int layoutResId) {
		super(context, layoutResId);
	}

	public UniversalAdapter(Context context, int layoutResId, List<T> data) {
		super(context, layoutResId, data);
	}

	public UniversalAdapter(Context context, ArrayList<T> data,
			MultiItemTypeSupport<T> support) {
		super(context, data, support);
	}


	@Override
	protected BaseViewHolder getAdapterHelper(int position, View convertView,
			ViewGroup parent) {
		// With multi-item support, the layout id comes from getLayoutId for the item at this
		// position, so data must already hold that position. Without it, every row uses the single
		// layoutResId.
		return mMultiItemSupport != null ? BaseViewHolder.get(convertView, parent,
				mMultiItemSupport.getLayoutId(position, data.get(position)), position)
				:BaseViewHolder.get(convertView, parent, layoutResId, position);
	}

}
