/*
 * Wraps a pull-to-refresh ListView, plus an empty or error layout, and loads rows page by page
 * from a request described by a UniversalListHelpBean. setData stores the bean, adapter and row
 * class, then requests the current page. initData builds the parameters and starts AsyncTaskUtils
 * with this object as the listener. onDateReturn then parses the reply, sets the adapter's footer
 * state and switches between the list and the empty view. A pull reloads page 1 through onRefresh,
 * and reaching a loadable footer fetches the next page. mState, PAGE and PAGESIZE are shared by
 * these paths.
 */
package com.garnonia.luyan.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norbenia.projectframe.adapter.ListUniversalAdapter;
import com.norbenia.projectframe.adapter.base.FootView;
import com.norbenia.projectframe.app.Conif;
import com.norbenia.projectframe.base.bean.LibEntity;
import com.norbenia.projectframe.interf.OnDataReturnListener;
import com.norbenia.projectframe.util.AsyncTaskUtils;
import com.norbenia.projectframe.util.LogUtils;
import com.norbenia.projectframe.util.ResultUtils;
import com.norbenia.projectframe.util.StackUtils;
import com.norbenia.projectframe.util.StringUtils;
import com.norbenia.projectframe.util.TostUtils;
import com.garnonia.luyan.R;
import com.garnonia.luyan.bean.UniversalListHelpBean;
import com.garnonia.luyan.control.DataControl;
import com.garnonia.luyan.utils.DialogUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 封装首页通用的下拉刷新上拉加载控件
 * 首页通用的下拉刷新上拉加载控件
 */
public class UniversalList<T extends LibEntity> extends RelativeLayout implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, OnDataReturnListener {

    /**
     * Holds the page being requested or last requested, starting at 1. onDateReturn checks it to
     * decide whether a reply replaces the rows or is appended.
     */
    protected int PAGE = 1;//页码

    /**
     * The number of rows a full page holds; a reply with fewer rows marks the end of the data.
     * setData replaces it with the bean's page size unless that size is 0.
     */
    protected int PAGESIZE = 10;//页大小

    protected SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * 正常状态
     */
    public final static int STATE_NONE = 0;
    /**
     * 下拉刷新
     */
    public final static int STATE_REFRESH = 1;
    /**
     * 上拉加载更多
     */
    public final static int STATE_LOADMORE = 2;
    /**
     * 加载更多完毕
     */
    public final static int STATE_NOMORE = 3;

    /**
     * Each list keeps its own state, so a load in one list blocks refresh and load-more only in
     * that list.
     */
    public int mState = STATE_NONE;

    /**
     * Key under which the reply holds the data map that rows are read from when the list key has
     * no slash.
     */
    public final static String NET_PARAMS = Conif.NET_PARAMS;

    /**
     * 显示开关
     */
    protected boolean isShowLoding = true;

    protected ListView listView;

    protected UniversalListHelpBean universalListHelpBean;

    protected ListUniversalAdapter<T> adapter;

    protected EmptyLayout emptyLayout;

    protected Class<T> tClass;

    protected OnListDataUpdate onListDataUpdate; //数据变化

    public UniversalList(Context context) {
        super(context);
        initView(context);
    }

