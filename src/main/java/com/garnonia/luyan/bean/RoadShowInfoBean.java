/*
 * Data holder for one road-show entry. Each setter is tied by @DataBean to the response key it
 * matches, and nested user, relation and count data arrive as separate card beans. The camera's
 * id, image, name and duration are flattened into plain strings on this object, unlike
 * CameraInfoBean, which nests some details in other beans. The id lives in special_id, which can
 * be read and written under two method names. All scalar values are strings with no defaults.
 */
package com.garnonia.luyan.bean;

import com.norbenia.projectframe.base.bean.LibEntity;
import com.norbenia.projectframe.interf.DataBean;

public class RoadShowInfoBean extends LibEntity {
    /**
     * The single store for the entry id, used by getId, setId, getSpecial_id and setSpecial_id.
     */
    private String special_id;
    private String name;
    private String image;
    private String status;
    private String permission;
    private String camera_id;
    /**
     * camera_image and camera_name describe the attached camera as plain strings, so no camera
     * bean needs to be present to read them.
     */
    private String camera_image;
    private String camera_name;
    private String time_add;
    private String camera_duration;
    /**
     * Kept as the raw string. This class does not parse it.
     */
    private String address_json;

    /**
     * start_timespan, timespan_add, operat_timespan and time_add are all strings. None of them is
     * parsed or compared here, so callers convert them as needed.
     */
    private String start_timespan;
    private String timespan_add;
    private UserCardBean user;
    /**
     * Null until setRelated runs. RelatedCardBean's "2" defaults only apply once an instance
     * exists.
     */
    private RelatedCardBean related;
    /**
     * Null until setCount runs, so callers must check it before reading counters, whose "0"
     * defaults exist only on an actual CountCardBean.
     */
    private CountCardBean count;
    private String operat_timespan;
    private String explain;


    /**
     * Returns the same field as getSpecial_id, so the two getters always agree.
     */
    public String getId() {
        return special_id;
    }

    @DataBean("special_id")
    public void setId(String id) {
        this.special_id = id;
    }

    public String getName() {
        return name;
    }

    @DataBean("name")
    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    @DataBean("image")
    public void setImage(String image) {
        this.image = image;
    }

    public String getStatus() {
        return status;
    }

    @DataBean("status")
    public void setStatus(String status) {
        this.status = status;
    }

    public String getPermission() {
        return permission;
    }

    @DataBean("permission")
    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getCamera_id() {
        return camera_id;
    }

    @DataBean("camera_id")
    public void setCamera_id(String camera_id) {
        this.camera_id = camera_id;
    }

    public String getCamera_image() {
        return camera_image;
    }

    @DataBean("camera_image")
    public void setCamera_image(String camera_image) {
        this.camera_image = camera_image;
    }

    public String getCamera_name() {
        return camera_name;
    }

    @DataBean("camera_name")
    public void setCamera_name(String camera_name) {
        this.camera_name = camera_name;
    }

    public String getTime_add() {
        return time_add;
    }

    @DataBean("time_add")
    public void setTime_add(String time_add) {
        this.time_add = time_add;
    }

    public String getSpecial_id() {
        return special_id;
    }

    @DataBean("special_id")
    public void setSpecial_id(String special_id) {
        this.special_id = special_id;
    }

    public String getCamera_duration() {
        return camera_duration;
    }

    @DataBean("camera_duration")
    public void setCamera_duration(String camera_duration) {
        this.camera_duration = camera_duration;
    }

    public String getAddress_json() {
        return address_json;
    }

    @DataBean("address_json")
    public void setAddress_json(String address_json) {
        this.address_json = address_json;
    }

    public String getStart_timespan() {
        return start_timespan;
    }

    @DataBean("start_timespan")
    public void setStart_timespan(String start_timespan) {
        this.start_timespan = start_timespan;
    }

    public String getTimespan_add() {
        return timespan_add;
    }

    @DataBean("timespan_add")
    public void setTimespan_add(String timespan_add) {
        this.timespan_add = timespan_add;
    }

    /**
     * Null until setUser runs, so callers must check it before reading the author card.
     */
    public UserCardBean getUser() {
        return user;
    }

    @DataBean("user")
    public void setUser(UserCardBean user) {
        this.user = user;
    }

    public RelatedCardBean getRelated() {
        return related;
    }

    @DataBean("related")
    public void setRelated(RelatedCardBean related) {
        this.related = related;
    }

    public CountCardBean getCount() {
        return count;
    }

    @DataBean("count")
    public void setCount(CountCardBean count) {
        this.count = count;
    }

    public String getOperat_timespan() {
        return operat_timespan;
    }

    /**
     * Copies the string with no check. Null or an empty value is stored as is, as it is by every
     * setter here.
     */
    @DataBean("operat_timespan")
    public void setOperat_timespan(String operat_timespan) {
        this.operat_timespan = operat_timespan;
    }

    public String getExplain() {
        return explain;
    }

    /**
     * The explanation text is kept exactly as received, with no trimming or length check.
     */
    @DataBean("explain")
    public void setExplain(String explain) {
        this.explain = explain;
    }
}
