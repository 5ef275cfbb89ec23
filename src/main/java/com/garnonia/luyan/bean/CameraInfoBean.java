/*
 * Data holder for one camera recording entry. Each setter carries a @DataBean annotation naming
 * the response key it matches. Nested data arrives as separate card beans: count, extend, related,
 * url and user. Every other value, including duration, timestamps, status and permission, is kept
 * as a string, so callers must parse anything numeric themselves.
 */
package com.garnonia.luyan.bean;

import com.norbenia.projectframe.base.bean.LibEntity;
import com.norbenia.projectframe.interf.DataBean;

public class CameraInfoBean extends LibEntity {
    /**
     * Kept as the raw string. Nothing in this class parses it into address fields.
     */
    private String address_json;
    /**
     * ExtendCardBean has its own camera_duration key, so a duration may exist both here and inside
     * extend. The two are stored separately and are not kept in step.
     */
    private String camera_duration;
    private String camera_id;
    /**
     * Null when no counts were set. CountCardBean's "0" defaults only apply once an instance
     * exists, so callers must check for null before reading counters.
     */
    private CountCardBean count;
    private String explain;
    private ExtendCardBean extend;
    private String image;
    private String name;
    private String permission;
    /**
     * Relation flags. Each one defaults to "2" in RelatedCardBean, but this field is null until
     * setRelated is called.
     */
    private RelatedCardBean related;
    private String special_id;
    /**
     * A plain string with no default, so it stays null when the response does not include it.
     */
    private String start_timespan;
    /**
     * Stored exactly as received. This class neither checks its value nor turns it into a type.
     */
    private String status;
    private String time_add;
    /**
     * A separate card bean rather than a string, so the address comes from that bean's own fields.
     */
    private UrlCardBean url;
    private UserCardBean user;

    public String getAddress_json() {
        return address_json;
    }

    /**
     * Copies the given value with no checks, so null or an empty string is stored as is. The same
     * holds for every setter in this class.
     */
    @DataBean("address_json")
    public void setAddress_json(String address_json) {
        this.address_json = address_json;
    }

    public String getCamera_duration() {
        return camera_duration;
    }

    @DataBean("camera_duration")
    public void setCamera_duration(String camera_duration) {
        this.camera_duration = camera_duration;
    }

    public String getCamera_id() {
        return camera_id;
    }

    @DataBean("camera_id")
    public void setCamera_id(String camera_id) {
        this.camera_id = camera_id;
    }

    public CountCardBean getCount() {
        return count;
    }

    @DataBean("count")
    public void setCount(CountCardBean count) {
        this.count = count;
    }

    public String getExplain() {
        return explain;
    }

    @DataBean("explain")
    public void setExplain(String explain) {
        this.explain = explain;
    }

    public ExtendCardBean getExtend() {
        return extend;
    }

    @DataBean("extend")
    public void setExtend(ExtendCardBean extend) {
        this.extend = extend;
    }

    public String getImage() {
        return image;
    }

    @DataBean("image")
    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    @DataBean("name")
    public void setName(String name) {
        this.name = name;
    }

    public String getPermission() {
        return permission;
    }

    @DataBean("permission")
    public void setPermission(String permission) {
        this.permission = permission;
    }

    public RelatedCardBean getRelated() {
        return related;
    }

    @DataBean("related")
    public void setRelated(RelatedCardBean related) {
        this.related = related;
    }

    public String getSpecial_id() {
        return special_id;
    }

    @DataBean("special_id")
    public void setSpecial_id(String special_id) {
        this.special_id = special_id;
    }

    public String getStart_timespan() {
        return start_timespan;
    }

    @DataBean("start_timespan")
    public void setStart_timespan(String start_timespan) {
        this.start_timespan = start_timespan;
    }

    public String getStatus() {
        return status;
    }

    @DataBean("status")
    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime_add() {
        return time_add;
    }

    @DataBean("time_add")
    public void setTime_add(String time_add) {
        this.time_add = time_add;
    }

    public UrlCardBean getUrl() {
        return url;
    }

    @DataBean("url")
    public void setUrl(UrlCardBean url) {
        this.url = url;
    }

    public UserCardBean getUser() {
        return user;
    }

    @DataBean("user")
    public void setUser(UserCardBean user) {
        this.user = user;
    }
}
