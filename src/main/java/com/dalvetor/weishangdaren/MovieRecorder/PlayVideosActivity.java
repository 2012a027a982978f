/*
 * Full-screen activity that plays the path or URL from the "url" extra on a loop and closes on the
 * first touch that reaches it. Playback is stopped in onDestroy.
 */
package com.dalvetor.weishangdaren.MovieRecorder;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.VideoView;

import com.dalvetor.weishangdaren.R;

/**
 * 全屏播放视频（extra "url"），循环播放，点击关闭
 */
public class PlayVideosActivity extends Activity {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_videos);
        String url = getIntent().getStringExtra("url");
        videoView = (VideoView) findViewById(R.id.play_videos_view);
        // Looping is set in the prepared callback because the MediaPlayer is only handed out then.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
        // Setting the path before start lets start wait for preparation.
        videoView.setVideoPath(url);
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        // stopPlayback releases the underlying player before the activity is torn down.
        videoView.stopPlayback();
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches not used by child views arrive here. Any ACTION_DOWN closes the screen.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            finish();
        }
        return false;
    }
}
