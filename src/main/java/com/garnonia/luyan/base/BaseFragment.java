/*
 * Base fragment that decodes the default head and video placeholder bitmaps from the app's
 * resources in initData. They are only available to subclasses that keep this call in their own
 * initData.
 */
package com.garnonia.luyan.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norbenia.projectframe.base.fragment.LibBaseFragment;
import com.garnonia.luyan.R;
import com.garnonia.luyan.app.AppContext;

public abstract class BaseFragment extends LibBaseFragment {

    protected Bitmap defaultHead;

    protected Bitmap defaultVideo;

    @Override
    protected void initData() {
        defaultHead = BitmapFactory.decodeResource(AppContext.resources, R.mipmap.icon_default_head);
        defaultVideo = BitmapFactory.decodeResource(AppContext.resources, R.drawable.img_video_default);

    }
}
