/*
 * Shows a list of recommended road-show videos in a HomeList and opens the video detail screen
 * when a row is tapped. initView must run before initData, because initData builds the adapter on
 * the HomeList's inner ListView. The adapter, URL, request map, page size and per-key counts all
 * go into one UniversalListHelpBean, which the HomeList loads from. A row click reads the tapped
 * bean back from that same adapter and passes it to VideoInfoActivity under the "bean" extra.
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
import com.garnonia.luyan.ui.activity.VideoInfoActivity;
import com.garnonia.luyan.widget.HomeList;

import java.util.HashMap;
import java.util.Map;

public class RecommendVideo extends BaseFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = RecommendVideo.class.getName();

    ///////////////////////////////////////////////////////////////////////////
    // View
    ///////////////////////////////////////////////////////////////////////////
    private HomeList<RoadShowInfoBean> universalList;
    //////////////////////////////////////////////////////////////////////////
    // data
    //////////////////////////////////////////////////////////////////////////
    private ListUniversalAdapter<RoadShowInfoBean> adapter;

    @Override
    protected int setFragmentLayout() {
        return R.layout.fragment_main;
    }

    @Override
    protected void initView() {
        // The cast is unchecked, so the view with this id must really be a HomeList. The click
        // listener goes on its inner ListView, and the positions that ListView reports are used to
        // index the adapter.
        universalList = (HomeList<RoadShowInfoBean>) viewUtils.getView(R.id.universalList);
        universalList.getListView().setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        adapter = AdapterControl.getInstanse().getRecommendVideoAdapter(getActivity(), universalList.getListView());
        // This passes false, while both profile list fragments pass true for the same call.
        adapter.showIndeterminateProgress(false);

        UniversalListHelpBean<RoadShowInfoBean> bean = new UniversalListHelpBean<>();
        bean.setAdapter(adapter);
        bean.setTAG(TAG);
        bean.setPageSize(10);
        bean.setMap(DataControl.getInstance().getRoadShowListForRecomment());
        bean.setUrl(URLs.GET_ROADSHOWLIST_FORMULTI);
        // Each key comes from ROADSHOWRECTYPE and maps to the number 3. Renaming an enum value's
        // string changes which key the helper is given.
        Map<String, Integer> map = new HashMap<>();
        map.put(ROADSHOWRECTYPE.REC.getType(), 3);
        map.put(ROADSHOWRECTYPE.HOT.getType(), 3);
        bean.setListKeys(map);
        universalList.setIsShowLoding(true);
        universalList.setData(bean, RoadShowInfoBean.class);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(getActivity(), VideoInfoActivity.class);
        // putExtra only accepts the bean because RoadShowInfoBean is Serializable or Parcelable;
        // otherwise this line would not compile.
        i.putExtra("bean", adapter.getItem(position));
        startActivity(i);
    }

    /**
     * Names the two recommended sections. getType gives the exact string that initData puts into
     * the list-keys map.
     */
    public enum ROADSHOWRECTYPE {
        REC("rec_rec"), HOT("rec_hot");

        private String type;

        ROADSHOWRECTYPE(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
