/*
 * Runs one combined search for users and road shows and shows the results in a single ListView, or
 * shows an EmptyLayout in place of the swipe-refresh list. reflshSearch stores the query, opens a
 * loading dialog and asks DataControl for results, with this fragment as the OnDataReturnListener.
 * onDateReturn closes the dialog. On failure it shows an error or network-error layout whose retry
 * calls reflshSearch again with the stored query. On success it parses the "user" and "special"
 * sections and refreshes the SearchAdapter. initView must run before any search, since it creates
 * the lists, adapter and views that the callbacks use.
 */
package com.garnonia.luyan.ui.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norbenia.projectframe.app.Conif;
import com.norbenia.projectframe.app.LibException;
import com.norbenia.projectframe.interf.OnDataReturnListener;
import com.norbenia.projectframe.util.LogUtils;
import com.norbenia.projectframe.util.ResultUtils;
import com.norbenia.projectframe.util.TostUtils;
import com.garnonia.luyan.R;
import com.garnonia.luyan.adapter.SearchAdapter;
import com.garnonia.luyan.base.BaseFragment;
import com.garnonia.luyan.bean.RoadShowInfoBean;
import com.garnonia.luyan.bean.UserInfoBean;
import com.garnonia.luyan.control.DataControl;
import com.garnonia.luyan.ui.activity.VideoInfoActivity;
import com.garnonia.luyan.utils.DialogUtils;
import com.garnonia.luyan.widget.EmptyLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchContentFragment extends BaseFragment implements OnDataReturnListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = SearchContentFragment.class.getName();
    ///////////////////////////////////////////////////////////////////////////
    // View
    ///////////////////////////////////////////////////////////////////////////
    private EmptyLayout emptyLayout;
    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    ///////////////////////////////////////////////////////////////////////////
    // data
    ///////////////////////////////////////////////////////////////////////////
    private List<UserInfoBean> userList;
    private List<RoadShowInfoBean> roadShowList;
    private SearchAdapter searchAdapter;
    private String context;// 搜索内容

    @Override
    protected int setFragmentLayout() {
        return R.layout.fragment_searchcontentall;
    }

    @Override
    protected void initView() {
        // Starting with empty lists lets the adapter be built before any search has run.
        userList = new ArrayList<>();
        roadShowList = new ArrayList<>();
        listView = (ListView) viewUtils.getView(R.id.listview);
        emptyLayout = (EmptyLayout) viewUtils.getView(R.id.enptylayout);
        searchAdapter = new SearchAdapter(getActivity(), listView, userList, roadShowList);
        listView.setAdapter(searchAdapter);
        listView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        listView.setOnItemClickListener(this);

        swipeRefreshLayout = (SwipeRefreshLayout) viewUtils.getView(R.id.swiperefreshlayout);
        swipeRefreshLayout.setOnRefreshListener(this);// 下拉监听
        swipeRefreshLayout.setColorSchemeResources(R.color.color3);
    }

    /**
     * The query is stored before the request so that pull-to-refresh and every retry button repeat
     * it. If getSearchAll throws a LibException, the error layout is shown at once, the swipe
     * spinner is stopped, and the dialog opened just above is closed.
     */
    public void reflshSearch(final String context) {
        this.context = context;
        try {
            DialogUtils.dialogLoding(getActivity());
            DataControl.getInstance().getSearchAll(TAG, context, this);
        } catch (LibException e) {
            setEmptyLayoutIsShow(true);
            viewUtils.setSwipeRefreshLoadingState(R.id.swiperefreshlayout, false);
            emptyLayout.setType(EmptyLayout.LayoutType.ERROR, "", new EmptyLayout.OnreflushListener() {
                @Override
                public void Reflush() {
                    reflshSearch(context);
                }
            });
            DialogUtils.closeLoding();
            LogUtils.exception(e);
        }
    }

    /**
     * Swaps the empty layout and the refresh list. Both use INVISIBLE rather than GONE, so the
     * hidden view keeps its space in the layout.
     */
    public void setEmptyLayoutIsShow(boolean isShow) {
        if (isShow) {
            emptyLayout.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.INVISIBLE);
        } else {
            emptyLayout.setVisibility(View.INVISIBLE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDateReturn(String id, Map<String, Object> result) {
        DialogUtils.closeLoding();
        viewUtils.setSwipeRefreshLoadingState(R.id.swiperefreshlayout, false);
        // A false result means failure. The status is compared with the no-network code to choose
        // NETWORKERROR, which shows net_message, over ERROR, which shows the server's message.
        // Both retry with the stored query.
        if (!ResultUtils.disposeResultNotShowError(result)) {
            if (result.get(ResultUtils.STATUS).equals(Conif.NETWORK_NOTCONNECT_ERRORCode)) {
                setEmptyLayoutIsShow(true);
                emptyLayout.setType(EmptyLayout.LayoutType.NETWORKERROR, "" + result.get("net_message"), new EmptyLayout.OnreflushListener() {
                    @Override
                    public void Reflush() {
                        reflshSearch(context);
                    }
                });
            } else {
                setEmptyLayoutIsShow(true);
                emptyLayout.setType(EmptyLayout.LayoutType.ERROR, "" + result.get(ResultUtils.MESSAGE), new EmptyLayout.OnreflushListener() {
                    @Override
                    public void Reflush() {
                        reflshSearch(context);
                    }
                });
            }
        } else {
            // On success, a net_message is only shown as a toast and does not replace the results.
            if (result.get("net_message") != null) {
                TostUtils.showOneToast("" + result.get("net_message"));
            }
            Map<?, ?> usermap = Map.class.cast(ResultUtils.getObject(result, "user"));
            Map<?, ?> roadshowmap = Map.class.cast(ResultUtils.getObject(result, "special"));
            // The fields are replaced with freshly parsed lists. These reach the adapter only
            // through the reflsh call below, which also receives the query.
            userList = ResultUtils.getListFromResult(usermap, "source", UserInfoBean.class);
            roadShowList = ResultUtils.getListFromResult(roadshowmap, "source", RoadShowInfoBean.class);
            // The default empty layout, with no retry listener, appears only when both sections
            // are empty. A single non-empty section is enough to show the list.
            if (userList.size() == 0 && roadShowList.size() == 0) {
                setEmptyLayoutIsShow(true);
                emptyLayout.setType(EmptyLayout.LayoutType.DEFAULT, "", null);
            } else {
                setEmptyLayoutIsShow(false);
                searchAdapter.reflsh(userList, roadShowList, context);
            }
            viewUtils.setSwipeRefreshLoadingState(R.id.swiperefreshlayout, false);
        }
    }

    @Override
    public void onRefresh() {
        // Turns the spinner on, then reruns the stored query. If no search has run yet, context is
        // still null and that null is what gets passed on.
        viewUtils.setSwipeRefreshLoadingState(R.id.swiperefreshlayout, true);
        reflshSearch(context);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // view type 1 is a road show entry
        if (searchAdapter.getItemViewType(position) == 1) {
            // Rows of any other view type do nothing on tap.
            Intent it = new Intent(getActivity(), VideoInfoActivity.class);
            it.putExtra("bean", (RoadShowInfoBean) searchAdapter.getItem(position));
            startActivity(it);
        }
    }
}
