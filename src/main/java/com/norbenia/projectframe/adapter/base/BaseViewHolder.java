package com.norbenia.projectframe.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbenia.projectframe.util.ViewUtils;

/**
 * 
 * @ClassName BaseViewHolder
 * @Description 万能ViewHolder，保存在convertView的tag中
 */
public class BaseViewHolder extends ViewUtils {

	/**
	 * Free slot for adapters; EnhancedUniversalAdapter keeps the last bound item here.
	 */
	public Object associatedObject;
	protected int position;

	protected BaseViewHolder(View convertView, int position) {
		super(convertView.getContext(), convertView);
		this.position = position;
		convertView.setTag(this);
	}

	/**
	 * Inflates the layout when convertView is null, otherwise reuses its holder and moves it to
	 * this position.
	 */
	public static BaseViewHolder get(View convertView, ViewGroup parent,
			int layoutId, int position) {
		if (convertView == null) {
			View view = LayoutInflater.from(parent.getContext()).inflate(
					layoutId, parent, false);
			return new BaseViewHolder(view, position);
		}
		BaseViewHolder holder = (BaseViewHolder) convertView.getTag();
		holder.position = position;
		return holder;
	}

	public View getConvertView() {
		return getmConvertView();
	}

	public int getPosition() {
		return position;
	}
}
