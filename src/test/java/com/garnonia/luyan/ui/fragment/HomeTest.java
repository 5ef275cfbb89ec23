/*
 * Tests the home list, the more lists for each type, paging, and the network error page against
 * the backend. Each test creates its data through the API as an owner, registers the device and
 * starts a screen. It then compares the row ids read from the adapters with the ids from the same
 * backend endpoints. The static helpers owner, show, moreList, more, ids and section are shared
 * with other tests: ids and section turn backend JSON and list rows into comparable id lists.
 * scrollToEnd sends real touch drags so that the list's own paging fires.
 */
package com.garnonia.luyan.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garnonia.luyan.BackendCase;
import com.garnonia.luyan.R;
import com.garnonia.luyan.bean.RoadShowInfoBean;
import com.garnonia.luyan.bean.UserInfoBean;
import com.garnonia.luyan.ui.activity.MainHotListActivity;
import com.garnonia.luyan.ui.activity.MainPageActivity;
import com.garnonia.luyan.ui.activity.VideoInfoActivity;
import com.garnonia.luyan.widget.Banner;
import com.garnonia.luyan.widget.HomeList;
import com.garnonia.luyan.widget.UniversalList;
import com.norbenia.projectframe.adapter.base.BaseUniversalAdapter;
import com.norbenia.projectframe.base.bean.LibEntity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

public class HomeTest extends BackendCase {

