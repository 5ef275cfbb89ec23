/*
 * Search results screen for one category, chosen by the int extra: 0 lists users and 1 lists
 * road-show videos, each for the query in the string extra. initView builds both adapters.
 * initData passes one of them, with its URL and request parameters from DataControl, to
 * UniversalList, which pages with the pi key and reads rows from source. Row taps open video
 * details only for type 1. Checkbox taps toggle follow for users and collection for videos.
 */
package com.garnonia.luyan.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.norbenia.projectframe.adapter.ListUniversalAdapter;
import com.norbenia.projectframe.adapter.base.BaseViewHolder;
import com.norbenia.projectframe.base.bean.LibEntity;
import com.garnonia.luyan.R;
import com.garnonia.luyan.base.BaseActivity;
import com.garnonia.luyan.bean.RoadShowInfoBean;
import com.garnonia.luyan.bean.URLs;
import com.garnonia.luyan.bean.UniversalListHelpBean;
import com.garnonia.luyan.bean.UserInfoBean;
import com.garnonia.luyan.control.AdapterControl;
import com.garnonia.luyan.control.DataControl;
import com.garnonia.luyan.control.UserControl;
import com.garnonia.luyan.widget.UniversalList;

import java.util.Map;

public class SearchList extends BaseActivity implements AdapterView.OnItemClickListener ,AdapterControl.OnAdapterClickListener{


    private ListUniversalAdapter<RoadShowInfoBean> adapter;
    private ListUniversalAdapter<UserInfoBean> userAdapter;
    private UniversalList baseListView;
    /**
     * Category from the int extra; -1 when the extra is missing, in which case no title, adapter
     * or URL is set and the list is never loaded.
     */
    private int type;



    private String searchText;
    private static final String TAG = SearchList.class.getName();

    @Override
    protected int setContent() {
        return R.layout.activity_searchlist;
    }

    @Override
    protected void initView() {
        viewUtils.setOnClickListener(R.id.iv_actionbar_return, this);
        baseListView = viewUtils.getView(R.id.universalList);
        // Both adapters are built over the same ListView and both register the list view as a
        // scroll listener; only the one passed to setData in initData supplies rows.
        adapter = AdapterControl.getInstanse().getHomeAdapter(this, baseListView.getListView(), this);
        adapter.showIndeterminateProgress(true);
        adapter.addOnScrollListener(baseListView);
        userAdapter = AdapterControl.getInstanse().getRecommentForPeople(this, baseListView.getListView(), this);
        userAdapter.showIndeterminateProgress(true);
        userAdapter.addOnScrollListener(baseListView);
    }

    @Override
    protected void initAnimation() {

    }

    @Override
    protected void initData() {

        type = getIntent().getIntExtra("int", -1);
        searchText = getIntent().getStringExtra("string");

        UniversalListHelpBean baseListBean = new UniversalListHelpBean();
        baseListBean.setTAG(TAG);
        // Paging parameter name and the response key holding the row array, both used by
        // UniversalList.
        baseListBean.setPageKey("pi");
        baseListBean.setListKey("source");
        baseListView.addonItemClickListerner(this);
        adapter.showIndeterminateProgress(true);
        baseListView.setIsShowLoding(true);
        if (type != -1)
            switch (type) {
                case 0:
                    viewUtils.setText(R.id.tv_actionbar_title,
                            resources.getString(R.string.AboutUser));
                    baseListBean.setAdapter(userAdapter);
                    baseListBean.setUrl(URLs.GET_USERLIST);
                    baseListBean.setMap(DataControl.getInstance()
                            .getSearchUser(searchText));
                    baseListView.setData(baseListBean, UserInfoBean.class);
                    break;
                case 1:
                    viewUtils.setText(R.id.tv_actionbar_title,
                            resources.getString(R.string.AboutVideo));
                    baseListBean.setAdapter(adapter);
                    baseListBean.setUrl(URLs.GET_ROADSHOWLIST);
                    baseListBean.setMap(DataControl.getInstance()
                            .getSearchActivity(searchText));
                    baseListView.setData(baseListBean, RoadShowInfoBean.class);
                    break;
            }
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
        // Only video rows open the detail screen, with the tapped RoadShowInfoBean passed as the
        // bean extra; taps on user rows do nothing.
        if (type == 1) {
            Intent it = new Intent(this, VideoInfoActivity.class);
            it.putExtra("bean", adapter.getItem(position));
            startActivity(it);
        }
    }

    @Override
    public void onAdapterClick(View view, BaseViewHolder holder, LibEntity libEntity) {
        // For users, any adapter click is treated as a follow toggle, with the clicked view cast
        // to CheckBox. For videos, only the collection checkbox is handled, and its CheckBox is
        // fetched from the holder rather than cast from the clicked view.
        if (type == 0) {
            UserControl.getInstanse().setAttention(this, (CheckBox) view, holder, libEntity, userAdapter);
        } else if (type == 1) {
            switch (view.getId()) {
                case R.id.cb_main_iscollection:
                    UserControl.getInstanse().setCollection(this, (CheckBox) holder.getView(R.id.cb_main_iscollection),
                            holder, (RoadShowInfoBean) libEntity, adapter);
                    break;
            }
        }
    }

}
