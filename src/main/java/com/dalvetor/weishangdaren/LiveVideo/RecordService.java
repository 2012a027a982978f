/*
 * Records the screen in segments by feeding a MediaProjection virtual display into a single
 * MediaRecorder, then joins the segments into one MP4 with the VideoEditor library. Callers bind,
 * get the service through RecordBinder, supply a projection with setMediaProject and a size with
 * setConfig, then alternate startRecord and stopRecord. Each start adds a new output path to files
 * and each stop adds the segment's wall-clock length to times. getTimeRemaining subtracts those
 * lengths from a shared 10-second budget. outputVideo converts and joins the segments, optionally
 * mixes in PCM audio, reports combined progress and finally clears every intermediate through
 * delectCache.
 */
package com.dalvetor.weishangdaren.LiveVideo;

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

import com.dalvetor.weishangdaren.util.FileUtils;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.SDKFileUtils;
import com.lansosdk.videoeditor.VideoEditor;
import com.lansosdk.videoeditor.onVideoEditorProgressListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class RecordService extends Service {

    private MediaProjection mediaProjection;
    private MediaRecorder mediaRecorder;
    private VirtualDisplay virtualDisplay;
    private boolean running;
    private int width = 720;
    private int height = 1280;
    /**
     * Stays 0 until setConfig is called, and is passed unchanged to createVirtualDisplay.
     */
    private int dpi;
    private ArrayList<String> files;  //实际分段录制的文件  如果录制了5段 这个文件列表中就有5个mp4文件

    private ArrayList<String> tsArray;  //专门用来标记 实际分段录制  合并为多个ts文件的的文件路径 如果录制了5段  该集合无中就有5个ts文件
    /**
     * Budget in milliseconds for all segments together, not for each one; getTimeRemaining
     * compares it with the sum of times.
     */
    public final static long RECORD_MAX_DURATION = 10*1000;
    /**
     * Entries are wall-clock gaps in milliseconds taken with System.currentTimeMillis in
     * stopRecord, not lengths read back from the files.
     */
    private ArrayList<Long> times =new ArrayList<>(); //该集合 记录所有时间的视频长度  如果分段录制了5段 times中就有5个数据 并且每段小于等于10秒
    /**
     * Set just after the recorder starts in startRecord; stopRecord subtracts it to get the
     * segment length.
     */
    private long currentTimeMillis;
    /**
     * Started in onCreate with background priority and quit in onDestroy.
     */
    private HandlerThread serviceThread;

    /**
     * Built with no Looper argument, so it binds to the thread that constructs the service, the
     * main thread for a service; the deferred branch of stopRecord posts here so the recorder is
     * stopped on that thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {  //再主线程中执行 如果主线程等待中 会抛出anr  视情况决定是否在分线程中执
            super.handleMessage(msg);
        }
    };
    public RecordService() {
    }

    private VideoEditor mEditor;
    @Override
    public IBinder onBind(Intent intent) {
        return new RecordBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it kills it while started.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        serviceThread =new HandlerThread("service_thread",android.os.Process.THREAD_PRIORITY_BACKGROUND);
        serviceThread.start();
        running =false;
        // One recorder is reused for every segment; stopRecord resets it rather than releasing it,
        // so initRecorder can configure it again.
        mediaRecorder =new MediaRecorder();
    }


    @Override
    public void onDestroy() {
        running =false;
        if (virtualDisplay != null) {
            virtualDisplay.release();
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
        }
        // Release happens only here, after which the recorder can no longer be used.
        mediaRecorder.release();
        serviceThread.quit();
        super.onDestroy();
    }


    public class RecordBinder extends Binder{
        public RecordService getRecordService(){
            return RecordService.this;
        }

    }

    public void setMediaProject(MediaProjection project){
        mediaProjection =project;
    }

    public boolean isRunning(){
        return running;
    }

    public void setConfig(int width,int height,int dpi){

        this.width =width;
        this.height =height;
        this.dpi =dpi;
    }

    /**
     * Example: times holding 3000 and 4500 gives 10000 - 7500 = 2500 ms left; if the recorded gaps
     * add up to more than 10000 the result is negative.
     */
    public int getTimeRemaining(){

        int allTime = (int)RECORD_MAX_DURATION;
        int sumTime = 0;
        for(Long aLong : times){
            sumTime = (int) (sumTime + aLong);
        }
        return  allTime - sumTime;
    }

    public boolean startRecord(boolean isAnchor,onRecordMaxDurationListener onRecordMaxDurationListener) {
        // Returns false without touching the recorder when no projection is set or a segment is
        // already running.
        if (mediaProjection ==null ||running){return false;}



        int timeRemaining = getTimeRemaining();
        final onRecordMaxDurationListener listener = onRecordMaxDurationListener;

        Log.i("AAA", "startRecord: timeRemaining="+timeRemaining);
        // Must come before createVirtualDisplay, because the display draws into
        // mediaRecorder.getSurface(), which is only usable after prepare.
        initRecorder(isAnchor,timeRemaining);
        try {
            createVirtualDisplay();
            mediaRecorder.start();
        }catch (Exception e){
            e.printStackTrace();
            if(mediaRecorder != null){
                mediaRecorder.reset();
                if(virtualDisplay != null){
                    virtualDisplay.release();
                }
                // The projection is stopped on failure, so a new one must be passed to
                // setMediaProject before trying again.
                mediaProjection.stop();
            }
            return false;
        }
        // The listener is used without a null check, so callers must pass one.
        listener.onRecordStart();
        currentTimeMillis = System.currentTimeMillis();
        // When the remaining budget passed to setMaxDuration runs out, the recorder stops itself
        // and reports MAX_DURATION_REACHED; this callback only notifies, and running stays true
        // until the caller calls stopRecord.
        mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {   //有了这个监听 就不需要handler监控时间差了
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                if(what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED){
                    listener.onRecordMaxDuration();
                }
            }
        });
        running =true;
        return  true;
    }

    /**
     * Returns true as soon as a stop is accepted, even when the real stop is deferred to a later
     * main-thread message, and false when nothing is recording.
     */
    public boolean stopRecord(final onSegmentedRecordingCompleteListener listener){


        if(running){

            long interval = System.currentTimeMillis() - currentTimeMillis;  //real recod interval
            // Segments shorter than one second are stretched: for a stop at 300 ms, a worker
            // thread sleeps 700 ms, then posts the stop, so times gets roughly 1000.
            if(interval < 1000){
                final long finalInterval = interval;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(1000 - finalInterval);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Re-checked on the main thread so that a segment already stopped
                                // in the meantime is not stopped a second time.
                                if(running){
                                    Log.i("AAA", "stopRecord: ------in-------");
                                    running =false;
                                    mediaRecorder.stop();

                                    // In this branch the length is added to times only when a
                                    // listener is given.
                                    if(listener != null){
                                        long tiem = System.currentTimeMillis() - currentTimeMillis;  //real recod interval
                                        times.add(tiem);
                                        listener.onSegmentedRecordingComplete(times);
                                    }

                                    mediaRecorder.reset();
                                    virtualDisplay.release();
                                    // Both branches end by stopping the projection, so every new
                                    // segment needs a fresh projection from setMediaProject.
                                    mediaProjection.stop();
                                }

                            }
                        });
                    }
                }).start();

            }else{
                Log.i("AAA", "stopRecord: ------in-------");
                running =false;
                mediaRecorder.stop();
                mediaRecorder.reset();
                virtualDisplay.release();
                mediaProjection.stop();
                // Measured after stop and reset, so the time spent stopping is counted in the
                // segment.
                long tiem = System.currentTimeMillis() - currentTimeMillis;  //real recod interval
                times.add(tiem);
                listener.onSegmentedRecordingComplete(times);
            }
            return true;
        }
        return false;
    }


    /**
     * Progress state shared by both outputVideo overloads: allProgress is 100 units per editor
     * step, temp100 adds 100 each time a step reports completion.
     */
    private int allProgress = 0;
    private double currentProgress = 0;
    private int temp100 = 0;
    /**
     * Runs on a new thread, so both listener callbacks arrive off the main thread; an empty or
     * null segment list reports null straight away.
     */
    public void outputVideo(final onVideoCompleteListener onVideoCompleteListener){

        new Thread(new Runnable() {
            @Override
            public void run() {
                if(files == null || files.size() == 0){
                    onVideoCompleteListener.onVideoComplete(null);
                } else {
                    // One step per segment conversion plus one for the join; three segments give
                    // 400.
                    allProgress = (files.size() + 1) * 100;
                    currentProgress = 0;
                    temp100 = 0;
                    mEditor = new VideoEditor();
                    mEditor.setOnProgessListener(new onVideoEditorProgressListener() {
                        @Override
                        public void onProgress(VideoEditor v, int percent) {
                                // Example with allProgress 400: after the first conversion reports
                                // 100, temp100 is 100; the next step at 50 percent gives 150, and
                                // 150 / 400 * 100 reports 37.
                                if(percent == 100){
                                    temp100 = temp100 + 100;
                                    currentProgress = temp100;
                                } else {
                                    currentProgress = temp100 + percent;
                                }
                                double current = (currentProgress / allProgress) * 100;
                                onVideoCompleteListener.onVideoProgressChange((int) current);
                        }
                    });

                    tsArray = new ArrayList<>();
                    for (String fileName : files) {

                        File video = new File(fileName);

                        // Segments that are missing or that MediaInfo cannot prepare are skipped,
                        // so tsArray can be shorter than files.
                        if (video.exists()) {
                            String tsName = getsaveDirectory() + System.currentTimeMillis() + ".ts";


                            MediaInfo info = new MediaInfo(fileName);
                            if (info.prepare()) {

                                mEditor.executeConvertMp4toTs(fileName, tsName);
                                tsArray.add(tsName);
                            }
                        }
                    }

                    String[] tsString = new String[tsArray.size()];

                    for (int i = 0; i < tsArray.size(); i++) {
                        tsString[i] = tsArray.get(i);
                    }

                    // The joined result goes to the camera folder from FileUtils, not to
                    // getsaveDirectory.
                    String filePath = FileUtils.get_DCIM_Camera() + System.currentTimeMillis() + ".mp4";

                    // When every segment was skipped, null is reported and delectCache is not
                    // called, so files and times keep their contents.
                    if (tsString.length == 0){
                        onVideoCompleteListener.onVideoComplete(null);
                    } else {
                        mEditor.executeConvertTsToMp4(tsString, filePath);

                        // Deletes every segment and TS file and empties times, so getTimeRemaining
                        // returns the full 10000 afterwards.
                        delectCache();

                        onVideoCompleteListener.onVideoComplete(filePath);
                    }
                }
            }
        }).start();
    }

    /**
     * 录制完成的视频  加入背景音乐
     */
    public void outputVideo(final String pcmPath ,final onVideoCompleteListener onVideoCompleteListener){

        // Follows the same conversion and join as the other overload, but the joined MP4 is
        // written to getsaveDirectory as an intermediate, then executePcmComposeVideo combines it
        // with the PCM file into the camera-folder MP4 that is reported.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(files == null || files.size() == 0){
                    onVideoCompleteListener.onVideoComplete(null);
                } else {
                    // One extra step compared with the other overload for the PCM compose; two
                    // segments give 400.
                    allProgress = (files.size() + 2) * 100;
                    currentProgress = 0;
                    temp100 = 0;
                    mEditor = new VideoEditor();
                    mEditor.setOnProgessListener(new onVideoEditorProgressListener() {
                        @Override
                        public void onProgress(VideoEditor v, int percent) {
                            if(percent == 100){
                                temp100 = temp100 + 100;
                                currentProgress = temp100;
                            } else {
                                currentProgress = temp100 + percent;
                            }
                            double current = (currentProgress / allProgress) * 100;
                            onVideoCompleteListener.onVideoProgressChange((int) current);
                        }
                    });


                    tsArray = new ArrayList<>();
                    for (String fileName : files) {

                        File video = new File(fileName);

                        if (video.exists()) {
                            String tsName = getsaveDirectory() + System.currentTimeMillis() + ".ts";

                            MediaInfo info = new MediaInfo(fileName);
                            if (info.prepare()) {

                                mEditor.executeConvertMp4toTs(fileName, tsName);
                                tsArray.add(tsName);
                            }
                        }

                    }
                    String[] tsString = new String[tsArray.size()];
                    for (int i = 0; i < tsArray.size(); i++) {
                        tsString[i] = tsArray.get(i);
                    }
                    String filePath = getsaveDirectory() + System.currentTimeMillis() + ".mp4";

                    if (tsString.length == 0){
                        onVideoCompleteListener.onVideoComplete(null);
                    } else {

                        mEditor.executeConvertTsToMp4(tsString, filePath);
                        // Adding the intermediate MP4 and then the PCM input to files makes
                        // delectCache delete both, so the caller's PCM file is removed as well.
                        files.add(filePath);
                        String dtsPath = FileUtils.get_DCIM_Camera() + System.currentTimeMillis() + ".mp4";
                        mEditor.executePcmComposeVideo(pcmPath, 44100, 1, filePath, dtsPath);
                        files.add(pcmPath);
                        delectCache();
                        onVideoCompleteListener.onVideoComplete(dtsPath);
                    }
                }

            }
        }).start();
    }


    /**
     * Both callbacks run on the worker thread started by outputVideo, so callers must switch
     * threads before touching views.
     */
    interface onVideoCompleteListener{
        public void onVideoComplete(String fileName);
        public void onVideoProgressChange(int progress);     //合并与合成背景音乐的总进度 0-100
    }

    /**
     * Receives the service's own times list, not a copy; delectCache later swaps in a new list, so
     * a held reference does not see that reset.
     */
    interface onSegmentedRecordingCompleteListener{

        //当一段视频录制完成后回调
        public void onSegmentedRecordingComplete(ArrayList<Long> times);
    }

    /**
     * onRecordStart fires after the recorder has started; onRecordMaxDuration fires from the
     * recorder's info callback.
     */
    interface onRecordMaxDurationListener{

        public void onRecordMaxDuration();
        public void onRecordStart();
    }

    public void moreGetOnePcm(ArrayList<String> pcmPath,String dstPath){

        if(pcmPath == null || pcmPath.size() <=1){
        }

    }
    /**
     * Public and destructive: deletes every recorded segment and TS file, then nulls both lists so
     * the next initRecorder starts a new files list.
     */
    public void delectCache(){

        if(tsArray!=null){
            for(String s : tsArray){
                SDKFileUtils.deleteFile(s);
            }
            tsArray = null;
        }
        if(files!=null){
            for(String file : files){
                SDKFileUtils.deleteFile(file);
            }
            files = null;
        }

        if(times != null){
            times = null;
            // times is replaced rather than nulled, because getTimeRemaining and stopRecord use it
            // without a null check.
            times = new ArrayList<>();
        }
    }

    /**
     * AUTO_MIRROR copies the default display into the recorder's surface at the configured width,
     * height and dpi, with no callback or handler.
     */
    private void createVirtualDisplay() {
        virtualDisplay = mediaProjection.createVirtualDisplay("MainScreen", width, height, dpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mediaRecorder.getSurface(), null, null);
    }

    /**
     * When isAnchor is true no audio source or encoder is set, so the segment holds video only.
     * The setters keep MediaRecorder's required order: sources, then output format, then file,
     * size and encoders, then prepare. A max_duration of 0 or below sets no limit.
     */
    private void initRecorder(boolean isAnchor,int max_duration) {
        if(!isAnchor){
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        }
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        String fileName = getsaveDirectory() + System.currentTimeMillis() + ".mp4";
        // Each call adds its path before preparing, so files can contain a path even when
        // startRecord later fails.
        if(files == null) {
            files = new ArrayList<>();
            files.add(fileName);
        }else {
            files.add(fileName);
        }
        mediaRecorder.setOutputFile(fileName);
        mediaRecorder.setVideoSize(width, height);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        if(!isAnchor){
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }
        mediaRecorder.setVideoEncodingBitRate(2 * 1000000);
        mediaRecorder.setVideoFrameRate(24);
        if(max_duration > 0){
            mediaRecorder.setMaxDuration(max_duration);
        }

        // A failed prepare is only logged; the recorder is then not prepared, and the resulting
        // exception from getSurface or start is caught in startRecord.
        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns a path ending in a slash that callers append a timestamp name to: a
     * ScreenRecord folder on mounted external storage, or the app's internal files directory when
     * storage is not mounted or the folder cannot be created.
     */
    public String getsaveDirectory() {
        String rootDir = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            rootDir = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/ScreenRecord/";

            File file = new File(rootDir);
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    return getFilesDir().getAbsolutePath() + "/";
                }
            }

            return rootDir;
        } else {
            return getFilesDir().getAbsolutePath() + "/";
        }
    }
}
