/*
 * Keeps an ordered list of layers that subclasses draw in list order, and stores each layer's list
 * position back on the layer after every change. Insertions, removals and reorders run under the
 * instance lock, and so do the pause flags that subclass draw loops read. Frame times, pixel
 * buffers and refresh requests are posted as messages to a Handler tied to the creating thread's
 * looper, or to the main looper if that thread has none. Progress, snapshot and completion
 * listeners are called directly on whichever thread triggers them. Subclasses supply the draw
 * thread and the creation of concrete layer types.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 容纳多个图层layer的容器;
 * <p>
 * 各图层按照在列表中的顺序依次绘制, 每个图层会记录自己在DrawPad中的序号.
 */
public abstract class DrawPad {

    /**
     * Set once in the constructor; when no looper is found it stays null, and requestRefresh,
     * sendPixels and notifyFrameTime then do nothing.
     */
    private DrawPadHandler mMainHandler;


    private onDrawPadSnapShotListener mSnapShotListener = null;
    private onDrawPadProgressListener mProgressListener = null;
    private onDrawPadCompletedListener mCompletedListener = null;

    /**
     * Set and invoked under the instance lock, so replacing it waits for a callback that is still
     * running to return.
     */
    private onDrawPadThreadProgressListener mThreadProgressListener = null;

    /**
     * Written only by the pause and resume methods under the instance lock; subclass draw loops
     * read them on their own thread.
     */
    protected boolean mRecordPaused = false;
    protected boolean mRefreshPaused = false;


    /***********************************************************************************/

    protected Context mContext;

    /**
     * 图层列表, 列表中的顺序即绘制顺序.
     */
    protected ArrayList mLayers;



    /**
     * Fixed at construction; subclasses use these as the output and viewport size.
     */
    protected final int mViewWidth; // 视频的宽度
    protected final int mViewHeight;// 视频的高度

