/*
 * Records the screen in segments that share a 10-second budget, then joins the segments into one
 * MP4. A bound client sets the MediaProjection and size, then alternates startRecord and
 * stopRecord. Each start prepares the one shared MediaRecorder with a new file, capped at the time
 * left, and each stop adds the elapsed milliseconds to times. outputVideo then, on a new thread,
 * converts every segment to TS and concatenates them into a file under DCIM, optionally merging a
 * PCM track, while reporting progress. Finally delectCache deletes the intermediates and restores
 * the full time budget.
 */
package com.dalvetor.weishangyi.LiveVideo;

import android.app.Service;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.dalvetor.weishangyi.util.FileUtils;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.SDKFileUtils;
import com.lansosdk.videoeditor.VideoEditor;
import com.lansosdk.videoeditor.onVideoEditorProgressListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 视频录制
 */
public class RecordService extends Service {



    /* 录制屏幕时用到的部分 */
    private MediaProjection mediaProjection;
    /**
     * One recorder instance is reused for every segment; stopRecord resets it so the next
     * initRecorder can configure it again.
     */
    private MediaRecorder mediaRecorder;
    private VirtualDisplay virtualDisplay;

    /**
     * Used for both the virtual display and the encoded video size until setConfig replaces them;
     * dpi stays 0 until then.
     */
    private int width = 720;
    private int height = 1280;
    private int dpi;

    /**
     * True only between a successful startRecord and the moment a stop actually runs; it guards
     * both calls against repeats.
     */
    private boolean running;

    /**
     * Wall-clock start of the current segment, set after the recorder starts, used by stopRecord
     * to measure its length.
     */
    private long currentTimeMillis;//当前的时间
    /**
     * Milliseconds per finished segment, in order; getTimeRemaining sums them and the list is
     * passed to the stop listener.
     */
    private ArrayList<Long> times = new ArrayList<>();//每一段时间的记录
    /**
     * The budget is for all segments together, not per segment.
     */
    public static final long RECORD_MAX_DURATION = 1000 * 10;//视频最长10秒

    /**
     * Paths of the recorded segment files in recording order; outputVideo concatenates them in
     * this order.
     */
    private ArrayList<String> files;
    /* 录制屏幕时用到的部分 */

    private VideoEditor mEditor;
    /**
     * Intermediate TS files made by the last outputVideo, kept so delectCache can delete them.
     */
    private ArrayList<String> tsArray; // 录制好的视频的ts文件
    private HandlerThread serviceThread;

    /**
     * Hands in-process clients the service instance itself so they can call its methods directly.
     */
    public class RecordBinder extends Binder {
        public RecordService getRecordService() {
            return RecordService.this;
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is returned per bind, but each one leads to the same service.
        return new RecordBinder();
    }



    /**
     * 录制视频最长时间的回调接口
     */
    interface onRecordMaxDurationListener {
        /**
         * 开始录制
         */
        void onRecordStart();

        /**
         * 录制视频到了最长时间的回调
         */
        void onRecordMaxDuration();

    }

    /**
     * 停止录制视频的回调接口
     */
    interface onSegmentedRecordingCompleteListener {
        /**
         * 停止录制
         */
        void onSegmentedRecordingComplete(ArrayList<Long> segmentTimes);
    }

    /**
     * 输出视频的回调
     */
    interface onVideoCompleteListener {
        /**
         * 视频转换完成
         */
        void onVideoComplete(String path);

        /**
         * Receives overall export progress as a whole percentage across every conversion step.
         */
        void onVideoProgressChange(int progress);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service if it is killed while started.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Started here and quit in onDestroy.
        serviceThread = new HandlerThread("service_thread",
                android.os.Process.THREAD_PRIORITY_BACKGROUND);
        serviceThread.start();
        running = false;
        mediaRecorder = new MediaRecorder();
    }


    /**
     * Releases the display and projection before the recorder, which cannot be used again after
     * release.
     */
    @Override
    public void onDestroy() {
        running = false;
        if (virtualDisplay != null) {
            virtualDisplay.release();
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
        }
        mediaRecorder.release();
        serviceThread.quit();
        super.onDestroy();
    }


