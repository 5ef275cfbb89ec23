/*
 * Runs user actions from one lazily created singleton: login and phone-binding checks, logout,
 * follow, like, favourite, deleting favourites, history entries and roadshows, blocking, reporting
 * and sharing. Most actions share one shape. They check login through the stored user_id and
 * user_token, sometimes refuse to act on oneself, and show the loading dialog. They then start a
 * DataControl request, and in its callback close the dialog, test the result with
 * ResultUtils.disposeResult and update a CheckBox, a list item or an adapter. For CheckBox actions
 * the click has already toggled the box, so isChecked() is the wanted state, and each failure path
 * sets it back. Every follow variant goes through the four-argument setAttention, which reports
 * through ActionResult.
 */
package com.garnonia.luyan.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.norbenia.projectframe.adapter.ListUniversalAdapter;
import com.norbenia.projectframe.adapter.base.BaseUniversalAdapter;
import com.norbenia.projectframe.adapter.base.BaseViewHolder;
import com.norbenia.projectframe.app.LibException;
import com.norbenia.projectframe.interf.OnDataReturnListener;
import com.norbenia.projectframe.util.LogUtils;
import com.norbenia.projectframe.util.ResultUtils;
import com.norbenia.projectframe.util.SharedPreferUtils;
import com.norbenia.projectframe.util.StringUtils;
import com.norbenia.projectframe.util.SystemUtils;
import com.norbenia.projectframe.util.TostUtils;
import com.norbenia.projectframe.util.ViewUtils;
import com.garnonia.luyan.R;
import com.garnonia.luyan.adapter.SearchAdapter;
import com.garnonia.luyan.app.AppContext;
import com.garnonia.luyan.bean.RoadShowInfoBean;
import com.garnonia.luyan.bean.UserInfoBean;
import com.garnonia.luyan.ui.activity.BindPhoneActivity;
import com.garnonia.luyan.ui.activity.LoginActivity;
import com.garnonia.luyan.utils.DialogUtils;
import com.garnonia.luyan.widget.CustomeDialog;

import java.util.Map;

/**
 * Keeps no state of its own beyond the references below; login data is read from shared
 * preferences on each call, so results follow whatever the login code last stored there.
 */
public class UserControl {

	/**
	 * Held in a static field, so once created the same instance serves every caller in the
	 * process.
	 */
	private static UserControl userControl;
	
	/**
	 * These three are copied from the AppContext statics once, when the singleton is constructed,
	 * so AppContext must have set them before the first getInstanse call or they stay null here.
	 */
	private AppContext appContext = AppContext.appContext;
	private Resources resources = AppContext.resources;
	private SharedPreferUtils sharedPreferUtils = AppContext.sharedPreferUtils;
	
	/**
	 * The first call builds the instance and later calls return that same one.
	 */
	public static UserControl getInstanse(){
		if(userControl == null){
			userControl = new UserControl();
		}
		
		return userControl;
	}
	
	public String getString(int id){
		return resources.getString(id);
	}
	
	public String[] getStringArray(int id){
		return resources.getStringArray(id);
	}
	
	/**
	 * Counts as logged in only when both user_id and user_token are non-empty, e.g. a stored id
	 * with an empty token still gives false.
	 */
	public boolean getIsLogin(){
		
		String user_id = sharedPreferUtils.getString("user_id");
		String user_token = sharedPreferUtils.getString("user_token");
		
		if(StringUtils.isEmpty(user_id) || StringUtils.isEmpty(user_token)){
			return false;
		}else{
			return true;
		}
	}
	
	/**检测是否登录，没登录启动登录页面*/
	public boolean checkIsLogin(final Activity activity){

		// Starting LoginActivity does not wait for the user; false comes back at once, so callers
		// must undo or abort their own action.
		if(!getIsLogin()){
			activity.startActivity(new Intent(activity,LoginActivity.class));
			return false;
		}
		
		return true;
	}
	
	/**
	 * Clears all preferences but keeps four values. The token and the push and wifi settings are
	 * read before clear(), because afterwards they would be gone. no_first is then written as
	 * true.
	 */
	public void setLoginOut(){
		String token = sharedPreferUtils.getString("token");
		
		boolean pushSetting = sharedPreferUtils.getBoolean("user_pushsetting");
		boolean wifiSetting = sharedPreferUtils.getBoolean("user_wifisetting");
		
		sharedPreferUtils.clear();
		
		sharedPreferUtils.putBoolean("no_first",true);
		sharedPreferUtils.putString("token", token);
		sharedPreferUtils.putBoolean("user_pushsetting",pushSetting);
		sharedPreferUtils.putBoolean("user_wifisetting",wifiSetting);
	}
	
