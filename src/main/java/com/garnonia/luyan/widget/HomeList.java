/*
 * A paged pull-to-refresh list: setData takes a UniversalListHelpBean with the adapter, URL, tag,
 * page key, extra params and list keys, then requests the first page. Each request goes from
 * initData to AsyncTaskUtils, and its reply comes back to onDateReturn. That method collects items
 * under each list key, picks the adapter footer state and appends the items, or shows EmptyLayout
 * on failure. A swipe refresh resets to page 1, and scrolling to the footer asks for the next
 * page. mState stops a second refresh or load-more from starting while one runs, and setData must
 * run before the refresh and scroll handlers, which use the adapter and bean it sets.
 */
package com.garnonia.luyan.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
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
import java.util.Iterator;
import java.util.Map;

public class HomeList<T extends LibEntity> extends RelativeLayout implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, OnDataReturnListener {
    /**
     * Current page, starting at 1; initData stores each requested page here, and onDateReturn
     * reads it to decide whether to clear the adapter.
     */
    protected int PAGE = 1;
    public static final String NET_PARAMS = Conif.NET_PARAMS;
    /**
     * Values for mState: NONE when idle, REFRESH while a page-1 refresh runs, LOADMORE while a
     * next page is being fetched.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_REFRESH = 1;
    public static final int STATE_LOADMORE = 2;
    public static final int STATE_NOMORE = 3;
    public static final int STATE_PRESSNONE = 4;
    protected ListView listView;
    protected EmptyLayout emptyLayout;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected ListUniversalAdapter<T> adapter;
    /**
     * Each list keeps its own state, so a refresh in one list blocks refresh and load-more only in
     * that list until it ends.
     */
    public int mState = STATE_NONE;
    /**
     * Expected items per page; a reply with fewer items marks the list as finished. setData
     * replaces it with the bean's page size when that size is not zero.
     */
    protected int PAGESIZE = 10;
    protected Class<T> tClass;
    protected UniversalListHelpBean universalListHelpBean;
    /**
     * When true, setData opens a loading dialog and a successful reply closes it.
     */
    protected boolean isShowLoding = true;

    public HomeList(Context context) {
        super(context);
        initView(context);
    }

