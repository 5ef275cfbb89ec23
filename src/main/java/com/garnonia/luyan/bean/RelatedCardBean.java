/*
 * Relation flags for an item, stored as strings where "1" means yes and "2" means no. Every field
 * is preset to "2", so a flag whose setter never runs reads as no. Setters store values as given
 * without checking them.
 */
package com.garnonia.luyan.bean;

import com.norbenia.projectframe.base.bean.LibEntity;
import com.norbenia.projectframe.interf.DataBean;

public class RelatedCardBean extends LibEntity {
    private String is_praise = "2";            // 是否点赞 1是，2否
    private String is_favorite = "2";        // 是否收藏 1是 2否
    private String is_view = "2";            // 是否浏览 1是 2否
    private String is_discuz = "2";            // 是否评论 1是 2否
    private String is_friend = "2";            // 是否好友 1是 2否
    /**
     * The field note gives no 1/2 meaning for this flag, but it still starts at "2" like the
     * others.
     */
    private String is_follow = "2";            // 关注状态值

    /**
     * Comparing with "1" tells whether the flag is set; the default "2", and any other value, does
     * not match.
     */
    public String getIs_praise() {
        return is_praise;
    }

    /**
     * Stores any string unchanged. A value other than "1" or "2" is kept as is and not mapped to
     * either meaning.
     */
    @DataBean("is_praise")
    public void setIs_praise(String is_praise) {
        this.is_praise = is_praise;
    }

    public String getIs_favorite() {
        return is_favorite;
    }

    @DataBean("is_favorite")
    public void setIs_favorite(String is_favorite) {
        this.is_favorite = is_favorite;
    }

    public String getIs_view() {
        return is_view;
    }

    @DataBean("is_view")
    public void setIs_view(String is_view) {
        this.is_view = is_view;
    }

    public String getIs_discuz() {
        return is_discuz;
    }

    @DataBean("is_discuz")
    public void setIs_discuz(String is_discuz) {
        this.is_discuz = is_discuz;
    }

    public String getIs_friend() {
        return is_friend;
    }

    @DataBean("is_friend")
    public void setIs_friend(String is_friend) {
        this.is_friend = is_friend;
    }

    public String getIs_follow() {
        return is_follow;
    }

    @DataBean("is_follow")
    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }
}
