/*
 * Data holder for one comment. Each setter carries a @DataBean annotation naming the response key
 * it matches, and the author arrives as a UserCardBean. The list field holds further Comment
 * objects, which makes the type recursive. All scalar values are strings with no defaults, so any
 * key that is not set stays null.
 */
package com.garnonia.luyan.bean;

import com.norbenia.projectframe.base.bean.LibEntity;
import com.norbenia.projectframe.interf.DataBean;

import java.util.List;

public class Comment extends LibEntity {
    private String category_id;
    private String content;
    private String content_id;
    private String id;
    /**
     * A single string. Splitting it into separate images is left to callers.
     */
    private String images;
    private String ip;
    /**
     * A flag kept as a string. This class attaches no meaning to its values.
     */
    private String is_read;
    /**
     * p_id and path are plain strings, and nothing in this class links them to the Comment objects
     * in list.
     */
    private String p_id;
    private String path;
    /**
     * Unlike CountCardBean's praise_count, there is no "0" default, so this is null until set.
     * Numeric use needs parsing, for example Integer.parseInt("3") gives 3, and a non-numeric
     * value throws NumberFormatException.
     */
    private String praise_count;
    private String status;
    private String time_add;
    private String type_id;
    /**
     * Null until setUser runs, so callers must check it before reading the author.
     */
    private UserCardBean user;
    /**
     * Null until setList is called. Because each element is itself a Comment, the elements may
     * hold lists of their own.
     */
    private List<Comment> list;

    public String getCategory_id() {
        return category_id;
    }

    @DataBean("category_id")
    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getContent() {
        return content;
    }

    @DataBean("content")
    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_id() {
        return content_id;
    }

    @DataBean("content_id")
    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getId() {
        return id;
    }

    @DataBean("id")
    public void setId(String id) {
        this.id = id;
    }

    public String getImages() {
        return images;
    }

    @DataBean("images")
    public void setImages(String images) {
        this.images = images;
    }

    public String getIp() {
        return ip;
    }

    @DataBean("ip")
    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIs_read() {
        return is_read;
    }

    @DataBean("is_read")
    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getP_id() {
        return p_id;
    }

    @DataBean("p_id")
    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public String getPath() {
        return path;
    }

    @DataBean("path")
    public void setPath(String path) {
        this.path = path;
    }

    public String getPraise_count() {
        return praise_count;
    }

    @DataBean("praise_count")
    public void setPraise_count(String praise_count) {
        this.praise_count = praise_count;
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

    public String getType_id() {
        return type_id;
    }

    @DataBean("type_id")
    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public UserCardBean getUser() {
        return user;
    }

    @DataBean("user")
    public void setUser(UserCardBean user) {
        this.user = user;
    }

    /**
     * Returns the stored reference itself, so changes made through it show up in this object.
     */
    public List<Comment> getList() {
        return list;
    }

    public void setList(List<Comment> list) {
        this.list = list;
    }
}
