/*
 * Callback interface that receives a string key together with a map of string-keyed objects.
 */
package com.norbenia.projectframe.interf;

import java.util.Map;

public interface OnDataReturnListener {

    public void onDateReturn(String key, Map<String,Object> data);
}
