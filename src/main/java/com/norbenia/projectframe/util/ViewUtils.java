/*
 * Wraps one root view, either inflated from a layout id or passed in, and lets callers address its
 * children by id. getView finds a child once and caches it in a SparseArray, and the text, image,
 * color, visibility, refresh and listener setters all go through it. The class also reads
 * resources from LibContext, starts activities with Bundle or Serializable extras, handles a
 * press-twice-to-exit back action and a fast-click guard, and hides the soft keyboard.
 */
package com.norbenia.projectframe.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbenia.projectframe.app.LibContext;

import java.io.Serializable;

/**
 * 类描述： 控件操作的封装类
 */
public class ViewUtils
{
    // 消息意向意图的参数传值key
    public String BUNDLE = "bundle";
    // ListView ViewHolder的对象集合
    private final SparseArray<View> mViews;
    private final Context context;
    private final View mConvertView;
    // 点击的时间标识
    private static long lastClickTime;
    //退出应用的时间间隔
    private long exitTime = 0;

    /**
     * With a null parent the layout is inflated standalone, and its own root becomes the convert
     * view.
     */
    public ViewUtils(Context context, int layout)
    {
        this.context = context;
        mViews = new SparseArray<View>();
        mConvertView = View.inflate(context, layout, null);
    }

    /**
     * A non-null viewGroup makes View.inflate attach the layout to it and return the viewGroup
     * itself, so the convert view is the parent and not the inflated layout.
     */
    public ViewUtils(Context context, int layout, ViewGroup viewGroup)
    {
        this.context = context;
        mViews = new SparseArray<View>();
        mConvertView = View.inflate(context, layout, viewGroup);
    }

    /**
     * Wraps an already inflated view, such as a list adapter's convertView, without inflating
     * anything.
     */
    public ViewUtils(Context context, View view)
    {
        this.context = context;
        mViews = new SparseArray<View>();
        mConvertView = view;
    }

    public SparseArray<View> getmViews()
    {
        return mViews;
    }

    public View getmConvertView()
    {
        return mConvertView;
    }

    public <T extends View> T getView(int viewId)
    {
        // Only the first request for an id calls findViewById; an id that is not found is stored
        // as null and looked up again next time. The unchecked cast means a wrong target type
        // throws ClassCastException where the caller assigns the result.
        View view = mViews.get(viewId);
        if (view == null)
        {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * 设置控件文本
     */
    public void setText(int viewId, String text)
    {
        TextView view = getView(viewId);
        view.setText(text);
    }

    /**
     * 设置控件组件没有值到默认值
     */
    public void setText(int viewId, String text, String defaultText)
    {
        TextView view = getView(viewId);
        // Text that StringUtils.isEmpty rejects is replaced, so for example a null name with
        // default "-" shows "-".
        view.setText(!StringUtils.isEmpty(text) ? text : defaultText);
    }

    /**
     * 获取该控件内容
     */
    public CharSequence getText(int viewId)
    {
        TextView view = getView(viewId);
        return view.getText();
    }

    /**
     * 该控件TextView drawleft drawright
     */
    public void setTextDrawLeftRight(int viewId, int ResourseIdLeft, int ResourseIdRight)
    {
        TextView view = getView(viewId);
        Drawable leftDrawable = null;
        Drawable rightDrawable = null;
        // A resource id of 0 leaves that side without a drawable, and the top and bottom drawables
        // are always cleared.
        if (ResourseIdLeft != 0)
        {
            leftDrawable = context.getResources().getDrawable(ResourseIdLeft);
            // setCompoundDrawables draws nothing without bounds, so each drawable is sized to its
            // minimum width and height.
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        }
        if (ResourseIdRight != 0)
        {
            rightDrawable = context.getResources().getDrawable(ResourseIdRight);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        }
        view.setCompoundDrawables(leftDrawable, null, rightDrawable, null);
    }

    /**
     * 设置文本颜色
     */
    public void setTextColor(int viewId, int textColor)
    {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
    }

    /**
     * 通过颜色资源设置文本颜色
     */
    public void setTextColorRes(int viewId, int textColorRes)
    {
        TextView view = getView(viewId);
        // The color comes from LibContext.resources rather than from this instance's context.
        view.setTextColor(LibContext.resources.getColor(textColorRes));
    }

    /**
     * 设置ImageView图片
     */
    public void setImageDrawable(int viewId, Drawable drawable)
    {
        ImageView view = getView(viewId);
        view.setImageDrawable(drawable);
    }

    /**
     * 设置ImageView图片
     */
    public void setImageBitmap(int viewId, Bitmap bm)
    {
        ImageView view = getView(viewId);
        view.setImageBitmap(bm);
    }

    /**
     * 设置ImageView图片
     */
    public void setImageResource(int viewId, int imageResId)
    {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
    }

    /**
     * 设置背景颜色
     */
    public void setBackgroundColor(int viewId, int color)
    {
        View view = getView(viewId);
        view.setBackgroundColor(color);
    }

    /**
     * 设置背景资源
     */
    public void setBackgroundRes(int viewId, int backgroundRes)
    {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);
    }

    /**
     * 设置透明度，低版本用动画实现
     */
    public void setAlpha(int viewId, float value)
    {
        // View.setAlpha exists only from Honeycomb onward. On older versions a zero-length
        // AlphaAnimation with fillAfter keeps the view at the given alpha, for example 0.5 stays
        // half transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            getView(viewId).setAlpha(value);
        }
        else
        {
            AlphaAnimation alpha = new AlphaAnimation(value, value);
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            getView(viewId).startAnimation(alpha);
        }

    }

