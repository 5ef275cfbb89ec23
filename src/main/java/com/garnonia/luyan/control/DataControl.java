/*
 * Sends the app's account, social and roadshow requests to the server and builds the filter maps
 * for its paged lists. The single instance from getInstance holds no request state; the device
 * token and the signed-in user are read from shared preferences on every call. A login or logout
 * therefore takes effect on the next request without resetting anything here. driverRegister is
 * the call that fills the "token" preference, which every later form sends as token_cipher, so
 * requests made before its answer arrives send whatever "token" held until then.
 */
package com.garnonia.luyan.control;

import android.os.Build;
import android.provider.Settings;

import com.norbenia.projectframe.app.LibContext;
import com.norbenia.projectframe.app.LibException;
import com.norbenia.projectframe.base.bean.Image;
import com.norbenia.projectframe.interf.OnDataReturnListener;
import com.norbenia.projectframe.util.AsyncTaskUtils;
import com.norbenia.projectframe.util.ResultUtils;
import com.norbenia.projectframe.util.SharedPreferUtils;
import com.norbenia.projectframe.util.StringUtils;
import com.garnonia.luyan.bean.URLs;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's data layer. Each request method builds its form on createParamMap() and posts it
 * through AsyncTaskUtils; the listener gets the result map with the caller's tag on the main
 * thread. The list builders only return the filter map of a list, which HomeList and
 * UniversalList post themselves. The acting user always comes from createParamMap(), so ids of
 * the signed-in user passed in by callers are not sent again.
 */
public class DataControl {

	/**
	 * Null until the first getInstance call; the instance keeps no per-request data, so one
	 * instance can serve every screen.
	 */
	private static DataControl dataControl;

	/**
	 * Private, so instances only come from getInstance.
	 */
	private DataControl(){}

	/**
	 * Created on first call and reused afterwards.
	 */
	public static DataControl getInstance(){
		if(dataControl == null){
			dataControl = new DataControl();
		}
		return dataControl;
	}

	/**
	 * Looked up afresh from the application context on each use, so this class holds no Activity.
	 */
	private SharedPreferUtils getPrefs(){
		return SharedPreferUtils.getInstanse(LibContext.getAppContext());
	}

	/**
	 * A new map on each call: the device token under "token_cipher", plus user_id and user_token
	 * while a user is signed in.
	 */
	public Map<String, Object> createParamMap(){
		SharedPreferUtils sharedPreferUtils = getPrefs();
		Map<String, Object> map = new HashMap<String, Object>();
		// Sent on every request, even before anyone signs in; it is the value driverRegister
		// stored.
		map.put("token_cipher", sharedPreferUtils.getString("token"));
		String user_id = sharedPreferUtils.getString("user_id");
		String user_token = sharedPreferUtils.getString("user_token");
		// Both values must be non-empty: an id without a token, or a token without an id, sends
		// neither, so the form carries no user at all rather than a partial identity.
		if(!StringUtils.isEmpty(user_id) && !StringUtils.isEmpty(user_token)){
			map.put("user_id", user_id);
			map.put("user_token", user_token);
		}
		return map;
	}

	private void post(String url, Map<String, Object> map, String tag, OnDataReturnListener listener) throws LibException{
		// Every plain form goes out with these same AsyncTaskUtils settings; upload_images builds
		// its own task with equal values, so a change here should be made there too.
		new AsyncTaskUtils(tag, 3, true, true, listener).execute(url, map);
	}

	/**
	 * 注册设备: sends the device and keeps the token it gets back under "token"; a failure
	 * leaves "token" empty, so the next launch tries again.
	 */
	public void driverRegister() throws LibException{
		Map<String, Object> map = createParamMap();
		// ANDROID_ID identifies the device to the server, and Build.MODEL goes along as its model
		// name.
		map.put("device_id", Settings.Secure.getString(LibContext.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID));
		map.put("device_model", Build.MODEL);
		post(URLs.DEVICE_REGISTER, map, "driverRegister", new OnDataReturnListener() {
			@Override
			public void onDateReturn(String key, Map<String, Object> data) {
				// Only a successful result overwrites "token"; on a failed result nothing else is
				// done here.
				if(ResultUtils.disposeResultNotShowError(data)){
					// The server returns the token under token_cipher, the same key createParamMap
					// sends it under.
					getPrefs().putString("token", ResultUtils.getStringFromResult(data, "token_cipher"));
				}
			}
		});
	}