    public HomeList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_baselist, this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        listView = (ListView) findViewById(R.id.listview);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color3);
        emptyLayout = (EmptyLayout) findViewById(R.id.emptylayout);
        emptyLayout.setVisibility(INVISIBLE);

    }

    public void addonItemClickListerner(AdapterView.OnItemClickListener onItemClickListener) {
        listView.setOnItemClickListener(onItemClickListener);
    }

    public OnHomeListReflsh onHomeListReflsh;

    public void addOnHomelistListener(OnHomeListReflsh onhomelistener) {
        onHomeListReflsh = onhomelistener;
    }

    /**
     * Sets the adapter, bean and item class, then at once requests the page held in PAGE, which is
     * 1 unless it was changed earlier.
     */
    public void setData(UniversalListHelpBean<T> universalListHelpBean, Class<T> tClass) {
        if (isShowLoding)
            DialogUtils.dialogLoding(StackUtils.getInstanse().currentActivity());
        if(universalListHelpBean.getPageSize()!=0)
            PAGESIZE=universalListHelpBean.getPageSize();
        this.universalListHelpBean = universalListHelpBean;
        adapter = universalListHelpBean.getAdapter();
        this.tClass = tClass;
        listView.setAdapter(adapter);
        initData(PAGE);
    }

    /**
     * Builds the request params from DataControl's map, adds the page number under the bean's page
     * key, then adds the bean's extra map, which overwrites equal keys. The request is sent under
     * the bean's TAG and its reply arrives in onDateReturn. When the token value is empty, no
     * request is sent and the ERROR placeholder is shown.
     */
    private void initData(int page) {
        PAGE = page;
        try {
            Map<String, Object> map = DataControl.getInstance().createParamMap();
            if (StringUtils.isEmpty("" + map.get("token_cipher"))) {
                DialogUtils.closeLoding();
                showLayout(false, null, EmptyLayout.LayoutType.ERROR);
            } else {
                if (universalListHelpBean.getPageKey() != null)
                    map.put(universalListHelpBean.getPageKey(), String.valueOf(PAGE));
                if (universalListHelpBean.getMap()!= null)
                    map.putAll(universalListHelpBean.getMap());
                new AsyncTaskUtils(universalListHelpBean.getTAG(), 3, true, true, this).execute(universalListHelpBean.getUrl(), map);
            }
        } catch (Exception e) {
            // An exception while building or starting the request resets the swipe state, so
            // refresh and load-more are not left blocked.
            setSwipeRefreshLoadedState();
            LogUtils.exception(e);
        }
    }

    @Override
    public void onRefresh() {
        // A second refresh is ignored while one runs; mState goes back to STATE_NONE when the
        // reply arrives. The placeholder's reload button also ends up here.
        if (mState == STATE_REFRESH) {
            return;
        }
        if (onHomeListReflsh != null)
            onHomeListReflsh.onDataReflshing();
        // Scrolls to the top and locks the swipe gesture before page 1 is fetched again; the
        // adapter is cleared only when the reply arrives.
        listView.setSelection(0);
        setSwipeRefreshLoadingState();
        PAGE = 1;
        initData(PAGE);
    }

    /**
     * Moves to the next page and requests it; its items are appended, since adapter.clear runs
     * only when PAGE is 1.
     */
    public void onRefreshByPullUP() {
        PAGE++;
        initData(PAGE);
    }

    @Override
    public void onDateReturn(String TAG, Map<String, Object> stringObjectMap) {
        LogUtils.info(TAG + ":" + stringObjectMap);
        setSwipeRefreshLoadedState();
        // On failure the list is hidden: a not-connected status shows the NETWORKERROR
        // placeholder, and any other error shows ERROR2 with the server message as its text.
        if (!ResultUtils.disposeResultNotShowError(stringObjectMap)) {
            DialogUtils.closeLoding();
            if (stringObjectMap.get(ResultUtils.STATUS).equals(Conif.NETWORK_NOTCONNECT_ERRORCode))
                showLayout(false, stringObjectMap.get("net_message") + "", EmptyLayout.LayoutType.NETWORKERROR);
            else //非网络错误时显示返回的错误信息
                showLayout(false, stringObjectMap.get(ResultUtils.MESSAGE) + "", EmptyLayout.LayoutType.ERROR2);
        } else {
            if (stringObjectMap.get("net_message") != null) {
                TostUtils.showOneToast(stringObjectMap.get("net_message") + "");
            }
            if (onHomeListReflsh != null)
                onHomeListReflsh.onDataReflsh(PAGE, stringObjectMap);
            // Items are parsed only for replies whose tag matches the bean's TAG; other replies
            // still reach onDataReflsh and close the dialog.
            if (TAG.equals(universalListHelpBean.getTAG())) {
                Map<?, ?> map = Map.class.cast(stringObjectMap.get(NET_PARAMS));
                Map<String, Integer> listKeys = universalListHelpBean.getListKeys();
                ArrayList<T> list = new ArrayList<>();
                // Gathers items from each list key in listKeys' iteration order; the key's value
                // caps how many items are taken, and 0 or less means all. For example, keys a→3
                // and b→0 with 5 and 4 parsed items take 3 from a and all 4 from b, giving 7; each
                // item is tagged with its key through setBaseType.
                Iterator<?> iterator = listKeys.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    ArrayList<T> tempList = ResultUtils.getListFromResult(map, (String) entry.getKey(), tClass);
                    int itemSize = (Integer) entry.getValue();
                    int tempItemSize = itemSize > 0 ? itemSize : tempList.size();
                    for (int j = 0; j < (tempList.size() < tempItemSize ? tempList.size() : tempItemSize); j++) {
                        LibEntity entity = tempList.get(j);
                        entity.setBaseType(entry.getKey() + "");
                        list.add(tempList.get(j));
                    }
                }
                // A page-1 reply replaces the contents and later pages append. The count checks
                // below run before list is added, so they see the adapter as it is after any
                // clear.
                if (PAGE == 1)
                    adapter.clear();
                // With PAGESIZE 10: count 1 and 0 new items shows the BLACKlIST placeholder with
                // the no-data footer; count 1 and 7 items gives less-than-one-page; a count above
                // 1 with 7 items gives no-more; any other case, such as 10 or more items, allows
                // another load.
                if (adapter.getCount() == 1 && list.size() == 0) {
                    showLayout(false, null, EmptyLayout.LayoutType.BLACKlIST);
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
                adapter.addAll(list);

            }
            if (isShowLoding)
                DialogUtils.closeLoding();
        }

    }

    protected void setSwipeRefreshLoadingState() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
            mSwipeRefreshLayout.setEnabled(false);
            mState = STATE_REFRESH;
        }
    }

    protected void setSwipeRefreshLoadedState() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(true);
        }
        mState = STATE_NONE;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Load-more is considered only when the list has items and no refresh or load-more is
        // running.
        if (adapter != null && adapter.getCount() == 0) {
            return;
        }
        if (mState == STATE_NOMORE || mState == STATE_LOADMORE || mState == STATE_REFRESH) {
            return;
        }

        // 判断是否滚动到底部
        boolean scrollEnd = false;
        // The bottom is reached when the footer view's position equals the last visible position;
        // any exception during this check counts as not at the bottom.
        try {
            if (view.getPositionForView(adapter.getFootView()) == view.getLastVisiblePosition())
                scrollEnd = true;
        } catch (Exception e) {
            scrollEnd = false;
        }
        if (mState == STATE_NONE && scrollEnd) {
            // A next page is requested only when the footer says more can load or the last load
            // hit a network error. mState becomes STATE_LOADMORE first, so later scroll events are
            // ignored until the reply resets it.
            if (adapter.getState() == FootView.STATE_LOAD_MORE || adapter.getState() == FootView.STATE_NETWORK_ERROR) {
                mState = STATE_LOADMORE;

                this.onRefreshByPullUP();
                adapter.setState(FootView.STATE_LOAD_MORE);
            }
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    public ListView getListView() {
        return listView;
    }

    public SwipeRefreshLayout getmSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    public void setIsShowLoding(boolean isShowLoding) {
        this.isShowLoding = isShowLoding;
    }

    /**
     * true shows the list and hides the placeholder; false hides the list and shows the
     * placeholder for type, whose reload button, for the types that show one, calls onRefresh to
     * fetch page 1 again.
     */
    public void showLayout(boolean isList, String msg, EmptyLayout.LayoutType type) {
        if (isList) {
            emptyLayout.setVisibility(INVISIBLE);
            mSwipeRefreshLayout.setVisibility(VISIBLE);
        } else {
            mSwipeRefreshLayout.setVisibility(INVISIBLE);
            emptyLayout.setVisibility(VISIBLE);
            emptyLayout.setType(type, msg, new EmptyLayout.OnreflushListener() {
                @Override
                public void Reflush() {
                    onRefresh();
                }
            });
        }
    }

    /**
     * Callbacks for the host: onDataReflshing fires when a refresh starts, and onDataReflsh gets
     * the page number and the raw reply for each successful reply, before its items are parsed.
     */
    public interface OnHomeListReflsh {
        public void onDataReflshing();

        public void onDataReflsh(int Page, Map<String, Object> resultList);
    }

}
