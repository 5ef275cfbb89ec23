/*
 * Keyword search screen. Results show in an embedded SearchContentFragment, and up to five recent
 * queries are kept in shared preferences. History is stored oldest-first as a JSON array string
 * under the history key and displayed newest-first by reversing it, so display position p maps to
 * stored index size-1-p. The search action, a hot-word chip or a history row all go through
 * search. search records the query (except for history taps), swaps the history panel for the
 * results container and passes the text to the fragment. setFragment must run in initData before
 * any search, because search calls into searchFragment.
 */
package com.garnonia.luyan.ui.activity;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.norbenia.projectframe.adapter.ListUniversalAdapter;
import com.norbenia.projectframe.adapter.base.BaseViewHolder;
import com.norbenia.projectframe.util.LogUtils;
import com.norbenia.projectframe.util.StringUtils;
import com.norbenia.projectframe.util.TostUtils;
import com.garnonia.luyan.R;
import com.garnonia.luyan.base.BaseActivity;
import com.garnonia.luyan.ui.fragment.SearchContentFragment;
import com.garnonia.luyan.widget.AutoWrapLinearLayout;
import com.garnonia.luyan.widget.CustomEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, CustomEditText.OnDrawableListener {
    /**
     * Tag that identifies the results fragment in the fragment manager, built from the fully
     * qualified class name.
     */
    private static final String TAG = SearchActivity.class.getName();
    private CustomEditText editText;
    private ListView listView;
    private AutoWrapLinearLayout autoWrapLinearLayout;
    private SearchContentFragment searchFragment;
    private FragmentManager fm;
    private FragmentTransaction transaction;
    private ListUniversalAdapter<String> adapter;
    private static final String HISTORY = "history"; // 搜索历史
    /**
     * Holds the most recent query text passed to the fragment; search sets it.
     */
    private String searchContext = "";

    @Override
    protected int setContent() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        // ShareSDK is initialised here and stopped in onDestroy, tying both calls to the
        // activity's lifetime.
        ShareSDK.initSDK(this);
        viewUtils.setOnClickListener(R.id.tv_searchtop_cancle, this);
        viewUtils.setOnClickListener(R.id.tv_search_clean, this);
        editText = viewUtils.getView(R.id.et_searchtopbar_context);
        listView = viewUtils.getView(R.id.ul_search_history);
        autoWrapLinearLayout = viewUtils
                .getView(R.id.Auto_Search_horSearch);
    }

    @Override
    protected void initAnimation() {

    }

    @Override
    protected void initData() {

        // IME actions pass a null KeyEvent, so the null check is needed before reading the key
        // code. Enter comes here on key down and again on key up: only the down searches.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {

                // Either the IME search action or an Enter key event counts as a search. Returning
                // true consumes both the down and the up event, so the editor applies no default
                // handling to them.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                        search(editText.getText(), true);
                    return true;
                }
                return false;
            }
        });
        editText.setOnDrawableListener(this);

        // The fragment is attached first, then hidden with setShowFragment(false), so the screen
        // opens on the history and hot-word panel.
        setFragment();
        setShowFragment(false);
        List<String> list = jsonToList();
        // Storage is oldest-first. Reversing puts the newest query on top: stored [a, b, c] is
        // shown as c, b, a.
        Collections.reverse(list);

        adapter = new ListUniversalAdapter<String>(listView,
                R.layout.view_listitem_history, list) {

            @Override
            protected void convert(final BaseViewHolder holder, String t, boolean IsScroll) {
                holder.setText(R.id.text, t);
                holder.setOnClickListener(R.id.delect, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The row is removed from the adapter, then removeHistory deletes the
                        // matching stored entry by mapping the display position back to its
                        // storage index.
                        adapter.remove(holder.getPosition());
                        removeHistory(holder.getPosition());
                    }
                });
            }
        };
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);

        // With no stored history, the history header, clear button, list and divider are hidden,
        // and storage is rewritten as an empty JSON array.
        if (listView.getCount() == 0)
            cleanHistory();
        // Fixed hot words shown as clickable chips; tapping one runs search with history recording
        // on.
        final String[] strings = new String[]{"博鳌", "直播", "上市", "发布会",
                "新三板", "增资", "路演", "金融", "EMBA", "创投", "AR", "投资"};

        addAutoHot(strings);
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
            case R.id.tv_search_clean:
                cleanHistory();
                break;
            case R.id.tv_searchtop_cancle:
                closeInput();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The tag lookup keeps a second SearchContentFragment from being added when the manager
     * already holds one; that one is used instead.
     */
    private void setFragment() {
        fm = getSupportFragmentManager();
        transaction = fm.beginTransaction();
        if (searchFragment == null)
            searchFragment = (SearchContentFragment) fm.findFragmentByTag(TAG);
        if (searchFragment == null)
            if (fm.findFragmentByTag(TAG) == null) {
                searchFragment = new SearchContentFragment();
                transaction.add(R.id.search_content, searchFragment, TAG);
            }
        transaction.show(searchFragment);
        transaction.commit();
    }

    private void search(CharSequence ContentText, boolean addHistory) {
        // Empty or missing text shows a prompt and stops before history, the fragment or the
        // keyboard are touched.
        if (StringUtils.isEmpty(ContentText)) {
            TostUtils.showOneToast("请输入搜索内容");
            return;
        }
        if (addHistory)
            addHistory(ContentText.toString());
        // The text is written back into the field so chip and history searches show the query
        // being searched. The results container is then shown, the fragment reloads, and the
        // keyboard closes last.
        editText.setText(ContentText);
        setShowFragment(true);
        searchContext = ContentText.toString();
        searchFragment.reflshSearch(ContentText.toString());
        closeInput();
    }

    private void closeInput() {
        // Hides the soft keyboard for the window that holds the search field; used after a search
        // and on cancel.
        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputmanger.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * The two containers are mutually exclusive: true shows the results and hides the history and
     * hot-word panel, false does the reverse.
     */
    private void setShowFragment(boolean isShow) {
        viewUtils.setViewVISIBLE(R.id.search_content, isShow);
        viewUtils.setViewVISIBLE(R.id.Content, !isShow);
    }

    /**
     * Hides the four history views and overwrites storage with an empty JSON array. The displayed
     * adapter rows are not cleared here.
     */
    private void cleanHistory() {
        viewUtils.setViewShow(R.id.tv_history, false);
        viewUtils.setViewShow(R.id.tv_search_clean, false);
        viewUtils.setViewShow(R.id.ul_search_history, false);
        viewUtils.setViewShow(R.id.line, false);
        sharedPreferUtils.putString(HISTORY, new JSONArray().toString());
    }

    /**
     * Keeps at most five entries, oldest first. Example: stored [a, b, c, d, e], add c: the size
     * is 5, so a is dropped, giving [b, c, d, e]; the existing c is removed, giving [b, d, e]; c
     * is appended, giving [b, d, e, c]. The displayed list is not changed here; onDrawableClick
     * reloads it from storage.
     */
    private void addHistory(String s) {
        List<String> list = jsonToList();
        if (list.size() >= 5)
            list.remove(0);
        if (!(list.indexOf(s) == -1))
            list.remove(list.indexOf(s));
        list.add(s);
        Iterator<String> i = list.iterator();
        JSONArray jsonArray = new JSONArray();
        while (i.hasNext()) {
            jsonArray.put(i.next());
        }
        sharedPreferUtils.putString(HISTORY, jsonArray.toString());
    }

    // index is the position in the displayed (reversed) list
    private void removeHistory(int index) {
        // Storage is read fresh, and position p is mapped to stored index size-1-p. For example,
        // with four entries, display position 0 removes stored index 3, the newest. Out-of-range
        // positions change nothing. Removing the last entry calls cleanHistory, which hides the
        // panel.
        List<String> list = jsonToList();
        if (index >= 0 && index < list.size()) {
            list.remove(list.size() - 1 - index);
            if (list.size() == 0)
                cleanHistory();
            else {
                Iterator<String> i = list.iterator();
                JSONArray jsonArray = new JSONArray();
                while (i.hasNext()) {
                    jsonArray.put(i.next());
                }
                sharedPreferUtils.putString(HISTORY, jsonArray.toString());
            }
        }
    }

    private List<String> jsonToList() {
        // Returns a new mutable ArrayList on each call, so callers may reverse or edit it. A
        // missing or empty stored value gives an empty list. A value that fails to parse as a JSON
        // array is logged and also gives an empty list. An element that getString rejects is
        // skipped.
        List<String> list = new ArrayList<String>();
        String json = sharedPreferUtils.getString(HISTORY);
        if (!StringUtils.isEmpty(json))
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        list.add(jsonArray.getString(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e1) {
                LogUtils.exception(e1);
            }
        return list;
    }

    private void addAutoHot(final String[] s) {
        for (final String tag : s) {
            // One view_textview is inflated per word and appended to the wrapping layout in array
            // order; the loop variable is final so each listener captures its own word.
            View child = View.inflate(this, R.layout.view_textview, null);
            TextView t = (TextView) child.findViewById(R.id.text1);
            t.setText(tag);
            child.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    search(tag, true);
                }
            });
            autoWrapLinearLayout.addView(child);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // History rows are searched with addHistory false, so tapping a stored query neither
        // re-adds nor reorders it.
        search(adapter.getItem(position), false);
    }

    @Override
    public void onDrawableClick(View view, CustomEditText.OnDrawableListenerType type) {
        switch (type) {
            // A tap on the right drawable returns to the history panel and, when there is stored
            // history, refills the adapter newest-first and re-shows the four history views. When
            // storage is empty or the adapter is not yet built, the method returns after the panel
            // switch.
            case DRAWABLE_RIGHT:
                setShowFragment(false);
                List<String> list = jsonToList();
                if (adapter == null || list.size() <= 0)
                    return;
                adapter.clear();
                Collections.reverse(list);
                adapter.addAll(list);
                adapter.notifyDataSetChanged();
                viewUtils.setViewShow(R.id.tv_history, true);
                viewUtils.setViewShow(R.id.tv_search_clean, true);
                viewUtils.setViewShow(R.id.ul_search_history, true);
                viewUtils.setViewShow(R.id.line, true);
                break;
        }

    }
}