	/**检查是否绑定手机号码*/
	public boolean checkIsBindPhone(final Activity activity){
		String phone = sharedPreferUtils.getString("phone");
		boolean type = sharedPreferUtils.getBoolean("is_third_login");
		
		// Only a third-party login without a stored phone reaches the dialog; a stored phone, or
		// is_third_login being false, returns true straight away.
		if(!StringUtils.isEmpty(phone) || !type){
			return true;
		}
	
		// The dialog does not block, so false is returned as soon as it is shown, whatever the
		// user picks. The left button opens BindPhoneActivity and passes the caller's class name
		// as the "string" extra; other buttons do nothing.
		DialogUtils.dialogMessage(activity,getString(R.string.Code_Tips), "你尚未绑定手机号", "前去绑定", "暂不绑定" , new CustomeDialog.OnCustomeDialogClickListener(){
			@Override
			public void onCustomeDialogClick(CustomeDialog.CustomeDialogClickType type) {
				switch(type){
				case Left:
					Intent it = new Intent(activity,BindPhoneActivity.class);
					it.putExtra("string", activity.getClass().getName());
					activity.startActivity(it);
					break;
				default:
					break;
				}
			}
		});
		
		return false;
	}
	
	/**关注或取消关注*/
	public void setAttention(final Activity activity,final CheckBox checkBox,final BaseViewHolder holder,final Object item,final BaseUniversalAdapter adapter){
		// Any item that is not a RoadShowInfoBean is cast to UserInfoBean, so another type throws
		// ClassCastException here; for a roadshow the target is its user from getUser().
		String target_userid = null;
		
		if(item instanceof RoadShowInfoBean){
			RoadShowInfoBean roadShowInfoBean = RoadShowInfoBean.class.cast(item);
			target_userid = roadShowInfoBean.getUser().getUser_id();
		}else{
			UserInfoBean userInfoBean = UserInfoBean.class.cast(item);
			target_userid = userInfoBean.getUser_id();
		}
		
		// The click has already toggled the box, so unchecked means the user wants to unfollow and
		// checked means follow.
		if(!checkBox.isChecked()){
			setAttention(activity,false,target_userid,new ActionResult() {
				
				@Override
				public void Success(String msg) {
					checkBox.setText(getString(R.string.AddAttention));
					checkBox.setChecked(false);
					
					// On success is_follow becomes "2" after unfollowing and "1" after following,
					// and the item is written back at the holder's position so the adapter shows
					// the new state.
					if(item instanceof RoadShowInfoBean){
						RoadShowInfoBean roadShowInfoBean = RoadShowInfoBean.class.cast(item);
						roadShowInfoBean.getRelated().setIs_follow("2");
						adapter.set(holder.getPosition(), roadShowInfoBean);
					}else{
						UserInfoBean userInfoBean = UserInfoBean.class.cast(item);
						userInfoBean.getRelated().setIs_follow("2");
						adapter.set(holder.getPosition(), userInfoBean);
					}
				}
				
				@Override
				public void Fail(String msg) {
					// Failure shows the message and restores the box and its label to the state
					// before the click.
					TostUtils.showOneToast(msg);
					checkBox.setChecked(true);
					checkBox.setText(getString(R.string.AlreadyAttention));
				}
			});
		}else{
			setAttention(activity,true,target_userid,new ActionResult() {
				
				@Override
				public void Success(String msg) {
					checkBox.setText(getString(R.string.AlreadyAttention));
					checkBox.setChecked(true);
					
					if(item instanceof RoadShowInfoBean){
						RoadShowInfoBean roadShowInfoBean = RoadShowInfoBean.class.cast(item);
						roadShowInfoBean.getRelated().setIs_follow("1");
						adapter.set(holder.getPosition(), roadShowInfoBean);
					}else{
						UserInfoBean userInfoBean = UserInfoBean.class.cast(item);
						userInfoBean.getRelated().setIs_follow("1");
						adapter.set(holder.getPosition(), userInfoBean);
					}
				}
				
				@Override
				public void Fail(String msg) {
					TostUtils.showOneToast(msg);
					checkBox.setChecked(false);
					checkBox.setText(getString(R.string.AddAttention));
				}
			});
		}
	}
	