    @Test
    public void homeShowsTheBackendsSectionsAndBannerRefreshesAndOpensMoreAndRows() throws Exception {
        // One roadshow gets a cover image URL, and seven replays make sure the replay section has
        // more entries than the six rows it shows.
        JSONObject owner = owner();
        show(owner, "封面", "http://api.example/res/files/cover.png");
        for (int i = 0; i < 7; i++) {
            replay(owner);
        }
        registerDevice();
        HomeList<?> home = (HomeList<?>) start(MainPageActivity.class).findViewById(R.id.universalList);
        ListView list = home.getListView();
        waitFor("the home sections", () -> list.getAdapter().getCount() > 1);
        String[] keys = {"home_today", "home_hot", "home_replay"};
        JSONObject multi = api("special2/getRoadshowListForMulti", "type", "home");
        for (String key : keys) {
            // home_replay shows at most 6 rows and the other sections at most 3; ids takes that
            // many from the backend array, or fewer if the array is shorter, so the lists line up
            // either way.
            assertEquals(ids(multi.getJSONArray(key), key.equals("home_replay") ? 6 : 3), section(list, key));
        }
        // Position 0 of the header adapter is the banner header view.
        Banner banner = (Banner) ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
        int banners = api("special2/getRoadshowList", "type", "banner").getJSONArray("source").length();
        waitFor("the banner", () -> banner.getViewPager().getAdapter().getCount() == banners);

        // a roadshow starting at midnight leads the today section once the list reloads
        long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        String early = api("special2/setRoadshowInfo", as(owner, "name", "零点", "image", "",
                "start_timespan", String.valueOf(midnight))).getJSONObject("special").getString("special_id");
        home.onRefresh(); // what the pull calls once its spinner settles (the spinner doesn't animate here)
        waitFor("the refreshed today section", () -> section(list, "home_today").get(0).equals(early));

        String[] types = {"today", "hot", "replay"};
        // Type 1, 2 and 3 pair with keys[0], keys[1] and keys[2] and with types[0..2]; the more
        // intent must carry the same number under "int".
        for (int type = 1; type <= 3; type++) {
            Intent more = more(list, keys[type - 1], R.id.tv_main_hot, MainHotListActivity.class, type);
            ListView rows = moreList(start(MainHotListActivity.class, more));
            waitFor("the " + types[type - 1] + " list", () -> rows.getAdapter().getCount() > 1);
            // The more list's first page matches the backend's first page of the same type, capped
            // at 10 ids.
            assertEquals(ids(api("special2/getRoadshowList", "type", types[type - 1], "pi", "1")
                    .getJSONArray("source"), 10), section(rows, null));
        }
        // Position 1 is the first data row after the banner header, so the started intent must
        // carry the list's first roadshow.
        list.performItemClick(null, 1, 1);
        Intent open = nextStarted();
        assertEquals(VideoInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(section(list, null).get(0), ((RoadShowInfoBean) open.getSerializableExtra("bean")).getSpecial_id());
    }

    @Test
    public void moreListPagesTenAtATimeAndStopsAtAShortPage() throws Exception {
        JSONObject owner = owner();
        // The loop starts from the backend's current replay count, since earlier tests may already
        // have made replays.
        int all = api("special2/getRoadshowList", "type", "replay").getJSONArray("source").length();
        // Adds replays until the count is at least 11 and not a multiple of 10, so the last page
        // is short: 20 existing replays become 21 (pages of 10, 10 and 1), and 3 become 11.
        for (; all < 11 || all % 10 == 0; all++) {
            replay(owner);
        }
        registerDevice();
        ListView list = moreList(start(MainHotListActivity.class, more(3)));
        BaseUniversalAdapter<?, ?> adapter = (BaseUniversalAdapter<?, ?>) list.getAdapter();
        TextView foot = (TextView) adapter.getFootView().findViewById(R.id.text);
        // 11 rows are the first ten replays plus the foot row.
        waitFor("the first page", () -> adapter.getCount() == 11);
        assertEquals("加载中...", foot.getText().toString());
        // One row is subtracted for the foot, so the loop ends once every replay is listed.
        while (adapter.getCount() - 1 < all) {
            int rows = adapter.getCount();
            scrollToEnd(list);
            waitFor("the next page", () -> adapter.getCount() > rows);
        }
        // The short last page switches the foot text from loading to 已经加载全部.
        assertEquals("已经加载全部", foot.getText().toString());
        // Scrolling again at the end must not start another load: the state stays STATE_NONE and
        // the foot text is unchanged.
        scrollToEnd(list);
        assertEquals(UniversalList.STATE_NONE, ((UniversalList<?>) list.getParent().getParent()).mState);
        assertEquals("已经加载全部", foot.getText().toString());
    }

    @Test
    public void aFailedLoadShowsTheNetworkErrorPageAndRetryReloads() throws Exception {
        show(owner(), "热门", "");
        registerDevice();
        // Cutting the backend before the screen starts makes its first load fail; finally brings
        // the backend back for the retry below.
        backendGone();
        Activity more;
        try {
            more = start(MainHotListActivity.class, more(2));
            waitFor("the error page", () -> more.findViewById(R.id.emptylayout).getVisibility() == View.VISIBLE);
        } finally {
            backendBack();
        }
        assertEquals(more.getString(R.string.Prompt_NetError), ((TextView) more.findViewById(R.id.tv_text1)).getText().toString());
        // The retry runs with the backend back, so the reload fills the list and hides the error
        // page.
        more.findViewById(R.id.tv_Refresh).performClick();
        waitFor("the reloaded list", () -> moreList(more).getAdapter().getCount() > 1);
        assertEquals(View.INVISIBLE, more.findViewById(R.id.emptylayout).getVisibility());
    }

    /** Drags the list up, a finger's slow drag at a time, until its last row shows. */
    private static void scrollToEnd(ListView list) throws Exception {
        // Each attempt is one drag at x=100: down 10 pixels above the bottom, a move to the
        // middle, a move to 10 pixels from the top, and up, with event times 500 ms apart (t,
        // t+500, t+1000, t+1500). waitFor repeats the drag until the adapter's last position is
        // visible, and that last position is the foot row.
        waitFor("the end of the list", () -> {
            long t = SystemClock.uptimeMillis();
            int[][] moves = {{MotionEvent.ACTION_DOWN, list.getHeight() - 10}, {MotionEvent.ACTION_MOVE, list.getHeight() / 2},
                    {MotionEvent.ACTION_MOVE, 10}, {MotionEvent.ACTION_UP, 10}};
            for (int i = 0; i < moves.length; i++) {
                // obtain takes the down time, event time, action, x, y and meta state, in that
                // order.
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500 * i, moves[i][0], 100, moves[i][1], 0));
            }
            return list.getLastVisiblePosition() == list.getAdapter().getCount() - 1;
        });
    }

    private static Intent more(int type) {
        // The type number goes under "int", the same extra that more(list, ...) asserts on intents
        // started from the home list.
        return new Intent(RuntimeEnvironment.getApplication(), MainHotListActivity.class).putExtra("int", type);
    }

    /** A signed-up user, signed in through the backend (not in the app's prefs). */
    static JSONObject owner() throws Exception {
        return api("user/user_login", "phone", newUser("123456"), "loginpwd", "123456");
    }

    static String show(JSONObject owner, String name, String image) throws Exception {
        return api("special2/setRoadshowInfo", as(owner, "name", name, "image", image))
                .getJSONObject("special").getString("special_id");
    }

    /** A roadshow of the owner that went live and ended. */
    private static void replay(JSONObject owner) throws Exception {
        // Each replay is a new roadshow that is started and then ended, which is enough for the
        // backend to count it as a replay.
        String id = show(owner, "回顾", "");
        api("special2/setRoadshowListForSocial", as(owner, "special_id", id, "type", "start", "camera_id", ""));
        api("special2/setRoadshowListForSocial", as(owner, "special_id", id, "type", "end", "camera_id", ""));
    }

    static ListView moreList(Activity more) {
        return ((UniversalList<?>) more.findViewById(R.id.list)).getListView();
    }

    /** Taps the "more" header on the first row of a section; gives the list screen it started. */
    static Intent more(ListView list, String key, int header, Class<?> opens, int type) {
        // Walks the rows to the first LibEntity whose base type is the key, which is the first row
        // of that section.
        int i = 0;
        while (!(list.getAdapter().getItem(i) instanceof LibEntity) || !key.equals(((LibEntity) list.getAdapter().getItem(i)).getBaseType())) {
            i++;
        }
        // getView builds the row afresh, and the header view inside it is clicked.
        list.getAdapter().getView(i, null, list).findViewById(header).performClick();
        Intent started = nextStarted();
        assertEquals(opens.getName(), started.getComponent().getClassName());
        // The default of -1 makes a missing "int" extra fail the assert.
        assertEquals(type, started.getIntExtra("int", -1));
        return started;
    }

    /** The first ids (special_id of roadshows, user_id of users) of a backend list. */
    static List<String> ids(JSONArray source, int max) throws Exception {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < Math.min(max, source.length()); i++) {
            JSONObject o = source.getJSONObject(i);
            // Roadshow objects carry special_id, and user objects are read by user_id.
            ids.add(o.has("special_id") ? o.getString("special_id") : o.getString("user_id"));
        }
        return ids;
    }

    /** The ids of a list's rows of one section (all rows for a null key). */
    static List<String> section(ListView list, String key) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            LibEntity bean = (LibEntity) list.getAdapter().getItem(i);
            // Null items, such as header and foot rows, are skipped.
            if (bean != null && (key == null || key.equals(bean.getBaseType()))) {
                // Users give their user_id and roadshows their special_id, so results can be
                // compared with ids(...).
                ids.add(bean instanceof UserInfoBean ? ((UserInfoBean) bean).getUser_id() : ((RoadShowInfoBean) bean).getSpecial_id());
            }
        }
        return ids;
    }
}