	/*************** 账号 ***************/

	/**注册: fails when the phone already has a user, otherwise sends a code*/
	public void Send_VerifyCode_Register(String tag, String phone, OnDataReturnListener listener) throws LibException{
		Map<String, Object> map = createParamMap();
		map.put("phone", phone);
		post(URLs.SEND_VERIFVCODE_REGISTER, map, tag, listener);
	}

	public void user_register(String tag, String phone, String verifycode, String loginpwd, OnDataReturnListener listener) throws LibException{
		Map<String, Object> map = createParamMap();
		map.put("phone", phone);
		map.put("verifycode", verifycode);
		map.put("loginpwd", loginpwd);
		post(URLs.USER_REGISTER, map, tag, listener);
	}

	/**找回密码: the phone must belong to a user*/
	public void Send_VerifyCode_Reset(String tag, String phone, OnDataReturnListener listener) throws LibException{
		Map<String, Object> map = createParamMap();
		map.put("phone", phone);
		post(URLs.SEND_VERIFVCODE_RESET, map, tag, listener);
	}

	/**
	 * Same three fields as user_register, posted to RESETPWD; the code is the one
	 * Send_VerifyCode_Reset sent.
	 */
	public void ResetPwd(String tag, String phone, String verifycode, String loginpwd, OnDataReturnListener listener) throws LibException{
		Map<String, Object> map = createParamMap();
		map.put("phone", phone);
		map.put("verifycode", verifycode);
		map.put("loginpwd", loginpwd);
		post(URLs.RESETPWD, map, tag, listener);
	}

	/**
	 * Nothing in this class writes user_id or user_token, so later requests carry the user only
	 * once the caller stores them in preferences from the answer.
	 */
	public void user_login(String tag, String phone, String loginpwd, OnDataReturnListener listener) throws LibException{
		Map<String, Object> map = createParamMap();
		map.put("phone", phone);
		map.put("loginpwd", loginpwd);
		post(URLs.USER_LOGIN, map, tag, listener);
	}

	/**第三方登录: the first sign-in with an openid creates its user*/
	public void user_login_bythird(String tag, String openid, String open_type, String nickname, String sex, String image, String category_id, OnDataReturnListener listener) throws LibException{
		Map<String, Object> map = createParamMap();
		map.put("openid", openid);
		map.put("open_type", open_type);
		map.put("nickname", nickname);
		map.put("sex", sex);
		map.put("image", image);
		map.put("category_id", category_id);
		// Posts to the same USER_LOGIN url as user_login; the openid fields in place of phone and
		// password are what tell the two apart.
		post(URLs.USER_LOGIN, map, tag, listener);
	}

	/**Same request as Send_VerifyCode_Register: fails when the phone already has a user*/
	public void check_user(String tag, String phone, OnDataReturnListener listener) throws LibException{
		Map<String, Object> map = createParamMap();
		map.put("phone", phone);
		post(URLs.SEND_VERIFVCODE_REGISTER, map, tag, listener);
	}

	public void send_verifycode(String tag, String phone, OnDataReturnListener listener) throws LibException{
		Map<String, Object> map = createParamMap();
		map.put("phone", phone);
		post(URLs.SEND_VERIFVCODE, map, tag, listener);
	}

	public void check_verifycode(String tag, String phone, String verifycode, OnDataReturnListener listener) throws LibException{
		Map<String, Object> map = createParamMap();
		map.put("phone", phone);
		map.put("verifycode", verifycode);
		post(URLs.CHECK_VERIFYCODE, map, tag, listener);
	}

