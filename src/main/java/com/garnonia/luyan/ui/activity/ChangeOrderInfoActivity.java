/*
 * Lets the user edit an existing road show's name, start time and cover image, starting from a
 * RoadShowInfoBean passed in the intent extra "bean" and shown on screen by initRoadShow. A cover
 * change goes through several steps: a choice dialog picks camera or gallery, onActivityResult
 * crops the picture to 600x300, uploadImage uploads the file, and changeImage sends the returned
 * image key with setRoadshowChange tagged TAG_UPIMAGE. The confirm button sends the name and
 * liveTime with setRoadshowChange tagged TAG, and onDataOk tells the two replies apart by that id.
 * The loading dialog opened before leaving for the camera or gallery is closed either in
 * onActivityResult's fallback branch or in the upload callback.
 */
package com.garnonia.luyan.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.norbenia.projectframe.app.Conif;
import com.norbenia.projectframe.app.LibException;
import com.norbenia.projectframe.base.bean.Image;
import com.norbenia.projectframe.bitmap.BitmapAsyLoad;
import com.norbenia.projectframe.interf.OnDataReturnListener;
import com.norbenia.projectframe.util.BitmapUtils;
import com.norbenia.projectframe.util.DateUtils;
import com.norbenia.projectframe.util.LogUtils;
import com.norbenia.projectframe.util.ResultUtils;
import com.norbenia.projectframe.util.TostUtils;
import com.garnonia.luyan.R;
import com.garnonia.luyan.base.BaseActivity;
import com.garnonia.luyan.bean.RoadShowInfoBean;
import com.garnonia.luyan.control.DataControl;
import com.garnonia.luyan.utils.DialogUtils;
import com.garnonia.luyan.widget.CustomeDialog;
import com.garnonia.luyan.widget.DataView.TimeSelect;

import java.util.Calendar;
import java.util.Map;

