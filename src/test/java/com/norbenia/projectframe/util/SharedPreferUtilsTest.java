/*
 * saveMap stores every entry as text, so the Integer 1 reads back as "1". getInstanse leaves the
 * instance in LibContext.sharedPreferUtils, where the test reads it. Missing keys give "" and
 * false, and clear empties the store.
 */
package com.norbenia.projectframe.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.norbenia.projectframe.app.LibContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferUtilsTest {

	@Test
	public void saveMapKeepsEveryEntryAsText() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", "12");
		params.put("user_token", "tk");
		params.put("sex", 1);
		SharedPreferUtils.getInstanse(RuntimeEnvironment.getApplication()).saveMap(params);

		// Reads the instance through LibContext, which only works if getInstanse set it.
		SharedPreferUtils sp = LibContext.sharedPreferUtils;
		assertEquals("12", sp.getString("user_id"));
		assertEquals("tk", sp.getString("user_token"));
		assertEquals("1", sp.getString("sex"));
		// A missing key gives "" rather than null.
		assertEquals("", sp.getString("phone"));
		assertFalse(sp.getBoolean("is_third_login"));

		sp.clear();
		assertEquals("", sp.getString("user_id"));
	}
}
