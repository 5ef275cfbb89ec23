/*
 * Tests ListUniversalAdapter's paging footer with a plain ListView and simple_list_item_1 rows,
 * with no activity. setUp gives each test an adapter that already holds "a" and "b". The tests
 * check three things: the footer adds one to the count and lays out as the last child, each
 * FootView state sets the footer's text, progress bar or visibility, and remove refreshes the list
 * without a notify call from the test.
 */
package com.norbenia.projectframe.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garnonia.luyan.R;
import com.norbenia.projectframe.adapter.base.BaseViewHolder;
import com.norbenia.projectframe.adapter.base.FootView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The paging footer of the list adapters, as HomeList and UniversalList drive it.
 */
@RunWith(RobolectricTestRunner.class)
public class ListUniversalAdapterFooterTest {

	private ListView listView;
	private ListUniversalAdapter<String> adapter;

	@Before
	public void setUp() {
		listView = new ListView(RuntimeEnvironment.getApplication());
		// The anonymous convert writes each string into the row's text1 view.
		adapter = new ListUniversalAdapter<String>(listView, android.R.layout.simple_list_item_1) {
			@Override
			protected void convert(BaseViewHolder holder, String item, boolean isScrolling) {
				holder.setText(android.R.id.text1, item);
			}
		};
		listView.setAdapter(adapter);
		adapter.addAll(Arrays.asList("a", "b"));
	}

	@Test
	public void footerIsTheLastRowOnlyWhenShown() {
		assertEquals(2, adapter.getCount());
		// Showing the footer adds one row to the count, so 2 becomes 3.
		adapter.showIndeterminateProgress(true);
		assertEquals(3, adapter.getCount());
		// The list has no child views until it is measured and laid out.
		layout();

		assertEquals(3, listView.getChildCount());
		assertEquals("b", ((TextView) listView.getChildAt(1)).getText().toString());
		// The third child must be the same view object that getFootView returns.
		assertSame(adapter.getFootView(), listView.getChildAt(2));
		// UniversalList's test for having scrolled to the end.
		assertEquals(listView.getLastVisiblePosition(),
				listView.getPositionForView(adapter.getFootView()));

		// clear removes the items but keeps the footer counted, so the count becomes 1.
		adapter.clear();
		assertEquals(1, adapter.getCount());
	}

	@Test
	public void stateDrivesTheFooter() {
		adapter.showIndeterminateProgress(true);
		View foot = adapter.getFootView();
		TextView text = (TextView) foot.findViewById(R.id.text);
		View progress = foot.findViewById(R.id.progressbar);

		// LOAD_MORE shows the progress bar with the loading text; NO_MORE hides the bar and
		// reports that everything is loaded.
		adapter.setState(FootView.STATE_LOAD_MORE);
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals("加载中...", text.getText().toString());

		adapter.setState(FootView.STATE_NO_MORE);
		assertEquals(FootView.STATE_NO_MORE, adapter.getState());
		assertEquals(View.GONE, progress.getVisibility());
		assertEquals("已经加载全部", text.getText().toString());

		adapter.setState(FootView.STATE_NETWORK_ERROR);
		assertEquals("加载出错了", text.getText().toString());

		// LESS_ONE_PAGE hides the whole footer view, not just its progress bar.
		adapter.setState(FootView.STATE_LESS_ONE_PAGE);
		assertEquals(View.GONE, foot.getVisibility());
	}

	@Test
	public void removeUpdatesTheListByItself() {
		layout();
		// The test makes no notify call of its own, so the next layout shows only "b" because
		// remove notifies the list by itself.
		adapter.remove(0);
		layout();

		assertEquals(1, listView.getChildCount());
		assertEquals("b", ((TextView) listView.getChildAt(0)).getText().toString());
	}

	/**
	 * A fixed 480 by 800 exact measure and layout creates the children, with no window attached.
	 */
	private void layout() {
		listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		listView.layout(0, 0, 480, 800);
	}
}
