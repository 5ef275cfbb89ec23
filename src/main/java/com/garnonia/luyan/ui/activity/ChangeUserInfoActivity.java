/*
 * Edits the signed-in user's nickname, sex and avatar, starting from values stored in shared
 * preferences. Saving builds a map with the nickname and a sex code and sends it through
 * save_user_info tagged TAG_CHANGEINFO. An avatar change goes through a popup to camera or
 * gallery, a 200x200 crop, an upload, and then save_user_info with only the image, tagged TAG.
 * Both replies call saveUserInfo, which writes the shared map field into preferences, so the map
 * must still hold the last request sent.
 */
package com.garnonia.luyan.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbenia.projectframe.app.Conif;
import com.norbenia.projectframe.app.LibException;
import com.norbenia.projectframe.base.bean.Image;
import com.norbenia.projectframe.bitmap.BitmapAsyLoad;
import com.norbenia.projectframe.interf.OnDataReturnListener;
import com.norbenia.projectframe.util.BitmapUtils;
import com.norbenia.projectframe.util.LogUtils;
import com.norbenia.projectframe.util.ResultUtils;
import com.norbenia.projectframe.util.StringUtils;
import com.norbenia.projectframe.util.TostUtils;
import com.norbenia.projectframe.widget.MyPopupwindow;
import com.garnonia.luyan.R;
import com.garnonia.luyan.base.BaseActivity;
import com.garnonia.luyan.control.DataControl;
import com.garnonia.luyan.utils.DialogUtils;
import com.garnonia.luyan.widget.CustomeDialog;

import java.util.HashMap;
import java.util.Map;

public class ChangeUserInfoActivity extends BaseActivity {
	private EditText nickName;
	private MyPopupwindow popupwindow;
	/**
	 * Holds the fields of the latest save request; changeUserInfo and the upload callback each
	 * replace it, and saveUserInfo copies it into preferences on success.
	 */
	private Map<String, Object> map;

	private static final String TAG = ChangeUserInfoActivity.class.getName();
	/**
	 * TAG_CHANGEINFO tags the nickname and sex save, TAG tags the avatar save, and TAG_UPIMAGE
	 * tags the upload itself.
	 */
	private static final String TAG_CHANGEINFO = TAG + "changeinfo";
	private static final String TAG_UPIMAGE = TAG + "upimage";

	@Override
	protected int setContent() {
		return R.layout.activity_change_userinfo;
	}

	@Override
	protected void initView() {
		viewUtils.setText(R.id.tv_actionbar_title, "个人信息");
		viewUtils.setOnClickListener(R.id.iv_actionbar_return, this);
		viewUtils.setViewVISIBLE(R.id.iv_actionbar_save, true);
		viewUtils.setOnClickListener(R.id.iv_actionbar_save, this);
		viewUtils.setOnClickListener(R.id.rl_changepersioninfo_sex, this);
		viewUtils.setOnClickListener(R.id.rl_changepersioninfo_head, this);
		nickName = (EditText) viewUtils
				.getView(R.id.et_changepersioninfo_nickname);

		// 资源选择菜单
		popupwindow = new MyPopupwindow(this, R.layout.pop_select_image,
				R.style.Animal_bottom);
		// Sends the popup's camera, gallery and cancel buttons to this activity's onClick.
		popupwindow.getVu().setOnClickListener(R.id.image_from_taking_photo,
				this);
		popupwindow.getVu().setOnClickListener(R.id.image_from_gallery, this);
		popupwindow.getVu().setOnClickListener(R.id.cancle, this);
	}

	@Override
	protected void initAnimation() {

	}

