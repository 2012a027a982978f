/*
 * Records camera video with sound to an MP4 file and ends by itself after a maximum number of
 * seconds. record opens the camera, configures and starts a MediaRecorder, and starts a one-second
 * Timer. When the count passes the limit, the Timer calls stop and then the finish listener. stop
 * runs stopRecord, releaseRecord and freeCameraResource in that order. Each one checks for null,
 * so they can be called again after a failed start.
 */
package com.dalvetor.weishangdaren.MovieRecorder;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 按住录制的视频控件：打开相机、用MediaRecorder录到文件，超过最长时间自动结束
 */
public class MovieRecorderView extends LinearLayout {
    /**
     * Static, so it is shared by all instances. Each record call replaces it with the new file.
     */
    public static File mVecordFile;
    private Camera mCamera;
    private MediaRecorder mMediaRecorder;
    private Timer mTimer;
    private int mTimeCount;
    /**
     * Counted in Timer ticks of 1000 ms, so this is seconds.
     */
    private int mRecordMaxTime = 10;
    private OnRecordFinishListener mOnRecordFinishListener;

    public interface OnRecordFinishListener {
        void onRecordFinish();
    }

    public MovieRecorderView(Context context) {
        super(context);
    }

    public MovieRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void record(final OnRecordFinishListener listener) {
        mOnRecordFinishListener = listener;
        mTimeCount = 0;
        try {
            File dir = new File(Environment.getExternalStorageDirectory(), "/RecordVideo/Media");
            // The mkdirs result is not checked. A failure shows up as an IOException from
            // createTempFile.
            dir.mkdirs();
            // createTempFile inserts generated characters between the "recording" prefix and
            // ".mp4", so every call gets a new file.
            mVecordFile = File.createTempFile("recording", ".mp4", dir);
            if (mCamera == null) {
                mCamera = Camera.open();
            }
            // The camera must be unlocked before MediaRecorder.setCamera so the recorder can use
            // it.
            mCamera.unlock();
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setCamera(mCamera);
            // MediaRecorder needs this order: sources, then output format, then encoders, then
            // output file, then prepare, then start. Other orders throw IllegalStateException,
            // which the catch below handles.
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.setOutputFile(mVecordFile.getAbsolutePath());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            releaseRecord();
            freeCameraResource();
            return;
        }
        mTimer = new Timer();
        // The first tick runs at once and sets the count to 1. With a limit of 10, the 11th tick
        // at about 10 s exceeds it and stops recording.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mTimeCount++;
                if (mTimeCount > mRecordMaxTime) {
                    // Runs on the Timer's own thread, not the UI thread.
                    stop();
                    if (mOnRecordFinishListener != null) {
                        mOnRecordFinishListener.onRecordFinish();
                    }
                }
            }
        }, 0, 1000);
    }

    public void stop() {
        stopRecord();
        releaseRecord();
        freeCameraResource();
    }

    public void stopRecord() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mMediaRecorder != null) {
            try {
                // MediaRecorder.stop throws a RuntimeException when no data was recorded yet. The
                // exception is caught so release still happens in stop.
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public void releaseRecord() {
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            // Nulling the field makes a second release call a no-op.
            mMediaRecorder = null;
        }
    }

    public void freeCameraResource() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    public int getTimeCount() {
        // Number of ticks so far, starting at 1 on the first tick.
        return mTimeCount;
    }

    public File getVecordFile() {
        return mVecordFile;
    }

    public void startAnimator() {
    }

    public void stopAnimator() {
    }
}
