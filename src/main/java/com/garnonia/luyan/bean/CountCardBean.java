/*
 * Counters for one item, each kept as a string and preset to "0". A counter whose setter never
 * runs therefore reads "0" instead of null. Setters replace a value exactly as given.
 */
package com.garnonia.luyan.bean;

import com.norbenia.projectframe.base.bean.LibEntity;
import com.norbenia.projectframe.interf.DataBean;

public class CountCardBean extends LibEntity {
    /**
     * These are strings, not ints, so any arithmetic needs parsing. For example,
     * Integer.parseInt("0") + 1 gives 1, which must be turned back into a string and written
     * through the setter. A non-numeric value would make parseInt throw NumberFormatException.
     */
    private String view_count = "0";        // 浏览计数
    private String discuz_count = "0";        // 评论计数
    private String favorites_count = "0";    // 收藏计数
    private String enjoy_count = "0";        // 送花计数
    private String praise_count = "0";        // 点赞计数
    private String share_count = "0";        // 分享计数
    private String fans_count = "0";        // 粉丝计数
    private String follow_count = "0";        // 关注计数
    /**
     * Same "0" preset as the counters above, even though it counts albums rather than actions.
     */
    private String special_count = "0";        // 影集数量

    public String getView_count() {
        return view_count;
    }

    /**
     * Stored with no check. Passing null or "" replaces the "0" default, and code that reads a
     * count must then handle those values itself. The same applies to every setter in this class.
     */
    @DataBean("view_count")
    public void setView_count(String view_count) {
        this.view_count = view_count;
    }

    public String getDiscuz_count() {
        return discuz_count;
    }

    @DataBean("discuz_count")
    public void setDiscuz_count(String discuz_count) {
        this.discuz_count = discuz_count;
    }

    public String getFavorites_count() {
        return favorites_count;
    }

    @DataBean("favorites_count")
    public void setFavorites_count(String favorites_count) {
        this.favorites_count = favorites_count;
    }

    public String getEnjoy_count() {
        return enjoy_count;
    }

    @DataBean("enjoy_count")
    public void setEnjoy_count(String enjoy_count) {
        this.enjoy_count = enjoy_count;
    }

    /**
     * Returns "0" until a value is set, so display code can show it directly without a null check.
     */
    public String getPraise_count() {
        return praise_count;
    }

    @DataBean("praise_count")
    public void setPraise_count(String praise_count) {
        this.praise_count = praise_count;
    }

    public String getShare_count() {
        return share_count;
    }

    @DataBean("share_count")
    public void setShare_count(String share_count) {
        this.share_count = share_count;
    }

    public String getFans_count() {
        return fans_count;
    }

    @DataBean("fans_count")
    public void setFans_count(String fans_count) {
        this.fans_count = fans_count;
    }

    public String getFollow_count() {
        return follow_count;
    }

    @DataBean("follow_count")
    public void setFollow_count(String follow_count) {
        this.follow_count = follow_count;
    }

    public String getSpecial_count() {
        return special_count;
    }

    @DataBean("special_count")
    public void setSpecial_count(String special_count) {
        this.special_count = special_count;
    }
}