    /**
     * 设置该控件显示
     */
    public void setViewShow(int viewId, boolean isShow)
    {
        // GONE frees the view's layout space, unlike setViewVISIBLE below, which uses INVISIBLE
        // and keeps the space.
        if (isShow)
            getView(viewId).setVisibility(View.VISIBLE);
        else
            getView(viewId).setVisibility(View.GONE);
    }

    /**
     * 设置该控件显示,隐藏时仍占据控件位置
     */
    public void setViewVISIBLE(int viewId, boolean isShow)
    {
        if (isShow)
            getView(viewId).setVisibility(View.VISIBLE);
        else
            getView(viewId).setVisibility(View.INVISIBLE);
    }

    /**
     * 设置下拉刷新状态
     */
    public void setSwipeRefreshLoadingState(int viewId, boolean isLoding)
    {
        // While loading, the spinner shows and swiping is disabled so no second refresh can start.
        // Otherwise the spinner stops and swiping is enabled again, and a missing view is ignored.
        SwipeRefreshLayout mTopRefresh = getView(viewId);
        // 判断下拉刷新控件是否为空
        if (mTopRefresh != null && isLoding)
        {
            mTopRefresh.setRefreshing(true);
            mTopRefresh.setEnabled(false);
        }
        else
        //取消下拉动画刷新
        if (mTopRefresh != null)
        {
            mTopRefresh.setRefreshing(false);
            mTopRefresh.setEnabled(true);
        }
    }

    public Resources getResouces()
    {
        return LibContext.resources;
    }

    public String getString(int id)
    {
        return getResouces().getString(id);
    }

    public String[] getStringArray(int id)
    {
        return getResouces().getStringArray(id);
    }

    public CharSequence getStringArray(int ressourID, int subscript)
    {
        // A subscript outside the array throws ArrayIndexOutOfBoundsException.
        return getResouces().getStringArray(ressourID)[subscript];
    }

    /**
     * 设置该EditText监听
     */
    public void setEditViewTextChange(int viewid, TextWatcher textWatcher)
    {
        EditText editText = getView(viewid);
        editText.addTextChangedListener(textWatcher);
    }

    /**
     * 该控件加入点击事件
     */
    public void setOnClickListener(int viewId, View.OnClickListener listener)
    {
        View view = getView(viewId);
        view.setOnClickListener(listener);
    }

    /**
     * 该控件触摸事件
     */
    public void setOnTouchLisHolder(int viewId, View.OnTouchListener listener)
    {
        View view = getView(viewId);
        view.setOnTouchListener(listener);
    }

    /**
     * 该控件加入长按点击事件
     */
    public void setOnLongClickListener(int viewId, View.OnLongClickListener listener)
    {
        View view = getView(viewId);
        view.setOnLongClickListener(listener);
    }
    /**
     * 退出应用
     */
    public void appExit()
    {
        // Presses at 0 ms and 1500 ms exit the app, while presses at 0 ms and 2500 ms only show
        // the toast again. exitTime belongs to this instance, so both presses must go through the
        // same ViewUtils.
        if ((System.currentTimeMillis() - exitTime) > 2000)
        {
            TostUtils.showOneToast("再按一次退出程序");
            exitTime = System.currentTimeMillis();
        }
        else
        {
            StackUtils.getInstanse().AppExit();
        }
    }
    /**
     * 启动意图
     *
     */
    public void intent(Activity context, Class<?> clss)
    {
        intent(context, clss, null, false);
    }

    /**
     * 启动意图
     *
     */
    public void intent(Activity context, Class<?> clss, boolean isFinish)
    {
        intent(context, clss, null, isFinish);
    }

    /**
     * 启动意图
     *
     */
    public void intent(Activity context, Class<?> clss, Bundle bundle, boolean isFinish)
    {
        // The bundle is stored under the BUNDLE key ("bundle"), so the started activity must read
        // it with that key. The caller is finished only after the new activity is requested.
        Intent it = new Intent(context, clss);
        if (bundle != null)
        {
            it.putExtra(BUNDLE, bundle);
        }
        context.startActivity(it);
        if (isFinish)
        {
            context.finish();
        }
    }

    /**
     * 传对象（实体类必须序列化Serlizeble）
     *
     */
    public void intentBean(Activity context, Class<?> clss, Serializable serlizeBean, boolean isFiish)
    {
        // The receiving activity reads the bean back with the sending class's full name as the
        // key, so it must know the exact runtime class, not a supertype.
        Intent it = new Intent(context, clss);
        if (serlizeBean != null)
        {
            // The extra holds the bean, keyed by its class's fully qualified name.
            it.putExtra(serlizeBean.getClass().getName(), serlizeBean);
        }
        context.startActivity(it);
        if (isFiish)
        {
            context.finish();
        }
    }

    /**
     * 判断是否快速点击(两次点击间隔小于0.5秒)
     */
    public synchronized boolean isFastClick()
    {
        // lastClickTime is static and shared by all instances, and a fast click does not move it.
        // Clicks at 0, 300 and 600 ms therefore give fast, fast and not fast (600 − 0 ≥ 500).
        boolean isReturn = false;
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 500)
        {
            isReturn = true;
        }
        else
        {
            lastClickTime = time;
        }
        return isReturn;
    }

    /**
     * 隐藏输入窗口
     */
    public void hideInput(View view)
    {
        // The keyboard is hidden for the window that holds the given view, with no extra flags.
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