    public void setMediaProject(MediaProjection project) {
        mediaProjection = project;
    }

    public boolean isRunning() {
        return running;
    }

    public void setConfig(int width, int height, int dpi) {
        this.width = width;
        this.height = height;
        this.dpi = dpi;
    }

    /**
     * 计算录制剩余的时间
     */
    public int getTimeRemaining() {
        // Example: segments of 3000 and 4500 ms give 10000 - 7500 = 2500 ms left; the result can
        // be zero or negative once the budget is spent.
        int allTime = (int) RECORD_MAX_DURATION;
        int sumTime = 0;
        for (Long aLong : times) {
            sumTime += aLong;
        }
        int syTime= allTime - sumTime;
        return syTime;
    }

    /**
     * @param isAnchor  是否是主播
     * @param listener
     * @return
     */
    public boolean startRecord(boolean isAnchor, final onRecordMaxDurationListener listener) {

        // Refuses to start without a projection or while a segment is already recording.
        if (mediaProjection == null || running) {
            return false;
        }
        int timeRemaining = getTimeRemaining();
        Log.i("AAA", "startRecord: timeRemaining=" + timeRemaining);
        // Must run before createVirtualDisplay, because the recorder's input surface is only
        // available after prepare.
        initRecorder(isAnchor, timeRemaining);
        try {
            createVirtualDisplay();
            mediaRecorder.start();
        } catch (Exception e) {
            // On any failure the recorder is reset and the display and projection are torn down,
            // leaving running false.
            e.printStackTrace();
            if (mediaRecorder != null) {
                mediaRecorder.reset();
                if (virtualDisplay != null) {
                    virtualDisplay.release();
                }
                mediaProjection.stop();
            }
            return false;
        }

        listener.onRecordStart();
        currentTimeMillis = System.currentTimeMillis();
        // The max-duration event fires only when initRecorder set a limit; the listener lets the
        // caller end the segment.
        mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {//超过预定时间了回调
                    listener.onRecordMaxDuration();
                }
            }
        });
        running = true;
        return true;
    }


    /**
     * 停止录制
     */
    public boolean stopRecord(final onSegmentedRecordingCompleteListener listener) {
        if (!running) {
            return false;
        }
        // Segments shorter than one second are not stopped at once but padded to one second.
        long interval = System.currentTimeMillis() - currentTimeMillis;
        if (interval < 1000) {// 最小间隔时间

            // Example: a stop after 400 ms sleeps 600 ms on this thread, then posts the stop to
            // mHandler; the recorded time is measured after the wait, so about 1000 ms.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(1000 - interval);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A second stop call during the wait posts another stop; this check
                            // lets only the first one act.
                            if (running) {
                                Log.i("AAA", "stopRecord: ------in-------");
                                running = false;
                                mediaRecorder.stop();
                                if (listener != null) {
                                    long tiem = System.currentTimeMillis() - currentTimeMillis;
                                    times.add(tiem);
                                    listener.onSegmentedRecordingComplete(times);
                                }
                                mediaRecorder.reset();
                                virtualDisplay.release();
                                mediaProjection.stop();
                            }
                        }
                    });

                }
            }).start();

        } else {
            Log.i("AAA", "stopRecord: ------in-------");
            // Cleared first so the recorder is stopped only once per segment.
            running = false;
            mediaRecorder.stop();
            mediaRecorder.reset();
            virtualDisplay.release();
            mediaProjection.stop();
            long tiem = System.currentTimeMillis() - currentTimeMillis;
            times.add(tiem);
            listener.onSegmentedRecordingComplete(times);
        }
        return true;
    }

    /**
     * Created without a looper argument, so it posts to the thread that constructed the service.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

        ;
    };

    /**
     * 导出视频
     */
    public void outputVideo(final onVideoCompleteListener onVideoCompleteListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Nothing recorded yet, so the listener gets null right away.
                if (files == null || files.size() == 0) {
                    onVideoCompleteListener.onVideoComplete(null);
                    return;
                }

                // One 100-point slot per segment conversion plus one for the final concatenation;
                // for example, 2 segments give 300.
                allProgress = (files.size() + 1) * 100;
                currentProgress = 0;
                temp100 = 0;
                mEditor = new VideoEditor();
                mEditor.setOnProgessListener(new onVideoEditorProgressListener() {
                    @Override
                    public void onProgress(VideoEditor v, int percent) {

                        // A report of 100 closes a step and advances the base. Example with 300
                        // total: after step one the base is 100, and 50% of step two gives 150 /
                        // 300, reported as 50.
                        if (percent == 100) {
                            temp100 = temp100 + 100;
                            currentProgress = temp100;
                        } else {
                            currentProgress = temp100 + percent;
                        }

                        // currentProgress is a double, so this division keeps the fraction.
                        double current = currentProgress / allProgress;
                        current = 100 * current;

                        onVideoCompleteListener.onVideoProgressChange((int) current);

                    }

                });
                /**
                 * 录制好的每一段视频转成ts文件
                 */
                tsArray = new ArrayList<>();
                // Segments whose file is missing or that MediaInfo cannot prepare are left out of
                // the output.
                for (String fileName : files) {
                    File video = new File(fileName);
                    if (video.exists()) {
                        // TS names come from the current time and sit in the same directory as the
                        // recordings.
                        String tsName = getsaveDirectory() + (System.currentTimeMillis()) + ".ts";

                        MediaInfo info = new MediaInfo(fileName);
                        if (info.prepare()) {
                            mEditor.executeConvertMp4toTs(fileName, tsName);
                            tsArray.add(tsName);
                        }
                    }
                }

                String[] tsString = new String[tsArray.size()];
                int i = 0;
                for (String str : tsArray) {
                    tsString[i] = str;
                    i++;
                }
                // The final video goes to the DCIM camera folder given by FileUtils.
                String filePath = FileUtils.get_DCIM_Camera() + (System.currentTimeMillis()) + ".mp4";
                if (tsString.length == 0) {
                    onVideoCompleteListener.onVideoComplete(null);

                } else {
                    mEditor.executeConvertTsToMp4(tsString, filePath);
                    // Runs only after the concatenation, since it deletes both the TS files and
                    // the original segments.
                    delectCache();
                    onVideoCompleteListener.onVideoComplete(filePath);
                }
            }
        }).start();
    }


    public void outputVideo(final String pcmPath, final onVideoCompleteListener onVideoCompleteListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (files == null || files.size() == 0) {
                    onVideoCompleteListener.onVideoComplete(null);
                    return;
                }

                // Two extra slots here, one for the concatenation and one for merging the PCM
                // audio.
                allProgress = (files.size() + 2) * 100;
                currentProgress = 0;
                temp100 = 0;
                mEditor = new VideoEditor();
                mEditor.setOnProgessListener(new onVideoEditorProgressListener() {
                    @Override
                    public void onProgress(VideoEditor v, int percent) {

                        if (percent == 100) {
                            temp100 = temp100 + 100;
                            currentProgress = temp100;
                        } else {
                            currentProgress = temp100 + percent;
                        }

                        double current = currentProgress / allProgress;
                        current = 100 * current;

                        onVideoCompleteListener.onVideoProgressChange((int) current);

                    }
                });
                /**
                 * 录制好的每一段视频转成ts文件
                 */
                tsArray = new ArrayList<>();
                for (String fileName : files) {
                    File video = new File(fileName);
                    if (video.exists()) {
                        String tsName = getsaveDirectory() + (System.currentTimeMillis()) + ".ts";

                        MediaInfo info = new MediaInfo(fileName);
                        if (info.prepare()) {
                            mEditor.executeConvertMp4toTs(fileName, tsName);
                            tsArray.add(tsName);
                        }

                    }
                }


                String[] tsString = new String[tsArray.size()];
                int i = 0;
                for (String str : tsArray) {
                    tsString[i] = str;
                    i++;
                }
                // This intermediate MP4 stays in the recording directory; only the merged result
                // goes to DCIM.
                String filePath = getsaveDirectory() + (System.currentTimeMillis()) + ".mp4";
                if (tsString.length == 0) {
                    onVideoCompleteListener.onVideoComplete(null);
                } else {
                    mEditor.executeConvertTsToMp4(tsString, filePath);
                    // Added to files so delectCache deletes the intermediate MP4 once the merge is
                    // done.
                    files.add(filePath);

                    String dtsPath = FileUtils.get_DCIM_Camera() + (System.currentTimeMillis()) + ".mp4";
                    // Writes a new file combining the PCM audio with the concatenated video.
                    mEditor.executePcmComposeVideo(pcmPath, 44100, 1, filePath, dtsPath);//合并音频、视频
                    // The PCM input is also queued for deletion by delectCache.
                    files.add(pcmPath);
                    delectCache();
                    onVideoCompleteListener.onVideoComplete(dtsPath);
                }
            }


        }).start();

    }

    private int allProgress = 0;
    private double currentProgress = 0;
    private int temp100 = 0;


    public void moreGetOnePcm(ArrayList<String> pcmPath, String dstPath) {
        if (pcmPath == null || pcmPath.size() <= 1) {
            return;
        }

    }


    /**
     * 删除缓存的视频文件
     */
    public void delectCache() {
        // Deletes the TS intermediates from the last export and forgets them.
        if (tsArray != null) {
            for (String tsFile : tsArray
                    ) {
                SDKFileUtils.deleteFile(tsFile);
            }
            tsArray = null;
        }

        // Deletes every recorded segment plus any extra paths export added; the next initRecorder
        // starts a fresh list.
        if (files != null) {
            for (String file : files
                    ) {
                SDKFileUtils.deleteFile(file);
            }
            files = null;
        }
        if (times != null) {
            // An empty list makes getTimeRemaining return the full 10 seconds again.
            times = null;
            times = new ArrayList<>();
        }
    }


    private void createVirtualDisplay() {
        // Mirrors the screen into the recorder's input surface at the configured size and dpi.
        virtualDisplay = mediaProjection.createVirtualDisplay("MainScreen", width, height, dpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mediaRecorder.getSurface(), null, null);
    }

    private void initRecorder(boolean isAnchor, int max_duration) {
        // Audio is captured only when isAnchor is false; the audio encoder below follows the same
        // rule.
        if (!isAnchor) {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        }
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        // Sources are set before the output format, and the encoders after it, as MediaRecorder
        // requires.
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        // Every segment gets a new time-named file, which is added to files before recording
        // starts.
        String fileName = getsaveDirectory() + (System.currentTimeMillis()) + ".mp4";
        if (files == null) {
            files = new ArrayList<>();
            files.add(fileName);
        } else {
            files.add(fileName);
        }


        mediaRecorder.setOutputFile(fileName);
        mediaRecorder.setVideoSize(width, height);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        if (!isAnchor) {
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }
        mediaRecorder.setVideoEncodingBitRate(2000000);
        mediaRecorder.setVideoFrameRate(24);
        // A remaining time of zero or less sets no limit at all.
        if (max_duration > 0) {
            mediaRecorder.setMaxDuration(max_duration);
        }
        try {
            // A failed prepare is only logged; the later createVirtualDisplay or start then fails
            // inside startRecord's try block.
            mediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    // 获取文件夹
    public String getsaveDirectory() {
        String saveDirectory = null;
        // Uses a ScreenRecord folder on external storage when it is mounted and can be created,
        // otherwise the app's internal files directory.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            saveDirectory = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/ScreenRecord/";

            File file = new File(saveDirectory);
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    saveDirectory = null;
                }
            }
        }
        if (saveDirectory == null) {
            saveDirectory = getFilesDir().getAbsolutePath() + "/";
        }
        // Always ends with a slash, so callers append a bare file name.
        return saveDirectory;
    }



}
