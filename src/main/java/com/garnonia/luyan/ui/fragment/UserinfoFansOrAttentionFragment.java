/*
 * Lists either the fans or the followed users of the profile shown by the hosting
 * UserInfoActivity, ten per page, using page key "pi" and list key "source". The int argument
 * stored under UserinfoFragment.TAG picks the list: 0 requests the "fans" relation and 1 requests
 * "follow". Both branches build the same adapter, with this fragment as its click listener. A
 * click on a row's view is passed on to UserControl to change the follow state of that user.
 */
package com.garnonia.luyan.ui.fragment;

import android.view.View;
import android.widget.CheckBox;

import com.norbenia.projectframe.adapter.ListUniversalAdapter;
import com.norbenia.projectframe.adapter.base.BaseViewHolder;
import com.norbenia.projectframe.base.bean.LibEntity;
import com.norbenia.projectframe.util.LogUtils;
import com.garnonia.luyan.R;
import com.garnonia.luyan.base.BaseFragment;
import com.garnonia.luyan.bean.URLs;
import com.garnonia.luyan.bean.UniversalListHelpBean;
import com.garnonia.luyan.bean.UserInfoBean;
import com.garnonia.luyan.control.AdapterControl;
import com.garnonia.luyan.control.DataControl;
import com.garnonia.luyan.control.UserControl;
import com.garnonia.luyan.ui.activity.UserInfoActivity;
import com.garnonia.luyan.widget.UniversalList;

public class UserinfoFansOrAttentionFragment extends BaseFragment implements AdapterControl.OnAdapterClickListener {
    private static final String TAG = UserinfoFansOrAttentionFragment.class.getName();

    protected UniversalList<UserInfoBean> UnList;
    protected ListUniversalAdapter<UserInfoBean> adapter;
    protected int type;

    @Override
    protected int setFragmentLayout() {
        return R.layout.fragment_attention;
    }

    @Override
    protected void initView() {
        UnList = (UniversalList<UserInfoBean>) viewUtils.getView(R.id.attentionlist);
        // getArguments() must be non-null here. UserinfoFragment supplies it through getBundle,
        // with 0 for fans and 1 for attention.
        type = getArguments().getInt(UserinfoFragment.TAG);
    }

    @Override
    protected void initData() {
        // The host must be a UserInfoActivity, since the profile user id comes from it.
        String user_id = ((UserInfoActivity) getActivity()).getProfileUserId();
        UniversalListHelpBean<UserInfoBean> baseListBean = new UniversalListHelpBean<>();
        baseListBean.setTAG(TAG);
        baseListBean.setPageKey("pi");
        baseListBean.setListKey("source");
        baseListBean.setPageSize(10);
        baseListBean.setUrl(URLs.GET_USERLIST_FORRELATED);
        try {
            // The two branches differ only in the relation string passed to DataControl; the
            // adapter they build is the same.
            if (type == 0) {
                baseListBean.setMap(DataControl.getInstance().getFansORAttentionUserList("fans", user_id));
                adapter = AdapterControl.getInstanse().getRecommentForPeople(getActivity(), UnList.getListView(), this);
            } else if (type == 1) {
                baseListBean.setMap(DataControl.getInstance().getFansORAttentionUserList("follow", user_id));
                adapter = AdapterControl.getInstanse().getRecommentForPeople(getActivity(), UnList.getListView(), this);
            }
            adapter.showIndeterminateProgress(true);
            adapter.addOnScrollListener(UnList);
            baseListBean.setAdapter(adapter);
            UnList.setData(baseListBean, UserInfoBean.class);
        } catch (Exception e) {
            LogUtils.exception(e);
        }
    }

    @Override
    public void onAdapterClick(View view, BaseViewHolder holder, LibEntity libEntity) {
        // view is cast to CheckBox, so this callback must come from a CheckBox. UserControl also
        // receives the holder, the user bean and the adapter.
        UserControl.getInstanse().setAttention(getActivity(), (CheckBox) view, holder, (UserInfoBean) libEntity, adapter);
    }
}
