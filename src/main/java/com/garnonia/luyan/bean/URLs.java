/*
 * Collects the server addresses the app calls as public static String constants, each built by
 * joining a scheme, a host and a path, plus a separate host and port pair. Most endpoints start
 * from the private HTTPS prefix. Those declared after the nested TYPE enum insert its path segment
 * and URL_SPLITTER before the method name. There is no instance state and no method to call
 * besides the enum's, so callers only read fields, which are fixed once the class is initialized.
 */
package com.garnonia.luyan.bean;

import com.norbenia.projectframe.base.bean.LibEntity;

/**
 * Subclasses LibEntity but adds no instance fields, so it is used through its static constants;
 * for example, USER_LOGIN resolves to the HTTPS prefix followed by user/user_login.
 */
public class URLs extends LibEntity {
    /**
     * Kept as a bare int beside HEART_DOMAIN rather than inside a URL, so a caller has to pair the
     * two itself.
     */
    public final static int HEART_PORT = 4755;

    /**
     * A host name with no scheme or path, unlike the API constants below.
     */
    public final static String HEART_DOMAIN =
    "hb.service.example";

    /**
     * Both scheme prefixes end with the double slash, so a host can be appended directly, as in
     * HTTP + HOST_IMAGE.
     */
    public static final String HTTP = "http://";
    public static final String HTTPS = "https://";
    /**
     * Only joins a TYPE segment to a method name; the HTTPS prefix already ends in a slash, so no
     * splitter goes before the segment.
     */
    private static final String URL_SPLITTER = "/";

    // 线上域名前缀
    private static final String URL_GARNONIA_HOST = HTTPS + "rsapi.service.example/jrs/api.php/";

    // 发送短信验证码
    public static final String SEND_VERIFVCODE = URL_GARNONIA_HOST + "user/send_verifycode";
    // 发送短信验证码 带注册检测
    public static final String SEND_VERIFVCODE_REGISTER =
            URL_GARNONIA_HOST + "user2/getCheckUserForRegister";
    // 发送短信验证码
    public static final String SEND_VERIFVCODE_RESET =
            URL_GARNONIA_HOST + "user2/getVerifyCodeForResetLoginpwd";
    // 检测短信验证码
    public static final String CHECK_VERIFYCODE = URL_GARNONIA_HOST + "user/check_verifycode";
    // 重置密码
    public static final String RESETPWD = URL_GARNONIA_HOST + "user2/setLoginpwdForResetLoginpwd";

    // 修改密码
    public static final String CHANGE_LOGINPWD = URL_GARNONIA_HOST + "user/change_loginpwd";
    // 找回密码
    public static final String FIND_LOGINPWD = URL_GARNONIA_HOST + "user/find_loginpwd";
    // 用户登录
    public static final String USER_LOGIN = URL_GARNONIA_HOST + "user/user_login";
    // 用户注册
    public static final String USER_REGISTER =
            URL_GARNONIA_HOST + "user2/setUserInfoForRegisterByPhone";

    // 绑定手机号
    public static final String BIND_PHONE = URL_GARNONIA_HOST + "user/bind_phone";

    /**
     * 注册设备
     */
    public static final String DEVICE_REGISTER = URL_GARNONIA_HOST + "device/device_register";
    /**
     * 提交机构图片验证信息
     */
    public static final String SET_USER_REPORT = URL_GARNONIA_HOST + "user/set_user_report";
    /**
     * 保存用户信息
     */
    public static final String SAVE_USER_INFO = URL_GARNONIA_HOST + "user/save_user_info";
    /**
     * 获取机构认证信息列表
     */
    public static final String GET_REPORT_LIST = URL_GARNONIA_HOST + "user/get_report_list";
    /**
     * 删除机构认证信息
     */
    public static final String SET_REPORT_REMOVE = URL_GARNONIA_HOST + "user/set_report_remove";
    /**
     * 获取摄像机信息
     */
    public static final String GET_CAMERA_TIMER = URL_GARNONIA_HOST + "camera/get_camera_timer";
    /**
     * 获取专场信息
     */
    public static final String GET_SPECIAL_DETAIL =
            URL_GARNONIA_HOST + "special/get_special_detail";
    /**
     * 获取专场摄像机
     */
    public static final String GET_SPECIAL_CAMERA =
            URL_GARNONIA_HOST + "special/get_special_camera";


    /**
     * 获取聊天列表
     */
    public static final String SPECIAL_DISCUZ_LIST =
            URL_GARNONIA_HOST + "special/special_discuz_list";
    /**
     * 聊天
     */
    public static final String SPECIAL_DISCUZ = URL_GARNONIA_HOST + "special/special_discuz";
    /**
     * 机构获取摄像机信息
     */
    public static final String GET_CAMERA_DETAIL =
            URL_GARNONIA_HOST + "camera/get_camera_detail";


