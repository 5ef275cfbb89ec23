package com.norbenia.projectframe.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbenia.projectframe.util.ViewUtils;

/**
 * 
 * @ClassName LibBaseFragment
 * @Description Fragment基类
 * <p>
 * onCreateView inflates setFragmentLayout into viewUtils, then runs initView and initData, so
 * both are done before onViewCreated.
 */
public abstract class LibBaseFragment extends Fragment implements View.OnClickListener {

	protected ViewUtils viewUtils;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewUtils = new ViewUtils(getActivity(), inflater.inflate(setFragmentLayout(),
				container, false));
		initView();
		initData();
		return viewUtils.getmConvertView();
	}

	protected abstract int setFragmentLayout();

	protected abstract void initView();

	protected abstract void initData();

	@Override
	public void onClick(View v) {
	}

	/**
	 * 刷新数据，默认不处理；生命周期不会调用它
	 */
	public void getData() {
	}
}
