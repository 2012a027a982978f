/*
 * Plays the video whose location comes in the intent extra "url" in a FixedTextureVideoView,
 * reports pause and resume to Umeng analytics, and closes the screen on the first touch-down.
 */
package com.dalvetor.weifenshenduokai.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.community.widgets.FixedTextureVideoView;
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
		// Posting the setup makes it run after the view is laid out, so getWidth and getHeight
		// return measured sizes rather than zero.
		videoView.post(new Runnable() {

			@Override
			public void run() {

				Log.i("url1111", url1);

				videoView.setFixedSize(videoView.getWidth(),videoView.getHeight(),url1);// 设置宽高比
				videoView.invalidate();

				videoView.setVideoPath(url1);// 设置视频文件
				videoView.start();// 开始播放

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
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			finish();
		}
		// After finish, false is returned, so the touch counts as unconsumed; every ACTION_DOWN
		// that reaches the activity closes it.
		return false;
	}

}
