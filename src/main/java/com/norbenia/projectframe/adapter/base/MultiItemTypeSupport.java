package com.norbenia.projectframe.adapter.base;

/**
 * UniversalAdapter calls getLayoutId with data.get(position) to choose each row's layout.
 */
public interface MultiItemTypeSupport<T> {
	/**
	 * 
	 * @Title getViewTypeCount
	 * @Description 共有几种布局样式
	 * @return int
	 */
	int getViewTypeCount();

	/**
	 * 
	 * @Title getItemViewType
	 * @Description 第几种布局样式
	 * @param position
	 * @param item
	 * @return int
	 */
	int getItemViewType(int position, T item);

	/**
	 * 
	 * @Title getLayoutId
	 * @Description 对应的布局
	 * @param position
	 * @param item
	 * @return int
	 */
	int getLayoutId(int position, T item);
}
