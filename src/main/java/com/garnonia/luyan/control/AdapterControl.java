/*
 * Builds the ListView adapters for the app's list screens: home shows, the followed feed,
 * recommended videos and people, followers, a blacklist, comments, live lists, the user's own
 * shows and favorites. Each public factory method returns an anonymous ListUniversalAdapter whose
 * convert binds one bean to its row layout. It picks icons and visibility from the item's status,
 * and several lists group rows under section headers by comparing each item's base type with the
 * previous item's. Clicks on show rows mostly go through OnCommentclickListener, which first
 * forwards to an optional OnAdapterClickListener from the caller and then opens screens, shares or
 * toggles the row's pop cover itself. The one shared instance holds placeholder bitmaps and
 * resource string arrays loaded once in the constructor.
 */
package com.garnonia.luyan.control;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.norbenia.projectframe.adapter.ListUniversalAdapter;
import com.norbenia.projectframe.adapter.base.BaseViewHolder;
import com.norbenia.projectframe.base.bean.LibEntity;
import com.norbenia.projectframe.bitmap.BitmapAsyLoad;
import com.norbenia.projectframe.util.DateUtils;
import com.norbenia.projectframe.util.StringUtils;
import com.norbenia.projectframe.util.TostUtils;
import com.garnonia.luyan.R;
import com.garnonia.luyan.app.AppContext;
import com.garnonia.luyan.bean.Comment;
import com.garnonia.luyan.bean.RoadShowInfoBean;
import com.garnonia.luyan.bean.UserInfoBean;
import com.garnonia.luyan.ui.activity.ChangeOrderInfoActivity;
import com.garnonia.luyan.ui.activity.MainHotListActivity;
import com.garnonia.luyan.ui.activity.MainRecomentPeoHotActivity;
import com.garnonia.luyan.ui.activity.UserInfoActivity;
import com.garnonia.luyan.ui.fragment.MainPageFragment;
import com.garnonia.luyan.ui.fragment.RecommendPeople;
import com.garnonia.luyan.ui.fragment.RecommendVideo;

public class AdapterControl {
    /**
     * The single shared instance handed out by getInstanse; it stays null until the first call
     * creates it.
     */
    private static AdapterControl adapterControl;
    private Resources resources;
    /**
     * Placeholder bitmaps decoded once in the constructor and passed to every image load:
     * defaultHead for avatars and defaultVideo for covers. Rows therefore never decode them again
     * on each bind.
     */
    private Bitmap defaultHead;
    private Bitmap defaultVideo;