	/**
	 * Links a phone and password to the third-party account given by openid and open_type.
	 */
	public void bind_phone(String tag, String phone, String loginpwd, String openid, String open_type, OnDataReturnListener listener) throws LibException{
		Map<String, Object> map = createParamMap();
		map.put("phone", phone);
		map.put("loginpwd", loginpwd);
		map.put("openid", openid);
		map.put("open_type", open_type);
		post(URLs.BIND_PHONE, map, tag, listener);
	}

	/**The fields (nickname, sex, image) are sent as given; the user is the signed-in one*/
	public void save_user_info(String tag, String user_id, String user_token, Map<String, Object> info, OnDataReturnListener listener) throws LibException{
		Map<String, Object> map = createParamMap();
		// info is copied over the base map, so any key in info, user_id included, replaces the
		// value createParamMap put there; the user_id and user_token arguments themselves are not
		// sent.
		map.putAll(info);
		post(URLs.SAVE_USER_INFO, map, tag, listener);
	}

	/**上传图片: multipart post of the images, each under its own field name, with the form fields*/
	public void upload_images(String tag, String url, Map<String, Object> params, Image[] images, OnDataReturnListener listener) throws LibException{
		Map<String, Object> map = createParamMap();
		// params may be null; the form then carries only the device token and the user.
		if(params != null){
			map.putAll(params);
		}
		// Uses its own AsyncTaskUtils with the same settings as post because the images go as a
		// third execute argument next to the url and the form.
		new AsyncTaskUtils(tag, 3, true, true, listener).execute(url, map, images);
	}

	/*************** 机构 / 社交 ***************/

	public void getUserCard(String tag, String target_userid, OnDataReturnListener listener) throws LibException{
		Map<String, Object> map = createParamMap();
		// target_userid names the user whose card is fetched; the viewer comes from
		// createParamMap.
		map.put("target_userid", target_userid);
		post(URLs.GET_USERCARD, map, tag, listener);
	}

	/**type "1" follow, "2" unfollow*/
	public void setUserFollowOrCancle(String tag, String target_userid, String type, OnDataReturnListener listener) throws LibException{
		Map<String, Object> map = createParamMap();
		map.put("target_userid", target_userid);
		// type is sent as given; values other than "1" and "2" are not checked here.
		map.put("type", type);
		post(URLs.SET_USER_FORSOCIAL, map, tag, listener);
	}

	/**type "praise", "fav" or "view" (history); status "1" add, "2" remove*/
	public void setRoadshowForSocial(String tag, String type, String special_id, String status, OnDataReturnListener listener) throws LibException{
		Map<String, Object> map = createParamMap();
		map.put("type", type);
		map.put("special_id", special_id);
		map.put("status", status);
		post(URLs.SET_ROADSHOWLIST_FORSOCIAL, map, tag, listener);
	}

	/**拉黑*/
	public void set_user_report_pullblack(String tag, String target_userid, OnDataReturnListener listener) throws LibException{
		Map<String, Object> map = createParamMap();
		map.put("target_userid", target_userid);
		// Same url as set_user_report; the fixed type "black" is what selects blocking instead of
		// a report.
		map.put("type", "black");
		post(URLs.SET_USER_REPORT, map, tag, listener);
	}

	/**举报*/
	public void set_user_report(String tag, String target_userid, String content, OnDataReturnListener listener) throws LibException{
		Map<String, Object> map = createParamMap();
		map.put("target_userid", target_userid);
		map.put("type", "report");
		map.put("content", content);
		post(URLs.SET_USER_REPORT, map, tag, listener);
	}

	/**移出黑名单*/
	public void set_report_remove(String tag, String user_id, String target_userid, OnDataReturnListener listener) throws LibException{
		Map<String, Object> map = createParamMap();
		map.put("target_userid", target_userid);
		post(URLs.SET_REPORT_REMOVE, map, tag, listener);
	}