	/**搜索页面关注或取消关注*/
	public void setAttention(final Activity activity,final CheckBox checkBox,final BaseViewHolder holder,final Object item,final SearchAdapter adapter){
		// Same flow as the list version above, except that for a RoadShowInfoBean the follow flag
		// is set on the nested user's related data, getUser().getRelated(), not on the roadshow's
		// own related data.
		String target_userid = null;
		
		if(item instanceof RoadShowInfoBean){
			RoadShowInfoBean roadShowInfoBean = RoadShowInfoBean.class.cast(item);
			target_userid = roadShowInfoBean.getUser().getUser_id();
		}else{
			UserInfoBean userInfoBean = UserInfoBean.class.cast(item);
			target_userid = userInfoBean.getUser_id();
		}
		
		if(!checkBox.isChecked()){
			setAttention(activity,false,target_userid,new ActionResult() {

				@Override
				public void Success(String msg) {
					checkBox.setText(getString(R.string.AddAttention));
					checkBox.setChecked(false);

					if(item instanceof RoadShowInfoBean){
						RoadShowInfoBean roadShowInfoBean = RoadShowInfoBean.class.cast(item);
						roadShowInfoBean.getUser().getRelated().setIs_follow("2");
						adapter.set(holder.getPosition(), roadShowInfoBean);
					}else{
						UserInfoBean userInfoBean = UserInfoBean.class.cast(item);
						userInfoBean.getRelated().setIs_follow("2");
						adapter.set(holder.getPosition(), userInfoBean);
					}
				}

				@Override
				public void Fail(String msg) {
					TostUtils.showOneToast(msg);
					checkBox.setChecked(true);
					checkBox.setText(getString(R.string.AlreadyAttention));
				}
			});
		}else{
			setAttention(activity,true,target_userid,new ActionResult() {

				@Override
				public void Success(String msg) {
					checkBox.setText(getString(R.string.AlreadyAttention));
					checkBox.setChecked(true);

					if(item instanceof RoadShowInfoBean){
						RoadShowInfoBean roadShowInfoBean = RoadShowInfoBean.class.cast(item);
						roadShowInfoBean.getUser().getRelated().setIs_follow("1");
						adapter.set(holder.getPosition(), roadShowInfoBean);
					}else{
						UserInfoBean userInfoBean = UserInfoBean.class.cast(item);
						userInfoBean.getRelated().setIs_follow("1");
						adapter.set(holder.getPosition(), userInfoBean);
					}
				}

				@Override
				public void Fail(String msg) {
					TostUtils.showOneToast(msg);
					checkBox.setChecked(false);
					// On this failure the label becomes the Attention string, where the list
					// version uses AddAttention.
					checkBox.setText(getString(R.string.Attention));
				}
			});
		}
	}
	
	/**
	 * For a single follow button with no list: besides the label it swaps the left icon, showing
	 * follow_icon_plus when not following and no icon when following. Failures here show no toast
	 * and only restore the box.
	 */
	public void setAttention(final Activity activity,final CheckBox checkBox,final String target_userid){
		
		if(!checkBox.isChecked()){
			setAttention(activity,false,target_userid,new ActionResult() {
				
				@Override
				public void Success(String msg) {
					setTextDrawLeftRight(checkBox,R.mipmap.follow_icon_plus, 0);
					checkBox.setText(getString(R.string.Attention));
					checkBox.setChecked(false);
				}
				
				@Override
				public void Fail(String msg) {
					checkBox.setChecked(true);
					checkBox.setText(getString(R.string.AlreadyAttention));
				}
			});
		}else{
			setAttention(activity,true,target_userid,new ActionResult() {
				
				@Override
				public void Success(String msg) {
					checkBox.setChecked(true);
					checkBox.setText(getString(R.string.AlreadyAttention));
					setTextDrawLeftRight(checkBox, 0, 0);
				}
				
				@Override
				public void Fail(String msg) {
					checkBox.setChecked(false);
					checkBox.setText(getString(R.string.Attention));
				}
			});
		}
	}
	
	/**
	 * Always unfollows, with no CheckBox; both outcomes only show the resulting message as a
	 * toast.
	 */
	public void cancleAttention(final Activity activity,final String target_userid){
		setAttention(activity,false,target_userid,new ActionResult() {
			
			@Override
			public void Success(String msg) {
				TostUtils.showOneToast(msg);
			}
			
			@Override
			public void Fail(String msg) {
				TostUtils.showOneToast(msg);
			}
		});
	}
	
