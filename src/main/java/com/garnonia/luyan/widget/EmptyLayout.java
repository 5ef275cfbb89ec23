/*
 * Shows a placeholder for empty or failed pages: an image, up to two text lines and a reload
 * button, all inflated from one layout into this RelativeLayout. A caller picks a LayoutType
 * through setType, which maps it to an image, texts and whether a reload listener is passed on.
 * setContent applies those values to the child views and keeps the listener. Clicking the reload
 * button calls the listener that setContent stored last.
 */
package com.garnonia.luyan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnonia.luyan.R;
import com.garnonia.luyan.VideoPlay.util.StringUtils;
import com.garnonia.luyan.app.AppContext;

/**
 * 为空页面和加载失败页面
 */
public class EmptyLayout extends RelativeLayout {

    private ImageView imageView;
    private TextView tv1;
    private TextView tv2;
    private TextView button;
    /**
     * Kept so init can get the LayoutInflater; each constructor sets it after super and before
     * calling init.
     */
    private Context context;
    /**
     * Holds the listener from the latest setContent call that got a non-null one; a later call
     * with null hides the button but leaves this field unchanged.
     */
    private OnreflushListener onreflushListener;

    public EmptyLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public EmptyLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Inflates layout_emptylayout with this view as parent, so the inflated views become children
     * and findViewById finds them right away. Every constructor runs this, so the view fields are
     * set before setType can be called.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_emptylayout, this);
        imageView = (ImageView) findViewById(R.id.iv_DefaultImage);
        tv1 = (TextView) findViewById(R.id.tv_text1);
        tv2 = (TextView) findViewById(R.id.tv_text2);
        button = (TextView) findViewById(R.id.tv_Refresh);
        // The click goes to whichever listener setContent stored last; setContent shows the button
        // only when its call had a listener.
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onreflushListener.Reflush();
            }
        });

    }

    /**
     * 设置不同页面
     *
     * @param type
     * @param msg
     * @param onreflush
     */
    public void setType(LayoutType type, String msg, OnreflushListener onreflush) {
        // Only DEFAULT, NETWORKERROR, ERROR and ERROR2 pass the listener on, so only these show
        // the reload button; the other mapped types pass null and hide it. COLLECTION, HISTORY and
        // SEARCH fall to default, which leaves the view as it was.
        switch (type) {
            case FANS:
                setContent(R.mipmap.common_icon_no_fans, null,
                        AppContext.resources.getString(R.string.Prompt_FansEmpty), null);
                break;
            case LIVE:
                setContent(R.mipmap.common_icon_no_video, null,
                        AppContext.resources.getString(R.string.Prompt_LiveEmpty), null);
                break;
            case ATTENTION:
                setContent(R.mipmap.common_icon_no_follow, null,
                        AppContext.resources.getString(R.string.Prompt_AttentionEmpty), null);
                break;
            case COMMENT:
                setContent(R.mipmap.common_icon_no_comment, null,
                        AppContext.resources.getString(R.string.Prompt_CommentEmpty), null);
                break;
            case SYSTEMINFO:
                setContent(R.mipmap.common_icon_blank_page, null,
                        AppContext.resources.getString(R.string.Prompt_SystemInfoEmpty), null);
                break;
            case DEFAULT:
                setContent(R.mipmap.common_icon_blank_page, null,
                        AppContext.resources.getString(R.string.Prompt_DefaultEmpty), onreflush);
                break;
            case BLACKlIST:
                setContent(R.mipmap.common_icon_blank_page, null,
                        AppContext.resources.getString(R.string.Prompt_BlackListEmpty), null);
                break;
            case OTHERFANS:
                setContent(R.mipmap.common_icon_no_fans, null,
                        AppContext.resources.getString(R.string.Prompt_FansEmpty), null);
                break;
            case OTHERLIVE:
                setContent(R.mipmap.common_icon_no_video, null,
                        AppContext.resources.getString(R.string.Prompt_LiveEmpty), null);
                break;
            case OTHERATTENTION:
                setContent(R.mipmap.common_icon_no_follow, null,
                        AppContext.resources.getString(R.string.Prompt_AttentionEmpty), null);
                break;
            // The only case that fills the first text line; msg is not used here.
            case NETWORKERROR:
                setContent(R.mipmap.common_icon_no_wifi, AppContext.resources.getString(R.string.Prompt_NetError),
                        AppContext.resources.getString(R.string.Prompt_CheckNet), onreflush);
                break;
            case ERROR:
                setContent(R.mipmap.common_icon_abnormal, null,
                        AppContext.resources.getString(R.string.Prompt_LoadFail), onreflush);
                break;
            // Only this case uses msg, as the second text line; an empty msg hides that line,
            // leaving just the image and the button.
            case ERROR2:
                setContent(R.mipmap.common_icon_abnormal, null, msg, onreflush);
                break;
            default:
                break;
        }
    }

    /**
     * @param imageID   为图片
     * @param text1     为文字1
     * @param text2     为文字2
     * @param onreflush 重新加载按钮的监听，为空时不显示按钮
     */
    private void setContent(int imageID, String text1, String text2, OnreflushListener onreflush) {
        // Each text line is shown only when its string is not empty by StringUtils.isEmpty;
        // otherwise it is set to GONE, so it takes no space in the layout.
        imageView.setImageResource(imageID);
        if (!StringUtils.isEmpty(text1)) {
            tv1.setVisibility(View.VISIBLE);
            tv1.setText(text1);
        } else {
            tv1.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(text2)) {
            tv2.setText(text2);
            tv2.setVisibility(View.VISIBLE);
        } else {
            tv2.setVisibility(View.GONE);
        }
        if (onreflush != null) {
            button.setVisibility(View.VISIBLE);
            onreflushListener = onreflush;
        } else {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by whoever calls setType; Reflush runs on the UI thread when the reload button
     * is clicked.
     */
    public interface OnreflushListener {
        /** button 点击事件 */
        public void Reflush();
    }

    // 页面类型
    public enum LayoutType {
        /** 我的粉丝界面 */
        FANS("myFans"), /** 我的直播界面 */

        LIVE("myLive"), /** 我的关注 */

        ATTENTION("myAttention"), /** 评论界面 */

        COMMENT("comment"), /** 系统消息界面 */

        SYSTEMINFO("systemInfo"), /** 黑名单界面 */

        BLACKlIST("blackList"), /**
         * 他的粉丝界面
         */

        OTHERFANS("otherFans"), /**
         * 他的直播界面
         */

        OTHERLIVE("otherLive"), /** 他的关注界面 */

        OTHERATTENTION("otherAttention"), /** 收藏夹界面 */
        COLLECTION("collection"), /** 历史记录界面 */
        HISTORY("history"), /** wifi连接异常界面 */
        NETWORKERROR("netWorkError"), /** 加载错误界面 */
        ERROR("error"), /** 加载错误界面 */
        ERROR2("error2"), /** 空数据 默认 界面 */
        DEFAULT("default"), /** 搜索 空数据 默认 界面 */
        SEARCH("search");

        /**
         * Returns the string given in the constant's declaration, so OTHERLIVE gives otherLive;
         * setType switches on the constant itself and never reads this value.
         */
        public String getId() {
            return this.id;
        }

        private String id;

        private LayoutType(String id) {
            this.id = id;
        }
    }
}
