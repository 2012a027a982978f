/*
 * Full-screen video player that reads a video URL from the starting intent and plays it in a
 * FixedTextureVideoView. Sizing and playback start are deferred until the view has been laid out.
 * Any touch-down on the screen closes the activity, and pause and resume are reported to Umeng
 * analytics.
 */
package com.dalvetor.weishangdaren.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.community.widgets.FixedTextureVideoView;
import com.umeng.analytics.MobclickAgent;

/**
 * 播放视频
 *
 */
public class PlayVideoActivity extends Activity {
    private String url1;
    private FixedTextureVideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        Intent intent = getIntent();
        // The caller must put the video address under the extra key "url".
        url1 = intent.getStringExtra("url");
        videoView = (FixedTextureVideoView) findViewById(R.id.textureView);
        // Posting to the view defers this until after layout, so getWidth and getHeight return the
        // measured size instead of 0.
        videoView.post(new Runnable() {
            @Override
            public void run() {
                Log.i("url1111", url1);
                // The measured size is set before the path, so the size is in place before
                // playback starts.
                videoView.setFixedSize(videoView.getWidth(), videoView.getHeight(), url1);
                videoView.invalidate();
                videoView.setVideoPath(url1);
                videoView.start();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng needs onPause and onResume paired in every activity to measure page time.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN finishes, so the first finger contact ends playback; returning false
        // leaves the event unconsumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.finish();
        }
        return false;
    }
}
