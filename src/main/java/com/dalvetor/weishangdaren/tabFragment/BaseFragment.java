/*
 * Base fragment with a hook that does nothing for a picked or captured image Uri, and a helper
 * that returns a bitmap's size in bytes.
 */
package com.dalvetor.weishangdaren.tabFragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * 各个tab页Fragment的基类
 */
public class BaseFragment extends Fragment {

    /**
     * 读取选好或拍好的本地图片，子类按需处理
     */
    public void readLocalImage(Uri uri) {
    }

    /**
     * 图片占用的字节数
     */
    public long getBitmapsize(Bitmap bitmap) {
        // Width times height times bytes per pixel; for example, a 100x100 ARGB_8888 bitmap gives
        // 40000.
        return bitmap.getByteCount();
    }
}
