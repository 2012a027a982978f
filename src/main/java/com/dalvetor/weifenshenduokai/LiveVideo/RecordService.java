/*
 * Records the screen in segments by feeding a MediaProjection's VirtualDisplay into a
 * MediaRecorder surface, capping all segments together at 10 seconds. A client gets the instance
 * through RecordBinder, calls setMediaProject and usually setConfig, then alternates startRecord
 * and stopRecord. Each startRecord adds an output file to files, and each stopRecord appends that
 * segment's measured duration to times. outputVideo then converts every segment to TS with
 * VideoEditor, joins them into one MP4 (optionally combined with a PCM file), reports progress,
 * and calls delectCache to delete intermediates and reset times. running, files, times and tsArray
 * are shared across the calling thread, worker threads and mHandler.
 */
package com.dalvetor.weifenshenduokai.LiveVideo;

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
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import com.dalvetor.weifenshenduokai.util.FileUtils;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.SDKFileUtils;
import com.lansosdk.videoeditor.VideoEditor;
import com.lansosdk.videoeditor.onVideoEditorProgressListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class RecordService extends Service{
    private MediaProjection mediaProjection;
    private int width = 720;
    private int height = 1280;
    private int dpi;
    /**
     * Milliseconds of each finished segment, in order; summed by getTimeRemaining.
     */
    private ArrayList<Long> times = new ArrayList<>();
    /**
     * Paths of segment outputs, created lazily by initRecorder. The PCM variant of outputVideo
     * also adds its intermediate MP4 and the PCM path here so that delectCache deletes them.
     */
    private ArrayList<String> files;
    private MediaRecorder mediaRecorder;
    /**
     * True only between a successful startRecord and the moment a stop actually runs.
     */
    private boolean running;
    private VirtualDisplay virtualDisplay;
    private ArrayList<String> tsArray;
    private VideoEditor mEditor;
    /**
     * Wall-clock start of the current segment, used to measure its length in stopRecord.
     */
    private long currentTimeMillis;
    private HandlerThread serviceThread;
    /**
     * Bound to the thread that constructs the service; stopRecord posts its delayed stop here.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Progress is counted in units of 100 per editor step: allProgress is the total, temp100 the
     * sum of finished steps, and currentProgress the units done so far.
     */
    private int allProgress = 0;
    private double currentProgress = 0;
    private int temp100 = 0;
    public static final long RECORD_MAX_DURATION = 10 * 1000;

    @Override
    public IBinder onBind(Intent intent) {
        return new RecordBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        serviceThread = new HandlerThread("service_thread",Process.THREAD_PRIORITY_BACKGROUND);
        serviceThread.start();
        running = false;
        mediaRecorder = new MediaRecorder();
    }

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

    public void setMediaProject(MediaProjection project){
        mediaProjection = project;
    }

    public boolean isRunning(){
        return running;
    }

    public void setConfig(int width,int height,int dpi){
        this.width=width;
        this.height=height;
        this.dpi=dpi;
    }

    /**
     * Subtracts recorded segment lengths from 10000 ms; for example, segments of 3200 and 4500
     * leave 2300. The result can reach zero or below, and initRecorder then sets no cap at all.
     */
    public int getTimeRemaining(){
        int allTime=10000;
        int sumTime = 0;
        for (Long aLong : times) {
            sumTime += aLong;
        }
        return allTime - sumTime;

    }

    public boolean startRecord(boolean isAnchor, final onRecordMaxDurationListener listener){
        // Refuses to start without a projection or while a segment is already recording.
        if(mediaProjection==null||running){
            return false;
        }
        int timeRemaining = getTimeRemaining();
        Log.i("AAA", "startRecord: timeRemaining="+timeRemaining);
        // The recorder must be prepared before createVirtualDisplay, because the display renders
        // into the recorder's surface.
        initRecorder(isAnchor,timeRemaining);

        try {
            createVirtualDisplay();
            mediaRecorder.start();
        }catch (Exception e){
            e.printStackTrace();
            //释放资源
            if(mediaRecorder!=null){
                mediaRecorder.reset();
                if(virtualDisplay!=null) {
                    virtualDisplay.release();
                }
                mediaProjection.stop();
            }
            return false;
        }
        listener.onRecordStart();
        currentTimeMillis = System.currentTimeMillis();
        // The max-duration event fires once the remaining budget is used; the listener is expected
        // to call stopRecord.
        mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                if (what==MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED){
                    listener.onRecordMaxDuration();
                }
            }
        });
        running = true;
        return true;
    }

    /**
     * Returns false if nothing is recording. For a segment shorter than one second, a new thread
     * sleeps until one second has passed, then posts the stop to mHandler, and the method returns
     * true before the stop has happened. For example, a stop after 400 ms waits 600 ms.
     */
    public boolean stopRecord(final onSegmentedRecordingCompleteListener listener){
        if(running){
            final long interval = System.currentTimeMillis() - currentTimeMillis;
            if (interval<1000){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(1000-interval);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Rechecked because another stop may have run during the sleep.
                                if (running){
                                    Log.i("AAA", "stopRecord: ------in-------");
                                    running=false;
                                    mediaRecorder.stop();
                                    // In this delayed path the duration is only recorded when a
                                    // listener is given; the immediate path below needs a non-null
                                    // listener.
                                    if (listener!=null){
                                        long tiem = System.currentTimeMillis()-currentTimeMillis;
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
            }else {
                Log.i("AAA", "stopRecord: ------in-------");
                running=false;
                mediaRecorder.stop();
                mediaRecorder.reset();
                virtualDisplay.release();
                mediaProjection.stop();
                // Measured after stopping and releasing, so the stored length includes that
                // teardown time.
                long tiem = System.currentTimeMillis()-currentTimeMillis;
                times.add(tiem);
                listener.onSegmentedRecordingComplete(times);
            }
            return true;
        }
        return false;
    }

    /**
     * Works on a new thread, so both callbacks arrive on that thread, and null is reported when no
     * segments exist. allProgress reserves one step per segment plus one for the final join. With
     * 2 files it is 300, so 50% of the first conversion reports 16, and its 100 report moves
     * temp100 to 100, which reports 33.
     */
    public void outputVideo(final onVideoCompleteListener onVideoCompleteListener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (files == null || files.size()==0){
                    onVideoCompleteListener.onVideoComplete(null);
                    return;
                }
                allProgress = (files.size()+1)*100;
                currentProgress= 0;
                temp100 = 0;
                mEditor = new VideoEditor();
                mEditor.setOnProgessListener(new onVideoEditorProgressListener() {
                    @Override
                    public void onProgress(VideoEditor v, int percent) {
                        if (percent == 100){
                            temp100 += 100;
                            currentProgress = temp100;
                        }else {
                            currentProgress = temp100 + percent;
                        }
                        double current = currentProgress/allProgress * 100;

                        onVideoCompleteListener.onVideoProgressChange((int) current);
                    }
                });
                tsArray = new ArrayList<>();
                // Segments that are missing or fail MediaInfo.prepare are skipped, so a failed
                // startRecord leaves no gap in the output.
                for (String fileName : files) {
                    File video = new File(fileName);
                    if (video.exists()){

                        String tsName = getsaveDirectory() +System.currentTimeMillis() + ".ts";
                        MediaInfo info = new MediaInfo(fileName);
                        if(info.prepare()) {
                            mEditor.executeConvertMp4toTs(fileName, tsName);
                            tsArray.add(tsName);
                        }
                    }
                }
                String[] tsString = new String[tsArray.size()];
                for (int i = 0; i < tsArray.size(); i++) {
                    tsString[i] = tsArray.get(i);
                }
                // The joined MP4 is written to the camera folder rather than the save directory,
                // so delectCache does not remove it.
                String filePath = FileUtils.get_DCIM_Camera() +System.currentTimeMillis() + ".mp4";
                if (tsString.length==0){
                    onVideoCompleteListener.onVideoComplete(null);
                }else {
                    mEditor.executeConvertTsToMp4(tsString,filePath);
                    delectCache();
                    onVideoCompleteListener.onVideoComplete(filePath);
                }
            }
        }).start();

    }

    /**
     * Same flow as the other outputVideo, but with one extra progress step. The joined MP4 goes to
     * the save directory and is then combined with pcmPath into the camera folder. Both the
     * intermediate MP4 and the PCM file are added to files, so delectCache deletes them too.
     */
    public void outputVideo(final String pcmPath, final onVideoCompleteListener onVideoCompleteListener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (files == null || files.size()==0){
                    onVideoCompleteListener.onVideoComplete(null);
                    return;
                }
                allProgress = (files.size()+2)*100;
                currentProgress= 0;
                temp100 = 0;
                mEditor = new VideoEditor();

                mEditor.setOnProgessListener(new onVideoEditorProgressListener() {
                    @Override
                    public void onProgress(VideoEditor v, int percent) {
                        if (percent == 100){
                            temp100 += 100;
                            currentProgress = temp100;
                        }else {
                            currentProgress = temp100 + percent;
                        }
                        double current = currentProgress/allProgress * 100;

                        onVideoCompleteListener.onVideoProgressChange((int) current);
                    }
                });
                tsArray = new ArrayList<>();
                for (String fileName : files) {
                    File video = new File(fileName);
                    if (video.exists()){
                        String tsName = getsaveDirectory() +System.currentTimeMillis() + ".ts";
                        MediaInfo info = new MediaInfo(fileName);
                        if(info.prepare()) {
                            mEditor.executeConvertMp4toTs(fileName, tsName);
                            tsArray.add(tsName);
                        }
                    }
                }
                String[] tsString = new String[tsArray.size()];
                for (int i = 0; i < tsArray.size(); i++) {
                    tsString[i] = tsArray.get(i);
                }
                String filePath = getsaveDirectory() +System.currentTimeMillis() + ".mp4";
                if (tsString.length==0){
                    onVideoCompleteListener.onVideoComplete(null);
                }else {
                    mEditor.executeConvertTsToMp4(tsString,filePath);
                    files.add(filePath);

                    String dtsPath = FileUtils.get_DCIM_Camera() +System.currentTimeMillis() + ".mp4";
                    mEditor.executePcmComposeVideo(pcmPath,44100,1,filePath,dtsPath);

                    files.add(pcmPath);
                    delectCache();
                    onVideoCompleteListener.onVideoComplete(dtsPath);
                }
            }
        }).start();

    }

    public void moreGetOnePcm(ArrayList<String> pcmPath,String dstPath){
        if (pcmPath == null || pcmPath.size() <= 1){
            return;
        }

    }

    /**
     * Deletes every TS and recorded path, then clears the lists, so the next recording starts
     * fresh. With times replaced by an empty list, getTimeRemaining returns the full 10000 again.
     */
    public void delectCache(){
        if (tsArray!=null){
            for (String s : tsArray) {
                SDKFileUtils.deleteFile(s);
            }
            tsArray=null;
        }
        if (files!=null){
            for (String file : files) {
                SDKFileUtils.deleteFile(file);
            }
            files=null;
        }
        if (times!=null){
            times=null;
            times = new ArrayList<>();
        }
    }

    /**
     * Mirrors the screen at the configured size into the recorder's surface; dpi stays 0 unless
     * setConfig was called.
     */
    private void createVirtualDisplay(){
        virtualDisplay = mediaProjection.createVirtualDisplay("MainScreen",width,height,dpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,mediaRecorder.getSurface(),null,null);
    }

    /**
     * MediaRecorder needs this order: sources, then output format, then file, size and encoders,
     * and prepare last. When isAnchor is true, no audio source or encoder is set, so the segment
     * is video only. A failed prepare is only logged, so the failure surfaces when startRecord
     * calls start.
     */
    private void initRecorder(boolean isAnchor,int max_duration){
        //音频输入源
        if(!isAnchor) {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        }
        //视频输入源
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        //设置输出格式
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        // Every segment gets a new timestamped file in the save directory.
        String fileName = getsaveDirectory() + System.currentTimeMillis() + ".mp4";
        if (files == null) {
            files = new ArrayList<>();
            files.add(fileName);
        }else {
            files.add(fileName);
        }

        mediaRecorder.setOutputFile(fileName);
        mediaRecorder.setVideoSize(width,height);
        //设置视频编码器格式
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        //设置音频
        if(!isAnchor) {
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }
        //设置比特率
        mediaRecorder.setVideoEncodingBitRate(2000000);
        //视频帧率
        mediaRecorder.setVideoFrameRate(24);

        // Only a positive budget becomes a limit; otherwise the segment records with no max
        // duration.
        if (max_duration > 0){
            mediaRecorder.setMaxDuration(max_duration);
        }

        try {
            //准备开始
            mediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses /ScreenRecord/ on external storage when it is mounted and the folder exists or can be
     * created. Otherwise it falls back to the app's internal files directory. The returned path
     * always ends with a slash, so callers append a file name directly.
     */
    public String getsaveDirectory() {
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            String rootpath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/ScreenRecord/";

            File path = new File(rootpath);
            if(path.exists() || path.mkdirs()){
                return rootpath;
            }
        }
        return getFilesDir().getAbsolutePath() + "/";

    }

    /**
     * Lets a bound client get the service instance directly, so every public method is called
     * in-process.
     */
    public class RecordBinder extends Binder{
        public RecordService getRecordService(){
            return RecordService.this;
        }
    }

    interface onRecordMaxDurationListener{
        void onRecordStart();
        void onRecordMaxDuration();
    }

    interface  onSegmentedRecordingCompleteListener{
        void onSegmentedRecordingComplete(ArrayList<Long> times);
    }

    interface onVideoCompleteListener{
        void onVideoComplete(String filePath);
        void onVideoProgressChange(int progress);
    }

}
