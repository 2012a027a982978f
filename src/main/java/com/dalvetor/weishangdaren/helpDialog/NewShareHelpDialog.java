/*
 * Plays a tutorial video from a URL on a loop inside a centred, transparent-background dialog,
 * with a share button and a close icon. onCreate inflates the layout, wires the clicks and sets
 * the video source. The MediaPlayer callbacks start playback when it is ready, restart it on
 * completion and show a toast on error. The share button closes the dialog and, if a
 * NewShareAction was supplied, hands off to it. delayToShare relies on the SkipToPlatform created
 * in onCreate, so it must only be called after the dialog has been created.
 */
package com.dalvetor.weishangdaren.helpDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.shareAction.NewShareAction;
import com.dalvetor.weishangdaren.shareAction.SkipToPlatform;

public class NewShareHelpDialog extends Dialog implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, View.OnClickListener, MediaPlayer.OnCompletionListener {
    private Context context;
    private VideoView videoView;
    private String url;
    private Button btnShare;
    private ImageView close_dialog;
    /**
     * Set only by the three-argument constructor. With any other constructor it stays null and the
     * share button just closes the dialog.
     */
    private NewShareAction newShareAction;
    private String forward_water;
    private int position;
    private SkipToPlatform skipToPlatform;

    public NewShareHelpDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    public NewShareHelpDialog(Context context, String url, NewShareAction newShareAction) {
        super(context);
        this.context = context;
        this.url = url;
        this.newShareAction = newShareAction;
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }
    public NewShareHelpDialog(Context context, String url) {
        super(context);
        this.context = context;
        this.url = url;
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    public NewShareHelpDialog(Context context, String url, String forward_water, int position) {
        super(context);
        this.context = context;
        this.position = position;
        this.forward_water = forward_water;
        this.url = url;
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_share_dialog);
        // Created here rather than in a constructor, so delayToShare would throw on null if it ran
        // before the dialog was first shown.
        skipToPlatform = new SkipToPlatform();
        videoView = (VideoView) findViewById(R.id.video_view);
        btnShare = (Button) findViewById(R.id.btn_share);
        close_dialog = (ImageView) findViewById(R.id.close_dialog);
        initOnclick();
        // The source is set before the listeners are attached. Preparation happens asynchronously,
        // so onPrepared and onError still reach this dialog.
        videoView.setVideoPath(url);
        videoView.setOnPreparedListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
        // SurfaceView总是显示在顶层
        videoView.setZOrderOnTop(true);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Playback starts only once the source is prepared, so the first frame is not requested
        // while loading is still under way.
        videoView.start();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        Toast.makeText(context, "加载失败！", Toast.LENGTH_SHORT).show();
        // Returning true marks the error as handled, so MediaPlayer does not then call
        // onCompletion. That keeps a broken URL from being reloaded in a loop.
        return true;
    }

    public void initOnclick(){
        btnShare.setOnClickListener(this);
        close_dialog.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_share:
                // The dialog is closed first, so whatever shareAndroid opens is not shown
                // underneath it.
                dismiss();
                if (newShareAction != null) {
                    newShareAction.shareAndroid();
                }
                break;
            case R.id.close_dialog:
                dismiss();
                break;
        }
    }

    /**
     * Waits 1000 ms on the calling thread's looper, then opens the given platform and closes the
     * dialog. It must be called from a thread with a Looper, such as the main thread.
     */
    public void delayToShare(final String platform){
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        skipToPlatform.toPlatform(platform, context);
                        dismiss();
                    }
                }, 1000);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Resetting the same path reloads the video from the beginning. start() is honoured once
        // the reload is prepared, which produces a continuous loop.
        videoView.setVideoPath(url);
        videoView.start();

    }
}
