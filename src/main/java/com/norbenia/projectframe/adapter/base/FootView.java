/*
 * Footer view for a list that shows a progress bar and a status line according to one of five
 * state codes. The constructors inflate layout_footview into this layout and find its two
 * children. setState then switches visibility and text for the whole footer.
 */
package com.norbenia.projectframe.adapter.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbenia.projectframe.app.LibContext;
import com.norbenia.projectframe.util.SystemUtils;
import com.garnonia.luyan.R;

/**
 * 
 * @ClassName FootView
 * @Description 尾部
 */
public class FootView extends LinearLayout {
	/**
	 * These codes are the values setState recognises, and any other value falls to the default
	 * branch.
	 */
	public static final int STATE_LESS_ONE_PAGE = 0;// 不足一页或无数据
	public static final int STATE_LOAD_MORE = 1;//加载更多
	public static final int STATE_NO_MORE = 2;// 没有更多数据
	public static final int STATE_NO_DATA = 3;// 单页面无数据
	public static final int STATE_NETWORK_ERROR = 4;// 网络异常
	protected int state = 0;
	protected ProgressBar progress;
	protected TextView text;
	/**
	 * The three messages are protected fields, so a subclass can replace the text shown for the
	 * load-more, finished and empty states.
	 */
	protected String _loadmoreText = "加载中...";
	protected String _loadFinishText = "已经加载全部";
	protected String _noDateText = "暂无相关内容";

	public FootView(Context context) {
		super(context);
		initView(context);
	}

	public FootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FootView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * initView must run before setState, because setState uses progress and text without checking
	 * them for null.
	 */
	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_footview, this);
		progress = (ProgressBar) findViewById(R.id.progressbar);
		text = (TextView) findViewById(R.id.text);
	}



	public int getState() {
		return state;
	}

	/**
	 * 
	 * @Title setState
	 * @Description 状态切换
	 * @param state
	 */
	public void setState(int state) {
		this.state = state;
		switch (getState()) {
		// Less than one page, or no data at all, hides the footer itself as well as both children.
		case STATE_LESS_ONE_PAGE:
			progress.setVisibility(View.GONE);
			setVisibility(View.GONE);
			text.setVisibility(View.GONE);
			break;
		case STATE_LOAD_MORE:
			setVisibility(View.VISIBLE);
			progress.setVisibility(View.VISIBLE);
			text.setVisibility(View.VISIBLE);
			text.setText(_loadmoreText);
			break;
		case STATE_NO_MORE:
			setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
			text.setVisibility(View.VISIBLE);
			text.setText(_loadFinishText);
			break;
		case STATE_NO_DATA:
			setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
			text.setVisibility(View.VISIBLE);
			text.setText(_noDateText);
			break;
		case STATE_NETWORK_ERROR:
			setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
			text.setVisibility(View.VISIBLE);
			// The error text is picked by the connectivity check: one message when
			// checkNetConttent returns true, and the other when it returns false.
			if (SystemUtils.checkNetConttent(LibContext.getAppContext())) {
				text.setText("加载出错了");	
			}else {
				text.setText("没有可用的网络");
			}
			break;
		// An unknown code such as 7 is stored as given but hides the footer, the same as
		// STATE_LESS_ONE_PAGE.
		default:
			setVisibility(View.GONE);
			progress.setVisibility(View.GONE);
			text.setVisibility(View.GONE);
			break;
	}
	}
}