	/**
	 * When the user is not logged in, the login page opens and Fail is called, so the caller's
	 * CheckBox goes back to the state it had before the click.
	 */
	public void setAttention(final Activity activity ,final boolean isAdd,final String target_userid,final ActionResult actionResult){
		// Order matters: login check, then self check, then the loading dialog, so the two early
		// exits leave no dialog open. The Fail message follows the direction, e.g. isAdd true
		// while logged out gives Code_AttentionFail.
		if(!checkIsLogin(activity)){
			actionResult.Fail(getString(isAdd?R.string.Code_AttentionFail:R.string.Code_CancelAttentionFail));
			return;
		}
		
		String user_id = sharedPreferUtils.getString("user_id");
		// When the stored user id equals target_userid, e.g. both "42", Fail is reported with
		// Code_NotAttentionYourSelf and no request is made.
		if(user_id.equals(target_userid)){
			actionResult.Fail(getString(R.string.Code_NotAttentionYourSelf));
			return;
		}
		
		DialogUtils.dialogLoding(activity);
		
		if(isAdd){
			try {
				// The type argument comes from the StringNum_Type array: index 1 to follow here
				// and index 2 to unfollow below, so the array must hold at least three entries.
				DataControl.getInstance().setUserFollowOrCancle("", target_userid, getStringArray(R.array.StringNum_Type)[1], new OnDataReturnListener() {
					
					@Override
					public void onDateReturn(String id, Map<String, Object> result) {
						// closeLoding runs first in the callback, so the dialog is gone before the
						// caller's Success or Fail code runs.
						DialogUtils.closeLoding();
						if(!ResultUtils.disposeResult(result)){
							actionResult.Fail(getString(R.string.Code_AttentionFail));
						}else{
							actionResult.Success(getString(R.string.Code_AttentionSuccess));
						}
					}
				});
			} catch (LibException e) {
				// A LibException thrown while starting the request also goes through Fail, so
				// callers handle request errors and server failures through one path.
				DialogUtils.closeLoding();
				actionResult.Fail(getString(R.string.Code_AttentionFail));
				LogUtils.exception(e);
			}
		}else{
			try {
				DataControl.getInstance().setUserFollowOrCancle("", target_userid, getStringArray(R.array.StringNum_Type)[2], new OnDataReturnListener() {
					
					@Override
					public void onDateReturn(String id, Map<String, Object> result) {
						DialogUtils.closeLoding();
						if(!ResultUtils.disposeResult(result)){
							actionResult.Fail(getString(R.string.Code_CancelAttentionFail));
						}else{
							actionResult.Success(getString(R.string.Code_CancelAttentionSuccess));
						}
					}
				});
			} catch (LibException e) {
				DialogUtils.closeLoding();
				actionResult.Fail(getString(R.string.Code_CancelAttentionFail));
				LogUtils.exception(e);
			}
		}
	}
	
	/**点赞或取消点赞*/
	public void setPraise(final Activity activity,final CheckBox checkBox,final String special_id){
		
		if(!checkIsLogin(activity)){
			// With no login no request is sent, so the toggle from the click is undone.
			checkBox.setChecked(checkBox.isChecked()?false:true);
			return;
		}
		
		String user_id = sharedPreferUtils.getString("user_id");
		
		// Liking is refused when the stored user id equals special_id; the box is flipped back and
		// a toast is shown.
		if(user_id.equals(special_id)){
			checkBox.setChecked(checkBox.isChecked()?false:true);
			TostUtils.showOneToast(getString(R.string.Code_NotPraiseYourSelf));
			return;
		}
		
		if(!checkBox.isChecked()){
			try {
				// "praise" with "2" removes the like and with "1" below adds it, matching the
				// box's new state; the "fav" calls further down use the same "1"/"2" pairing.
				DataControl.getInstance().setRoadshowForSocial("", "praise", special_id, "2", new OnDataReturnListener() {
					
					@Override
					public void onDateReturn(String id, Map<String, Object> result) {
						DialogUtils.closeLoding();
						if(!ResultUtils.disposeResult(result)){
							TostUtils.showOneToast(getString(R.string.Code_CancelPraiseFail));
							// On failure the box goes back to checked, the state before this
							// unliking click.
							checkBox.setChecked(true);
						}else{
							checkBox.setChecked(false);
						}
					}
				});
			} catch (LibException e) {
				e.printStackTrace();
				TostUtils.showOneToast(getString(R.string.Code_CancelPraiseFail));
				checkBox.setChecked(true);
			}
		}else{
			try {
				DataControl.getInstance().setRoadshowForSocial("", "praise", special_id, "1", new OnDataReturnListener() {
					
					@Override
					public void onDateReturn(String id, Map<String, Object> result) {
						DialogUtils.closeLoding();
						
						if(!ResultUtils.disposeResult(result)){
							TostUtils.showOneToast(getString(R.string.Code_PraiseFail));
							checkBox.setChecked(false);
						}else{
							checkBox.setChecked(true);
						}
					}
				});
			} catch (LibException e) {
				e.printStackTrace();
				TostUtils.showOneToast(getString(R.string.Code_PraiseFail));
				checkBox.setChecked(false);
			}
		}
	}

