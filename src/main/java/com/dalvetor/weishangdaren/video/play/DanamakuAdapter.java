/*
 * Acts as the cache stuffer proxy for the danmaku context. Drawing needs no preparation, and on
 * release it clears the danmaku's obj so any attached object can be freed.
 */
package com.dalvetor.weishangdaren.video.play;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * 弹幕绘制前后的回调：图文弹幕在此准备与释放资源
 */
public class DanamakuAdapter extends BaseCacheStuffer.Proxy {
    private DanmakuView mDanmakuView;

    public DanamakuAdapter(DanmakuView danmakuView) {
        mDanmakuView = danmakuView;
    }

    @Override
    public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {
    }

    @Override
    public void releaseResource(BaseDanmaku danmaku) {
        danmaku.obj = null;
    }
}
