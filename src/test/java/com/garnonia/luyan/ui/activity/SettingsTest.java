/*
 * Checks that the four settings entries open their screens, what the about and system-info screens
 * show, that the chosen video quality is stored and marked again, and that feedback is refused
 * when empty and thanked when filled. None of these tests registers a device or signs in. marked
 * reads a quality option's right-hand drawable as its tick.
 */
package com.garnonia.luyan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garnonia.luyan.BackendCase;
import com.garnonia.luyan.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends BackendCase {

    /**
     * An option counts as marked when its right compound drawable is set.
     */
    private static boolean marked(VideoQualityActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getCompoundDrawables()[2] != null;
    }

    @Test
    public void theSettingsEntriesAndInfoScreensOpenWithTheirContent() throws Exception {
        SettingActivity setting = start(SettingActivity.class);
        // Entries and screens are parallel arrays: the entry at index i must start the screen at
        // the same index.
        int[] entries = {R.id.tv_setting_videoQuality, R.id.tv_setting_feedBack, R.id.tv_setting_changepwd,
                R.id.tv_setting_aboutUs};
        Class<?>[] screens = {VideoQualityActivity.class, FeedBackActivity.class, ChangePwdActivity.class,
                AboutRoadShowActivity.class};
        for (int i = 0; i < entries.length; i++) {
            setting.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }

        // The expected version comes from the package manager, for the app's own package.
        String version = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName;
        AboutRoadShowActivity about = start(AboutRoadShowActivity.class);
        assertEquals("当前版本：" + version,
                ((TextView) about.findViewById(R.id.tv_AboutRoadShow_CurrentVersion)).getText().toString());

        SystemInfoActivity info = start(SystemInfoActivity.class);
        // With no messages, the empty layout shows its text and the refresh entry stays hidden.
        assertEquals(View.VISIBLE, info.findViewById(R.id.EmptyLayout).getVisibility());
        assertEquals("暂无系统消息", ((TextView) info.findViewById(R.id.tv_text2)).getText().toString());
        assertEquals(View.GONE, info.findViewById(R.id.tv_Refresh).getVisibility());
    }

    @Test
    public void theStoredQualityIsTheOneMarkedOnReopening() throws Exception {
        // Standard definition is marked by default.
        VideoQualityActivity quality = start(VideoQualityActivity.class);
        assertTrue(marked(quality, R.id.rb_sd));
        assertFalse(marked(quality, R.id.rb_hd));
        quality.findViewById(R.id.rb_superHD).performClick();
        // The choice is stored at once, under video_key, as its label.
        assertEquals("超清", prefs().getString("video_key"));

        // A fresh screen reads the stored value, so only super HD is marked.
        quality = start(VideoQualityActivity.class);
        assertTrue(marked(quality, R.id.rb_superHD));
        assertFalse(marked(quality, R.id.rb_sd));
        assertFalse(marked(quality, R.id.rb_hd));
    }

    @Test
    public void feedbackRefusesAnEmptyTextAndThanksForAText() throws Exception {
        // An empty text shows the prompt toast and keeps the screen open; a filled one finishes it
        // with the thanks toast.
        FeedBackActivity feedback = start(FeedBackActivity.class);
        feedback.findViewById(R.id.bt_feedback_prompt).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.et_feedback_info)).setText("画面很清楚");
        feedback.findViewById(R.id.bt_feedback_prompt).performClick();
        waitFor("the thanks", feedback::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
    }
}