	/**点击收藏*/
	public void setCollection(final Activity activity,final CheckBox checkBox,final BaseViewHolder holder,final RoadShowInfoBean item,final ListUniversalAdapter adapter){
		// Same rule as the follow methods, where checked means the wanted state; with no login
		// only the toggle is undone.
		if(!checkIsLogin(activity)){
			checkBox.setChecked(!checkBox.isChecked());
			return;
		}
		
		DialogUtils.dialogLoding(activity);
		
		if(!checkBox.isChecked()){
			try {
				DataControl.getInstance().setRoadshowForSocial("", "fav", item.getSpecial_id(), "2", new OnDataReturnListener() {
					
					@Override
					public void onDateReturn(String id, Map<String, Object> result) {
						DialogUtils.closeLoding();
						
						// Each outcome sets both checked state and label. Failure restores "已收藏"
						// and checked. Success sets "收藏", unchecked and is_favorite "2", then
						// writes the item back at the holder's position.
						if(!ResultUtils.disposeResult(result)){
							TostUtils.showOneToast("取消收藏失败");
							checkBox.setChecked(true);
							checkBox.setText("已收藏");
						}else{
							TostUtils.showOneToast("取消收藏");
							checkBox.setText("收藏");
							checkBox.setChecked(false);
							item.getRelated().setIs_favorite("2");
							adapter.set(holder.getPosition(), item);
						}
					}
				});
			} catch (LibException e) {
				e.printStackTrace();
				// A failure to start the request must close the loading dialog here, because no
				// callback will do it.
				DialogUtils.closeLoding();
				TostUtils.showOneToast("取消收藏失败");
				checkBox.setChecked(true);
				checkBox.setText("已收藏");
			}
		}else{
			try {
				DataControl.getInstance().setRoadshowForSocial("", "fav", item.getSpecial_id(), "1", new OnDataReturnListener() {
					
					@Override
					public void onDateReturn(String id, Map<String, Object> result) {
						DialogUtils.closeLoding();
						
						if(!ResultUtils.disposeResult(result)){
							TostUtils.showOneToast("收藏失败");
							checkBox.setChecked(false);
							checkBox.setText("收藏");
						}else{
							checkBox.setText("已收藏");
							checkBox.setChecked(true);
							TostUtils.showOneToast("收藏成功");
							item.getRelated().setIs_favorite("1");
							adapter.set(holder.getPosition(), item);
						}
					}
				});
			} catch (LibException e) {
				e.printStackTrace();
				DialogUtils.closeLoding();
				TostUtils.showOneToast("收藏失败");
				checkBox.setChecked(false);
				checkBox.setText("收藏");
			}
		}
	
	}
	
	/**搜索页面收藏或取消收藏*/
	public void setCollection(final Activity activity,final CheckBox checkBox,final BaseViewHolder holder,final RoadShowInfoBean item,final SearchAdapter adapter){
		// Same as the ListUniversalAdapter version, but it updates a SearchAdapter and shows no
		// toast after a successful add.
		if(!checkIsLogin(activity)){
			checkBox.setChecked(!checkBox.isChecked());
			return;
		}
		
		DialogUtils.dialogLoding(activity);
		
		if(!checkBox.isChecked()){
			try {
				DataControl.getInstance().setRoadshowForSocial("", "fav", item.getSpecial_id(), "2", new OnDataReturnListener() {
					
					@Override
					public void onDateReturn(String id, Map<String, Object> result) {
						DialogUtils.closeLoding();
						
						if(!ResultUtils.disposeResult(result)){
							TostUtils.showOneToast("取消收藏失败");
							checkBox.setChecked(true);
							checkBox.setText("已收藏");
						}else{
							TostUtils.showOneToast("取消收藏");
							checkBox.setText("收藏");
							checkBox.setChecked(false);
							item.getRelated().setIs_favorite("2");
							adapter.set(holder.getPosition(), item);
						}
					}
				});
			} catch (LibException e) {
				e.printStackTrace();
				DialogUtils.closeLoding();
				TostUtils.showOneToast("取消收藏失败");
				checkBox.setChecked(true);
				checkBox.setText("已收藏");
			}
		}else{
			try {
				DataControl.getInstance().setRoadshowForSocial("", "fav", item.getSpecial_id(), "1", new OnDataReturnListener() {
					
					@Override
					public void onDateReturn(String id, Map<String, Object> result) {
						DialogUtils.closeLoding();
						
						if(!ResultUtils.disposeResult(result)){
							TostUtils.showOneToast("收藏失败");
							checkBox.setChecked(false);
							checkBox.setText("收藏");
						}else{
							checkBox.setText("已收藏");
							checkBox.setChecked(true);
							item.getRelated().setIs_favorite("1");
							adapter.set(holder.getPosition(), item);
						}
					}
				});
			} catch (LibException e) {
				e.printStackTrace();
				DialogUtils.closeLoding();
				TostUtils.showOneToast("收藏失败");
				checkBox.setChecked(false);
				checkBox.setText("收藏");
			}
		}
	}
	
