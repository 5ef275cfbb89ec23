/*
 * Shows the current user's roadshows in a paged list and lets the user start or delete one.
 * Tapping a row with status "1" asks for confirmation, requests its camera info, and opens
 * VideoPushActivity with that camera and the tapped roadshow; rows with other statuses open
 * VideoInfoActivity. Delete buttons inside rows arrive through onAdapterClick and, once confirmed,
 * go to UserControl along with the row position and adapter. ShareSDK is started in initView and
 * stopped in onDestroy.
 */
package com.garnonia.luyan.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.sharesdk.framework.ShareSDK;

import com.norbenia.projectframe.adapter.ListUniversalAdapter;
import com.norbenia.projectframe.adapter.base.BaseViewHolder;
import com.norbenia.projectframe.app.LibException;
import com.norbenia.projectframe.base.bean.LibEntity;
import com.norbenia.projectframe.util.LogUtils;
import com.norbenia.projectframe.util.ResultUtils;
import com.norbenia.projectframe.util.SharedPreferUtils;
import com.norbenia.projectframe.util.StringUtils;
import com.norbenia.projectframe.util.TostUtils;
import com.garnonia.luyan.R;
import com.garnonia.luyan.app.AppContext;
import com.garnonia.luyan.base.BaseActivity;
import com.garnonia.luyan.bean.CameraInfoBean;
import com.garnonia.luyan.bean.RoadShowInfoBean;
import com.garnonia.luyan.bean.URLs;
import com.garnonia.luyan.bean.UniversalListHelpBean;
import com.garnonia.luyan.control.AdapterControl;
import com.garnonia.luyan.control.DataControl;
import com.garnonia.luyan.control.UserControl;
import com.garnonia.luyan.utils.DialogUtils;
import com.garnonia.luyan.widget.CustomeDialog;
import com.garnonia.luyan.widget.EmptyLayout;
import com.garnonia.luyan.widget.UniversalList;

import java.util.Map;

public class LiveListActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterControl.OnAdapterClickListener {
    private static final String TAG = LiveListActivity.class.getName();
    private static final String NET_CAMERA = "camera";
    /**
     * Public request id for the camera lookup; onDataOk reacts only to replies carrying it.
     */
    public static final String TAG_PUSHNOW = TAG + "pushnow";

    private UniversalList<RoadShowInfoBean> universalList;
    private ListUniversalAdapter<RoadShowInfoBean> adapter;
    /**
     * Set on every row tap and read when the camera reply arrives, so the reply is paired with the
     * last row tapped.
     */
    private RoadShowInfoBean selectedRoadShow;

    @Override
    protected int setContent() {
        return R.layout.activity_hot;
    }

    @Override
    protected void initView() {
        // Paired with ShareSDK.stopSDK in onDestroy.
        ShareSDK.initSDK(this);
        viewUtils.setText(R.id.tv_actionbar_title, resources.getString(R.string.Live));
        viewUtils.setOnClickListener(R.id.iv_actionbar_return, this);
        universalList = (UniversalList<RoadShowInfoBean>) viewUtils.getView(R.id.list);

    }

    @Override
    protected void initAnimation() {

    }

    @Override
    protected void initData() {
        // This activity is passed as the adapter click listener, which is how row button taps
        // reach onAdapterClick.
        adapter = AdapterControl.getInstanse().getMyLiveAdapter(this, universalList.getListView(), this);
        adapter.showIndeterminateProgress(true);
        // 设置滚动监听
        adapter.addOnScrollListener(universalList);
        // The helper bean carries what the list needs for paging: the adapter, the empty-layout
        // type, the list URL, the page parameter "pi", the reply list key "source" and ten rows
        // per page.
        UniversalListHelpBean baseListBean = new UniversalListHelpBean<RoadShowInfoBean>();
        baseListBean.setAdapter(adapter);
        baseListBean.setTAG(EmptyLayout.LayoutType.LIVE.getId());
        baseListBean.setUrl(URLs.GET_ROADSHOWLIST);
        baseListBean.setPageKey("pi");
        baseListBean.setListKey("source");
        baseListBean.setPageSize(10);
        // Request parameters are built from the user id saved in shared preferences under
        // "user_id".
        baseListBean.setMap(DataControl.getInstance()
                .getRoadShowListForUser(SharedPreferUtils.getInstanse(
                        AppContext.appContext).getString("user_id")));
        universalList.setIsShowLoding(true);
        universalList.setData(baseListBean, RoadShowInfoBean.class);
        universalList.addonItemClickListerner(this);
    }

