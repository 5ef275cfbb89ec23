package com.norbenia.projectframe.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.norbenia.projectframe.util.ViewUtils;

/**
 * 
 * @ClassName MyPopupwindow
 * @Description 弹出窗口，内容由ViewUtils操作
 */
public class MyPopupwindow extends PopupWindow {

	private final ViewUtils vu;

	/**
	 * Full width, wrap height: a menu at the bottom of the screen.
	 */
	public MyPopupwindow(Context context, int layoutId, int animStyle) {
		this(context, layoutId, animStyle, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * @param animStyle animation style, 0 for none
	 */
	public MyPopupwindow(Context context, int layoutId, int animStyle, int width, int height) {
		super(context);
		vu = new ViewUtils(context, layoutId);
		setContentView(vu.getmConvertView());
		setWidth(width);
		setHeight(height);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 0 is PopupWindow's own value for no animation.
		setAnimationStyle(animStyle);
	}

	public ViewUtils getVu() {
		return vu;
	}
}