	/**收藏或取消收藏*/
	public void addCollection(final Activity activity,final CheckBox checkBox,final String special_id){
		// Variant without an item or adapter: only the box and its label change, and the checked
		// label here is "取消" rather than "已收藏".
		if(!checkIsLogin(activity)){
			checkBox.setChecked(!checkBox.isChecked());
			return;
		}
		
		DialogUtils.dialogLoding(activity);
		
		if(!checkBox.isChecked()){
			try {
				DataControl.getInstance().setRoadshowForSocial("", "fav", special_id, "2", new OnDataReturnListener() {
					
					@Override
					public void onDateReturn(String id, Map<String, Object> result) {
						DialogUtils.closeLoding();
						
						if(!ResultUtils.disposeResult(result)){
							TostUtils.showOneToast("取消收藏失败");
							checkBox.setChecked(true);
							checkBox.setText("取消");
						}else{
							TostUtils.showOneToast("取消收藏");
							checkBox.setText("收藏");
							checkBox.setChecked(false);
						}
					}
				});
			} catch (LibException e) {
				e.printStackTrace();
				DialogUtils.closeLoding();
				TostUtils.showOneToast("取消收藏失败");
				checkBox.setChecked(true);
				checkBox.setText("取消");
			}
		}else{
			try {
				DataControl.getInstance().setRoadshowForSocial("", "fav", special_id, "1", new OnDataReturnListener() {
					
					@Override
					public void onDateReturn(String id, Map<String, Object> result) {
						DialogUtils.closeLoding();
						
						if(!ResultUtils.disposeResult(result)){
							TostUtils.showOneToast("收藏失败");
							checkBox.setChecked(false);
							checkBox.setText("收藏");
						}else{
							checkBox.setText("取消");
							checkBox.setChecked(true);
						}
					}
				});
			} catch (LibException e) {
				e.printStackTrace();
				DialogUtils.closeLoding();
				TostUtils.showOneToast("收藏失败");
				checkBox.setChecked(false);
				checkBox.setText("收藏");
			}
		}
		
	}
	
