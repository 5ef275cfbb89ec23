/*
 * Sets up a live broadcast: the user picks a cover (camera or gallery, then cropped and uploaded),
 * enters a title, and can turn on a viewing password and a booked start time. Two switches flip
 * the flags notEncryption and notOrder, and notOrder decides whether the start button streams now
 * or books the show. The upload and booking replies come back through onDataOk, told apart by tag,
 * while starting now uses its own listener and passes the camera and roadshow beans to
 * VideoPushActivity. Both start paths refuse to send until an upload has filled Image and a title
 * is typed.
 */
package com.garnonia.luyan.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.norbenia.projectframe.app.LibException;
import com.norbenia.projectframe.base.bean.Image;
import com.norbenia.projectframe.bitmap.BitmapAsyLoad;
import com.norbenia.projectframe.interf.OnDataReturnListener;
import com.norbenia.projectframe.util.BitmapUtils;
import com.norbenia.projectframe.util.DateUtils;
import com.norbenia.projectframe.util.LogUtils;
import com.norbenia.projectframe.util.ResultUtils;
import com.norbenia.projectframe.util.StringUtils;
import com.norbenia.projectframe.util.TostUtils;
import com.garnonia.luyan.R;
import com.garnonia.luyan.base.BaseActivity;
import com.garnonia.luyan.bean.CameraInfoBean;
import com.garnonia.luyan.bean.RoadShowInfoBean;
import com.garnonia.luyan.control.DataControl;
import com.garnonia.luyan.utils.DialogUtils;
import com.garnonia.luyan.widget.CustomeDialog;
import com.garnonia.luyan.widget.DataView.TimeSelect;
import com.garnonia.luyan.widget.SlideSwitchView;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Map;

/**
 * 直播的开启界面。。。可以设置直播的各种属性
 */
public class LiveActivity extends BaseActivity implements SlideSwitchView.OnSwitchChangedListener, TimeSelect.OnTimeSelectListener {
    /**
     * TAG is this class name, and the three tags below add a suffix to it; each is sent as the
     * request id and echoed back by the data callbacks so replies can be told apart.
     */
    protected static final String TAG = LiveActivity.class.getName();
    protected static final String TAG_PUSHNOW = LiveActivity.class.getName() + "pushnow";
    protected static final String TAG_ORDER = LiveActivity.class.getName() + "order";
    protected static final String TAG_UPIMAGE = LiveActivity.class.getName() + "uploadimage";
    /**
     * Keys read from reply maps: the uploaded cover under "image", the camera bean under "camera"
     * and the roadshow bean under "special".
     */
    protected static final String NET_IMAGE = "image",
            NET_CAMERAKEY = "camera",
            NET_ROADSHOWKEY = "special";
    /**
     * 是否 设置直播密码
     */
    protected boolean notEncryption = true;
    /*
    是否为预约--- 直播时间
     */
    private boolean notOrder = true;
    /**
     * Image 封面图
     * this.Nam 直播名称
     */
    protected String Image, Nam;
    /**
     * liveTime 直播时间
     * videoStartTime: 当前时间
     * videoPwd：视频密码
     */
    protected long liveTime = 0;
    /**
     * videoPwd holds the four-digit code generated in setPwd and shown on screen; it is replaced
     * each time the password switch turns on.
     */
    private String videoStartTime, videoPwd;
    /**
     * pwd 设置直播密码
     * order 设置开播时间
     * 设置时间框
     */
    protected SlideSwitchView pwd, order;
    /**
     * Bottom popup for choosing the booked start time; a chosen time arrives in OnSelecter.
     */
    protected TimeSelect dataSelect;

    @Override
    protected int setContent() {
        return R.layout.activity_live;
    }