	public void getShareUrlForSpecial(String tag, String special_id, OnDataReturnListener listener) throws LibException{
		Map<String, Object> map = createParamMap();
		map.put("special_id", special_id);
		post(URLs.GETSHAREURLFOR_SPECIAL, map, tag, listener);
	}

	/*************** 专场 ***************/

	/**创建专场, starting now*/
	public void setRoadshowInfo(String tag, String name, String image, OnDataReturnListener listener) throws LibException{
		Map<String, Object> map = createParamMap();
		map.put("name", name);
		map.put("image", image);
		post(URLs.SET_ROADSHOWINFO, map, tag, listener);
	}

	/**预约专场: start_timespan in ms*/
	public void setRoadshowInfo(String tag, String name, String image, String start_timespan, OnDataReturnListener listener) throws LibException{
		Map<String, Object> map = createParamMap();
		map.put("name", name);
		map.put("image", image);
		map.put("start_timespan", start_timespan);
		// setRoadshowChange differs from these two overloads only by special_id, so its presence
		// is what separates a change from a new roadshow on the shared url.
		post(URLs.SET_ROADSHOWINFO, map, tag, listener);
	}

	/**修改专场: null, "" or "0" keeps a field as it is*/
	public void setRoadshowChange(String tag, String name, String image, String start_timespan, String special_id, OnDataReturnListener listener) throws LibException{
		Map<String, Object> map = createParamMap();
		// special_id names the roadshow to change; the other three fields are put even when null
		// or empty.
		map.put("special_id", special_id);
		map.put("name", name);
		map.put("image", image);
		map.put("start_timespan", start_timespan);
		post(URLs.SET_ROADSHOWINFO, map, tag, listener);
	}

	/**An empty camera_id means the main camera*/
	public void getRoadshowInfo(String tag, String special_id, String camera_id, OnDataReturnListener listener) throws LibException{
		Map<String, Object> map = createParamMap();
		map.put("special_id", special_id);
		// camera_id is put even when empty, so the key is always present in the form.
		map.put("camera_id", camera_id);
		post(URLs.GET_ROADSHOWINFO, map, tag, listener);
	}

	public void getCameraList(String tag, String special_id, OnDataReturnListener listener) throws LibException{
		Map<String, Object> map = createParamMap();
		map.put("special_id", special_id);
		post(URLs.GET_CAMERALIST, map, tag, listener);
	}

	/**开始直播: the answer carries url_push*/
	public void setRoadshowStart(String tag, String special_id, String camera_id, OnDataReturnListener listener) throws LibException{
		Map<String, Object> map = createParamMap();
		// Starting and ending share SET_ROADSHOWLIST_FORSOCIAL with the praise, fav and view
		// calls; type "start" or "end" picks the action.
		map.put("type", "start");
		map.put("special_id", special_id);
		map.put("camera_id", camera_id);
		post(URLs.SET_ROADSHOWLIST_FORSOCIAL, map, tag, listener);
	}

	/**结束直播*/
	public void setRoadshowEnd(String tag, String special_id, String camera_id, OnDataReturnListener listener) throws LibException{
		Map<String, Object> map = createParamMap();
		map.put("type", "end");
		map.put("special_id", special_id);
		map.put("camera_id", camera_id);
		post(URLs.SET_ROADSHOWLIST_FORSOCIAL, map, tag, listener);
	}

	public void get_camera_timer(String tag, String camera_id, OnDataReturnListener listener) throws LibException{
		Map<String, Object> map = createParamMap();
		map.put("camera_id", camera_id);
		post(URLs.GET_CAMERA_TIMER, map, tag, listener);
	}

	public void delectRoadshow(String tag, String special_id, OnDataReturnListener listener) throws LibException{
		Map<String, Object> map = createParamMap();
		map.put("special_id", special_id);
		post(URLs.DELET_ROADSHOW, map, tag, listener);
	}