public class ChangeOrderInfoActivity extends BaseActivity implements
        TimeSelect.OnTimeSelectListener {

    /**
     * Used both as the request id for the name and time change and as the prefix of TAG_UPIMAGE,
     * so onDataOk can tell the two setRoadshowChange replies apart.
     */
    protected static final String TAG = ChangeOrderInfoActivity.class
            .getName();
    protected static final String TAG_UPIMAGE = TAG + "upimage";

    /**
     * Key under which the image reference is read, both from the upload callback's params map and
     * from the cover-change reply in onDataOk.
     */
    public static final String NET_IMAGEKEY = "image";

    protected TimeSelect dataSelect;
    private RoadShowInfoBean roadShowInfoBean;
    /**
     * Holds the image key taken from the last successful upload, which uploadImage then passes
     * straight to changeImage.
     */
    protected String Image;
    /**
     * Start time in epoch milliseconds, set only by OnSelecter when a future time is picked; until
     * then it stays 0 and changeRoadShow sends it as the text "0".
     */
    protected long liveTime = 0;

    protected int setContent() {
        return R.layout.activity_orderinfo;
    }

    protected void initView() {
        viewUtils.setOnClickListener(R.id.rl_orderinfo_changecover, this);
        viewUtils.setOnClickListener(R.id.tv_change_ok, this);
        viewUtils.setOnClickListener(R.id.iv_actionbar_return, this);
        viewUtils.setOnClickListener(R.id.tv_live_startTime, this);
        // Built once and reused each time the start-time label is tapped; it is given this
        // activity, which implements the select listener.
        dataSelect = new TimeSelect(this);
    }

    @Override
    protected void initAnimation() {

    }

    @Override
    protected void initData() {
        // The bean must be present under the key "bean", because initRoadShow reads it right away.
        roadShowInfoBean = (RoadShowInfoBean) getIntent().getSerializableExtra(
                "bean");
        initRoadShow();
    }

    @Override
    protected void onDataOk(String id, Map<String, Object> result) {
        // Without braces only the setImage call depends on this check; the toast below is shown
        // for every successful id.
        if (TAG_UPIMAGE.equals(id))
            roadShowInfoBean.setImage(ResultUtils.getStringFromResult(result,
                    NET_IMAGEKEY));
        // Only the name and time change closes the screen, while a cover change leaves it open.
        if (TAG.equals(id)) {
            finish();
        }
        TostUtils.showOneToast("修改成功");
    }

    @Override
    protected void onDataError(String id) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_live_startTime:
                // Opens the time picker anchored to the bottom of the root view.
                dataSelect.showAtLocation(viewUtils.getmConvertView(),
                        Gravity.BOTTOM, 0, 0);
                break;
            case R.id.rl_orderinfo_changecover:
                // Position 0 takes a photo and position 1 opens the gallery, following the order
                // of R.array.PictureSelect; each opens a loading dialog first, which is closed
                // later from onActivityResult or the upload callback.
                DialogUtils.dialogSigleList(this, "", R.array.PictureSelect,
                        new CustomeDialog.OnCustomeDialogItemClickListener() {
                            @Override
                            public void onCustomeDialogItemClick(int position) {
                                switch (position) {
                                    case 0:
                                        DialogUtils.dialogLoding(
                                                ChangeOrderInfoActivity.this,
                                                "采集中...");
                                        cameraPhoto();
                                        break;
                                    case 1:
                                        DialogUtils.dialogLoding(
                                                ChangeOrderInfoActivity.this,
                                                "上传中...");
                                        systemPhoto();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                break;
            case R.id.tv_change_ok:
                changeRoadShow();
                break;
            default:
                break;
        }

    }

    /**
     * Runs at start and again when request 101 returns a new bean; the start time uses the pattern
     * "MM/dd    HH:mm".
     */
    private void initRoadShow() {
        viewUtils.setText(R.id.et_live_videoname, roadShowInfoBean.getName());
        viewUtils.setText(R.id.tv_live_startTime, DateUtils.formatTime(
                roadShowInfoBean.getStart_timespan(), "MM/dd    HH:mm"));
        BitmapAsyLoad.getInstanse().loadBitmap(roadShowInfoBean.getImage(),
                (ImageView) viewUtils.getView(R.id.iv_ChangeOrderInfoCover),
                defaultVideo);
    }

    private void changeRoadShow() {
        try {
            // The dialog opens before the request, so the catch block can close it if the call
            // throws synchronously.
            DialogUtils.dialogLoding(this);
            // The image argument is an empty string, and the time is sent as liveTime's decimal
            // text, for example 1700000000000 becomes "1700000000000"; the bean's special id names
            // the road show.
            DataControl.getInstance().setRoadshowChange(TAG,
                    viewUtils.getText(R.id.et_live_videoname) + "", "",
                    liveTime + "", roadShowInfoBean.getSpecial_id(), this);
        } catch (LibException e) {
            LogUtils.exception(e);
            DialogUtils.closeLoding();
            TostUtils.showOneToast(getString(R.string.ChangeFail));
        }
    }

    @Override
    public void OnSelecter(Calendar calendar) {
        // Any time earlier than now is refused; for example, picking a minute ago shows the toast
        // and leaves both the label and liveTime as they were.
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            TostUtils.showOneToast("请选择正确的开播时间");
        } else {
            viewUtils.setText(R.id.tv_live_startTime, DateUtils.formatTime(
                    calendar.getTime(), "MM/dd    HH:mm"));
            liveTime = calendar.getTimeInMillis();
        }
    }

    /**
     * Second step of a cover change: it sends only the image key, with null name and time, under
     * TAG_UPIMAGE, so onDataOk stores the key in the bean.
     */
    private void changeImage(String image) {
        try {
            DataControl.getInstance().setRoadshowChange(TAG_UPIMAGE, null,
                    image, null, roadShowInfoBean.getSpecial_id(), this);
        } catch (LibException e) {
            LogUtils.exception(resources.getString(R.string.ChangeFail));
            LogUtils.exception(e);
            TostUtils.showOneToast(getString(R.string.ChangeFail));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A separate if rather than part of the chain below, so a request-101 result also falls
        // into that chain's else and closes the loading dialog.
        if (requestCode == 101 && resultCode == RESULT_OK){
            roadShowInfoBean = (RoadShowInfoBean) data.getSerializableExtra(
                    "bean");
            initRoadShow();
        }
        // 65281: 相册返回
        if (requestCode == REQUEST_SYSTEM_PHOTO && resultCode == RESULT_OK
                && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                // Crops the picked gallery image to a 2:1 aspect ratio with a 600x300 output; the
                // crop result comes back as REQUEST_CROP.
                cropImageUri(uri, 2, 1, 600, 300, REQUEST_CROP, false);// 裁剪图片
            }
        } else if (requestCode == REQUEST_CAMERA_PHOTO
                && resultCode == RESULT_OK) {
            // 65282: 拍照返回
            cropImageUri(Photouri, 2, 1, 600, 300, REQUEST_CROP,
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
        // Decoding the file checks that the path holds a readable image; if it returns null, a
        // failure toast is shown and nothing is uploaded.
        Bitmap bitmap = BitmapUtils.getBitmapByPath(Path);
        if (bitmap != null) {
            // The file is sent under the form field name "uploadfile".
            Image file = new Image(Path, "uploadfile");
            Image[] images = new Image[]{file};
            try {
                // Uses an empty id and its own listener, so this reply does not pass through
                // onDataOk; the callback closes the loading dialog before checking the result.
                DataControl.getInstance().upload_images(
                        "",
                        "http://api.roadshow.example/res/jsoup.php/upload/upload_images",
                        null, images, new OnDataReturnListener() {
                            @Override
                            public void onDateReturn(String id,
                                                     Map<String, Object> result) {
                                DialogUtils.closeLoding();
                                if (ResultUtils.disposeResult(result)) {
                                    // On success the local cropped file is shown as the cover at
                                    // once, before the server has stored the new key.
                                    BitmapAsyLoad.getInstanse().loadBitmap(
                                            imagePath,
                                            (ImageView) viewUtils
                                                    .getView(R.id.iv_ChangeOrderInfoCover),
                                            defaultVideo);
                                    // The uploaded image key is read from the map stored under
                                    // Conif.NET_PARAMS.
                                    Map<String, Object> params = (Map<String, Object>) Map.class.cast(result.get(Conif.NET_PARAMS));
                                    Image = (String) params.get(NET_IMAGEKEY);
                                  changeImage(Image);
                                }
                            }
                        });
            } catch (LibException e) {
                LogUtils.exception(e);
                TostUtils.showOneToast("上传失败");
                DialogUtils.closeLoding();
            }
        } else {
            TostUtils.showOneToast("上传失败");
            DialogUtils.closeLoding();
        }
    }
}