    /**
     * Status and flag codes read from a string array. Elements 1, 2 and 3 are compared with an
     * item's status to pick the row style. Elements 1 and 2 also mark the favorite and follow
     * flags as set or not set. Element 0 is both the fallback count text and the duration value
     * treated as having no duration.
     */
    private String[] stringNumType;
    /**
     * Section header labels for the recommendation lists: element 0 heads REC groups in both the
     * video and people lists, element 1 heads HOT video groups and element 2 heads HOT people
     * groups.
     */
    private String[] stringRecoment;
    /**
     * Reads everything through AppContext.appContext, so the application context must be set
     * before the first getInstanse call. The instance then keeps the resources, bitmaps and arrays
     * for its whole lifetime.
     */
    public AdapterControl() {
        resources = AppContext.appContext.getResources();
        defaultHead = BitmapFactory.decodeResource(resources, R.mipmap.icon_default_head);
        defaultVideo = BitmapFactory.decodeResource(resources, R.drawable.img_video_default);
        stringNumType = resources.getStringArray(R.array.StringNum_Type);
        stringRecoment = resources.getStringArray(R.array.recoment_content);
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call, so
     * all adapters share one set of bitmaps and arrays.
     */
    public static AdapterControl getInstanse() {
        if (adapterControl == null){
            adapterControl = new AdapterControl();
        }
        return adapterControl;
    }


    /**
     * Callback a screen passes in to handle row clicks itself. It receives the clicked view, the
     * row's holder and the bound item, which is a RoadShowInfoBean for show lists and a
     * UserInfoBean for people lists.
     */
    public interface OnAdapterClickListener {
        void onAdapterClick(View view, BaseViewHolder holder, LibEntity libEntity);

    }

    /**
     * Adapter for the home list of RoadShowInfoBean rows. Each bind sets title, nickname, status
     * icon, favorite state, counts, times and images. It then decides whether this row starts a
     * new TODAY, HOT or other section, and wires six views to one OnCommentclickListener that also
     * reaches the caller's callback.
     */
    public ListUniversalAdapter<RoadShowInfoBean> getHomeAdapter(final Activity activity, ListView listView, final OnAdapterClickListener onAdapterClickListener) {
        return new ListUniversalAdapter<RoadShowInfoBean>(listView, R.layout.layout_main_listitem) {
            @Override
            protected void convert(BaseViewHolder holder, final RoadShowInfoBean item, boolean isByScrolling) {

                // A new listener is built on every bind so it holds this holder and the item now
                // shown in it; a listener kept from an earlier bind would act on the item the
                // recycled row showed before.
                OnCommentclickListener onclickListener = new OnCommentclickListener(activity, holder, item, onAdapterClickListener);
                // The pop cover is opened by a click on iv_mainlistitem_other; hiding it here
                // keeps an opened cover from staying visible when the holder is reused for another
                // item.
                holder.getView(R.id.ll_pop_cover).setVisibility(View.GONE);
                holder.setText(R.id.tv_mainlistitem_videotitle, item.getName(), "");
                holder.setText(R.id.tv_main_username, item.getUser().getNickname(), "");
                // Status decides which of the three info views show. Element 1 (bespeak icon)
                // shows only the start time, element 2 (live icon) only the watch count, and
                // element 3 (playback icon) the duration and the watch count. INVISIBLE keeps each
                // hidden view's space, so the row layout doesn't shift.
                if (item.getStatus() != null && item.getStatus().equals(stringNumType[1])) {//预约
                    holder.setImageResource(R.id.iv_main_Videotype, R.mipmap.video_title_icon_bespeak);
                    holder.getView(R.id.tv_mainlistitem_videotime).setVisibility(View.INVISIBLE);
                    holder.getView(R.id.tv_mainlistitem_wachnumber).setVisibility(View.INVISIBLE);
                    holder.getView(R.id.tv_mainlistitem_VideoStartTime).setVisibility(View.VISIBLE);
                } else if (item.getStatus() != null && item.getStatus().equals(stringNumType[2])) {//直播
                    holder.setImageResource(R.id.iv_main_Videotype, R.mipmap.video_title_icon_live);
                    holder.getView(R.id.tv_mainlistitem_videotime).setVisibility(View.INVISIBLE);
                    holder.getView(R.id.tv_mainlistitem_wachnumber).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_mainlistitem_VideoStartTime).setVisibility(View.INVISIBLE);
                } else if (item.getStatus() != null && item.getStatus().equals(stringNumType[3])) {//回播
                    holder.setImageResource(R.id.iv_main_Videotype, R.mipmap.video_title_icon_playback);
                    holder.getView(R.id.tv_mainlistitem_videotime).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_mainlistitem_wachnumber).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_mainlistitem_VideoStartTime).setVisibility(View.INVISIBLE);
                }

                /** 收藏*/
                if (item.getRelated() != null && item.getRelated().getIs_favorite() != null) {
                    CheckBox checkBox = holder.getView(R.id.cb_main_iscollection);
                    if (stringNumType[1].equals(item.getRelated().getIs_favorite())) {//已经收藏
                        checkBox.setText(resources.getString(R.string.AlreadyCollection));
                        checkBox.setChecked(true);
                    } else if (stringNumType[2].equals(item.getRelated().getIs_favorite())) {
                        checkBox.setText(resources.getString(R.string.Collection));
                        checkBox.setChecked(false);
                    }
                }

                /** 观看*/
                holder.setText(R.id.tv_mainlistitem_wachnumber, item.getCount().getView_count(), stringNumType[0]);//观看人数
                // Runs after the status branch, so it can still hide the duration view that the
                // element 3 branch made visible; this block only sets text or hides the view. The
                // duration is parsed with Long.parseLong, so a non-numeric value throws
                // NumberFormatException out of convert.
                if (!StringUtils.isEmpty(item.getCamera_duration()) && !item.getCamera_duration().equals(stringNumType[0])) {//time
                    holder.setText(R.id.tv_mainlistitem_videotime, DateUtils.formatDuring(Long.parseLong(item.getCamera_duration())));
                } else {
                    holder.getView(R.id.tv_mainlistitem_videotime).setVisibility(View.INVISIBLE);
                }
                // The start timestamp goes through DateUtils.formatTime with the MM/dd HH:mm
                // pattern; an empty value leaves the view's text unchanged.
                if (!StringUtils.isEmpty(item.getStart_timespan())) {
                    holder.setText(R.id.tv_mainlistitem_VideoStartTime, DateUtils.formatTime(item.getStart_timespan(), "MM/dd HH:mm"));
                }
                // Cover and avatar load through the shared BitmapAsyLoad with the placeholders
                // from the constructor, and the adapter's isByScrolling flag is passed on
                // unchanged.
                BitmapAsyLoad.getInstanse().loadBitmap(
                        item.getImage(),
                        (ImageView) holder.getView(R.id.civ_mainlist_image),
                        defaultVideo,
                        isByScrolling);

                BitmapAsyLoad.getInstanse().loadBitmap(
                        "" + item.getUser().getImage(),
                        (ImageView) holder.getView(R.id.iv_mainlistitem_head),
                        defaultHead,
                        isByScrolling);

                // A non-empty base type makes this row part of a titled section. TODAY and HOT get
                // home array labels 0 and 1 with their own left icons, and every other base type
                // gets label 2. The top cut line is hidden in all of these cases.
                if (!StringUtils.isEmpty(item.getBaseType())) {
                    holder.getView(R.id.cut_line_top).setVisibility(View.GONE);
                    if (item.getBaseType().equals(MainPageFragment.ROADSHOWTYPE.TODAY.getType())) {
                        holder.setText(R.id.tv_main_hot, resources.getStringArray(R.array.home)[0]);//今日
                        holder.setTextDrawLeftRight(R.id.tv_main_hot, R.mipmap.home_icon_live_adorn, R.drawable.select_main_listitem_btmore);

                    } else if (item.getBaseType().equals(MainPageFragment.ROADSHOWTYPE.HOT.getType())) {
                        holder.setText(R.id.tv_main_hot, resources.getStringArray(R.array.home)[1]);//热门推荐
                        holder.setTextDrawLeftRight(R.id.tv_main_hot, R.mipmap.home_icon_bespeak_adorn, R.drawable.select_main_listitem_btmore);

                    } else {
                        holder.setText(R.id.tv_main_hot, resources.getStringArray(R.array.home)[2]);//回顾
                        holder.setTextDrawLeftRight(R.id.tv_main_hot, R.mipmap.home_icon_playback_adorn, R.drawable.select_main_listitem_btmore);
                    }
                    // The header shows only where a section starts. With base types TODAY, TODAY,
                    // HOT at positions 0, 1 and 2, position 0 shows it, position 1 hides it
                    // because it matches position 0, and position 2 shows it because HOT differs
                    // from TODAY. The previous item must carry a base type too, since its value is
                    // dereferenced.
                    if (holder.getPosition() == 0) {
                        holder.getView(R.id.tv_main_hot).setVisibility(View.VISIBLE);
                    } else {
                        if (getItem(holder.getPosition() - 1).getBaseType().equals(item.getBaseType())) {
                            holder.getView(R.id.tv_main_hot).setVisibility(View.GONE);
                        } else {
                            holder.getView(R.id.tv_main_hot).setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Without a base type no header is shown, and the top cut line appears only on
                    // the first row.
                    holder.getView(R.id.tv_main_hot).setVisibility(View.GONE);
                    if (holder.getPosition() == 0) {
                        holder.getView(R.id.cut_line_top).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.cut_line_top).setVisibility(View.GONE);
                    }
                }


                // All six targets share one listener; its onClick first calls the caller's
                // callback and then acts by view id. cb_main_iscollection has no case of its own
                // there, so favoriting is left entirely to the callback.
                holder.setOnClickListener(R.id.iv_mainlistitem_head, onclickListener);
                holder.setOnClickListener(R.id.tv_main_hot, onclickListener);
                holder.setOnClickListener(R.id.iv_mainlistitem_other, onclickListener);
                holder.setOnClickListener(R.id.cb_main_iscollection, onclickListener);
                holder.setOnClickListener(R.id.tv_main_share, onclickListener);
                holder.setOnClickListener(R.id.ll_pop_cover, onclickListener);


            }
        };
    }


    /**
     * Adapter for the followed-users feed of RoadShowInfoBean rows. It binds status visibility,
     * avatar, cover, names, counts, duration and add time. The head and two more buttons are wired
     * to an OnCommentclickListener: the head opens UserInfoActivity, and the more buttons go to
     * the callback.
     */
    public ListUniversalAdapter<RoadShowInfoBean> getAttentionAdapter(final Activity activity, ListView listview, final OnAdapterClickListener onAdapterClickListener) {
        return new ListUniversalAdapter<RoadShowInfoBean>(listview, R.layout.layout_attention_listitem) {
            @Override
            protected void convert(BaseViewHolder holder, final RoadShowInfoBean item, boolean isByScrolling) {


                OnCommentclickListener onCommentclickListener = new OnCommentclickListener(activity, holder, item, onAdapterClickListener);
                // Status is dereferenced here without a null check, so every item in this list
                // must carry a status. This list uses GONE, so hidden views give up their space.
                if (item.getStatus().equals(stringNumType[1])) { //预约
                    holder.setImageResource(R.id.iv_attention_videotype, R.mipmap.video_title_icon_bespeak);
                    holder.getView(R.id.tv_attenliitem_videoDuration).setVisibility(View.GONE);
                    holder.getView(R.id.tv_attenliitem_videoStartTime).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_attenliitem_watchNumber).setVisibility(View.GONE);
                    if (!StringUtils.isEmpty(item.getStart_timespan())) {
                        holder.setText(R.id.tv_attenliitem_videoStartTime, DateUtils.formatTime(item.getStart_timespan(), "MM/dd HH:mm"));
                    }
                } else if (item.getStatus().equals(stringNumType[2])) {//直播
                    holder.setImageResource(R.id.iv_attention_videotype, R.mipmap.video_title_icon_live);
                    holder.getView(R.id.tv_attenliitem_videoDuration).setVisibility(View.GONE);
                    holder.getView(R.id.tv_attenliitem_videoStartTime).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_attenliitem_watchNumber).setVisibility(View.VISIBLE);
                    // For live items, the start-time view shows the camera duration, when there is one.
                    if (!StringUtils.isEmpty(item.getCamera_duration())) {
                        holder.setText(R.id.tv_attenliitem_videoStartTime, DateUtils.formatDuring(Integer.parseInt(item.getCamera_duration())));
                    }
                } else if (item.getStatus().equals(stringNumType[3])) {//回播
                    holder.setImageResource(R.id.iv_attention_videotype, R.mipmap.video_title_icon_playback);
                    holder.getView(R.id.tv_attenliitem_videoDuration).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_attenliitem_videoStartTime).setVisibility(View.GONE);
                    holder.getView(R.id.tv_attenliitem_watchNumber).setVisibility(View.VISIBLE);

                }
                holder.getView(R.id.iv_attenliitem_more).setOnClickListener(onCommentclickListener);
                holder.getView(R.id.iv_attentionlist_usermore).setOnClickListener(onCommentclickListener);
                holder.getView(R.id.iv_attenliitem_head).setOnClickListener(onCommentclickListener);

                BitmapAsyLoad.getInstanse().loadBitmap(
                        item.getUser().getImage(),
                        (ImageView) holder.getView(R.id.iv_attenliitem_head),
                        defaultHead,
                        isByScrolling);
                BitmapAsyLoad.getInstanse().loadBitmap(
                        item.getImage(),
                        (ImageView) holder.getView(R.id.civ_attenliitem_image),
                        defaultVideo,
                        isByScrolling);

                holder.setText(R.id.tv_attenliitem_userName, item.getUser().getNickname());
                holder.setText(R.id.tv_attenliitem_videotitle, item.getName());
                // A missing view count shows element 0 of stringNumType, so the row never keeps
                // the count of the item the holder showed before.
                if (item.getCount().getView_count() != null) {
                    holder.setText(R.id.tv_attenliitem_watchNumber, item.getCount().getView_count());
                } else {
                    holder.setText(R.id.tv_attenliitem_watchNumber, stringNumType[0]);
                }
                // Same rule as the home list: a duration is written only when present and not
                // equal to element 0. Otherwise the duration view is hidden, which overrides the
                // element 3 branch above.
                if (!StringUtils.isEmpty(item.getCamera_duration()) && !item.getCamera_duration().equals(stringNumType[0])) {
                    holder.setText(R.id.tv_attenliitem_videoDuration, DateUtils.formatDuring(Long.parseLong(item.getCamera_duration())));
                } else {
                    holder.getView(R.id.tv_attenliitem_videoDuration).setVisibility(View.GONE);
                }

                holder.setText(R.id.tv_attenliitem_time, item.getTime_add(), "");


            }
        };
    }

    /**
     * 推荐视频
     *
     * @param activity
     * @param listView
     * @return
     */
    public ListUniversalAdapter<RoadShowInfoBean> getRecommendVideoAdapter(final Activity activity, ListView listView) {
        // Adapter for the recommended video list. It passes no callback to OnCommentclickListener,
        // so only the section header is clickable here. Its built-in case opens
        // MainHotListActivity with extra 4 for REC or 5 for HOT.
        return new ListUniversalAdapter<RoadShowInfoBean>(listView, R.layout.layout_recoment_item_video) {
            @Override
            protected void convert(BaseViewHolder holder, final RoadShowInfoBean item, boolean isByScrolling) {
                OnCommentclickListener onclickListener = new OnCommentclickListener(activity, holder, item, null);
                holder.setOnClickListener(R.id.tv_recomment_specialrecomment, onclickListener);

                /** 头部的标志 */
                if (item.getStatus() != null && item.getStatus().equals(stringNumType[1])) {
                    // 预约
                    holder.setImageResource(R.id.iv_recomentvideo_type, R.mipmap.video_title_icon_bespeak);
                    holder.getView(R.id.tv_recomentvideo_duration).setVisibility(View.GONE);
                    holder.getView(R.id.tv_recomentvideo_whatchtime).setVisibility(View.GONE);
                    holder.getView(R.id.tv_recomentvideo_starttime).setVisibility(View.VISIBLE);

                } else if (stringNumType[2].equals(item.getStatus())) {
                    // 直播
                    holder.setImageResource(R.id.iv_recomentvideo_type, R.mipmap.video_title_icon_live);
                    holder.getView(R.id.tv_recomentvideo_duration).setVisibility(View.GONE);
                    holder.getView(R.id.tv_recomentvideo_starttime).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_recomentvideo_whatchtime).setVisibility(View.VISIBLE);

                } else if (stringNumType[3].equals(item.getStatus())) {
                    // 回播
                    holder.setImageResource(R.id.iv_recomentvideo_type, R.mipmap.video_title_icon_playback);
                    holder.getView(R.id.tv_recomentvideo_duration).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_recomentvideo_starttime).setVisibility(View.GONE);
                    holder.getView(R.id.tv_recomentvideo_whatchtime).setVisibility(View.VISIBLE);

                }
                holder.setText(R.id.tv_attenliitem_videotitle, item.getName(), "");// 标题

                // The watch count is cleared to an empty string when absent, while the praise
                // count below falls back to element 0.
                if (item.getCount().getView_count() != null) {
                    holder.setText(R.id.tv_recomentvideo_whatchtime, item
                            .getCount().getView_count());//观看的视频数量
                } else {
                    holder.setText(R.id.tv_recomentvideo_whatchtime, "");
                }
                holder.setText(R.id.tv_recomentvideo_point, item.getCount().getPraise_count(), stringNumType[0]);//赞

                if (!StringUtils.isEmpty(item.getStart_timespan())) {
                    // 开始的开始时间
                    holder.setText(R.id.tv_recomentvideo_starttime, DateUtils.formatTime(item.getStart_timespan(), "MM/dd HH:mm"));
                }
                if (!StringUtils.isEmpty(item.getCamera_duration()) && !item.getCamera_duration().equals(stringNumType[0])) {
                    holder.setText(R.id.tv_recomentvideo_duration, DateUtils.formatDuring(Long.parseLong(item.getCamera_duration())));
                } else {
                    holder.getView(R.id.tv_recomentvideo_duration).setVisibility(View.GONE);
                }
                BitmapAsyLoad.getInstanse().loadBitmap(
                        item.getImage(),
                        (ImageView) holder.getView(R.id.civ_recomentvideo_image),
                        defaultVideo,
                        isByScrolling);
                // Sections are REC and HOT, labelled from stringRecoment 0 and 1. A row starting a
                // new section shows the header, and also the top cut line unless it is the first
                // row. Rows continuing a section hide both. cut_line ends up GONE on every path
                // through this block.
                if (!StringUtils.isEmpty(item.getBaseType())) {
                    if (item.getBaseType().equals(RecommendVideo.ROADSHOWRECTYPE.REC.getType())) {
                        holder.setText(R.id.tv_recomment_specialrecomment, stringRecoment[0]);

                        holder.setTextDrawLeftRight(R.id.tv_recomment_specialrecomment,
                                R.mipmap.home_icon_live_adorn, R.drawable.select_main_listitem_btmore);
                    } else if (item.getBaseType().equals(
                            RecommendVideo.ROADSHOWRECTYPE.HOT.getType())) {
                        holder.setText(R.id.tv_recomment_specialrecomment, stringRecoment[1]);
                        holder.setTextDrawLeftRight(R.id.tv_recomment_specialrecomment,
                                R.mipmap.home_icon_bespeak_adorn, R.drawable.select_main_listitem_btmore);
                    }

                    if (holder.getPosition() == 0) {
                        holder.getView(R.id.tv_recomment_specialrecomment).setVisibility(View.VISIBLE);
                        holder.getView(R.id.cut_line_top).setVisibility(View.GONE);
                        holder.getView(R.id.cut_line).setVisibility(View.GONE);
                    } else {
                        if (getItem(holder.getPosition() - 1).getBaseType().equals(item.getBaseType())) {
                            holder.getView(R.id.tv_recomment_specialrecomment).setVisibility(View.GONE);
                            holder.getView(R.id.cut_line_top).setVisibility(View.GONE);
                            holder.getView(R.id.cut_line).setVisibility(View.GONE);
                        } else {
                            holder.getView(R.id.tv_recomment_specialrecomment).setVisibility(View.VISIBLE);
                            holder.getView(R.id.cut_line_top).setVisibility(View.VISIBLE);
                            holder.getView(R.id.cut_line).setVisibility(View.GONE);
                        }
                    }

                } else {
                    // Without a base type the header and both cut lines are hidden.
                    holder.getView(R.id.tv_recomment_specialrecomment).setVisibility(View.GONE);
                    holder.getView(R.id.cut_line_top).setVisibility(View.GONE);
                    if (holder.getPosition() == 0) {
                        holder.getView(R.id.cut_line).setVisibility(View.GONE);
                    } else {
                        holder.getView(R.id.cut_line).setVisibility(View.GONE);
                    }
                }


            }
        };
    }

    /**
     * 推荐人
     */

    public ListUniversalAdapter<UserInfoBean> getRecommentForPeople(final Activity activity, ListView listview, final OnAdapterClickListener onClick) {
        // Adapter for recommended people, binding UserInfoBean rows. Header clicks open a hot list
        // screen, and the follow checkbox forwards to the caller's callback. A click on the row
        // opens that user's UserInfoActivity.
        return new ListUniversalAdapter<UserInfoBean>(listview, R.layout.layout_recoment_item_peo) {
            @Override
            protected void convert(BaseViewHolder holder, final UserInfoBean item, boolean isByScrolling) {
                holder.setText(R.id.tv_recommentpeo_name, item.getNickname(), "");//昵称

                // A user without count data shows element 0 of stringNumType as the praise count.
                if (item.getCount() != null) {
                    holder.setText(R.id.tv_recomentpeo_praise, item.getCount().getPraise_count(), stringNumType[0]);
                } else {
                    holder.setText(R.id.tv_recomentpeo_praise, stringNumType[0]);
                }
                BitmapAsyLoad.getInstanse().loadBitmap(
                        item.getImage(),
                        (ImageView) holder.getView(R.id.iv_recomentpeople_head),
                        defaultHead,
                        isByScrolling);

                // Starts from MainHotListActivity with no extra and switches to
                // MainRecomentPeoHotActivity with extra int 1 for REC or 2 for HOT. Any other base
                // type opens the plain MainHotListActivity. The base type must be non-null when
                // the header is tapped.
                holder.setOnClickListener(R.id.tv_recomment_specialrecomment, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(activity, MainHotListActivity.class);
                        if (item.getBaseType().equals(RecommendPeople.RECOMMENDTYPE.REC.getType())) {
                            it = new Intent(activity, MainRecomentPeoHotActivity.class);
                            it.putExtra("int", 1);  //特别推荐
                        } else if (item.getBaseType().equals(RecommendPeople.RECOMMENDTYPE.HOT.getType())) {
                            it = new Intent(activity, MainRecomentPeoHotActivity.class);
                            it.putExtra("int", 2);  //热门
                        }
                        activity.startActivity(it);
                    }
                });
                // The callback is handed the checkbox found in the holder under
                // cb_recommentpeo_addattention, together with this holder and item, and any follow
                // change is left to that callback.
                holder.setOnClickListener(R.id.cb_recommentpeo_addattention, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CheckBox checkBox = holder.getView(R.id.cb_recommentpeo_addattention);
                        onClick.onAdapterClick(checkBox, holder, item);

                    }
                });
                // Passes the user bean under the key bean2, unlike the bean key that
                // OnCommentclickListener uses when opening UserInfoActivity from a show row.
                holder.setOnClickListener(R.id.rl_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(activity, UserInfoActivity.class);
                        it.putExtra("bean2", item);
                        activity.startActivity(it);
                    }
                });
                // Element 1 of the follow flag shows no drawable, the already-attention text and a
                // checked box. Element 2 shows the plus icon on the left, the attention text and
                // an unchecked box. Other values leave the checkbox untouched.
                if (item.getRelated() != null && item.getRelated().getIs_follow() != null) {
                    CheckBox checkBox = holder.getView(R.id.cb_recommentpeo_addattention);
                    if (item.getRelated().getIs_follow().equals(stringNumType[1])) {//已经关注
                        holder.setTextDrawLeftRight(R.id.cb_recommentpeo_addattention, 0, 0);//已经关注
                        checkBox.setText(AppContext.appContext.getString(R.string.AlreadyAttention));
                        checkBox.setChecked(true);

                    } else if (item.getRelated().getIs_follow().equals(stringNumType[2])) {//没有关注
                        holder.setTextDrawLeftRight(R.id.cb_recommentpeo_addattention, R.mipmap.follow_icon_plus, 0);//加号
                        checkBox.setText(AppContext.appContext.getString(R.string.Attention));
                        checkBox.setChecked(false);

                    }
                }


                // Same section logic as the recommended videos, except that HOT people are
                // labelled with stringRecoment element 2 instead of 1.
                if (!StringUtils.isEmpty(item.getBaseType())) {
                    if (item.getBaseType().equals(RecommendPeople.RECOMMENDTYPE.REC.getType())) {
                        holder.setText(R.id.tv_recomment_specialrecomment, stringRecoment[0]);
                        holder.setTextDrawLeftRight(R.id.tv_recomment_specialrecomment,
                                R.mipmap.home_icon_live_adorn, R.drawable.select_main_listitem_btmore);
                    } else if (item.getBaseType().equals(RecommendPeople.RECOMMENDTYPE.HOT.getType())) {
                        holder.setText(R.id.tv_recomment_specialrecomment, stringRecoment[2]);
                        holder.setTextDrawLeftRight(R.id.tv_recomment_specialrecomment,
                                R.mipmap.home_icon_bespeak_adorn, R.drawable.select_main_listitem_btmore);

                    }

                    if (holder.getPosition() == 0) {
                        holder.getView(R.id.tv_recomment_specialrecomment).setVisibility(View.VISIBLE);

                        holder.getView(R.id.cut_line_top).setVisibility(View.GONE);

                        holder.getView(R.id.cut_line).setVisibility(View.GONE);
                    } else {
                        if (getItem(holder.getPosition() - 1).getBaseType().equals(item
                                .getBaseType())) {
                            holder.getView(R.id.tv_recomment_specialrecomment).setVisibility(View.GONE);

                            holder.getView(R.id.cut_line_top).setVisibility(View.GONE);
                            holder.getView(R.id.cut_line).setVisibility(View.GONE);
                        } else {
                            holder.getView(R.id.tv_recomment_specialrecomment).setVisibility(View.VISIBLE);

                            holder.getView(R.id.cut_line_top).setVisibility(View.VISIBLE);
                            holder.getView(R.id.cut_line).setVisibility(View.GONE);
                        }
                    }
                } else {
                    holder.getView(R.id.tv_recomment_specialrecomment).setVisibility(View.GONE);
                    holder.getView(R.id.cut_line_top).setVisibility(View.GONE);
                    if (holder.getPosition() == 0) {
                        holder.getView(R.id.cut_line).setVisibility(View.GONE);
                    } else {
                        holder.getView(R.id.cut_line).setVisibility(View.GONE);
                    }
                }


            }
        };
    }

    /**
     * 关注 和 粉丝
     */
    public ListUniversalAdapter<UserInfoBean> getAttentionOrFansAdapter(ListView listView, final OnAdapterClickListener onAdapterClickListener) {
        // Adapter for following and follower lists. It binds avatar, nickname and follow state,
        // and forwards follow checkbox clicks to the caller.
        return new ListUniversalAdapter<UserInfoBean>(listView, R.layout.layout_fans_item) {
            @Override
            protected void convert(final BaseViewHolder holder, final UserInfoBean item, boolean isByScrolling) {
                BitmapAsyLoad.getInstanse().loadBitmap(
                        item.getImage(),
                        (ImageView) holder.getView(R.id.iv_recomentpeople_head),
                        defaultHead,
                        isByScrolling);
                holder.setText(R.id.tv_recommentpeo_name, item.getNickname(), "");//昵称
                // Follow state uses the same element 1 and 2 rule and the same drawables as the
                // recommended people list.
                if (item.getRelated() != null && item.getRelated().getIs_follow() != null) {
                    CheckBox checkBox = holder.getView(R.id.cb_recommentpeo_addattention);
                    if (item.getRelated().getIs_follow().equals(stringNumType[1])) {
                        holder.setTextDrawLeftRight(R.id.cb_recommentpeo_addattention, 0, 0);//已经关注
                        checkBox.setText(AppContext.appContext.getString(R.string.AlreadyAttention));
                        checkBox.setChecked(true);

                    } else if (item.getRelated().getIs_follow().equals(stringNumType[2])) {
                        holder.setTextDrawLeftRight(R.id.cb_recommentpeo_addattention, R.mipmap.follow_icon_plus, 0);//加号
                        checkBox.setText(AppContext.appContext.getString(R.string.Attention));
                        checkBox.setChecked(false);

                    }
                }

                holder.getView(R.id.cb_recommentpeo_addattention).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAdapterClickListener.onAdapterClick(v, holder, item);
                    }
                });
                // Only the row at position 0 shows cut_line; every other position hides it, so a
                // holder moved away from the first row loses the line when rebound.
                if (holder.getPosition() == 0) {
                    holder.getView(R.id.cut_line).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.cut_line).setVisibility(View.GONE);
                }

            }
        };

    }

    //黑名单
    public ListUniversalAdapter<UserInfoBean> getBlackLsitAdapter(ListView listview, final OnAdapterClickListener onAdapterClickListener) {
        // Adapter for the blacklist: avatar, nickname and a checkbox whose click goes straight to
        // the caller's callback with the holder and user. No follow state is bound here.
        return new ListUniversalAdapter<UserInfoBean>(listview, R.layout.layout_blacklist_item) {
            @Override
            protected void convert(final BaseViewHolder holder, final UserInfoBean item, boolean isByScrolling) {
                BitmapAsyLoad.getInstanse().loadBitmap(
                        item.getImage(),
                        (ImageView) holder.getView(R.id.iv_recomentpeople_head),
                        defaultHead,
                        isByScrolling);
                holder.setText(R.id.tv_recommentpeo_name, item.getNickname());
                holder.getView(R.id.cb_recommentpeo_addattention).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAdapterClickListener.onAdapterClick(v, holder, item);
                    }
                });

                // Same first-row-only rule for cut_line as the follower list.
                if (holder.getPosition() == 0) {
                    holder.getView(R.id.cut_line).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.cut_line).setVisibility(View.GONE);
                }
            }
        };
    }

    /** 评论 */
    public ListUniversalAdapter<Comment> getCommentAdapter(ListView listView) {

        // Adapter for comments. It needs no activity or callback, because rows only show content,
        // the commenter's nickname and avatar, and the add time.
        return new ListUniversalAdapter<Comment>(listView, R.layout.layout_comment_item) {
            @Override
            protected void convert(BaseViewHolder holder, Comment item, boolean isByScrolling) {
                holder.setText(R.id.tv_videoinfocomment_content, item.getContent());
                holder.setText(R.id.tv_videoinfocomment_name, item.getUser().getNickname());
                // Uses the one-argument formatTime form, not the MM/dd HH:mm pattern used for
                // start times elsewhere.
                holder.setText(R.id.tv_videoinfocomment_time, DateUtils.formatTime(item.getTime_add()));
                // Uses the loadBitmap overload without the scrolling flag, unlike the other lists.
                BitmapAsyLoad.getInstanse().loadBitmap(
                        item.getUser().getImage(),
                        (ImageView) holder.getView(R.id.iv_videoinfocomment_head), defaultHead);


            }
        };
    }

    /**直播*/
    public ListUniversalAdapter<RoadShowInfoBean> getLiveAdapter(final Activity activity,
                                                                 ListView listView) {
        // Adapter for the live list. It follows the home row's status rules but uses GONE, has no
        // header grouping and shows a top cut line only on the first row. Its share icon shares
        // the item's special id.
        ListUniversalAdapter<RoadShowInfoBean> adapter = new ListUniversalAdapter<RoadShowInfoBean>(
                listView, R.layout.layout_live_listitem) {
            @Override
            protected void convert(BaseViewHolder holder, final RoadShowInfoBean item, boolean isByScrolling) {


                // Status is dereferenced without a null check, so every item here must carry one.
                if (item.getStatus().equals(stringNumType[1])) {//预约
                    holder.setImageResource(R.id.iv_main_Videotype, R.mipmap.video_title_icon_bespeak);
                    holder.getView(R.id.tv_mainlistitem_videotime).setVisibility(View.GONE);
                    holder.getView(R.id.tv_mainlistitem_wachnumber).setVisibility(View.GONE);
                    holder.getView(R.id.tv_mainlistitem_VideoStartTime).setVisibility(View.VISIBLE);

                } else if (item.getStatus().equals(stringNumType[2])) {//直播
                    holder.setImageResource(R.id.iv_main_Videotype, R.mipmap.video_title_icon_live);
                    holder.getView(R.id.tv_mainlistitem_videotime).setVisibility(View.GONE);
                    holder.getView(R.id.tv_mainlistitem_wachnumber).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_mainlistitem_VideoStartTime).setVisibility(View.GONE);
                } else if (item.getStatus().equals(stringNumType[3])) {//回播
                    holder.setImageResource(R.id.iv_main_Videotype, R.mipmap.video_title_icon_playback);
                    holder.getView(R.id.tv_mainlistitem_videotime).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_mainlistitem_wachnumber).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_mainlistitem_VideoStartTime).setVisibility(View.GONE);
                }

                if (holder.getPosition() == 0) {
                    holder.getView(R.id.cut_line_top).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.cut_line_top).setVisibility(View.GONE);
                }
                holder.setText(R.id.tv_mainlistitem_videotitle, item.getName());
                holder.setText(R.id.tv_mainlistitem_wachnumber, item.getCount()
                        .getView_count());//观看人数
                // Duration is shown only for a non-empty value other than element 0 and is parsed
                // as a long; otherwise the view is hidden whatever the status.
                if (!StringUtils.isEmpty(item.getCamera_duration()) && !item.getCamera_duration().equals(stringNumType[0])) {
                    holder.setText(R.id.tv_mainlistitem_videotime, DateUtils.formatDuring(Long.parseLong(item.getCamera_duration())));// 时间

                } else {
                    holder.getView(R.id.tv_mainlistitem_videotime).setVisibility(View.GONE);
                }
                if (!StringUtils.isEmpty(item.getStart_timespan())) {
                    holder.setText(R.id.tv_mainlistitem_VideoStartTime, DateUtils.formatTime(item.getStart_timespan(), "MM/dd HH:mm"));
                }
                BitmapAsyLoad.getInstanse().loadBitmap(
                        item.getImage(),
                        (ImageView) holder.getView(R.id.civ_mainlist_image),
                        defaultVideo,
                        isByScrolling);

                // Sharing needs a non-empty special id; otherwise the share-failed string is
                // toasted and nothing else happens.
                holder.setOnClickListener(R.id.iv_livelist_share, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!StringUtils.isEmpty(item.getSpecial_id())) {
                            UserControl.getInstanse().share(activity, item.getSpecial_id());
                        } else {
                            TostUtils.showOneToast(resources.getString(R.string.Code_ShareFail));
                        }
                    }
                });

            }
        };
        return adapter;
    }

    /**
     * 我的直播
     */
    public ListUniversalAdapter<RoadShowInfoBean> getMyLiveAdapter(final Activity activity, ListView listView, final OnAdapterClickListener onAdapterClickListener) {
        // Adapter for the user's own shows. Each bind first writes a group label into the item's
        // base type from its status. That label then serves as the section title text and feeds
        // the usual compare-with-previous header rule. Share, delete, edit, more and the pop cover
        // all go through one OnCommentclickListener.
        ListUniversalAdapter<RoadShowInfoBean> adapter = new ListUniversalAdapter<RoadShowInfoBean>(listView, R.layout.layout_mylive_listitem) {
            @Override
            protected void convert(BaseViewHolder holder, final RoadShowInfoBean item, boolean isByScrolling) {

                // As in the home list, the pop cover opened by iv_Mylivelist_More is closed
                // whenever the holder is rebound.
                holder.getView(R.id.ll_pop_cover).setVisibility(View.GONE);
                if (item.getStatus().equals(stringNumType[1])) {//预约
                    holder.setImageResource(R.id.iv_main_Videotype, R.mipmap.video_title_icon_bespeak);
                    holder.getView(R.id.tv_mainlistitem_videotime).setVisibility(View.GONE);
                    holder.getView(R.id.tv_mainlistitem_wachnumber).setVisibility(View.GONE);
                    holder.getView(R.id.tv_mainlistitem_VideoStartTime).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_MyLiveList_edit).setVisibility(View.VISIBLE);
                    // Element 1 items all share the first MyLive label, so consecutive ones form
                    // one section, and only they show the edit button.
                    item.setBaseType(resources.getStringArray(R.array.MyLive)[0]);

                } else if (item.getStatus().equals(stringNumType[2])) {//直播
                    holder.setImageResource(R.id.iv_main_Videotype, R.mipmap.video_title_icon_live);
                    holder.getView(R.id.tv_mainlistitem_videotime).setVisibility(View.GONE);
                    holder.getView(R.id.tv_mainlistitem_wachnumber).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_mainlistitem_VideoStartTime).setVisibility(View.GONE);
                    holder.getView(R.id.tv_MyLiveList_edit).setVisibility(View.GONE);
                    if (!StringUtils.isEmpty(item.getStart_timespan())) {
                        // Live and replay items are labelled with DateUtils.getTime of their start
                        // timestamp, so consecutive items with the same resulting string fall
                        // under one title. Without a start timestamp the item keeps the base type
                        // it arrived with, and a non-numeric timestamp throws
                        // NumberFormatException.
                        long addTime = Long.parseLong(item.getStart_timespan());
                        item.setBaseType(DateUtils.getTime(addTime));
                    }

                } else if (item.getStatus().equals(stringNumType[3])) {//回播
                    holder.setImageResource(R.id.iv_main_Videotype, R.mipmap.video_title_icon_playback);
                    holder.getView(R.id.tv_mainlistitem_videotime).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_mainlistitem_wachnumber).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_mainlistitem_VideoStartTime).setVisibility(View.GONE);
                    holder.getView(R.id.tv_MyLiveList_edit).setVisibility(View.GONE);
                    if (!StringUtils.isEmpty(item.getStart_timespan())) {
                        long addTime = Long.parseLong(item.getStart_timespan());
                        item.setBaseType(DateUtils.getTime(addTime));
                    }

                }


                // The comparison reads the previous item's base type, which convert writes. It
                // reflects that item's label only once that item has been bound, or if it already
                // came with one. For labels A, A, B at positions 0 to 2, the title shows on 0 and
                // 2.
                if (holder.getPosition() == 0) {
                    holder.getView(R.id.tv_live_title).setVisibility(View.VISIBLE);
                } else {
                    if (getItem(holder.getPosition() - 1).getBaseType().equals(item.getBaseType())) {
                        holder.getView(R.id.tv_live_title).setVisibility(View.GONE);
                    } else {

                        holder.getView(R.id.tv_live_title).setVisibility(View.VISIBLE);
                    }

                }
                holder.setText(R.id.tv_live_title, item.getBaseType());
                holder.setText(R.id.tv_mainlistitem_videotitle, item.getName());
                holder.setText(R.id.tv_mainlistitem_wachnumber, item.getCount().getView_count());//观看人数
                if (!StringUtils.isEmpty(item.getCamera_duration()) && !item.getCamera_duration().equals(stringNumType[0])) {
                    holder.setText(R.id.tv_mainlistitem_videotime, DateUtils.formatDuring(Long.parseLong(item.getCamera_duration())));// 时间
                } else {
                    holder.getView(R.id.tv_mainlistitem_videotime).setVisibility(View.GONE);
                }
                if (!StringUtils.isEmpty(item.getStart_timespan())) {
                    holder.setText(R.id.tv_mainlistitem_VideoStartTime, DateUtils.formatTime(item.getStart_timespan(), "MM/dd HH:mm"));
                }
                BitmapAsyLoad.getInstanse().loadBitmap(
                        item.getImage(),
                        (ImageView) holder.getView(R.id.civ_mainlist_image),
                        defaultVideo,
                        isByScrolling);

                OnCommentclickListener onCommentclickListener = new OnCommentclickListener(activity, holder, item, onAdapterClickListener);

                holder.setOnClickListener(R.id.tv_MyLiveList_share, onCommentclickListener);
                // tv_MyLiveList_delect has no case in OnCommentclickListener, so deletion is
                // handled only by the caller's callback.
                holder.setOnClickListener(R.id.tv_MyLiveList_delect, onCommentclickListener);
                holder.setOnClickListener(R.id.tv_MyLiveList_edit, onCommentclickListener);
                holder.setOnClickListener(R.id.ll_pop_cover, onCommentclickListener);
                holder.setOnClickListener(R.id.iv_Mylivelist_More, onCommentclickListener);
            }
        };
        return adapter;
    }


    /**
     * 收藏--推荐视频
     */
    public ListUniversalAdapter<RoadShowInfoBean> getCollectionAdapter(final Activity activity, ListView listView) {
        // Adapter for the favorites list, on the recommended video row layout. Items are grouped
        // by the TimeType that DateUtils.getMyTime returns for operat_timespan, not by REC or HOT.
        // As in the recommended list no callback is passed, so only the header is clickable.
        return new ListUniversalAdapter<RoadShowInfoBean>(listView, R.layout.layout_recoment_item_video) {
            @Override
            protected void convert(BaseViewHolder holder, final RoadShowInfoBean item, boolean isByScrolling) {
                OnCommentclickListener onclickListener = new OnCommentclickListener(activity, holder, item, null);
                holder.setOnClickListener(R.id.tv_recomment_specialrecomment, onclickListener);
                // The type icon is shown first because the final else hides it for a null or
                // unknown status; without this a recycled row would keep it hidden.
                holder.getView(R.id.iv_recomentvideo_type).setVisibility(View.VISIBLE);
                if (item.getStatus() != null && item.getStatus().equals(stringNumType[1])) {

                    holder.setImageResource(R.id.iv_recomentvideo_type, R.mipmap.video_title_icon_bespeak);
                    holder.getView(R.id.tv_recomentvideo_duration).setVisibility(View.GONE);
                    holder.getView(R.id.tv_recomentvideo_whatchtime).setVisibility(View.GONE);
                    holder.getView(R.id.tv_recomentvideo_starttime).setVisibility(View.VISIBLE);

                } else if (item.getStatus() != null && item.getStatus().equals(stringNumType[2])) {

                    holder.setImageResource(R.id.iv_recomentvideo_type, R.mipmap.video_title_icon_live);
                    holder.getView(R.id.tv_recomentvideo_duration).setVisibility(View.GONE);
                    holder.getView(R.id.tv_recomentvideo_starttime).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_recomentvideo_whatchtime).setVisibility(View.VISIBLE);

                } else if (item.getStatus() != null && item.getStatus().equals(stringNumType[3])) {

                    holder.setImageResource(R.id.iv_recomentvideo_type, R.mipmap.video_title_icon_playback);
                    holder.getView(R.id.tv_recomentvideo_duration).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_recomentvideo_starttime).setVisibility(View.GONE);
                    if (!StringUtils.isEmpty(item.getCamera_duration())) {
                        holder.setText(R.id.tv_recomentvideo_starttime, DateUtils.formatDuring(Long.parseLong(item.getCamera_duration())));
                    }
                    holder.getView(R.id.tv_recomentvideo_whatchtime).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.iv_recomentvideo_type).setVisibility(View.GONE);
                }
                holder.setText(R.id.tv_attenliitem_videotitle, item.getName(), "");

                if (item.getCount().getView_count() != null) {
                    holder.setText(R.id.tv_recomentvideo_whatchtime, item
                            .getCount().getView_count());
                } else {
                    holder.setText(R.id.tv_recomentvideo_whatchtime, "");
                }
                holder.setText(R.id.tv_recomentvideo_point, item.getCount().getPraise_count(), stringNumType[0]);


                if (!StringUtils.isEmpty(item.getStart_timespan())) {
                    // 开始的开始时间
                    holder.setText(R.id.tv_recomentvideo_starttime, DateUtils.formatTime(item.getStart_timespan(), "MM/dd HH:mm"));
                }

                if (!StringUtils.isEmpty(item.getCamera_duration()) && !item.getCamera_duration().equals(stringNumType[0])) {
                    holder.setText(R.id.tv_recomentvideo_duration, DateUtils.formatDuring(Long.parseLong(item.getCamera_duration())));
                } else {
                    holder.getView(R.id.tv_recomentvideo_duration).setVisibility(View.GONE);
                }
                BitmapAsyLoad.getInstanse().loadBitmap(
                        item.getImage(),
                        (ImageView) holder.getView(R.id.civ_recomentvideo_image),
                        defaultVideo,
                        isByScrolling);
                // TODAY, WEEK and LONGTIME map to Time_type labels 0, 1 and 2. Each label is
                // written both to the header text and to the item's base type, so the next row can
                // compare against it. For three items classed TODAY, TODAY, WEEK, the header shows
                // on rows 0 and 2, and the top cut line also shows on row 2.
                if (!StringUtils.isEmpty(item.getOperat_timespan())) {
                    long addTime = Long.parseLong(item.getOperat_timespan());
                    DateUtils.TimeType type = DateUtils.getMyTime(addTime);
                    switch (type) {
                        case TODAY:
                            holder.setText(R.id.tv_recomment_specialrecomment, resources.getStringArray(R.array.Time_type)[0]);
                            item.setBaseType(resources.getStringArray(R.array.Time_type)[0]);
                            break;
                        case WEEK:
                            holder.setText(R.id.tv_recomment_specialrecomment, resources.getStringArray(R.array.Time_type)[1]);
                            item.setBaseType(resources.getStringArray(R.array.Time_type)[1]);
                            break;
                        case LONGTIME:
                            holder.setText(R.id.tv_recomment_specialrecomment, resources.getStringArray(R.array.Time_type)[2]);
                            item.setBaseType(resources.getStringArray(R.array.Time_type)[2]);
                            break;
                    }
                    if (holder.getPosition() == 0) {
                        holder.getView(R.id.tv_recomment_specialrecomment).setVisibility(View.VISIBLE);
                        holder.getView(R.id.cut_line_top).setVisibility(View.GONE);
                        holder.getView(R.id.cut_line).setVisibility(View.GONE);
                    } else {
                        if (getItem(holder.getPosition() - 1).getBaseType().equals(item.getBaseType())) {
                            holder.getView(R.id.tv_recomment_specialrecomment).setVisibility(View.GONE);
                            holder.getView(R.id.cut_line_top).setVisibility(View.GONE);
                            holder.getView(R.id.cut_line).setVisibility(View.GONE);
                        } else {
                            holder.getView(R.id.tv_recomment_specialrecomment).setVisibility(View.VISIBLE);
                            holder.getView(R.id.cut_line_top).setVisibility(View.VISIBLE);
                            holder.getView(R.id.cut_line).setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Without an operation timestamp the header and both lines are hidden, and the
                    // base type is not rewritten.
                    holder.getView(R.id.tv_recomment_specialrecomment).setVisibility(View.GONE);
                    holder.getView(R.id.cut_line_top).setVisibility(View.GONE);
                    if (holder.getPosition() == 0) {
                        holder.getView(R.id.cut_line).setVisibility(View.GONE);
                    } else {
                        holder.getView(R.id.cut_line).setVisibility(View.GONE);
                    }
                }


            }
        };
    }

    /**
     * Click handler shared by the show adapters. It keeps the activity, holder, item and optional
     * callback given at bind time, so each click acts on the item the row showed when the listener
     * was created.
     */
    private class OnCommentclickListener implements View.OnClickListener {
        Activity activity;
        BaseViewHolder holder;
        LibEntity libEntity;
        OnAdapterClickListener onAdapterClickListener;

        public OnCommentclickListener(Activity activity, BaseViewHolder holder, LibEntity libEntity, OnAdapterClickListener onAdapterClickListener) {
            this.activity = activity;
            this.holder = holder;
            this.libEntity = libEntity;
            this.onAdapterClickListener = onAdapterClickListener;
        }

        @Override
        public void onClick(View v) {
            // The caller's callback, when present, runs first for every click. The recommended
            // video and favorites adapters pass null, so only the switch below runs for them.
            if (onAdapterClickListener != null) {
                onAdapterClickListener.onAdapterClick(v, holder, libEntity);
            }
            // Every adapter here that builds this listener binds RoadShowInfoBean items, so the
            // cast holds for all of them.
            RoadShowInfoBean homeBean = (RoadShowInfoBean) libEntity;
            // Ids without a case, such as the home favorite checkbox and the my-show delete
            // button, get no built-in handling beyond the callback above.
            switch (v.getId()) {

                case R.id.iv_attenliitem_head:
                    Intent it1 = new Intent(activity, UserInfoActivity.class);
                    it1.putExtra("bean", libEntity);
                    activity.startActivity(it1);
                    break;
                case R.id.iv_attentionlist_usermore://动态更多
                    onAdapterClickListener.onAdapterClick(holder.getView(R.id.iv_attentionlist_usermore), holder, libEntity);
                    break;
                case R.id.iv_attenliitem_more://视频更多
                    onAdapterClickListener.onAdapterClick(holder.getView(R.id.iv_attenliitem_more), holder, libEntity);
                    break;

                // The extra int tells MainHotListActivity which list to open: 4 for the REC group
                // and 5 for HOT. Other base types open nothing.
                case R.id.tv_recomment_specialrecomment://推荐视频
                    if (homeBean.getBaseType().equals(RecommendVideo.ROADSHOWRECTYPE.REC.getType())) {
                        Intent it = new Intent(activity, MainHotListActivity.class);
                        it.putExtra("int", 4);  //特别推荐
                        activity.startActivity(it);
                    } else if (homeBean.getBaseType().equals(RecommendVideo.ROADSHOWRECTYPE.HOT.getType())) {
                        Intent it = new Intent(activity, MainHotListActivity.class);
                        it.putExtra("int", 5);  //热门
                        activity.startActivity(it);
                    }
                    break;
                // The home header uses extras 1, 2 and 3 for TODAY, HOT and REPLAY. A base type
                // outside these three is shown under the third label but opens nothing here.
                case R.id.tv_main_hot:
                    if (homeBean.getBaseType().equals(MainPageFragment.ROADSHOWTYPE.TODAY.getType())) {
                        Intent it = new Intent(activity, MainHotListActivity.class);
                        it.putExtra("int", 1);  //今日
                        activity.startActivity(it);
                    } else if (homeBean.getBaseType().equals(MainPageFragment.ROADSHOWTYPE.HOT.getType())) {
                        Intent it = new Intent(activity, MainHotListActivity.class);
                        it.putExtra("int", 2);  //热门
                        activity.startActivity(it);

                    } else if (homeBean.getBaseType().equals(MainPageFragment.ROADSHOWTYPE.REPLAY.getType())) {
                        Intent it = new Intent(activity, MainHotListActivity.class);
                        it.putExtra("int", 3);  //回播
                        activity.startActivity(it);
                    }
                    break;

                // The more button and the cover toggle the same ll_pop_cover: the button opens it,
                // and a tap on the cover closes it.
                case R.id.iv_mainlistitem_other:
                    holder.getView(R.id.ll_pop_cover).setVisibility(View.VISIBLE);
                    break;
                case R.id.ll_pop_cover:
                    holder.getView(R.id.ll_pop_cover).setVisibility(View.GONE);
                    break;
                // Shares by special id, or toasts the share-failed string when the id is empty,
                // and closes the cover in both cases.
                case R.id.tv_main_share://分享
                    if (!StringUtils.isEmpty(homeBean.getSpecial_id())) {
                        UserControl.getInstanse().share(activity, homeBean.getSpecial_id());
                    } else {
                        TostUtils.showOneToast(resources.getString(R.string.Code_ShareFail));
                    }
                    holder.getView(R.id.ll_pop_cover).setVisibility(View.GONE);
                    break;
                case R.id.iv_mainlistitem_head:
                    Intent it = new Intent(activity, UserInfoActivity.class);
                    it.putExtra("bean", libEntity);
                    activity.startActivity(it);
                    break;

                // The my-show more button opens the same per-row cover as the home more button.
                case R.id.iv_Mylivelist_More:
                    holder.getView(R.id.ll_pop_cover).setVisibility(View.VISIBLE);
                    break;
                // Closes the cover before opening ChangeOrderInfoActivity with the show under the
                // key bean.
                case R.id.tv_MyLiveList_edit:

                    holder.getView(R.id.ll_pop_cover).setVisibility(View.GONE);
                    Intent it2 = new Intent(activity, ChangeOrderInfoActivity.class);
                    it2.putExtra("bean", homeBean);
                    activity.startActivity(it2);
                    break;
                // Closes the cover first, then shares the same way the home share button does.
                case R.id.tv_MyLiveList_share:
                    holder.getView(R.id.ll_pop_cover).setVisibility(View.GONE);
                    if (!StringUtils.isEmpty(homeBean.getSpecial_id())) {
                        UserControl.getInstanse().share(activity, homeBean.getSpecial_id());
                    } else {
                        TostUtils.showOneToast(resources.getString(R.string.Code_ShareFail));
                    }

                    break;
            }
        }
    }

}