    @Override
    protected void initView() {
        viewUtils.setOnClickListener(R.id.iv_live_close, this);
        viewUtils.setOnClickListener(R.id.rl_live_pushtype, this);
        viewUtils.setOnClickListener(R.id.rl_live_EditCover, this);
        viewUtils.setOnClickListener(R.id.tv_live_startPush, this);
        viewUtils.setOnClickListener(R.id.tv_live_startTime, this);

        // Both switches start checked because both flags start true; onSwitchChange passes the
        // inverse of the switch state, so a checked switch means the feature is off.
        pwd = viewUtils.getView(R.id.switch_live_pwd);
        order = viewUtils.getView(R.id.switch_live_starttime);
        pwd.setChecked(notEncryption);
        order.setChecked(notOrder);
        pwd.setOnChangeListener(this);
        order.setOnChangeListener(this);
        // Created once here and only shown from onClick, so the same popup is reused on every tap.
        dataSelect = new TimeSelect(this);
    }

    @Override
    protected void initAnimation() {

    }

    @Override
    protected void initData() {
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onDataOk(String id, Map<String, Object> result) {
        // The preview loads the local cropped file at imagePath, while Image keeps the server's
        // value, which is what later requests send.
        if (TAG_UPIMAGE.equals(id)) {
            BitmapAsyLoad.getInstanse().loadBitmap(imagePath, (ImageView) viewUtils.getView(R.id.iv_live_Cover), defaultVideo);
            Image = ResultUtils.getStringFromResult(result, NET_IMAGE);
        }
        // A booking reply closes this screen at once; the toast is shown after finish is called.
        if (TAG_ORDER.equals(id)) {
            finish();
            TostUtils.showOneToast("预约成功");
        }


    }

    @Override
    protected void onDataError(String id) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_live_close://关闭
                finish();
                break;
            // Either choice opens a loading dialog that stays up until onActivityResult reaches
            // the upload or its final else closes it.
            case R.id.rl_live_EditCover:
                DialogUtils.dialogSigleList(this, "", R.array.PictureSelect, new CustomeDialog.OnCustomeDialogItemClickListener() {
                    @Override
                    public void onCustomeDialogItemClick(int position) {
                        switch (position) {
                            case 0://相机拍摄
                                DialogUtils.dialogLoding(LiveActivity.this, "采集中...");
                                cameraPhoto();
                                break;
                            case 1://相册导入
                                DialogUtils.dialogLoding(LiveActivity.this, "上传中...");
                                systemPhoto();
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            case R.id.rl_live_pushtype: //直播类型
                setPushType();
                break;
            case R.id.tv_live_startTime:
                dataSelect.showAtLocation(viewUtils.getmConvertView(), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tv_live_startPush://开始直播
                // notOrder is true unless the booking switch was turned off (unchecked), so by
                // default the button streams now.
                if (notOrder) {
                    setPushNow();//立刻开始
                } else {
                    setPushOrder();//预约开播
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置直播类型
     */
    private void setPushType() {
        DialogUtils.dialogSigleList(this, "设置直播类型", R.array.push_type, new CustomeDialog.OnCustomeDialogItemClickListener() {
            @Override
            public void onCustomeDialogItemClick(int position) {
                // position indexes the same string array that filled the dialog, so the label
                // shown matches the row tapped.
                viewUtils.setText(R.id.tv_push_type, getResources().getStringArray(R.array.push_type)[position]);
            }
        });
    }


    @Override
    public void onSwitchChange(SlideSwitchView switchView, boolean isChecked) {
        switch (switchView.getId()) {
            case R.id.switch_live_pwd://设置密码
                // Inversion example: unchecking the password switch gives isChecked false, so
                // setPwd(true) runs and a password is made.
                setPwd(!isChecked);
                break;
            case R.id.switch_live_starttime://预订时间
                setOrder(!isChecked);
                break;
            default:
                break;
        }
    }

    /**
     * 设置密码
     *
     * @param isChecked
     */
    private void setPwd(boolean isChecked) {
        if (isChecked) {
            notEncryption = false;
            viewUtils.setViewVISIBLE(R.id.text2, true);
            viewUtils.setViewVISIBLE(R.id.tv_live_pwd, true);
            // nextInt(9000) yields 0 to 8999, and adding 1000 gives 1000 to 9999, so the code
            // always has four digits; 0 becomes "1000" and 8999 becomes "9999".
            videoPwd = (new SecureRandom().nextInt(9000) + 1000) + "";
            viewUtils.setText(R.id.tv_live_pwd, videoPwd);
        } else {
            notEncryption = true;
            viewUtils.setViewVISIBLE(R.id.text2, false);
            viewUtils.setViewVISIBLE(R.id.tv_live_pwd, false);
        }
    }

    /**
     * 设置观看开始时间
     *
     * @param isChecked
     */
    private void setOrder(boolean isChecked) {
        if (isChecked) {
            notOrder = false;
            viewUtils.setText(R.id.text3, getResources().getString(R.string.OrderTime));
            viewUtils.setViewVISIBLE(R.id.tv_live_startTime, true);
            // The current time is shown only as a default label; liveTime stays 0 until a time is
            // picked in OnSelecter.
            viewUtils.setText(R.id.tv_live_startTime, DateUtils.formatTime(System.currentTimeMillis()));
            viewUtils.getView(R.id.tv_live_startPush).setBackgroundResource(R.drawable.select_live_btn2);
            viewUtils.setText(R.id.tv_live_startPush, getString(R.string.NowOrder));
        } else {
            notOrder = true;
            viewUtils.setText(R.id.text3, getResources().getString(R.string.IsOrder));
            viewUtils.setViewVISIBLE(R.id.tv_live_startTime, false);
            viewUtils.getView(R.id.tv_live_startPush).setBackgroundResource(R.drawable.select_live_btn);
            viewUtils.setText(R.id.tv_live_startPush, getString(R.string.NowLive));
        }
    }

    /**
     * 开始直播
     */
    private void setPushNow() {
        // The else below belongs to this outer if; the cover is checked first, so when both cover
        // and title are missing only the cover toast appears.
        if (StringUtils.isEmpty(Image) == true || StringUtils.isEmpty(viewUtils.getText(R.id.et_live_videoname)) == true)
            if (StringUtils.isEmpty(Image) == true) {
                TostUtils.showOneToast("设置一张封面图");
            } else {
                TostUtils.showOneToast("输入一个响亮的标题吧");
            }
        else
            try {
                DialogUtils.dialogLoding(this);
                // The reply goes to this inline listener rather than onDataOk; a result that
                // ResultUtils rejects only closes the loading dialog.
                DataControl.getInstance().setRoadshowInfo(TAG_PUSHNOW, viewUtils.getText(R.id.et_live_videoname).toString(), Image, new OnDataReturnListener() {
                    @Override
                    public void onDateReturn(String id, Map<String, Object> result) {
                        LogUtils.info(id + result);
                        if (ResultUtils.disposeResult(result) == false)
                            DialogUtils.closeLoding();
                        else
                            pushNowBack(result);
                    }
                });
            } catch (LibException e) {
                TostUtils.showOneToast("直播失败!");
                LogUtils.exception(e);
            }
    }

    private void pushNowBack(Map<String, Object> result) {
        CameraInfoBean cameraBean;
        // The roadshow is read under "special" and the camera under "camera" from the same reply,
        // and both are passed to VideoPushActivity as "bean2" and "bean".
        RoadShowInfoBean roadShowInfoBean = ResultUtils.getBeanFromResult(result, NET_ROADSHOWKEY, RoadShowInfoBean.class);
        cameraBean = ResultUtils.getBeanFromResult(result, NET_CAMERAKEY, CameraInfoBean.class);

        try {
            // A short pause on the calling thread before the dialog closes; if interrupted, the
            // trace is printed and the flow still continues.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        DialogUtils.closeLoding();
        Intent it = new Intent(this, VideoPushActivity.class);
        it.putExtra("bean", cameraBean);
        it.putExtra("bean2", roadShowInfoBean);
        startActivity(it);
        // This screen finishes after the push screen starts, so going back does not return to the
        // setup form.
        LiveActivity.this.finish();
    }

    /**
     * 预约直播
     */
    private void setPushOrder() {
        if (StringUtils.isEmpty(Image) == true || StringUtils.isEmpty(viewUtils.getText(R.id.et_live_videoname)) == true) {
            if (StringUtils.isEmpty(Image) == true) TostUtils.showOneToast("设置一张封面图");
            else TostUtils.showOneToast("输入一个响亮的标题吧");

        } else
            try {
                DialogUtils.dialogLoding(LiveActivity.this);
                if (StringUtils.isEmpty(videoStartTime)) {
                    videoStartTime = System.currentTimeMillis() + "";
                }
                // liveTime 0 means no time was picked, so the current time in milliseconds is sent
                // as a string; a picked value such as 1700000000000 is sent as "1700000000000".
                // The reply reaches onDataOk with TAG_ORDER.
                DataControl.getInstance().setRoadshowInfo(TAG_ORDER, viewUtils.getText(R.id.et_live_videoname).toString(), Image, liveTime == 0 ? System.currentTimeMillis() + "" : liveTime + "", this);
            } catch (LibException e) {
                TostUtils.showOneToast("预约失败!");
                LogUtils.exception(e);
            }

    }

    // 活动结果回调函数
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 相册选图返回到裁剪代码
        if (requestCode == REQUEST_SYSTEM_PHOTO && resultCode == RESULT_OK && data != null) {
            // 65281 is the gallery, 65282 the camera, and 65283 the crop. Both sources are cropped
            // at aspect 2:1 to 600×300 and return with 65283.
            Uri selectedImage = data.getData();
            if (selectedImage != null) {
                cropImageUri(selectedImage, 2, 1,
                        600, 300, REQUEST_CROP,
                        false);
            }
        } else if (requestCode == REQUEST_CAMERA_PHOTO && resultCode == RESULT_OK) {
            cropImageUri(Photouri, 2, 1,
                    600, 300, REQUEST_CROP,
                    true);
            // 系统拍照返回到裁剪代码
        } else if (requestCode == REQUEST_CROP && resultCode == RESULT_OK) {
            // The crop step leaves its output at imagePath, which is the path uploaded here and
            // later shown as the preview.
            LogUtils.info("图片地址为：" + imagePath);
            uploadImage(imagePath);
        } else DialogUtils.closeLoding();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*******************************
     * 上传图片
     *****************************/

    private void uploadImage(String Path) {
        // The bitmap is decoded only as a check. When the path does not decode, nothing is
        // uploaded and the loading dialog closes with a notice.
        Bitmap bitmap = BitmapUtils.getBitmapByPath(Path);
        if (bitmap != null) {
            // The file is sent under the form field "uploadfile", as the only item of the array.
            Image file = new Image(Path, "uploadfile");
            Image[] images = {file};
            try {
                // No extra parameters are sent; the reply reaches onDataOk with TAG_UPIMAGE, and a
                // LibException closes the dialog here instead.
                DataControl.getInstance().upload_images(
                        TAG_UPIMAGE,
                        "http://api.example/res/jsoup.php/upload/upload_images", null,
                        images, this);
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

    @Override
    public void OnSelecter(Calendar calendar) {
        // A time earlier than now is rejected with a toast, and liveTime keeps whatever value it
        // had before.
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            TostUtils.showOneToast("请选择正确的开播时间");
        } else {
            viewUtils.setText(R.id.tv_live_startTime, DateUtils.getTime(calendar.getTime()));
            // Stored in milliseconds and sent by setPushOrder in place of the current time.
            liveTime = calendar.getTimeInMillis();
        }

    }
}