    /**
     * 构造函数
     *
     * @param ctx
     * @param width
     * @param height
     */
    public DrawPad(Context ctx, int width, int height) {
        mContext = ctx;
        mViewWidth = width;
        mViewHeight = height;
        mLayers = new ArrayList();
        Looper looper;
        // The calling thread's looper comes first, so messages are handled on the thread that
        // built the pad; the main looper is the fallback.
        if ((looper = Looper.myLooper()) != null) {
            mMainHandler = new DrawPadHandler(this, this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mMainHandler = new DrawPadHandler(this, this, looper);
        } else {
            mMainHandler = null;
        }

    }

    /**
     * 向主线程的Handler发送一个消息.
     */
    protected final void requestRefresh() {
        if (mMainHandler != null) {
            Message msg = mMainHandler.obtainMessage(304);
            mMainHandler.sendMessage(msg);
        }
    }


    /**
     * 通过Handler把像素数据发送到主线程;
     *
     * @param width
     * @param height
     * @param bmpBuffer
     */
    protected final void sendPixels(int width, int height, IntBuffer bmpBuffer) {
        if (mMainHandler != null) {
            // Width goes in arg1, height in arg2, and the buffer is placed in the message as obj
            // by reference.
            mMainHandler.sendMessage(mMainHandler.obtainMessage(305, width, height, bmpBuffer));
        }
    }

    /**
     * 回调进度监听器;
     *
     * @param pts
     */
    protected final void notifyProgress(long pts) {
        // Runs on the caller's thread, for example the draw thread, not through the Handler.
        if (mProgressListener != null) {
            mProgressListener.onProgress(this, pts);
        }
    }


    protected final void notifySnapShot(Bitmap bmp) {
        if (mSnapShotListener != null) {
            mSnapShotListener.onSnapShot(this, bmp);
        }
    }

    /**
     * Sets each layer's index to its list position, so indices always match draw order; for
     * example, removing B from [A,B,C] renumbers C from 2 to 1.
     */
    private void updateLayerIndices() {
        for (int i = 0; i < mLayers.size(); i++) {
            ((Layer) mLayers.get(i)).setIndexLayerInDrawPad(i);
        }
    }

    protected final void addLayer(Layer la) {
        synchronized (this) {
            // A layer already in the list is ignored, so each layer appears at most once.
            if (!mLayers.contains(la)) {
                mLayers.add(la);
                updateLayerIndices();
            }
        }
    }

    protected final void detachLayer(final Layer la) {
        synchronized (this) {
            if (mLayers.contains(la)) {
                mLayers.remove(la);
                updateLayerIndices();
            }
        }
    }

    /**
     * 把图层移动到指定位置(mode为0), 或与另一个图层交换位置(mode为1);
     */
    protected final void moveLayer(LayerMove moveLayer) {
        if (moveLayer == null) {
            return;
        }
        synchronized (this) {
            // Mode 0 removes the layer first and then inserts it at index, so index counts
            // positions in the shortened list; for example, moving A in [A,B,C] to index 2 gives
            // [B,C] and then [B,C,A].
            if ((moveLayer.mode == 0) && (moveLayer.layer != null) && mLayers.contains(moveLayer.layer) && (mLayers.size() > moveLayer.index)) {
                mLayers.remove(moveLayer.layer);
                mLayers.add(moveLayer.index, moveLayer.layer);
                updateLayerIndices();
            } else if ((moveLayer.mode == 1) && (moveLayer.layer != null) && (moveLayer.target != null) && mLayers.contains(moveLayer.layer)
                    && mLayers.contains(moveLayer.target)) {
                // Mode 1 swaps the two positions; for example, swapping A with C in [A,B,C] gives
                // [C,B,A], and a layer swapped with itself is left where it is.
                int layerIndex = mLayers.indexOf(moveLayer.layer);
                int targetIndex = mLayers.indexOf(moveLayer.target);

                Collections.swap(mLayers, layerIndex, targetIndex);
                updateLayerIndices();
            } else {
                // Any other mode, or a failed check, only logs, and the list stays unchanged.
                Log.e("drawpad", "change Layer position failed. may be param is error.");
            }
        }
    }

    /**
     * 通过Handler把当前时间戳发送到主线程;
     *
     * @param pts
     */
    protected final void notifyFrameTime(long pts) {
        if (mMainHandler != null) {
            // The 64-bit pts is split into the high 32 bits (arg1) and the low 32 bits (arg2);
            // (arg1 << 32) | (arg2 & 0xFFFFFFFFL) rebuilds it, so pts 0x100000005 is sent as 1 and
            // 5.
            mMainHandler.sendMessage(mMainHandler.obtainMessage(303, (int) (pts >> 32), (int) pts));
        }
    }

    protected final void bringLayerToFront(final Layer la) {
        synchronized (this) {
            if (mLayers.contains(la)) {
                mLayers.remove(la);
                // Appending puts the layer last in the list, so it is drawn after every other
                // layer.
                mLayers.add(la);
                updateLayerIndices();
            }
        }
    }

    /**
     * 设定当前doodl绘画的进度监听器
     *
     * @param listener 进度监听器
     */
    public void setDrawPadProgressListener(onDrawPadProgressListener listener) {
        mProgressListener = listener;
    }


    public void setDrawPadThreadProgressListener(onDrawPadThreadProgressListener listener) {
        synchronized (this) {
            mThreadProgressListener = listener;
        }
    }

    /**
     * 触发进度监听器的回调
     * progress:进度,当前绘画的当前轨迹的pts;
     */
    protected final void notifyThreadProgress(long progress) {
        synchronized (this) {
            if (mThreadProgressListener != null) {
                mThreadProgressListener.onThreadProgress(this, progress);
            }
        }
    }

    public void setDrawpadSnapShotListener(onDrawPadSnapShotListener listener) {
        mSnapShotListener = listener;
    }


    /**
     * doodle绘制完毕的回调
     */
    public void setDrawPadCompletedListener(onDrawPadCompletedListener l) {
        mCompletedListener = l;
    }


    /**
     * 触发绘制完成的回调
     */
    public void doOnCompletedListener() {
        if (mCompletedListener != null) {
            mCompletedListener.onCompleted(this);
        }
    }

    /**
     * 判断当前是否处于录制中
     */
    public boolean isRecording() {
        synchronized (this) {
            // Reflects only the record pause flag, so it also returns true before the pad is
            // started.
            return !mRecordPaused;
        }
    }

    /**
     * 将某层移至底部
     */
    protected final void sendLayerToBack(final Layer la) {
        synchronized (this) {
            if (mLayers.contains(la)) {
                mLayers.remove(la);
                // Index 0 is drawn first, beneath every later layer in draw order.
                mLayers.add(0, la);
                updateLayerIndices();
            }
        }
    }

    /*
     * 以下函数和虚函数即为具体的操作函数.
     * 包括draw线程的创建和退出;
     * 添加各种Layer和删除各种Layer;
     */

    /**
     * 释放DrawPad
     */
    public abstract void releaseDrawPad();

    /**
     * 添加一个图片层
     */
    public abstract BitmapLayer addBitmapLayer(Bitmap bmp);

    /**
     * 移除指定图层
     */
    public abstract void removeLayer(Layer la);

    /**
     * 添加一个画布层
     *
     * @return
     */
    public abstract CanvasLayer addCanvasLayer();

    /**
     * 添加数据图层
     *
     * @param width
     * @param height
     * @return
     */
    public abstract DataLayer addDataLayer(int width, int height);


    public abstract void setUpdateMode(DrawPadUpdateMode mode, int timeoutMs);

    /**
     * 启动draw线程
     */
    public abstract boolean startDrawPad();

    /**
     * 启动draw线程, isPaused为true时暂停画面刷新;
     */
    public abstract boolean startDrawPad(boolean isPaused);

    /**
     * 停止draw线程
     */
    public abstract void stopDrawPad();

    /**
     * 恢复刷新
     */
    public void resumeRefreshDrawPad() {
        synchronized (this) {
            mRefreshPaused = false;
        }
    }

    /**
     * 暂停刷新
     */
    public void pauseRefreshDrawPad() {
        synchronized (this) {
            mRefreshPaused = true;
        }
    }

    /**
     * 恢复encoding;
     */
    public void resumeRecordDrawPad() {
        synchronized (this) {
            mRecordPaused = false;
        }
    }

    /**
     * 暂停encoding;
     */
    public void pauseRecordDrawPad() {
        synchronized (this) {
            mRecordPaused = true;
        }
    }

}
