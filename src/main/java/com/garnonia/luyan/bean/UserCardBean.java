/*
 * Holds one user's card as five strings and a nested RelatedCardBean, each filled through a setter
 * tagged with a @DataBean key that matches the field name. Getters return what the matching setter
 * last stored, or null if it was never called.
 */
package com.garnonia.luyan.bean;

import com.norbenia.projectframe.base.bean.LibEntity;
import com.norbenia.projectframe.interf.DataBean;

public class UserCardBean extends LibEntity {
    private String user_id;
    private String nickname;
    private String image;
    private String sex;
    private String explain;
    /**
     * The setter keeps the given reference itself, so later changes to that RelatedCardBean show
     * through getRelated.
     */
    private RelatedCardBean related;

    public String getUser_id() {
        return user_id;
    }

    @DataBean("user_id")
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    @DataBean("nickname")
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImage() {
        return image;
    }

    @DataBean("image")
    public void setImage(String image) {
        this.image = image;
    }

    public String getSex() {
        return sex;
    }

    @DataBean("sex")
    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getExplain() {
        return explain;
    }

    @DataBean("explain")
    public void setExplain(String explain) {
        this.explain = explain;
    }

    public RelatedCardBean getRelated() {
        return related;
    }

    @DataBean("related")
    public void setRelated(RelatedCardBean related) {
        this.related = related;
    }

}
