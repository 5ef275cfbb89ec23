/*
 * Checks the DataSelect popup from start to finish. The test drags its day, hour and minute wheels
 * to their last rows, then checks that cancel closes the popup without an answer. It then reopens
 * the popup and checks that OK hands the host a Calendar at the shown day and time. Host is a bare
 * activity that keeps whatever DataSelect passes to OnSelecter.
 */
package com.garnonia.luyan.widget.DataView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.garnonia.luyan.BackendCase;
import com.garnonia.luyan.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;

public class DatePickersTest extends BackendCase {

    /** Any activity that takes DataSelect's answer. */
    public static class Host extends Activity implements DataSelect.OnTimeSelectListener {
        /**
         * Stays null until OnSelecter runs, which is how the test tells that cancel gave no
         * answer.
         */
        Calendar picked;

        @Override
        public void OnSelecter(Calendar calendar) {
            picked = calendar;
        }
    }

    @Test
    public void dataSelectsWheelsMoveAndOkHandsTheShownDayAndTime() throws Exception {
        Calendar now;
        // Waits at most about five seconds, whenever the clock is past second 55.
        while ((now = Calendar.getInstance()).get(Calendar.SECOND) > 55) {
            Thread.sleep(200); // the wheels start at the minute the popup is built: keep that minute
        }
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        DataSelect select = new DataSelect(host);
        select.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        View view = select.getContentView();
        // One row is 40 dp, converted to pixels. The negative distances below drag each wheel
        // upward by at least its last row's index, and the expectations assume each one stops on
        // the last row.
        float row = 40 * host.getResources().getDisplayMetrics().density;
        drag(view.findViewById(R.id.wv_dataselect_data), -10 * row);
        drag(view.findViewById(R.id.wv_dataselect_hour), -23 * row);
        drag(view.findViewById(R.id.wv_dataselect_minute), -59 * row);
        // Cancel must dismiss the popup without calling OnSelecter.
        view.findViewById(R.id.tv_dataselect_cancle).performClick();
        assertFalse(select.isShowing());
        assertNull(host.picked);

        // The popup reopens with the wheels where the drags left them, and OK reports those rows.
        select.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        view.findViewById(R.id.tv_dataselect_ok).performClick();
        // The last rows show ten days on, the hour and the minute before the current ones.
        Calendar shown = (Calendar) now.clone();
        shown.add(Calendar.DAY_OF_MONTH, 10);
        // The last hour row is one before the current hour. For example, 0 gives (0 + 23) % 24 =
        // 23; likewise minute 0 gives 59, and Calendar.add rolls the day over into the next month
        // when needed.
        shown.set(Calendar.HOUR_OF_DAY, (now.get(Calendar.HOUR_OF_DAY) + 23) % 24);
        shown.set(Calendar.MINUTE, (now.get(Calendar.MINUTE) + 59) % 60);
        // Dividing by 60000 compares whole minutes, so the seconds and milliseconds taken from now
        // cannot make the test fail.
        assertEquals(shown.getTimeInMillis() / 60000, host.picked.getTimeInMillis() / 60000);
    }
}
