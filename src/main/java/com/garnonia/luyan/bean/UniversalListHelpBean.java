package com.garnonia.luyan.bean;

import com.norbenia.projectframe.adapter.ListUniversalAdapter;

import java.util.Map;

/**
 * What a HomeList or UniversalList loads and how: the adapter, the request id (TAG), the url, the
 * request parameters and where the items sit in the answer.
 */
public class UniversalListHelpBean<T> {

    private ListUniversalAdapter<T> adapter;
    private String TAG;
    private String url;
    /**
     * The parameter name of the page number; null sends none.
     */
    private String pageKey;
    /**
     * UniversalList: the answer's key of the list, "a/b" for list b inside object a.
     */
    private String listKey;
    /**
     * HomeList: each section's key in the answer and how many of its items to show (0 or less:
     * all), read in the map's order.
     */
    private Map<String, Integer> listKeys;
    /**
     * 0 keeps the list's default page size.
     */
    private int pageSize;
    /**
     * Request parameters added to every request; may be null.
     */
    private Map<String, Object> map;
    private int itemsSize;

    public ListUniversalAdapter<T> getAdapter() {
        return adapter;
    }

    public void setAdapter(ListUniversalAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public String getTAG() {
        return TAG;
    }

    public void setTAG(String TAG) {
        this.TAG = TAG;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPageKey() {
        return pageKey;
    }

    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }

    public String getListKey() {
        return listKey;
    }

    public void setListKey(String listKey) {
        this.listKey = listKey;
    }

    public Map<String, Integer> getListKeys() {
        return listKeys;
    }

    public void setListKeys(Map<String, Integer> listKeys) {
        this.listKeys = listKeys;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }

    public void setItemsSize(int itemsSize) {
        this.itemsSize = itemsSize;
    }
}
