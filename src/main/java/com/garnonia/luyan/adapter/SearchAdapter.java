/*
 * Feeds one ListView with two search result groups in a single position space: user rows from
 * list1 come first, then video rows from list2. getItemViewType splits positions at list1.size(),
 * and getItem, getView and set all apply that same offset. The adapter registers itself as the
 * list's scroll listener. The flag it keeps is passed to every bitmap load, and returning to idle
 * rebinds the rows. The first row of each group also draws that group's header, which opens
 * SearchList with the current query when the group holds at least five entries.
 */
package com.garnonia.luyan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.norbenia.projectframe.adapter.base.BaseViewHolder;
import com.norbenia.projectframe.base.bean.LibEntity;
import com.norbenia.projectframe.bitmap.BitmapAsyLoad;
import com.norbenia.projectframe.util.DateUtils;
import com.norbenia.projectframe.util.StringUtils;
import com.norbenia.projectframe.util.TostUtils;
import com.garnonia.luyan.R;
import com.garnonia.luyan.app.AppContext;
import com.garnonia.luyan.bean.RoadShowInfoBean;
import com.garnonia.luyan.bean.UserInfoBean;
import com.garnonia.luyan.control.UserControl;
import com.garnonia.luyan.ui.activity.SearchList;
import com.garnonia.luyan.ui.activity.UserInfoActivity;

import java.util.List;

