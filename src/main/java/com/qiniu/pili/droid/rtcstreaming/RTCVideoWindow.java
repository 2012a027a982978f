/*
 * Wraps a GLSurfaceView and the renderer that draws into it, plus an optional parent view, and
 * stores where this picture goes in the mixed output. The placement is held either as an absolute
 * pixel rectangle or as a relative fraction rectangle, and each setter clears the other. The
 * registered MixOverlayListener is told after every placement change, and the getters return null
 * for whichever kind is not set.
 */
package com.qiniu.pili.droid.rtcstreaming;

import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.View;

import cn.priladex.avd.VideoRenderer;

public class RTCVideoWindow {
    private Rect absoluteRect;
    private RectF relativeRect;

    private VideoRenderer videoRenderer;
    private GLSurfaceView glSurfaceView;
    private View parentView;

    /**
     * Told after each placement change; a listener that replaces an earlier one means the earlier
     * one is no longer notified.
     */
    private MixOverlayListener overlayListener;

    /**
     * {@hide}
     */
    public VideoRenderer getVideoRenderer() {
        return videoRenderer;
    }

    public RTCVideoWindow(GLSurfaceView view) {
        this(null, view);
    }

    /**
     * parentView may be null, and then setVisibility affects only the surface. The surface is made
     * a media overlay by default.
     */
    public RTCVideoWindow(View parentView, GLSurfaceView glSurfaceView) {
        this.parentView = parentView;
        this.glSurfaceView = glSurfaceView;
        videoRenderer = new VideoRenderer(glSurfaceView);
        videoRenderer.setScalingType(VideoRenderer.ScalingType.Scale_Aspect_Full);
        glSurfaceView.setZOrderMediaOverlay(true);
    }

    /**
     * {@hide}
     */
    public void release() {
        if (videoRenderer != null) {
            videoRenderer.dispose();
        }
    }

    /**
     * 设置GLSurfaceView属性
     */
    public void setZOrderMediaOverlay(boolean zOrderMediaOverlay) {
        if (glSurfaceView != null) {
            glSurfaceView.setZOrderMediaOverlay(zOrderMediaOverlay);
        }
    }

    /**
     * 设置GLSurfaceView属性
     */
    public void setZOrderOnTop(boolean onTop) {
        if (glSurfaceView != null) {
            glSurfaceView.setZOrderOnTop(onTop);
        }
    }

    public interface MixOverlayListener {
        void onMixOverlayRectChanged(RTCVideoWindow rtcVideoWindow);
    }

    public void setMixOverlayListener(MixOverlayListener listener) {
        overlayListener = listener;
    }

    /**
     * 函数描述 基于左上角坐标原点，设置混流叠加绝对区域,即图像绝对映射区域
     *
     * @param x      绝对区域 left
     * @param y      绝对区域 top
     * @param width  绝对区域 宽
     * @param height 绝对区域 高
     */
    public void setAbsolutetMixOverlayRect(int x, int y, int width, int height) {
        // Zero passes this check. For x 10, y 20, width 100 and height 50 the rectangle becomes
        // left 10, top 20, right 110, bottom 70.
        if (x < 0 || y < 0 || width < 0 || height < 0) {
            throw new IllegalArgumentException("the param must > 0 !");
        }

        // Cleared so that only one kind of placement is set at a time.
        relativeRect = null;

        absoluteRect = new Rect(x, y, x + width, y + height);

        Log.d("RTCVideoWindow", "setAbsolutetMixOverlayRect " + absoluteRect.left + "," + absoluteRect.top + "," + absoluteRect.width() + "," + absoluteRect.height());

        if (overlayListener != null) {
            overlayListener.onMixOverlayRectChanged(this);
        }
    }

    /**
     * 函数描述 基于左上角坐标原点，设置混流叠加相对区域,即占最终混流canvas的比例
     * <p>
     * note: r = [ 0 ~ 1.0] ,返回 无
     *
     * @param left   相对区域 left
     * @param top    相对区域 top
     * @param width  相对区域 宽
     * @param height 相对区域 高
     */
    public void setRelativeMixOverlayRect(float left, float top, float width, float height) {
        // Each value is checked on its own against 0 to 1. For example, 0.5, 0.5, 0.25, 0.25 gives
        // right 0.75 and bottom 0.75.
        if (left < 0 || left > 1.0 || top < 0 || top > 1.0 || width < 0 || width > 1.0 || height < 0 || height > 1.0) {
            throw new IllegalArgumentException("the param must between 0.0 ~ 1.0 !");
        }

        absoluteRect = null;

        relativeRect = new RectF(left, top, left + width, top + height);

        Log.d("RTCVideoWindow", "setRelativeMixOverlayRect " + relativeRect.left + "," + relativeRect.top + "," + relativeRect.width() + "," + relativeRect.height());

        if (overlayListener != null) {
            overlayListener.onMixOverlayRectChanged(this);
        }
    }

    /**
     * {@hide}
     */
    public View getParentView() {
        return parentView;
    }

    /**
     * {@hide}
     */
    public GLSurfaceView getGLSurfaceView() {
        return glSurfaceView;
    }

    /**
     * @param visibility 对远端可见性的控制
     */
    public void setVisibility(int visibility) {

        if (parentView != null) {
            parentView.setVisibility(visibility);
        }

        glSurfaceView.setVisibility(visibility);

    }

    /**
     * {@hide}
     */
    public Rect getAbsoluteMixOverlayRect() {
        // Returns null when no placement has been set or when the relative kind was set last.
        return absoluteRect;
    }

    /**
     * {@hide}
     */
    public RectF getRelativeMixOverlayRect() {
        return relativeRect;
    }
}
