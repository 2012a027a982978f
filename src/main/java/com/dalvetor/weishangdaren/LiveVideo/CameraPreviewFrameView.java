/*
 * Passes touches to a tap detector and a pinch detector, and forwards taps and a clamped
 * cumulative zoom factor to the Listener. Without a listener, both callbacks report unhandled.
 */
package com.dalvetor.weishangdaren.LiveVideo;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Camera preview surface of a live room; reports taps (focus) and pinches (zoom) to its listener.
 */
public class CameraPreviewFrameView extends GLSurfaceView {

    public interface Listener {
        boolean onSingleTapUp(MotionEvent e);

        boolean onZoomValueChanged(float factor);
    }

    private Listener mListener;
    /**
     * Zoom carried over from earlier pinches; it starts at 1.
     */
    private float mScaleFactor = 1.0f;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;

    public CameraPreviewFrameView(Context context) {
        this(context, null);
    }

    public CameraPreviewFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return mListener != null && mListener.onSingleTapUp(e);
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The product of all pinch steps, clamped to 0.01 through 1: from 1, spreading the
                // fingers stays at 1, and pinching in by half gives 0.5.
                mScaleFactor = Math.max(0.01f, Math.min(mScaleFactor * detector.getScaleFactor(), 1.0f));
                return mListener != null && mListener.onZoomValueChanged(mScaleFactor);
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees only events the gesture detector reports unhandled; when the
        // gesture detector handles one, this returns false.
        if (!mGestureDetector.onTouchEvent(event)) {
            return mScaleDetector.onTouchEvent(event);
        }
        return false;
    }
}