	@Override
	protected void initData() {
		BitmapAsyLoad.getInstanse().loadBitmap(
				sharedPreferUtils.getString("image"),
				(ImageView) viewUtils.getView(R.id.civ_changepinfo_head),
				defaultHead);

		viewUtils.setText(R.id.et_changepersioninfo_nickname,
				sharedPreferUtils.getString("nickname"));
		viewUtils.setText(R.id.tv_changepersioninfo_id,
				sharedPreferUtils.getString("user_id"));

		// Stored sex code "1" shows "男" and "2" shows "女"; any other value shows "保密".
		if (sharedPreferUtils.getString("sex").equals("1")) {
			viewUtils.setText(R.id.tv_changepersioninfo_sex, "男");
		} else if (sharedPreferUtils.getString("sex").equals("2")) {
			viewUtils.setText(R.id.tv_changepersioninfo_sex, "女");
		} else {
			viewUtils.setText(R.id.tv_changepersioninfo_sex, "保密");
		}
		viewUtils.setText(R.id.et_changepersioninfo_phone,
				sharedPreferUtils.getString("phone"));
	}

	@Override
	protected void onDataOk(String id, Map<String, Object> result) {
		// Both save replies do the same thing: show a toast and write the map just sent into
		// preferences.
		if (id.equals(TAG_CHANGEINFO)) {
			TostUtils.showOneToast("修改成功");
			saveUserInfo();
		}
		if (id.equals(TAG)) {
			TostUtils.showOneToast("修改成功");
			saveUserInfo();
		}

	}

