/*
 * Plays a video path with MediaPlayer onto this TextureView's surface and can force the view to a
 * fixed measured size. If start is called before the surface exists, it only sets a flag;
 * onSurfaceTextureAvailable then creates the Surface and calls start again. Each start releases
 * any earlier player, prepares a new one asynchronously, and plays it once prepared. Destroying
 * the surface texture releases both the player and the Surface.
 */
package com.dalvetor.weishangdaren.community.widgets;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * 固定大小的TextureView播放器
 */
public class FixedTextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    private int fixedWidth;
    private int fixedHeight;
    private String path;
    private boolean startWhenReady = false;
    private MediaPlayer mediaPlayer;
    private Surface surface;

    public FixedTextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /**
     * Sets the size and the path together. requestLayout applies the new size on the next measure,
     * but playback still waits for start.
     */
    public void setFixedSize(int width, int height, String url) {
        fixedWidth = width;
        fixedHeight = height;
        path = url;
        requestLayout();
    }

    public void setVideoPath(String path) {
        this.path = path;
    }

    public void start() {
        if (surface == null) {
            startWhenReady = true;
            return;
        }
        // The old player is released first so two players never draw to the same surface.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setSurface(surface);
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A zero in either dimension falls back to normal measuring. Otherwise the parent's spec
        // is ignored, so 640 by 360 is used even inside a smaller container.
        if (fixedWidth == 0 || fixedHeight == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(fixedWidth, fixedHeight);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (startWhenReady) {
            startWhenReady = false;
            start();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surface != null) {
            surface.release();
        }
        surface = null;
        // Returning true tells the TextureView to release the surface texture itself, since
        // nothing here holds it any longer.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
