/*
 * intentBean starts the given activity class with the bean as a Serializable extra keyed by the
 * bean's class name; Robolectric's record of the next started activity lets the test read it back.
 */
package com.norbenia.projectframe.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garnonia.luyan.bean.UserInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

	@Test
	public void intentBeanHandsTheBeanToTheNextScreen() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UserInfoBean bean = new UserInfoBean();
		bean.setUser_id("12");
		new ViewUtils(activity, new View(activity)).intentBean(activity, Activity.class, bean, false);

		Intent next = shadowOf(activity).getNextStartedActivity();
		// The extra is found under the bean class's full name.
		assertEquals("12", ((UserInfoBean) next.getSerializableExtra(UserInfoBean.class.getName())).getUser_id());
	}
}
