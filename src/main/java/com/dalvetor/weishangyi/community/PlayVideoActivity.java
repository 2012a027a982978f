/*
 * Plays one video full screen from the path in the "url" intent extra, sizing the texture view
 * only after it has been laid out. Any touch-down closes the screen. Pause and resume are reported
 * to MobclickAgent analytics.
 */
package com.dalvetor.weishangyi.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.community.widgets.FixedTextureVideoView;
import com.umeng.analytics.MobclickAgent;

public class PlayVideoActivity extends Activity {

    private FixedTextureVideoView videoView;
    private String url1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        Intent intent = getIntent();
        url1 = intent.getStringExtra("url");
        videoView = (FixedTextureVideoView) findViewById(R.id.textureView);
        // Posting defers the work until after the first layout pass, so getWidth() and getHeight()
        // return the measured size instead of 0.
        videoView.post(new Runnable() {
            @Override
            public void run() {
                Log.i("url1111",url1);
                // The measured size and the url go to setFixedSize before the path is set, so
                // sizing is in place when playback starts.
                videoView.setFixedSize(videoView.getWidth(), videoView.getHeight(),url1);
                videoView.invalidate();
                videoView.setVideoPath(url1);
                videoView.start();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction()==MotionEvent.ACTION_DOWN) {
            finish();
        }
        // Returning false leaves the event unconsumed; the screen has already been finished on
        // ACTION_DOWN.
        return false;
    }
}