    /**
     * Repeats the host inside URL_GARNONIA_HOST instead of deriving it, so editing one leaves the
     * other unchanged; here it is joined to HTTP, not HTTPS.
     */
    public static final String HOST = "rsapi.service.example";
    // 机构服务协议
    public static final String GET_USER_AGREEMENT =
            HTTP + HOST + "/jrs/skin/html/serviceAgreementcc.html";
    public static final String HOST_IMAGE = "api.service.example";
    public static final String IMAGE_URL =
            HTTP + HOST_IMAGE + "/res/jsoup.php/upload/upload_images";

    /**
     * Package-private, so only this package can name it; getName returns the stored path segment,
     * e.g. TYPE.USER.getName() gives user2 while the built-in TYPE.USER.name() still gives USER.
     */
    enum TYPE {
        ROADSHOW("special2"), USER("user2"), CAMERA("camera2");

        /**
         * Set once by the constructor and never reassigned, though not declared final.
         */
        private String name;

        private TYPE(String name) {
            this.name = name;
        }

        /**
         * name.
         * 
         * @return the name
         */
        public String getName() {
            return name;
        }
    }

    /**
     * Calls getName, so unlike the literal-only constants above this is not a compile-time
     * constant: it is computed when URLs is initialized instead of being copied into callers.
     * Traced: prefix + user2 + / + getUserList ends in user2/getUserList.
     */
    public static final String GET_USERLIST = URL_GARNONIA_HOST + TYPE.USER.getName()
            + URL_SPLITTER + "getUserList"; // 获取机构列表检索

    public static final String GET_USERLIST_FORHOME = URL_GARNONIA_HOST + TYPE.USER.getName()
            + URL_SPLITTER + "getUserListForHome"; // 获取机构推荐列表

    public static final String GET_USERCARD = URL_GARNONIA_HOST + TYPE.USER.getName()
            + URL_SPLITTER + "getUserCard"; // 获取机构个人中心

    public static final String GET_USERLIST_FORRELATED = URL_GARNONIA_HOST + TYPE.USER.getName()
            + URL_SPLITTER + "getUserListForRelated"; // 获取相关机构

    public static final String SET_USER_FORSOCIAL = URL_GARNONIA_HOST + TYPE.USER.getName()
            + URL_SPLITTER + "setUserForSocial"; // 社交（关注，取消关注,收藏专场，点赞，取消点赞）

    /**
     * ROADSHOW maps to special2, so these paths sit under a different segment from the older
     * special/ endpoints such as GET_SPECIAL_DETAIL.
     */
    public static final String GET_ROADSHOWLIST = URL_GARNONIA_HOST + TYPE.ROADSHOW.getName()
            + URL_SPLITTER + "getRoadshowList"; // 获取专场列表检索

    public static final String GET_ROADSHOWLIST_FORMULTI = URL_GARNONIA_HOST + TYPE.ROADSHOW.getName()
            + URL_SPLITTER + "getRoadshowListForMulti"; // 获取专场列表推荐

    public static final String GET_ROADSHOWLIST_FORSEARCH = URL_GARNONIA_HOST + TYPE.ROADSHOW.getName()
            + URL_SPLITTER + "getRoadshowListForSearch"; // 关键字检索专场

    public static final String GET_ROADSHOWLIST_FORSOCIAL = URL_GARNONIA_HOST + TYPE.ROADSHOW.getName()
            + URL_SPLITTER + "getRoadshowListForSocial"; // 获取我关注的机构所产生的专场

    public static final String SET_ROADSHOWLIST_FORSOCIAL = URL_GARNONIA_HOST + TYPE.ROADSHOW.getName()
            + URL_SPLITTER + "setRoadshowListForSocial"; // 专场信息后设置

    public static final String SET_ROADSHOWINFO = URL_GARNONIA_HOST + TYPE.ROADSHOW.getName()
            + URL_SPLITTER + "setRoadshowInfo"; // 创建专场
    
    public static final String DELET_ROADSHOW = URL_GARNONIA_HOST + TYPE.ROADSHOW.getName()
            + URL_SPLITTER + "deleteSpecial"; // 删除专场
    
    public static final String GET_ROADSHOWINFO = URL_GARNONIA_HOST + TYPE.ROADSHOW.getName()
            + URL_SPLITTER + "getRoadshowInfo"; // 获取专场信息

    /**
     * The only constant built from TYPE.CAMERA; it ends in camera2/getCameraList, beside the older
     * camera/ paths.
     */
    public static final String GET_CAMERALIST = URL_GARNONIA_HOST + TYPE.CAMERA.getName()
            + URL_SPLITTER + "getCameraList"; // 获取摄像机列表
            
    /**
     * 获取分享URL专场
     */
    public static final String GETSHAREURLFOR_SPECIAL = URL_GARNONIA_HOST + "social/getShareUrlForSpecial"; // 获取分享URL专场

}