	public void delectCollection(Activity activity,final int position,final ListUniversalAdapter adapter,final String special_id){
		// Nothing is sent until the user confirms with the left (Ok) button; the other button does
		// nothing.
		DialogUtils.dialogMessage(activity, "温馨提示", "确定删除收藏吗?", activity.getString(R.string.Ok), activity.getString(R.string.Cancel), new CustomeDialog.OnCustomeDialogClickListener(){
			@Override
			public void onCustomeDialogClick(CustomeDialog.CustomeDialogClickType type) {
				switch(type){
				case Left:
					try {
						// Deleting a favourite uses the same "fav" with "2" call as unchecking a
						// favourite box.
						DataControl.getInstance().setRoadshowForSocial("", "fav", special_id, "2", new OnDataReturnListener() {
							
							@Override
							public void onDateReturn(String id, Map<String, Object> result) {
								DialogUtils.closeLoding();
								
								if(!ResultUtils.disposeResult(result)){
									TostUtils.showOneToast("取消收藏失败");
								}else{
									TostUtils.showOneToast("取消收藏");
									// The range check skips an index outside the current list,
									// e.g. position 5 when only 3 items remain, instead of
									// throwing.
									if(position >= 0 && position < adapter.getCount()){
										adapter.remove(position);
									}
								}
							}
						});
					} catch (LibException e) {
						TostUtils.showOneToast("取消收藏失败");
						LogUtils.exception(e);
					}
					
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Like delectCollection, but removes the entry from the viewing history ("view"/"2").
	 */
	public void delectHistory(Activity activity,final int position,final ListUniversalAdapter adapter,final String special_id){
		// Same confirm-then-request flow as delectCollection, with "view" as the action and its
		// own toasts.
		DialogUtils.dialogMessage(activity, "温馨提示", "确定删除此记录吗?", activity.getString(R.string.Ok), activity.getString(R.string.Cancel), new CustomeDialog.OnCustomeDialogClickListener(){
			@Override
			public void onCustomeDialogClick(CustomeDialog.CustomeDialogClickType type) {
				switch(type){
				case Left:
					try {
						DataControl.getInstance().setRoadshowForSocial("", "view", special_id, "2", new OnDataReturnListener() {
							
							@Override
							public void onDateReturn(String id, Map<String, Object> result) {
								DialogUtils.closeLoding();
								
								if(!ResultUtils.disposeResult(result)){
									TostUtils.showOneToast("删除失败");
								}else{
									TostUtils.showOneToast("已删除");
									if(position >= 0 && position < adapter.getCount()){
										adapter.remove(position);
									}
								}
							}
						});
					} catch (LibException e) {
						TostUtils.showOneToast("删除失败");
						LogUtils.exception(e);
					}
					
					break;
				default:
					break;
				}
			}
		});
	}
	
	public void share(final Activity activity,final String specialID){
		// The share data for specialID is fetched before the platform picker opens; the loading
		// dialog stays up until the callback, or the LibException handler, closes it.
		DialogUtils.dialogLoding(activity, "正在启动分享...");
		try {
			DataControl.getInstance().getShareUrlForSpecial("", specialID, new OnDataReturnListener() {
				
				@Override
				public void onDateReturn(String id, Map<String, Object> result) {
					DialogUtils.closeLoding();
					LogUtils.info(id + ":" + result);
					
					if(!ResultUtils.disposeResult(result)){
						TostUtils.showOneToast("启动分享失败");
					}else{
						String shareURl = ResultUtils.getStringFromResult(result, "share_url");
						String shareTitle = ResultUtils.getStringFromResult(result, "title");
						String shareDetail = ResultUtils.getStringFromResult(result, "explain");
						String shareImage = ResultUtils.getStringFromResult(result, "thumbs");
						
						
						// share_url, title and thumbs must all be non-empty; explain may be empty
						// and is passed on as the detail text.
						if(StringUtils.isEmpty(shareURl) || StringUtils.isEmpty(shareTitle) || StringUtils.isEmpty(shareImage)){
							TostUtils.showOneToast("启动分享失败");
						}else{
							shoShareDialog(activity, shareURl, shareImage, shareDetail, shareTitle);
						}
					}
				}
			});
		} catch (LibException e) {
			LogUtils.exception(e);
			TostUtils.showOneToast("启动分享失败");
			DialogUtils.closeLoding();
		}
	}
	
	public void shoShareDialog(final Activity activity,final String Share_url,final String Share_image,final String Share_detail,final String Share_name){
		// A null activity does nothing. Otherwise the dialog is shown first and its buttons are
		// wired afterwards, with one listener dispatching on the clicked view id.
		if(activity != null ){
		
			final ViewUtils dialogView = new ViewUtils(activity, R.layout.dialog_share);
			
			AlertDialog.Builder dialog = com.norbenia.projectframe.util.DialogUtils.creteDialog(activity).setView(dialogView.getmConvertView());
			
			final Dialog shareDialog = dialog.show();
			
			View.OnClickListener onClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each platform button dismisses the dialog and passes its SDK platform NAME,
					// so showShare goes straight to that platform; copy dismisses only after
					// writing the URL and showing the toast.
					switch(v.getId()){
					case R.id.share_dialog_close:
						shareDialog.dismiss();
						break;
					case R.id.iv_dialogshare_wechat:
						shareDialog.dismiss();
						showShare(activity, Wechat.NAME,Share_name,Share_detail,Share_image,Share_url);
						break;
					case R.id.iv_dialogshare_friends:
						shareDialog.dismiss();
						showShare(activity,WechatMoments.NAME,Share_name,Share_detail,Share_image,Share_url);
						break;
					case R.id.iv_dialogshare_qq:
						shareDialog.dismiss();
						showShare(activity,QQ.NAME,Share_name,Share_detail,Share_image,Share_url);
						break;
					case R.id.iv_dialogshare_sina:
						shareDialog.dismiss();
						TostUtils.showOneToast("暂不能分享到新浪微博");
						break;
					case R.id.iv_dialogshare_copy:
						// Uses the application context's clipboard service; only the share URL is
						// copied, not the title or detail.
						ClipboardManager cm = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
						cm.setText(Share_url);
						TostUtils.showOneToast(getString(R.string.Code_AlreadyCopy));
						shareDialog.dismiss();
						break;
					default:
						break;
					}
				}
			};
			
			// Only these six views get the listener, and each has a matching case in the switch
			// above.
			dialogView.setOnClickListener(R.id.share_dialog_close, onClickListener);
			dialogView.setOnClickListener(R.id.iv_dialogshare_sina, onClickListener);
			dialogView.setOnClickListener(R.id.iv_dialogshare_qq, onClickListener);
			dialogView.setOnClickListener(R.id.iv_dialogshare_wechat, onClickListener);
			dialogView.setOnClickListener(R.id.iv_dialogshare_friends, onClickListener);
			dialogView.setOnClickListener(R.id.iv_dialogshare_copy, onClickListener);
		}
	}

	/**直接分享到指定平台*/
	public void showShare(Context context,String platform,String title,String detail,String imageurl,String shareurl){
		// Builds one share: the title link, the URL and the site URL are all shareurl, and comment
		// and site are set to empty strings.
		final OnekeyShare oks = new OnekeyShare();
		oks.setText(detail);
		oks.setTitle(title);
		oks.setImageUrl(imageurl);
		oks.setUrl(shareurl);
		oks.setTitleUrl(shareurl);
		oks.setComment("");
		oks.setSite("");
		oks.setSiteUrl(shareurl);

		oks.setDialogMode();

		oks.disableSSOWhenAuthorize();

		// Naming one platform skips the platform list that OnekeyShare would otherwise show.
		oks.setPlatform(platform);

		// 不显示编辑页面，直接分享
		oks.setSilent(true);

		oks.show(context);
	}
	
	/**
	 * Deletes the roadshow on the server and on success removes position from the adapter with no
	 * range check, so position must still index the adapter when the callback runs.
	 */
	public void delectRoadShow(String Special_id,final int position,final ListUniversalAdapter adapter){
		try {
			DataControl.getInstance().delectRoadshow("", Special_id, new OnDataReturnListener() {
				
				@Override
				public void onDateReturn(String id, Map<String, Object> result) {
					DialogUtils.closeLoding();
					if(!ResultUtils.disposeResult(result)){
						TostUtils.showOneToast(getString(R.string.DelectFail));
					}else{
						adapter.remove(position);
					}
				}
			});
		} catch (LibException e) {
			e.printStackTrace();
			DialogUtils.closeLoding();
			TostUtils.showOneToast(getString(R.string.DelectFail));
		}
	}
	
	/**拉黑*/
	public void pullBlack(final Activity activity,final String target_userid){
		// With no login only the login page opens; blocking oneself is refused with a toast before
		// any dialog appears.
		if(!checkIsLogin(activity)){
			return;
		}
		
		String user_id = sharedPreferUtils.getString("user_id");
		if(user_id.equals(target_userid)){
			TostUtils.showOneToast("不能拉黑自己");
			return;
		}
		
		// The buttons are "否" on the left and "是" on the right, so only Right sends the request; a
		// failed result closes the loading dialog without a toast here.
		DialogUtils.dialogMessage(activity, "确定拉黑此用户吗？", "拉黑后将不接收此用户的任何信息", "否", "是", new CustomeDialog.OnCustomeDialogClickListener() {
			
			@Override
			public void onCustomeDialogClick(CustomeDialog.CustomeDialogClickType type) {
				switch(type){
				case Right:
					DialogUtils.dialogLoding(activity);
					try {
						DataControl.getInstance().set_user_report_pullblack("", target_userid, new OnDataReturnListener() {
							
							@Override
							public void onDateReturn(String id, Map<String, Object> result) {
								DialogUtils.closeLoding();
								if(ResultUtils.disposeResult(result)){
									TostUtils.showOneToast("拉黑成功");
								}
							}
						});
					} catch (LibException e) {
						LogUtils.exception(e);
						DialogUtils.closeLoding();
						TostUtils.showOneToast("拉黑失败");
					}
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**举报用户*/
	public void reportPeople(final Activity activity,final String target_userid){
		if(!checkIsLogin(activity)){
			return;
		}
		
		String user_id = sharedPreferUtils.getString("user_id");
		if(user_id.equals(target_userid)){
			TostUtils.showOneToast("不能举报自己哦");
			return;
		}
		
		// Same confirm layout as pullBlack, where Right confirms; the fixed reason "不良用户" is sent
		// with the report.
		DialogUtils.dialogMessage(activity, "确定举报不良用户吗？", "管理员将核实处理不良内容或恶意举报", "否", "是", new CustomeDialog.OnCustomeDialogClickListener() {
			
			@Override
			public void onCustomeDialogClick(CustomeDialog.CustomeDialogClickType type) {
				switch(type){
				case Right:
					
					DialogUtils.dialogLoding(activity, "举报中");
					
					try {
						DataControl.getInstance().set_user_report("", target_userid, "不良用户", new OnDataReturnListener() {
							
							@Override
							public void onDateReturn(String id, Map<String, Object> result) {
								DialogUtils.closeLoding();
								
								if(ResultUtils.disposeResult(result)){
									TostUtils.showOneToast("已举报");
								}
							}
						});
					} catch (LibException e) {
						LogUtils.exception(e);
						TostUtils.showOneToast("举报失败");
						DialogUtils.closeLoding();
					}
					break;
				default:
					break;
				}
			}
		});
	}
	
	public void reportVideo(final Activity activity){
		// Needs no login and no target id; the confirm button is on the right.
		DialogUtils.dialogMessage(activity, "", "确定举报该视频吗？", "取消", "确定", new CustomeDialog.OnCustomeDialogClickListener() {
			
			@Override
			public void onCustomeDialogClick(CustomeDialog.CustomeDialogClickType type) {
				switch(type){
				case Right:
					
					// When offline this shows a toast; the steps below run in both cases.
					if(!SystemUtils.checkNetConttent(appContext)){
						TostUtils.showOneToast("网络连接失败，请检查网络连接");
					}
					
					// The dialog stays up for 1000 ms, then a Runnable posted to a Handler on the
					// calling thread shows the success toast and closes it.
					DialogUtils.dialogLoding(activity, "举报中");
					
					// 不请求服务器，延时后直接提示举报成功
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							TostUtils.showOneToast("举报成功");
							DialogUtils.closeLoding();
						}
					}, 1000);
					
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**给Textview设置图片*/
	public void setTextDrawLeftRight(TextView view,int ResourseIdLeft,int ResourseIdRight){
		
		Drawable drawable = null;
		Drawable drawable2 = null;
			
		// A zero resource id means no drawable on that side, so passing 0 clears it, e.g. (box,
		// follow_icon_plus, 0) sets a left icon and clears the right one.
		if(ResourseIdLeft != 0){
			drawable = resources.getDrawable(ResourseIdLeft);
			// setCompoundDrawables uses the bounds already set on a drawable and does not size it,
			// so they are set here to its minimum width and height.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		}
		
		if(ResourseIdRight != 0){
			drawable2 = resources.getDrawable(ResourseIdRight);
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
		}
		
		// Top and bottom drawables are always cleared.
		view.setCompoundDrawables(drawable, null,drawable2, null);
	}
	
	/**
	 * Result callback for the four-argument setAttention; each of its paths ends in one of these
	 * two methods, with a message taken from string resources that callers may show as a toast.
	 */
	public interface ActionResult{
		void Success(String msg);
		void Fail(String msg);
	}
}