    @Override
    protected void onDataOk(String id, Map<String, Object> result) {
        // The camera comes from the reply, but the roadshow is selectedRoadShow, the item tapped last,
        // not data from the reply.
        if (LiveListActivity.TAG_PUSHNOW.equals(id)) {
            CameraInfoBean cameraBean = ResultUtils.getBeanFromResult(result, NET_CAMERA, CameraInfoBean.class);
            Intent it = new Intent(this, VideoPushActivity.class);
            it.putExtra("bean", cameraBean);
            it.putExtra("bean2", selectedRoadShow);
            startActivity(it);
            finish();
        }
    }

    @Override
    protected void onDataError(String id) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedRoadShow = adapter.getItem(position);
        // Only status "1" leads to a live start; any other status opens the detail screen with the
        // tapped bean.
        if (selectedRoadShow.getStatus().equals("1")) {
            setPushNow(selectedRoadShow);
        } else {
            Intent it = new Intent(this, VideoInfoActivity.class);
            it.putExtra("bean", selectedRoadShow);
            startActivity(it);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(this);
    }

    @Override
    public void onAdapterClick(View view, BaseViewHolder holder, LibEntity libEntity) {
        final RoadShowInfoBean roadShowInfoBean = (RoadShowInfoBean) libEntity;

        switch (view.getId()) {
            case R.id.tv_MyLiveList_delect://删除该直播
                // The row's cover overlay is hidden before the confirm dialog, whatever the user
                // then chooses.
                holder.getView(R.id.ll_pop_cover).setVisibility(View.GONE);
                DialogUtils.dialogMessage(this, getString(R.string.Code_Tips), "确定删除该直播?", getString(R.string.Ok), getString(R.string.Cancel), new CustomeDialog.OnCustomeDialogClickListener() {
                    @Override
                    public void onCustomeDialogClick(CustomeDialog.CustomeDialogClickType type) {
                        switch (type) {
                            // Only the Left choice deletes; any other choice just closes the
                            // dialog.
                            case Left:
                                DialogUtils.dialogLoding(LiveListActivity.this);
                                try {
                                    // The special id, row position and adapter are passed
                                    // together; any exception closes the loading dialog and shows
                                    // a toast.
                                    UserControl.getInstanse().delectRoadShow(roadShowInfoBean.getSpecial_id(), holder.getPosition(), adapter);
                                } catch (Exception e) {
                                    DialogUtils.closeLoding();
                                    TostUtils.showOneToast("直播失败！");
                                    LogUtils.exception(e);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    private void setPushNow(final RoadShowInfoBean roadShowInfoBean) {
        DialogUtils.dialogMessage(this, getString(R.string.Code_Tips), "确定开始直播?", getString(R.string.Ok), getString(R.string.Cancel), new CustomeDialog.OnCustomeDialogClickListener() {
            @Override
            public void onCustomeDialogClick(CustomeDialog.CustomeDialogClickType type) {
                switch (type) {
                    case Left:
                        DialogUtils.dialogLoding(LiveListActivity.this);
                        try {
                            // When the roadshow has no camera id, an empty string is sent in its
                            // place; the reply comes to onDataOk with TAG_PUSHNOW.
                            DataControl.getInstance().getRoadshowInfo(TAG_PUSHNOW, roadShowInfoBean.getSpecial_id(), !StringUtils.isEmpty(roadShowInfoBean.getCamera_id()) ? roadShowInfoBean.getCamera_id() : "", LiveListActivity.this);
                        } catch (LibException e) {
                            DialogUtils.closeLoding();
                            TostUtils.showOneToast("直播失败！");
                            LogUtils.exception(e);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
