/*
 * Shows a paged list of road-show items whose title and data source depend on the "int" intent
 * extra, and opens VideoInfoActivity for a tapped item. initView reads the type and sets the
 * title, and initData then uses the same type to choose the adapter and the request map. Paging is
 * handed to UniversalList through a UniversalListHelpBean naming the URL, list key, page key and
 * page size. Collection toggles reported by the home adapter go to UserControl.
 */
package com.garnonia.luyan.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import cn.sharesdk.framework.ShareSDK;

import com.norbenia.projectframe.adapter.ListUniversalAdapter;
import com.norbenia.projectframe.adapter.base.BaseViewHolder;
import com.norbenia.projectframe.base.bean.LibEntity;
import com.garnonia.luyan.R;
import com.garnonia.luyan.base.BaseActivity;
import com.garnonia.luyan.bean.RoadShowInfoBean;
import com.garnonia.luyan.bean.URLs;
import com.garnonia.luyan.bean.UniversalListHelpBean;
import com.garnonia.luyan.control.AdapterControl;
import com.garnonia.luyan.control.DataControl;
import com.garnonia.luyan.control.UserControl;
import com.garnonia.luyan.widget.UniversalList;

import java.util.Map;

public class MainHotListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, AdapterControl.OnAdapterClickListener {

    private UniversalList<RoadShowInfoBean> universalList;
    /**
     * Read from the "int" extra, -1 when missing; for -1 or any value above 5 the title stays
     * unset and no request map is set.
     */
    private int type;
    protected ListUniversalAdapter<RoadShowInfoBean> adapter;

    @Override
    protected int setContent() {
        return R.layout.activity_hot;
    }

    @Override
    protected void initView() {
        ShareSDK.initSDK(this);
        type = getIntent().getIntExtra("int", -1);
        // Each case takes one entry of a string array for the title, e.g. type 2 reads home[1] and
        // type 5 reads recoment_content[1].
        if (type != -1)
            switch (type) {
                case 1:
                    viewUtils.setText(R.id.tv_actionbar_title,
                            resources.getStringArray(R.array.home)[0]);
                    break;
                case 2:
                    viewUtils.setText(R.id.tv_actionbar_title,
                            resources.getStringArray(R.array.home)[1]);
                    break;
                case 3:
                    viewUtils.setText(R.id.tv_actionbar_title,
                            resources.getStringArray(R.array.home)[2]);
                    break;
                case 4:
                    viewUtils.setText(R.id.tv_actionbar_title,
                            resources.getStringArray(R.array.recoment_content)[0]);
                    break;
                case 5:
                    viewUtils.setText(R.id.tv_actionbar_title,
                            resources.getStringArray(R.array.recoment_content)[1]);
                    break;

                default:
                    break;
            }

        viewUtils.setOnClickListener(R.id.iv_actionbar_return, this);
        universalList = (UniversalList<RoadShowInfoBean>) viewUtils
                .getView(R.id.list);
        universalList.getListView().setOnItemClickListener(this);

    }

    @Override
    protected void initAnimation() {

    }

    @Override
    protected void initData() {
        // Types above 3 get the recommend-video adapter, built without a click listener; every
        // other value, including -1, gets the home adapter with this activity as its click
        // listener.
        if (type > 3)// 推荐视频列表
            adapter = AdapterControl.getInstanse().getRecommendVideoAdapter(
                    this, universalList.getListView());
        else
            adapter = AdapterControl.getInstanse().getHomeAdapter(this,
                    universalList.getListView(), this);// 首页列表
        adapter.showIndeterminateProgress(true);
        adapter.addOnScrollListener(universalList);
        // Describes one paged request for UniversalList: items are read from the "source" key, the
        // page key is "pi", pages hold 10 items and the URL is GET_ROADSHOWLIST; the map set below
        // supplies the per-type parameters.
        UniversalListHelpBean<RoadShowInfoBean> bean = new UniversalListHelpBean<RoadShowInfoBean>();
        bean.setAdapter(adapter);
        bean.setTAG(getClass().getName());
        bean.setListKey("source");
        bean.setPageKey("pi");
        bean.setPageSize(10);
        bean.setUrl(URLs.GET_ROADSHOWLIST);
        switch (type) {
            case 1:
                bean.setMap(DataControl.getInstance()
                        .getRoadShowListForToday());
                break;
            case 2:
                bean.setMap(DataControl.getInstance().getRoadShowListForHot());
                break;
            case 3:
                bean.setMap(DataControl.getInstance()
                        .getRoadShowListForReplay());
                break;
            case 4:
                bean.setMap(DataControl.getInstance()
                        .getRoadshowListForRecRec());
                break;
            case 5:
                bean.setMap(DataControl.getInstance()
                        .getRoadshowListForRecHot());
                break;

            default:
                break;
        }
        // setData runs last because it takes the fully built request description.
        universalList.setIsShowLoding(true);
        universalList.setData(bean, RoadShowInfoBean.class);

    }

    @Override
    protected void onDataOk(String id, Map<String, Object> result) {

    }

    @Override
    protected void onDataError(String id) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(this, VideoInfoActivity.class);
        // The tapped item is handed to VideoInfoActivity whole under the "bean" extra.
        intent.putExtra("bean", adapter.getItem(position - 0));
        startActivity(intent);
    }

    @Override
    public void onAdapterClick(View view, final BaseViewHolder holder,
                               final LibEntity libEntity) {
        switch (view.getId()) {
            // Only the collection checkbox is handled; UserControl receives the checkbox, its
            // holder, the row's RoadShowInfoBean and the adapter.
            case R.id.cb_main_iscollection:
                UserControl
                        .getInstanse()
                        .setCollection(this,
                                (CheckBox) holder.getView(R.id.cb_main_iscollection), holder,
                                (RoadShowInfoBean) libEntity, adapter);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the SDK started in initView.
        ShareSDK.stopSDK(this);
    }

}
