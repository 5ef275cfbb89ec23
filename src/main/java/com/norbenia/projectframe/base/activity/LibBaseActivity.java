package com.norbenia.projectframe.base.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.norbenia.projectframe.interf.OnDataReturnListener;
import com.norbenia.projectframe.util.FileUtils;
import com.norbenia.projectframe.util.ResultUtils;
import com.norbenia.projectframe.util.SharedPreferUtils;
import com.norbenia.projectframe.util.StackUtils;
import com.norbenia.projectframe.util.ViewUtils;

import java.io.File;
import java.util.Map;

/**
 * 
 * @ClassName LibBaseActivity
 * @Description Activity基类
 * <p>
 * onCreate runs setContent, sets the content view through viewUtils, then ImmerseLayout,
 * changeLayout, initView, initAnimation and initData, in that order.
 */
public abstract class LibBaseActivity extends FragmentActivity implements
		View.OnClickListener, OnDataReturnListener {

	/**
	 * Request codes of the photo helpers: gallery, camera, crop.
	 */
	protected static final int REQUEST_SYSTEM_PHOTO = 65281;
	protected static final int REQUEST_CAMERA_PHOTO = 65282;
	protected static final int REQUEST_CROP = 65283;

	protected ViewUtils viewUtils;
	protected Resources resources;
	protected SharedPreferUtils sharedPreferUtils;
	/**
	 * Where cameraPhoto has the camera write its picture.
	 */
	protected Uri Photouri;
	/**
	 * Where cropImageUri has the crop write its result.
	 */
	protected String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered first: initData may open a dialog on StackUtils' current activity.
		StackUtils.getInstanse().addActivity(this);
		int layout = setContent();
		viewUtils = new ViewUtils(this, layout);
		setContentView(viewUtils.getmConvertView());
		resources = getResources();
		sharedPreferUtils = SharedPreferUtils.getInstanse(this);
		ImmerseLayout();
		changeLayout();
		initView();
		initAnimation();
		initData();
	}

	@Override
	protected void onDestroy() {
		StackUtils.getInstanse().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 布局id；在内容设置之前调用，可在此调用setFullScream
	 */
	protected abstract int setContent();

	/**
	 * 沉浸式状态栏，默认不处理
	 */
	public void ImmerseLayout() {
	}

	/**
	 * 布局调整，默认不处理
	 */
	protected void changeLayout() {
	}

	protected abstract void initView();

	protected abstract void initAnimation();

	protected abstract void initData();

	/**
	 * A successful answer of the request id.
	 */
	protected abstract void onDataOk(String id, Map<String, Object> result);

	/**
	 * A refused or failed request id; ResultUtils has already shown the reason.
	 */
	protected abstract void onDataError(String id);

	@Override
	public void onDateReturn(String id, Map<String, Object> result) {
		if (ResultUtils.disposeResult(result)) {
			onDataOk(id, result);
		} else {
			onDataError(id);
		}
	}

	/**
	 * 全屏无标题；须在setContent中调用
	 */
	public void setFullScream() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * 拍照，结果以65282返回，图片在Photouri
	 */
	protected void cameraPhoto() {
		File file = new File(FileUtils.getAppFile(this, "photo"), System.currentTimeMillis() + ".jpg");
		Photouri = Uri.fromFile(file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Photouri);
		startActivityForResult(intent, REQUEST_CAMERA_PHOTO);
	}

	/**
	 * 相册选图，结果以65281返回，图片Uri在data.getData()
	 */
	protected void systemPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, REQUEST_SYSTEM_PHOTO);
	}

	/**
	 * 裁剪图片，结果写入imagePath
	 *
	 * @param isCameraFile true when uri is the camera's file (Photouri): the crop is written over
	 *            it; otherwise to a new file
	 */
	protected void cropImageUri(Uri uri, int aspectX, int aspectY, int outputX,
			int outputY, int requestCode, boolean isCameraFile) {
		File out = isCameraFile ? new File(uri.getPath()) : new File(FileUtils.getAppFile(this,
				"photo"), "crop_" + System.currentTimeMillis() + ".jpg");
		imagePath = out.getAbsolutePath();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, requestCode);
	}
}
