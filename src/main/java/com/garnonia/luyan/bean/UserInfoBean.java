/*
 * Carries a user's full profile: identity, contact and login fields, three per-service openid
 * fields, profile text, counters, a token and two nested beans. Each value enters through a setter
 * whose @DataBean key matches the field name and leaves unchanged through its getter. No setter
 * validates or converts its input, so every field stays null until set and then holds exactly the
 * string or object given.
 */
package com.garnonia.luyan.bean;

import com.norbenia.projectframe.base.bean.LibEntity;
import com.norbenia.projectframe.interf.DataBean;

public class UserInfoBean extends LibEntity {

    private String user_id;
    private String category_id;
    private String username;
    private String email;
    private String phone;
    private String loginpwd;
    /**
     * One id per external sign-in service, each under its own key, so a user can carry any mix of
     * them, including none.
     */
    private String openid_qq;
    private String openid_wechat;
    private String openid_weibo;
    private String image;
    private String nickname;
    private String sex;
    private String realname;
    private String nation;
    private String address;
    private String explain;
    private String bind_url;
    private String hobby;
    /**
     * The four counters are Strings, not numbers; a caller doing arithmetic must parse them, and
     * Integer.parseInt throws NumberFormatException on null or on text that is not a number.
     */
    private String live_count;
    private String replay_count;
    private String follow_count;
    private String fans_count;
    /**
     * Stored as given; nothing in this bean checks its format.
     */
    private String user_token;
    /**
     * Also a String, so any unit or formatting comes from the source of the data.
     */
    private String distance;

    /**
     * Declared apart from the other strings but handled the same way, through getTls and setTls
     * under the tls key.
     */
    private String tls;

    /**
     * These accessors come before the remaining field declarations; Java allows members in any
     * order, and count and related still start null like the others.
     */
    public String getLoginpwd() {
        return loginpwd;
    }

    @DataBean("loginpwd")
    public void setLoginpwd(String loginpwd) {
        this.loginpwd = loginpwd;
    }
    /**
     * Unlike related, count exists only on this bean and not on UserCardBean; both setters keep
     * the reference they are given.
     */
    private CountCardBean count;
    private RelatedCardBean related;

    public String getUser_id() {
        return user_id;
    }

    @DataBean("user_id")
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    @DataBean("category_id")
    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getUsername() {
        return username;
    }

    @DataBean("username")
    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    @DataBean("email")
    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    @DataBean("phone")
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOpenid_qq() {
        return openid_qq;
    }

    @DataBean("openid_qq")
    public void setOpenid_qq(String openid_qq) {
        this.openid_qq = openid_qq;
    }

    public String getOpenid_wechat() {
        return openid_wechat;
    }

    @DataBean("openid_wechat")
    public void setOpenid_wechat(String openid_wechat) {
        this.openid_wechat = openid_wechat;
    }

    public String getOpenid_weibo() {
        return openid_weibo;
    }

    @DataBean("openid_weibo")
    public void setOpenid_weibo(String openid_weibo) {
        this.openid_weibo = openid_weibo;
    }

    public String getImage() {
        return image;
    }

    @DataBean("image")
    public void setImage(String image) {
        this.image = image;
    }

    public String getNickname() {
        return nickname;
    }

    @DataBean("nickname")
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    @DataBean("sex")
    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getRealname() {
        return realname;
    }

    @DataBean("realname")
    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getNation() {
        return nation;
    }

    @DataBean("nation")
    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getAddress() {
        return address;
    }

    @DataBean("address")
    public void setAddress(String address) {
        this.address = address;
    }

    public String getExplain() {
        return explain;
    }

    @DataBean("explain")
    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getBind_url() {
        return bind_url;
    }

    @DataBean("bind_url")
    public void setBind_url(String bind_url) {
        this.bind_url = bind_url;
    }

    public String getHobby() {
        return hobby;
    }

    @DataBean("hobby")
    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getLive_count() {
        return live_count;
    }

    @DataBean("live_count")
    public void setLive_count(String live_count) {
        this.live_count = live_count;
    }

    public String getReplay_count() {
        return replay_count;
    }

    @DataBean("replay_count")
    public void setReplay_count(String replay_count) {
        this.replay_count = replay_count;
    }

    public String getFollow_count() {
        return follow_count;
    }

    @DataBean("follow_count")
    public void setFollow_count(String follow_count) {
        this.follow_count = follow_count;
    }

    public String getFans_count() {
        return fans_count;
    }

    @DataBean("fans_count")
    public void setFans_count(String fans_count) {
        this.fans_count = fans_count;
    }

    public String getUser_token() {
        return user_token;
    }

    @DataBean("user_token")
    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * Passing null simply clears the field, since no setter here checks its argument.
     */
    @DataBean("distance")
    public void setDistance(String distance) {
        this.distance = distance;
    }
    
    public String getTls() {
        return tls;
    }

    @DataBean("tls")
    public void setTls(String tls) {
        this.tls = tls;
    }
    
    public CountCardBean getCount() {
        return count;
    }

    /**
     * Takes a CountCardBean whole and is independent of the four count strings above; setting one
     * does not update the other.
     */
    @DataBean("count")
    public void setCount(CountCardBean count) {
        this.count = count;
    }

    public RelatedCardBean getRelated() {
        return related;
    }

    /**
     * Same key and type as the related field of UserCardBean, so both beans expose RelatedCardBean
     * data under related.
     */
    @DataBean("related")
    public void setRelated(RelatedCardBean related) {
        this.related = related;
    }

}
