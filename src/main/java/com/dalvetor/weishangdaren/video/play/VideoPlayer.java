/*
 * A layout that stacks a SurfaceView for MediaPlayer output under a DanmakuView for scrolling
 * comments. The surface callbacks and playVideo meet through mSurfaceHolder and mMediaPlayer, so
 * the display is attached whichever comes first. initDanmaku has to build mDanmakuContext before
 * addDanmu prepares the view from an XML file; addDanmaku runs it itself when needed. A double tap
 * posts a PlayEvent over EventBus, and destroyVideo frees both the player and the danmaku view.
 */
package com.dalvetor.weishangdaren.video.play;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * 带弹幕的视频播放控件（MediaPlayer + DanmakuView），双击点赞，通过EventBus发送PlayEvent
 */
public class VideoPlayer extends RelativeLayout {
    /**
     * Replaced on each playVideo, then released and nulled by destroyPlayer; null means there is
     * no player.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Set while the surface exists and null otherwise.
     */
    private SurfaceHolder mSurfaceHolder;
    private DanmakuView mDanmakuView;
    private DanmakuContext mDanmakuContext;
    private BaseDanmakuParser mParser;
    private String mDataSource;
    /**
     * Only when true does setOnNetChangeListener report the current network state.
     */
    private boolean mNeedNetChangeListen;
    /**
     * Read by isFullScreen; setOrientationPortrait clears it.
     */
    private boolean mFullScreen;
    private OnCompletionListener mOnCompletionListener;
    private OnNetChangeListener mOnNetChangeListener;
    private GestureDetector mGestureDetector;

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mediaPlayer);
    }

    public interface OnNetChangeListener {
        void onWifi(MediaPlayer mp);

        void onMobile(MediaPlayer mp);

        void onNoAvailable(MediaPlayer mp);
    }

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // If the player was created before the surface, it is attached here.
                mSurfaceHolder = holder;
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mSurfaceHolder = null;
                if (mMediaPlayer != null) {
                    // Detaches the player so it stops drawing to a surface that is going away.
                    mMediaPlayer.setDisplay(null);
                }
            }
        });
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDanmakuView = new DanmakuView(context);
        // Added after the SurfaceView, so the danmaku layer draws on top of the video.
        addView(mDanmakuView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Only the "addPraise" string is sent; subscribers decide what a like does.
                EventBus.getDefault().post(new PlayEvent("addPraise"));
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector sees each event first; default handling runs only if the detector
        // doesn't consume it.
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public void setIsNeedNetChangeListen(boolean need) {
        mNeedNetChangeListen = need;
    }

    public void setDataSource(String url) {
        // Only stores the URL; playVideo starts playback and overwrites it.
        mDataSource = url;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnNetChangeListener(OnNetChangeListener l) {
        mOnNetChangeListener = l;
        // Network state is checked once, when the listener is set, not on later changes. The
        // current player, possibly null, is passed along.
        if (mNeedNetChangeListen && l != null) {
            ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null service is treated the same as no connection.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                l.onNoAvailable(mMediaPlayer);
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                l.onWifi(mMediaPlayer);
            } else {
                l.onMobile(mMediaPlayer);
            }
        }
    }

    public void playVideo(String url) {
        // Any earlier player is released before a new one is made.
        destroyPlayer();
        mDataSource = url;
        mMediaPlayer = new MediaPlayer();
        if (mSurfaceHolder != null) {
            mMediaPlayer.setDisplay(mSurfaceHolder);
        }
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts as soon as preparation finishes, with no separate start call.
                mp.start();
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mp);
                }
            }
        });
        try {
            mMediaPlayer.setDataSource(url);
            // prepareAsync returns at once and onPrepared fires later. A bad URL or state error is
            // only logged, and the unprepared player stays in mMediaPlayer.
            mMediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    public int getVideoCurrentPosition() {
        // Returns 0 when there is no player.
        return mMediaPlayer == null ? 0 : mMediaPlayer.getCurrentPosition();
    }

    public void pauseVideo() {
        // isPlaying is checked first, so pause is only called on a player that is actually
        // playing.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        // The danmaku view is paused even when there is no player.
        mDanmakuView.pause();
    }

    public void destroyVideo() {
        destroyPlayer();
        releaseDanmaku();
    }

    private void destroyPlayer() {
        if (mMediaPlayer != null) {
            // Release then null, so a second call does nothing.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void initDanmaku() {
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        // Right-to-left scrolling danmaku are limited to 5 lines.
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5);
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        // Overlap prevention is turned on for scrolling and fixed-top danmaku.
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
        mDanmakuContext = DanmakuContext.create();
        // Stroke outline of width 3, no merging of duplicates, 1.2x scroll speed and 1.2x text
        // size; DanamakuAdapter is hooked in as the proxy for the spanned cache stuffer.
        mDanmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new SpannedCacheStuffer(), new DanamakuAdapter(mDanmakuView))
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);
    }

    /**
     * 加载弹幕xml文件
     */
    public void addDanmu(String path) {
        // A null path or missing file returns quietly and leaves no danmaku loaded.
        if (path == null || !new File(path).exists()) {
            return;
        }
        // The TAG_BILI loader only opens the file; its data source is read by BiliDanmukuParser
        // below.
        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);
        try {
            loader.load(path);
        } catch (IllegalDataException e) {
            e.printStackTrace();
            // Data the loader rejects is logged and nothing is prepared.
            return;
        }
        mParser = new BiliDanmukuParser();
        // The parser reads this data source as an InputStream.
        mParser.load(loader.getDataSource());
        mDanmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void prepared() {
                // Drawing starts as soon as prepare has finished parsing.
                mDanmakuView.start();
            }

            @Override
            public void updateTimer(DanmakuTimer timer) {
            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
            }

            @Override
            public void drawingFinished() {
            }
        });
        // Uses mDanmakuContext, so initDanmaku must run before this.
        mDanmakuView.prepare(mParser, mDanmakuContext);
    }

    /**
     * 添加即时弹幕
     */
    public void addDanmaku(boolean isLive, String text) {
        if (mDanmakuContext == null) {
            // Built lazily, so live danmaku work even if initDanmaku was never called.
            initDanmaku();
        }
        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        danmaku.text = text;
        danmaku.padding = 5;
        danmaku.priority = 8;
        danmaku.isLive = isLive;
        // Stamped with the view's current time, so it appears right away.
        danmaku.time = mDanmakuView.getCurrentTime();
        // The size is 14 scaled by density: at density 3.0 it is 42 px.
        danmaku.textSize = 14 * getResources().getDisplayMetrics().density;
        danmaku.textColor = Color.parseColor("#F9BF32");
        mDanmakuView.addDanmaku(danmaku);
    }

    public void releaseDanmaku() {
        // Frees the danmaku view's drawing resources; destroyVideo calls this after releasing the
        // player.
        mDanmakuView.release();
    }

    public boolean isFullScreen() {
        return mFullScreen;
    }

    public void setOrientationPortrait() {
        mFullScreen = false;
        // Orientation changes only when the context is itself an Activity; the flag is cleared
        // either way.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