public class SearchAdapter extends BaseAdapter implements
        AbsListView.OnScrollListener {
    /**
     * Used both to start activities from row clicks and as the Activity handed to UserControl.
     */
    private Activity context;
    /**
     * Written only by onScrollStateChanged and read on every bind, so avatar and cover loads know
     * whether the list is moving.
     */
    private boolean isScrolling;

    /**
     * User results, shown at combined positions 0 to list1.size()-1; must be non-null because
     * getCount calls size() on it.
     */
    private List<UserInfoBean> list1;
    /**
     * Video results, shown at positions starting at list1.size(); also dereferenced by getCount.
     */
    private List<RoadShowInfoBean> list2;

    /**
     * Indices 0 to 3 are read (fallback count text, follow/favorite flags, video status), so the
     * array needs at least four entries.
     */
    private String[] stringNumType = AppContext.resources
            .getStringArray(R.array.StringNum_Type);


    /**
     * Decoded once per adapter and shown in each avatar view while its image loads.
     */
    private Bitmap defaultHead = BitmapFactory.decodeResource(
            AppContext.resources, R.mipmap.icon_default_head);
    private Bitmap defaultVideo = BitmapFactory.decodeResource(
            AppContext.resources, R.drawable.img_video_default);

    private String searchText;

    /**
     * Registering the adapter replaces any scroll listener already set on this ListView; both
     * lists are kept by reference and searchText stays null until reflsh.
     */
    public SearchAdapter(Activity context, ListView listView,
                         List<UserInfoBean> list1, List<RoadShowInfoBean> list2) {
        this.context = context;
        listView.setOnScrollListener(this);
        this.list1 = list1;
        this.list2 = list2;
    }

    /**
     * Swaps in both result lists and the query together, then redraws; the query is what the
     * header clicks forward to SearchList.
     */
    public void reflsh(List<UserInfoBean> list1,
                       List<RoadShowInfoBean> list2, String searchText) {
        this.list1 = list1;
        this.list2 = list2;
        this.searchText = searchText;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With 3 users and 7 videos the list shows 10 rows.
        return list1.size() + list2.size();
    }

    @Override
    public Object getItem(int position) {
        // With 3 users, position 4 is a video row and maps to list2.get(1).
        return getItemViewType(position) == 0 ? list1.get(position) : list2
                .get(position - list1.size());
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when the lists are replaced.
        return position;
    }

    // Users are listed first, followed by videos
    @Override
    public int getItemViewType(int position) {
        // With 3 users, positions 0 to 2 are type 0 and 3 onward are type 1; with no users every
        // position is a video row.
        return position >= list1.size() ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two values getItemViewType returns, so ListView only recycles a convertView
        // into a row of the same type and setUser never receives a video layout.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // The default branch is never taken because getItemViewType only yields 0 or 1.
        switch (type) {
            case 0:
                convertView = setUser(position, convertView, parent);
                break;
            case 1:
                convertView = setVideo(position, convertView, parent);
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Binds one user row; because rows are recycled, the header and divider visibility are set in
     * both branches at the end.
     */
    private View setUser(int position, View convertView, ViewGroup parent) {
        final UserInfoBean item = list1.get(position);
        final BaseViewHolder holder = BaseViewHolder.get(convertView, parent,
                R.layout.layout_recoment_item_peo, position);
        holder.setText(R.id.tv_recommentpeo_name, item.getNickname(), "");

        // A user without count data falls back to the text in stringNumType[0] instead of a praise
        // number.
        if (item.getCount() != null) {
            holder.setText(R.id.tv_recomentpeo_praise, item.getCount()
                    .getPraise_count(), stringNumType[0]);
        } else {
            holder.setText(R.id.tv_recomentpeo_praise, stringNumType[0]);
        }

        // isScrolling is passed through; once scrolling stops, notifyDataSetChanged rebinds the
        // visible rows with the flag cleared.
        BitmapAsyLoad.getInstanse().loadBitmap(item.getImage(),
                (ImageView) holder.getView(R.id.iv_recomentpeople_head),
                defaultHead, isScrolling);

        // Attached on every user row, but the header is only visible at position 0; it opens
        // SearchList only with at least five users, and extra "int" 0 marks the user group (videos
        // send 1).
        holder.setOnClickListener(R.id.tv_recomment_specialrecomment,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (list1.size() >= 5) {
                            Intent it = new Intent(context, SearchList.class);
                            it.putExtra("string", searchText);
                            it.putExtra("int", 0);
                            context.startActivity(it);
                        }
                    }
                });

        // The adapter passes itself along with the checkbox, holder and item so UserControl has
        // the adapter for this row.
        holder.setOnClickListener(R.id.cb_recommentpeo_addattention,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox checkBox = (CheckBox) holder
                                .getView(R.id.cb_recommentpeo_addattention);
                        UserControl.getInstanse().setAttention(context,
                                checkBox, holder, item, SearchAdapter.this);
                    }
                });

        // Tapping anywhere in the row opens the profile under the key "bean2", unlike the video
        // avatar, which uses "bean".
        holder.setOnClickListener(R.id.rl_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, UserInfoActivity.class);
                it.putExtra("bean2", item);
                context.startActivity(it);
            }
        });
        // The follow checkbox is only restyled when the related block and its is_follow value are
        // both present.
        if (item.getRelated() != null
                && item.getRelated().getIs_follow() != null) {

            CheckBox checkBox = (CheckBox) holder
                    .getView(R.id.cb_recommentpeo_addattention);
            // Matching stringNumType[1] shows the followed text with no left icon and checks the
            // box; matching [2] shows the plus icon and unchecks it.
            if (item.getRelated().getIs_follow().equals(stringNumType[1])) {
                holder.setTextDrawLeftRight(R.id.cb_recommentpeo_addattention,
                        0, 0);
                checkBox.setText(AppContext.appContext
                        .getString(R.string.AlreadyAttention));
                checkBox.setChecked(true);
            } else if (item.getRelated().getIs_follow()
                    .equals(stringNumType[2])) {
                holder.setTextDrawLeftRight(R.id.cb_recommentpeo_addattention,
                        R.mipmap.follow_icon_plus, 0);
                checkBox.setText(AppContext.appContext
                        .getString(R.string.Attention));
                checkBox.setChecked(false);
            }
        }

        // Position 0 is the first user row and carries the user-group header; the right-hand arrow
        // appears only with five or more users, the same condition the header click checks.
        if (position == 0) {
            holder.getView(R.id.cut_line_top).setVisibility(View.GONE);
            holder.getView(R.id.tv_recomment_specialrecomment).setVisibility(
                    View.VISIBLE);
            holder.setText(R.id.tv_recomment_specialrecomment,
                    AppContext.appContext.getString(R.string.AboutUser));
            if (list1.size() >= 5) {
                holder.setTextDrawLeftRight(R.id.tv_recomment_specialrecomment,
                        R.mipmap.search_icon_user,
                        R.drawable.select_main_listitem_btmore);
            } else {
                holder.setTextDrawLeftRight(R.id.tv_recomment_specialrecomment,
                        R.mipmap.search_icon_user, 0);
            }
        } else {
            holder.getView(R.id.cut_line_top).setVisibility(View.GONE);
            holder.getView(R.id.tv_recomment_specialrecomment).setVisibility(
                    View.GONE);
        }
        return holder.getConvertView();
    }

    /**
     * Binds one video row; for example, with 3 users position 5 reads list2.get(2).
     */
    private View setVideo(int position, View convertView, ViewGroup parent) {
        final RoadShowInfoBean item = list2.get(position - list1.size());
        BaseViewHolder holder = BaseViewHolder.get(convertView, parent,
                R.layout.layout_main_listitem, position);
        // Hides the popup cover on each bind so a recycled row does not keep a popup opened for
        // another item.
        holder.getView(R.id.ll_pop_cover).setVisibility(View.GONE);

        holder.setText(R.id.tv_mainlistitem_videotitle, item.getName(), "");
        holder.setText(R.id.tv_main_username, item.getUser().getNickname(), "");
        // Unlike the user row, the count and the user are used here without a null check, so each
        // video needs both.
        holder.setText(R.id.tv_mainlistitem_wachnumber, item.getCount()
                .getView_count(), stringNumType[0]);
        // An empty duration or one equal to stringNumType[0] hides the time; otherwise it is
        // parsed as a long, and non-numeric text throws NumberFormatException.
        if (StringUtils.isEmpty(item.getCamera_duration())
                || item.getCamera_duration().equals(stringNumType[0])) {
            holder.getView(R.id.tv_mainlistitem_videotime).setVisibility(
                    View.INVISIBLE);
            holder.setText(R.id.tv_mainlistitem_videotime, "");
        } else {
            holder.setText(R.id.tv_mainlistitem_videotime,
                    DateUtils.formatDuring(Long.parseLong(item
                            .getCamera_duration())));
        }

        // The start time is formatted as "MM/dd HH:mm" only when a timespan string is present.
        if (!StringUtils.isEmpty(item.getStart_timespan())) {
            holder.setText(R.id.tv_mainlistitem_VideoStartTime,
                    DateUtils.formatTime(item.getStart_timespan(),
                            "MM/dd HH:mm"));
        }

        BitmapAsyLoad.getInstanse().loadBitmap(item.getImage(),
                (ImageView) holder.getView(R.id.civ_mainlist_image),
                defaultVideo, isScrolling);

        // Appending "" turns a null image value into the text "null" before it reaches the loader.
        BitmapAsyLoad.getInstanse().loadBitmap(
                item.getUser().getImage() + "",
                (ImageView) holder.getView(R.id.iv_mainlistitem_head),
                defaultHead, isScrolling);

        // Status decides which labels show: stringNumType[1] shows only the start time, [2] only
        // the view count, [3] the duration and view count, each with its own type icon.
        if (item.getStatus() != null && item.getStatus().equals(stringNumType[1])) {// 约拍的视频
            holder.setImageResource(R.id.iv_main_Videotype,
                    R.mipmap.video_title_icon_bespeak);
            holder.getView(R.id.tv_mainlistitem_videotime).setVisibility(
                    View.INVISIBLE);
            holder.getView(R.id.tv_mainlistitem_wachnumber).setVisibility(
                    View.INVISIBLE);
            holder.getView(R.id.tv_mainlistitem_VideoStartTime).setVisibility(
                    View.VISIBLE);
        } else if (item.getStatus() != null
                && item.getStatus().equals(stringNumType[2])) {// 直播的视频
            holder.setImageResource(R.id.iv_main_Videotype,
                    R.mipmap.video_title_icon_live);
            holder.getView(R.id.tv_mainlistitem_videotime).setVisibility(
                    View.INVISIBLE);
            holder.getView(R.id.tv_mainlistitem_wachnumber).setVisibility(
                    View.VISIBLE);
            holder.getView(R.id.tv_mainlistitem_VideoStartTime).setVisibility(
                    View.INVISIBLE);
        } else if (item.getStatus() != null
                && item.getStatus().equals(stringNumType[3])) {// 回放的视频
            holder.setImageResource(R.id.iv_main_Videotype,
                    R.mipmap.video_title_icon_playback);
            holder.getView(R.id.tv_mainlistitem_videotime).setVisibility(
                    View.VISIBLE);
            holder.getView(R.id.tv_mainlistitem_wachnumber).setVisibility(
                    View.VISIBLE);
            holder.getView(R.id.tv_mainlistitem_VideoStartTime).setVisibility(
                    View.INVISIBLE);
        }

        // Mirrors the follow logic: stringNumType[1] marks the item as already collected and
        // checks the box, [2] unchecks it.
        if (item.getRelated() != null && item.getRelated().getIs_favorite() != null) {
            CheckBox checkBox = ((CheckBox) holder
                    .getView(R.id.cb_main_iscollection));

            if (stringNumType[1].equals(item.getRelated().getIs_favorite())) {

                checkBox.setText(AppContext.resources
                        .getString(R.string.AlreadyCollection));
                checkBox.setChecked(true);
            } else if (stringNumType[2].equals(item.getRelated()
                    .getIs_favorite())) {

                checkBox.setText(AppContext.resources
                        .getString(R.string.Collection));
                checkBox.setChecked(false);
            }
        }

        // One listener per bind is shared by the six views below and branches on the clicked
        // view's id.
        OnClickLis onClickLis = new OnClickLis(context, holder, item, this);

        holder.setOnClickListener(R.id.iv_mainlistitem_head, onClickLis);
        holder.setOnClickListener(R.id.tv_main_hot, onClickLis);
        holder.setOnClickListener(R.id.iv_mainlistitem_other, onClickLis);
        holder.setOnClickListener(R.id.cb_main_iscollection, onClickLis);
        holder.setOnClickListener(R.id.tv_main_share, onClickLis);
        holder.setOnClickListener(R.id.ll_pop_cover, onClickLis);

        // The first video row, index 0 within list2, shows the top divider and the video-group
        // header, with the arrow only when list2 has five or more items.
        if (position - list1.size() == 0) {
            holder.getView(R.id.cut_line_top).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_main_hot).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_main_hot,
                    AppContext.appContext.getString(R.string.AboutVideo));
            if (list2.size() >= 5) {
                holder.setTextDrawLeftRight(R.id.tv_main_hot,
                        R.mipmap.search_icon_user,
                        R.drawable.select_main_listitem_btmore);
            } else {
                holder.setTextDrawLeftRight(R.id.tv_main_hot,
                        R.mipmap.search_icon_user, 0);
            }
        } else {
            holder.getView(R.id.cut_line_top).setVisibility(View.GONE);
            holder.getView(R.id.tv_main_hot).setVisibility(View.GONE);
        }

        return holder.getConvertView();
    }

    /**
     * Holds the holder and item of the row as bound at that moment, so clicks act on that item
     * even though the view is later recycled.
     */
    private class OnClickLis implements View.OnClickListener {
        Activity activity;
        BaseViewHolder holder;
        LibEntity libEntity;
        SearchAdapter searchAdapter;

        OnClickLis(Activity activity, BaseViewHolder holder,
                   LibEntity libEntity, SearchAdapter searchAdapter) {
            this.activity = activity;
            this.holder = holder;
            this.libEntity = libEntity;
            this.searchAdapter = searchAdapter;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_main_hot:
                    // Reads the adapter's current list2 and searchText rather than captured
                    // copies, using the same five-item threshold as the header arrow.
                    if (list2.size() >= 5) {
                        Intent it = new Intent(context, SearchList.class);
                        it.putExtra("string", searchText);
                        it.putExtra("int", 1);
                        context.startActivity(it);
                    }
                    break;
                // The "other" button opens the popup cover over the row, and tapping the cover
                // closes it again.
                case R.id.iv_mainlistitem_other:
                    holder.getView(R.id.ll_pop_cover).setVisibility(
                            View.VISIBLE);
                    break;
                case R.id.ll_pop_cover:
                    holder.getView(R.id.ll_pop_cover).setVisibility(View.GONE);
                    break;
                case R.id.cb_main_iscollection:
                    UserControl.getInstanse().setCollection(activity,
                            (CheckBox) holder.getView(R.id.cb_main_iscollection),
                            holder, (RoadShowInfoBean) libEntity, searchAdapter);
                    break;
                // Shares by special id when one is present and otherwise shows a failure toast;
                // the cover is hidden in both cases.
                case R.id.tv_main_share:
                    RoadShowInfoBean homeBean = (RoadShowInfoBean) libEntity;
                    if (!StringUtils.isEmpty(homeBean.getSpecial_id())) {
                        UserControl.getInstanse().share(activity,
                                homeBean.getSpecial_id());
                    } else {
                        TostUtils.showOneToast(AppContext.resources
                                .getString(R.string.Code_ShareFail));
                    }
                    holder.getView(R.id.ll_pop_cover)
                            .setVisibility(View.GONE);
                    break;
                // Passes the video entity itself, not its user, under the key "bean".
                case R.id.iv_mainlistitem_head:
                    Intent it = new Intent(activity, UserInfoActivity.class);
                    it.putExtra("bean", libEntity);
                    activity.startActivity(it);
                    break;
            }

        }

    }


    /**
     * Replaces the item at a combined position and redraws; for example, with 3 users index 5
     * writes list2 index 2. elem must match the row type or the cast throws ClassCastException.
     */
    public void set(int index, LibEntity elem) {
        if (getItemViewType(index) == 0)
            list1.set(index, (UserInfoBean) elem);
        else
            list2.set(index - list1.size(), (RoadShowInfoBean) elem);
        notifyDataSetChanged();
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the idle state clears the flag and redraws, so rows bound during a touch scroll or
        // fling are rebound once the list settles.
        if (scrollState == SCROLL_STATE_IDLE) {
            isScrolling = false;
            notifyDataSetChanged();
        } else {
            isScrolling = true;
        }
    }

    /**
     * Left empty because only the scroll state is needed.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }


}
