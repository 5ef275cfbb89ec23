package com.norbenia.projectframe.util;

import android.content.Context;
import android.view.View;

/**
 * 类描述：屏幕与控件尺寸（像素）
 */
public class ScreenUtils {

	public static int getScreenW(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenH(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Measures the view unconstrained, so it also works before the view is laid out.
	 */
	public static int getViewWidth(View view) {
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return view.getMeasuredWidth();
	}

	public static int getViewHeight(View view) {
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return view.getMeasuredHeight();
	}
}
