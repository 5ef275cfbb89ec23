/*
 * Lists the road shows of the profile user of the hosting UserInfoActivity and opens
 * VideoInfoActivity with the tapped item. initData builds the live adapter on the UniversalList's
 * ListView and registers the list for the adapter's scroll events. It then packs the URL, page key
 * "pi", list key "source", page size 10 and a user-specific request map into a helper bean for the
 * list to load from. The item click listener is added last, after setData.
 */
package com.garnonia.luyan.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norbenia.projectframe.adapter.ListUniversalAdapter;
import com.garnonia.luyan.R;
import com.garnonia.luyan.base.BaseFragment;
import com.garnonia.luyan.bean.RoadShowInfoBean;
import com.garnonia.luyan.bean.URLs;
import com.garnonia.luyan.bean.UniversalListHelpBean;
import com.garnonia.luyan.control.AdapterControl;
import com.garnonia.luyan.control.DataControl;
import com.garnonia.luyan.ui.activity.UserInfoActivity;
import com.garnonia.luyan.ui.activity.VideoInfoActivity;
import com.garnonia.luyan.widget.UniversalList;

public class UserinfoLiveFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = UserinfoLiveFragment.class.getName();

    private UniversalList<RoadShowInfoBean> universalList;
    private ListUniversalAdapter<RoadShowInfoBean> adapter;

    @Override
    protected int setFragmentLayout() {
        return R.layout.fragment_attention;
    }

    @Override
    protected void initView() {
        universalList = (UniversalList<RoadShowInfoBean>) viewUtils.getView(R.id.attentionlist);
    }

    @Override
    protected void initData() {
        // The host must be a UserInfoActivity. Its profile user id decides whose road shows the
        // request map asks for.
        String user_id = ((UserInfoActivity) getActivity()).getProfileUserId();
        adapter = AdapterControl.getInstanse().getLiveAdapter(getActivity(), universalList.getListView());
        adapter.showIndeterminateProgress(true);
        adapter.addOnScrollListener(universalList);
        UniversalListHelpBean<RoadShowInfoBean> baseListBean = new UniversalListHelpBean<>();
        baseListBean.setAdapter(adapter);
        baseListBean.setTAG(TAG);
        baseListBean.setUrl(URLs.GET_ROADSHOWLIST);
        baseListBean.setPageKey("pi");
        baseListBean.setListKey("source");
        baseListBean.setPageSize(10);
        baseListBean.setMap(DataControl.getInstance().getRoadShowListForUser(user_id));
        universalList.setData(baseListBean, RoadShowInfoBean.class);
        // The listener is added through the UniversalList rather than set on its ListView
        // directly.
        universalList.addonItemClickListerner(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Intent i = new Intent(getActivity(), VideoInfoActivity.class);
        // position is used as-is to index this fragment's adapter, and the bean is passed under
        // the same "bean" key that the other video lists use.
        i.putExtra("bean", adapter.getItem(position));
        startActivity(i);
    }
}
