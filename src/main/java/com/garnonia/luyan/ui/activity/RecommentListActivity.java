/*
 * Screen for recommended users. It uses the hot-list layout and sends each follow-checkbox tap on
 * a row to UserControl; its lifecycle hooks and data callbacks do nothing.
 */
package com.garnonia.luyan.ui.activity;

import android.view.View;
import android.widget.CheckBox;

import com.norbenia.projectframe.adapter.ListUniversalAdapter;
import com.norbenia.projectframe.adapter.base.BaseViewHolder;
import com.norbenia.projectframe.base.bean.LibEntity;
import com.garnonia.luyan.R;
import com.garnonia.luyan.base.BaseActivity;
import com.garnonia.luyan.bean.UserInfoBean;
import com.garnonia.luyan.control.AdapterControl;
import com.garnonia.luyan.control.UserControl;

import java.util.Map;

public class RecommentListActivity extends BaseActivity implements
        AdapterControl.OnAdapterClickListener {

    /**
     * Row adapter passed to setAttention together with the tapped row and its entity.
     */
    ListUniversalAdapter<UserInfoBean> adapter;

    @Override
    protected int setContent() {
        return R.layout.activity_hot;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initAnimation() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDataOk(String id, Map<String, Object> result) {

    }

    @Override
    protected void onDataError(String id) {

    }

    @Override
    public void onAdapterClick(View view, BaseViewHolder holder, LibEntity libEntity) {
        // The clicked view is cast to CheckBox and the entity to UserInfoBean, so this listener
        // only works for a checkbox inside a UserInfoBean row; any other view or entity type
        // throws ClassCastException.
        UserControl.getInstanse().setAttention(this, (CheckBox) view, holder, (UserInfoBean) libEntity, adapter);
    }
}