	/**评论*/
	public void special_discuz(String tag, String content, String special_id, OnDataReturnListener listener) throws LibException{
		Map<String, Object> map = createParamMap();
		map.put("special_id", special_id);
		map.put("content", content);
		post(URLs.SPECIAL_DISCUZ, map, tag, listener);
	}

	public void getBanner(String tag, OnDataReturnListener listener) throws LibException{
		Map<String, Object> map = createParamMap();
		// Banners come from the roadshow list url, picked by the fixed type "banner".
		map.put("type", "banner");
		post(URLs.GET_ROADSHOWLIST, map, tag, listener);
	}

	/**The answer holds user{source} and special{source}*/
	public void getSearchAll(String tag, String keyword, OnDataReturnListener listener) throws LibException{
		Map<String, Object> map = createParamMap();
		map.put("keyword", keyword);
		post(URLs.GET_ROADSHOWLIST_FORSEARCH, map, tag, listener);
	}

	/*************** 列表参数 ***************/

	private Map<String, Object> filter(String key, String value){
		// A new mutable map on each call, so a caller may add keys, as getFansORAttentionUserList
		// does, without touching any other list's filter.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(key, value);
		return map;
	}

	public Map<String, Object> getRoadShowListForHome(){
		// Each of these builders returns a single-entry map; this one yields {type=home}.
		return filter("type", "home");
	}

	public Map<String, Object> getRoadShowListForRecomment(){
		return filter("type", "rec");
	}

	public Map<String, Object> getRoadShowListForRecommentPeople(){
		// Returns no filter at all, so only the url the list posts to decides what comes back.
		return new HashMap<String, Object>();
	}

	public Map<String, Object> getRoadShowListForToday(){
		return filter("type", "today");
	}

	public Map<String, Object> getRoadShowListForHot(){
		return filter("type", "hot");
	}

	public Map<String, Object> getRoadShowListForReplay(){
		return filter("type", "replay");
	}

	public Map<String, Object> getRoadshowListForRecRec(){
		return filter("type", "rec_rec");
	}

	public Map<String, Object> getRoadshowListForRecHot(){
		return filter("type", "rec_hot");
	}

	/**Roadshows of the users the signed-in user follows*/
	public Map<String, Object> getRoadShowListForFollow(){
		return filter("type", "follow");
	}

	public Map<String, Object> getRoadShowListForUser(String target_userid){
		// Filters by target_userid alone, listing that user's roadshows whatever the signed-in
		// user is.
		return filter("target_userid", target_userid);
	}

	public Map<String, Object> getSearchActivity(String keyword){
		// Activity search and user search build the same {keyword=...} map; only the url each list
		// posts to differs.
		return filter("keyword", keyword);
	}

	public Map<String, Object> getSearchUser(String keyword){
		return filter("keyword", keyword);
	}

	public Map<String, Object> getRoadshowListForRecRecPeople(){
		// Same map as getRoadShowListForRecomment; any difference between the two lists has to
		// come from the url each one posts to.
		return filter("type", "rec");
	}

	public Map<String, Object> getRoadshowListForRecHotPeople(){
		// Same map as getRoadShowListForHot, so again only the posting url separates the two
		// lists.
		return filter("type", "hot");
	}

	/**type "fans" or "follow" of the given user*/
	public Map<String, Object> getFansORAttentionUserList(String type, String target_userid){
		Map<String, Object> map = filter("type", type);
		// Both keys go in one form: the fans of user 42 give {type=fans, target_userid=42}.
		map.put("target_userid", target_userid);
		return map;
	}

	/**type "view" (history) or "fav" of the signed-in user*/
	public Map<String, Object> getRoadshowForSocial(String type, String user_id){
		// user_id is not put in the map, which holds only the type.
		return filter("type", type);
	}

	public Map<String, Object> special_discuz_list(String special_id){
		return filter("special_id", special_id);
	}

	/**The signed-in user's blacklist*/
	public Map<String, Object> get_report_list(String user_id) throws LibException{
		// Returns an empty map; the user_id argument is not put in it.
		return new HashMap<String, Object>();
	}
}