	@Override
	protected void onDataError(String id) {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_changepersioninfo_head:
			// Shows the picture-source popup only when it is not already showing.
			if (!popupwindow.isShowing()) {
				popupwindow.showAtLocation(viewUtils.getmConvertView(),
						Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.rl_changepersioninfo_sex:
			setSex();
			break;
		case R.id.cancle:
			popupwindow.dismiss();
			break;
		case R.id.image_from_taking_photo:
			DialogUtils.dialogLoding(this, "采集中...");
			cameraPhoto();
			// The popup closes after the picker starts; the loading dialog stays open until
			// onActivityResult or the upload callback closes it.
			popupwindow.dismiss();
			break;
		case R.id.image_from_gallery:
			DialogUtils.dialogLoding(this, "上传中...");
			systemPhoto();
			popupwindow.dismiss();
			break;
		case R.id.iv_actionbar_save:
			changeUserInfo();
			break;
		default:
			break;
		}

	}

	private void changeUserInfo() {
		map = new HashMap<String, Object>();
		// An empty nickname only shows a toast, and nothing is sent.
		if (StringUtils.isEmpty(nickName.getText())) {
			TostUtils.showOneToast("请输入昵称");
		} else {
			map.put("nickname", nickName.getText().toString());

			TextView textView = (TextView) viewUtils
					.getView(R.id.tv_changepersioninfo_sex);
			// Turns the shown label back into a code; any other label, such as "保密", is sent as
			// "0".
			if (textView.getText().equals("男")) {
				map.put("sex", "1");
			} else if (textView.getText().equals("女")) {
				map.put("sex", "2");
			} else {
				map.put("sex", "0");
			}
			String UserID = sharedPreferUtils.getString("user_id");
			String UserToken = sharedPreferUtils.getString("user_token");
			try {
				// If the call throws synchronously, the catch block closes the dialog opened here.
				DialogUtils.dialogLoding(this);
				DataControl.getInstance().save_user_info(TAG_CHANGEINFO,
						UserID, UserToken, map, this);
			} catch (LibException e) {
				DialogUtils.closeLoding();
				LogUtils.exception(e);
			}
		}
	}

	private void saveUserInfo() {
		// Writes only the entries of the last request; for example, after an avatar save the map
		// holds only "image".
		sharedPreferUtils.saveMap(map);
	}

	private void setSex() {

		DialogUtils.dialogSigleList(this, "选择性别", R.array.gender,
				new CustomeDialog.OnCustomeDialogItemClickListener() {
					@Override
					public void onCustomeDialogItemClick(int position) {
						// The label comes from R.array.gender at the chosen position, and
						// changeUserInfo maps it back to a code only if it reads "男" or "女".
						String hoddy = getResources().getStringArray(
								R.array.gender)[position];
						viewUtils.setText(R.id.tv_changepersioninfo_sex, hoddy);
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 65281: 相册返回
		if (requestCode == REQUEST_SYSTEM_PHOTO && resultCode == RESULT_OK
				&& data != null) {
			Uri uri = data.getData();
			if (uri != null) {
				// Crops the gallery image to a 1:1 aspect ratio with a 200x200 output; the result
				// comes back as REQUEST_CROP.
				cropImageUri(uri, 1, 1, 200, 200, REQUEST_CROP,
						false);// 裁剪图片
			}
		} else if (requestCode == REQUEST_CAMERA_PHOTO
				&& resultCode == RESULT_OK) {
			// 65282: 拍照返回
			cropImageUri(Photouri, 1, 1, 200, 200, REQUEST_CROP,
					true);
		} else if (requestCode == REQUEST_CROP
				&& resultCode == RESULT_OK) {
			// 65283: 裁剪返回
			LogUtils.info("图片地址为：" + imagePath);
			// imagePath is inherited and holds the cropped file that gets uploaded.
			uploadImage(imagePath);
		} else {
			// Any cancelled or unrelated result closes the loading dialog opened before the camera
			// or gallery was launched.
			DialogUtils.closeLoding();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void uploadImage(String Path) {
		// Decoding the file checks that the path holds a readable image; if it returns null, only
		// a failure toast is shown.
		Bitmap bitmap = BitmapUtils.getBitmapByPath(Path);
		if (bitmap != null) {
			Image file = new Image(Path, "uploadfile");
			Image[] images = new Image[] { file };
			try {
				// This reply is handled by the inner listener, not by onDataOk, so TAG_UPIMAGE
				// never reaches this activity's reply handling.
				DataControl.getInstance().upload_images(
						TAG_UPIMAGE,
						"http://api.roadshow.example/res/jsoup.php/upload/upload_images",
						null, images, new OnDataReturnListener() {
							@Override
							public void onDateReturn(String id,
									Map<String, Object> result) {
								// On success the local cropped file is shown at once, then the
								// image key is read from the Conif.NET_PARAMS map and saved as the
								// only field under TAG.
								if (ResultUtils.disposeResult(result)) {
									BitmapAsyLoad
											.getInstanse()
											.loadBitmap(
													imagePath,
													(ImageView) viewUtils
															.getView(R.id.civ_changepinfo_head),
													defaultHead);

									Map<String, Object> params = (Map<String, Object>) Map.class
											.cast(result.get(Conif.NET_PARAMS));

									String image = (String) params.get("image");
									String UserID = sharedPreferUtils
											.getString("user_id");
									String UserToken = sharedPreferUtils
											.getString("user_token");
									// Replaces the shared map so that saveUserInfo later stores
									// only the new image key.
									map = new HashMap<String, Object>();
									map.put("image", image);
									try {
										DataControl.getInstance()
												.save_user_info(TAG, UserID,
														UserToken, map,
														ChangeUserInfoActivity.this);
									} catch (LibException e) {
										// A synchronous failure of the second request closes the
										// dialog, which is otherwise still open from the pick
										// step.
										DialogUtils.closeLoding();
										e.printStackTrace();
										LogUtils.exception(e);
									}
								} else {
									// A rejected upload shows the server message found under
									// Conif.NET_MESSAGE, then closes the loading dialog.
									TostUtils.showOneToast(result.get(
											Conif.NET_MESSAGE).toString());
									DialogUtils.closeLoding();
								}
							}
						});
			} catch (LibException e) {
				e.printStackTrace();
				TostUtils.showOneToast("上传失败");
				DialogUtils.closeLoding();
			}
		} else {
			TostUtils.showOneToast("上传失败");
			DialogUtils.closeLoding();
		}

	}
}
