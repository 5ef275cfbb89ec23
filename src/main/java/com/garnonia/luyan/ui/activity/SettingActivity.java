/*
 * Settings menu: four rows each open their own screen, and the logout row signs the user out and
 * returns to the login screen. The return arrow registered in initView has no case in onClick and
 * is left to super.onClick.
 */
package com.garnonia.luyan.ui.activity;

import android.view.View;

import com.garnonia.luyan.R;
import com.garnonia.luyan.base.BaseActivity;
import com.garnonia.luyan.control.UserControl;
import com.garnonia.luyan.utils.DialogUtils;

import java.util.Map;

public class SettingActivity extends BaseActivity {

    @Override
    protected int setContent() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        viewUtils.setText(R.id.tv_actionbar_title,
                resources.getString(R.string.Code_Setting));
        viewUtils.setOnClickListener(R.id.iv_actionbar_return, this);
        viewUtils.setOnClickListener(R.id.tv_setting_logout, this);
        viewUtils.setOnClickListener(R.id.tv_setting_changepwd, this);
        viewUtils.setOnClickListener(R.id.tv_setting_videoQuality, this);
        viewUtils.setOnClickListener(R.id.tv_setting_feedBack, this);
        viewUtils.setOnClickListener(R.id.tv_setting_aboutUs, this);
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
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_setting_videoQuality:
                viewUtils.intent(this, VideoQualityActivity.class);
                break;
            case R.id.tv_setting_feedBack:
                viewUtils.intent(this, FeedBackActivity.class);
                break;
            case R.id.tv_setting_changepwd:
                viewUtils.intent(this, ChangePwdActivity.class);
                break;
            case R.id.tv_setting_aboutUs:
                viewUtils.intent(this, AboutRoadShowActivity.class);
                break;
            case R.id.tv_setting_logout:
                logOut();
                break;
        }
    }

    private void logOut() {
        //弹出对话框
        DialogUtils.dialogLoding(this);
        UserControl.getInstanse().setLoginOut();
        DialogUtils.closeLoding();
        viewUtils.intent(this, LoginActivity.class);
        finish();
    }
}