    public UniversalList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UniversalList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The empty layout stays hidden until showLayout(false, ...) reveals it. This object is
     * registered as the pull listener, so every pull runs onRefresh.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_baselist, this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        emptyLayout = (EmptyLayout) findViewById(R.id.emptylayout);
        emptyLayout.setVisibility(View.INVISIBLE);
        listView = (ListView) findViewById(R.id.listview);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color3);
    }

    public void addonItemClickListerner(AdapterView.OnItemClickListener onItemClickListener) {
        listView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Only one listener is kept, and a later call replaces it.
     */
    public void addonListDateChange(OnListDataUpdate onListDataUpdate) {
        this.onListDataUpdate = onListDataUpdate;
    }

    /**
     * @param universalListHelpBean
     * @param clazz
     */
    public void setData(UniversalListHelpBean<T> universalListHelpBean, Class<T> clazz) {
        if (isShowLoding)
            DialogUtils.dialogLoding(StackUtils.getInstanse().currentActivity());
        if (universalListHelpBean.getPageSize() != 0)
            PAGESIZE = universalListHelpBean.getPageSize();
        this.universalListHelpBean = universalListHelpBean;
        adapter = universalListHelpBean.getAdapter();
        tClass = clazz;
        listView.setAdapter(adapter);
        initData(PAGE);
    }

    /**
     * PAGE is stored before the request so that onDateReturn can tell the first page from later
     * ones.
     */
    private void initData(int page) {
        PAGE = page;
        try {
            Map<String, Object> map = DataControl.getInstance().createParamMap();
            // An empty token skips the request and shows the ERROR layout. If the key is absent,
            // toString throws and the catch below closes the dialog and resets the refresh state.
            if (StringUtils.isEmpty(map.get("token_cipher").toString())) {
                DialogUtils.closeLoding();
                showLayout(false, null, EmptyLayout.LayoutType.ERROR);
                return;
            }
            if (universalListHelpBean.getPageKey() != null)
                map.put(universalListHelpBean.getPageKey(), PAGE + "");
            // putAll runs after the page entry, so a bean map entry with the same key as the page
            // key or token_cipher overrides that entry.
            if (universalListHelpBean.getMap() != null)
                map.putAll(universalListHelpBean.getMap());
            // The bean's TAG is the request id checked in onDateReturn; only a reply whose id
            // matches it fills the list.
            new AsyncTaskUtils(universalListHelpBean.getTAG(), 3, true, true, this).execute(universalListHelpBean.getUrl(), map);
        } catch (Exception e) {
            // Any failure while building the request closes the loading dialog and re-enables the
            // pull so the user can retry.
            DialogUtils.closeLoding();
            setSwipeRefreshLoadedState();
            LogUtils.exception(e);
        }
    }

    @Override
    public void onRefresh() {
        // Ignores a second pull while one, or the next page, is still loading.
        if (mState == STATE_REFRESH || mState == STATE_LOADMORE) return;
        // Scrolls to the top and disables further pulls before requesting page 1. onDateReturn, or
        // a failure in initData, later returns mState to STATE_NONE.
        listView.setSelection(0);
        setSwipeRefreshLoadingState();
        PAGE = 1;
        initData(PAGE);
    }

    /**
     * Advances the page before requesting it and checks no state. onScrollStateChanged sets
     * STATE_LOADMORE first, so a second scroll event cannot request the same page again.
     */
    public void onRefreshByPullUP() {
        PAGE++;
        initData(PAGE);
    }

    @Override
    public void onDateReturn(String id, Map<String, Object> map) {
        LogUtils.info(id + ":" + map);
        // Runs first on every reply, whether it succeeded or failed, so the spinner stops and both
        // pulls and scroll loads are allowed again.
        setSwipeRefreshLoadedState();
        // On a failed result the dialog closes whatever isShowLoding says. If the status is the
        // not-connected code, the NETWORKERROR layout shows net_message; otherwise the ERROR2
        // layout shows the server message.
        if (!ResultUtils.disposeResultNotShowError(map)) {
            DialogUtils.closeLoding();
            if (map.get(ResultUtils.STATUS).equals(Conif.NETWORK_NOTCONNECT_ERRORCode))
                showLayout(false, map.get("net_message") + "", EmptyLayout.LayoutType.NETWORKERROR);
            else
                showLayout(false, map.get(ResultUtils.MESSAGE) + "", EmptyLayout.LayoutType.ERROR2);
            return;
        }
        if (map.get("net_message") != null) {
            TostUtils.showOneToast(map.get("net_message") + "");
        }
        // Called for every successful reply, including replies whose id does not match the TAG,
        // and before any rows are parsed.
        if (onListDataUpdate != null) onListDataUpdate.onDataChange(PAGE, map);
        ArrayList<T> list;
        if (id.equals(universalListHelpBean.getTAG())) {
            Map<?, ?> params = (Map<?, ?>) map.get(NET_PARAMS);
            String listKey = universalListHelpBean.getListKey();
            // A key such as "a/b" reads the map under "a" from the whole reply, then the list
            // under "b" inside it; any further segments are ignored. A key without a slash is read
            // from the NET_PARAMS map instead.
            if (listKey.contains("/")) {
                String[] keys = listKey.split("/");
                Map<?, ?> tempMap = (Map<?, ?>) ResultUtils.getObject(map, keys[0]);
                LogUtils.error(tempMap + "");
                list = ResultUtils.getListFromResult(tempMap, keys[1], tClass);
            } else {
                list = ResultUtils.getListFromResult(params, listKey, tClass);
            }
            // Clearing before the count checks means a page-1 reply replaces the existing rows
            // instead of being appended to them.
            if (PAGE == 1) adapter.clear();
            // A count of 1 is treated as no data rows yet. The branch order decides the adapter
            // state. With PAGESIZE 10: an empty first page shows the id's empty layout; 4 rows
            // give STATE_LESS_ONE_PAGE; a short later page gives STATE_NO_MORE; a full page of 10 gives
            // STATE_LOAD_MORE, the state that lets scrolling load the next page.
            if (adapter.getCount() == 1 && list.size() == 0) {
                showLayout(false, null, getType(id));
                adapter.setState(FootView.STATE_NO_DATA);
            } else if (adapter.getCount() == 1 && list.size() < PAGESIZE) {
                showLayout(true, null, null);
                adapter.setState(FootView.STATE_LESS_ONE_PAGE);
            } else if (adapter.getCount() > 1 && (list.size() == 0 || list.size() < PAGESIZE)) {
                showLayout(true, null, null);
                adapter.setState(FootView.STATE_NO_MORE);
            } else {
                showLayout(true, null, null);
                adapter.setState(FootView.STATE_LOAD_MORE);
            }
            // Rows are added only after the state is chosen, so the checks above use the count
            // from before this page.
            adapter.addAll(list);
        }
        if (isShowLoding)
            DialogUtils.closeLoding();
    }

    /**
     * 设置顶部正在加载的状态
     */
    protected void setSwipeRefreshLoadingState() {
        // STATE_REFRESH is only set when the swipe layout exists, whereas the loaded state below
        // resets mState even without a layout.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
            // 防止多次重复刷新
            mSwipeRefreshLayout.setEnabled(false);
            mState = STATE_REFRESH;
        }
    }

    /**
     * 设置顶部加载完毕的状态
     */
    protected void setSwipeRefreshLoadedState() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(true);
        }
        // Outside the null check, so any reply or request failure unblocks onRefresh and
        // onScrollStateChanged.
        mState = STATE_NONE;
    }

    public interface OnListDataUpdate {
        void onDataChange(int page, Map<String, Object> map);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (adapter == null || adapter.getCount() == 0)
            return;
        if (mState == STATE_NOMORE || mState == STATE_LOADMORE || mState == STATE_REFRESH) {
            return;
        }
        boolean scrollEnd = false;
        try {
            // The list counts as scrolled to the end only when the footer view is at the last
            // visible position. If the lookup throws, the catch treats the list as not at the end.
            if (view.getPositionForView(adapter.getFootView()) == view.getLastVisiblePosition())
                scrollEnd = true;
        } catch (Exception e) {
            scrollEnd = false;
        }

        if (mState == STATE_NONE && scrollEnd) {
            // A next page is requested only when the footer allows loading or shows a network
            // error, so STATE_NO_MORE and STATE_NO_DATA stop paging. mState is set before the
            // request so that overlapping scroll events are ignored.
            if (adapter.getState() == FootView.STATE_LOAD_MORE || adapter.getState() == FootView.STATE_NETWORK_ERROR) {
                mState = STATE_LOADMORE;
                onRefreshByPullUP();
                adapter.setState(FootView.STATE_LOAD_MORE);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    public ListView getListView() {
        return listView;
    }

    public void setIsShowLoding(boolean isShowLoding) {
        this.isShowLoding = isShowLoding;
    }

    /**
     * Tests the id against seven layout types in order and returns the first whose id matches; any
     * other id gives DEFAULT.
     */
    public EmptyLayout.LayoutType getType(String id) {
        return id.equals(EmptyLayout.LayoutType.ATTENTION.getId()) ?
                EmptyLayout.LayoutType.ATTENTION :
                id.equals(EmptyLayout.LayoutType.FANS.getId()) ?
                        EmptyLayout.LayoutType.FANS :
                        id.equals(EmptyLayout.LayoutType.LIVE.getId()) ?
                                EmptyLayout.LayoutType.LIVE :
                                id.equals(EmptyLayout.LayoutType.OTHERATTENTION.getId()) ?
                                        EmptyLayout.LayoutType.OTHERATTENTION :
                                        id.equals(EmptyLayout.LayoutType.OTHERFANS.getId()) ?
                                                EmptyLayout.LayoutType.OTHERFANS :
                                                id.equals(EmptyLayout.LayoutType.OTHERLIVE.getId()) ?
                                                        EmptyLayout.LayoutType.OTHERLIVE :
                                                        id.equals(EmptyLayout.LayoutType.BLACKlIST.getId()) ?
                                                                EmptyLayout.LayoutType.BLACKlIST :
                                                                EmptyLayout.LayoutType.DEFAULT;
    }

    /**
     * 加载展示视图op
     *
     * @param isList
     * @param strMsg
     */
    public void showLayout(boolean isList, String strMsg, EmptyLayout.LayoutType layoutType) {
        // When isList is true, the message and type are ignored and only visibility changes.
        if (isList) {
            emptyLayout.setVisibility(View.INVISIBLE);
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            return;
        }
        mSwipeRefreshLayout.setVisibility(View.INVISIBLE);
        emptyLayout.setVisibility(View.VISIBLE);
        // The reload callback shows the dialog when isShowLoding is set and then calls onRefresh.
        // onRefresh does nothing while mState is STATE_REFRESH or STATE_LOADMORE.
        emptyLayout.setType(layoutType, strMsg, new EmptyLayout.OnreflushListener() {
            @Override
            public void Reflush() {
                if (isShowLoding)
                    DialogUtils.dialogLoding(StackUtils.getInstanse().currentActivity());
                onRefresh();
            }
        });
    }
}
