/*
 * Renders a source video, plus any layers added while it runs, into an encoded video file on a
 * worker thread, and can insert extra audio and merge it in afterwards. startDrawPad() starts
 * run() on a new thread and blocks on a lock-and-flag handshake until run() has set up the
 * encoder, the EGL surface and the main VideoLayer, or has failed. Each loop pass reads the main
 * layer's playback time, latches new frames, draws every layer into the encoder's input surface
 * and drains the encoder. It then applies the layer additions, removals and reorders that other
 * threads queued in pending lists. Callers that add layers block until the run thread has
 * initialized them, and release() blocks until the loop has ended and cleaned up. When
 * addSubAudio() was called before run() begins, a separate thread mixes the audio while the video
 * encodes to a temporary file, and the two are joined into the output path at the end.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.lansongsdk.gpuimage.GPUImageFilter;

/**
 * 在单独线程中处理视频并编码输出的DrawPad.
 */
public class DrawPadVideoExecute extends DrawPad implements Runnable {
    private static final String logTag = LanSoEditorBox.TAG;
    /**
     * Monitor for the start/stop handshake; frameAvailable is the flag it guards, set by
     * signalFrame() and consumed by updateLayerIndices().
     */
    private final Object frameLock = new Object();
    private final String videoPath;
    private final String outputPath;
    /**
     * True while the audio thread is mixing; run() does not start another audio thread while it is
     * set.
     */
    boolean waitAudioThread;
    private VideoEncoder encoder = null;
    /**
     * The layer that decodes videoPath; its decode end stops the run loop, and its playback time
     * drives mainPtsUs.
     */
    private VideoLayer mainVideoLayer;

    /**
     * Main video size after rotation handling, set in run() from mediaInfo.
     */
    private int videoWidth;
    private int videoHeight;
    private EglCore eglCore;

    /**
     * 是否在录制中
     */
    private volatile boolean running;
    /**
     * Frames drawn so far; the timestamp uses it only when useMainVideoPts is false.
     */
    private long frameCount;

    private BoxMediaInfo mediaInfo;
    private int bitRate = 0;
    /**
     * Taken from the source's vFrameRate in the constructors, not from setUpdateMode().
     */
    private float frameRate = 25.0f;
    private volatile boolean frameAvailable = false;

    private GPUImageFilter filter = null;
    private long startTimeMs = 0;

    private boolean useMainVideoPts = false; // 是否使用主视频的pts来做为输出.
    /**
     * Latest playback time of the main layer in microseconds, -1 until the first frame is read; it
     * becomes the encoder timestamp.
     */
    private long mainPtsUs = -1;
    /**
     * Set by updateLayers() when the main layer reports a time and cleared after the frame is
     * drawn, so a loop pass draws only when the main video has a frame.
     */
    private boolean mainVideoReady = false;


    /**
     * Decides, for each main timestamp, whether drawFrame() encodes the frame or skips it.
     */
    private FrameTimer frameThrottle = new FrameTimer(logTag);

    /**
     * Passed to every layer constructed after it is set.
     */
    private DrawPadUpdateMode updateMode = DrawPadUpdateMode.ALL_VIDEO_READY;

    /**
     * Layers queued by other threads; syncLayers() on the run thread drains them, and each list is
     * locked on itself.
     */
    private ArrayList pendingRemoveLayers;
    private ArrayList pendingAddLayers;
    /**
     * Stored by setUpdateMode() only to compare with frameRate for a warning.
     */
    private int updateFps = 0;
    private EncoderSurface renderer = null;
    /**
     * Result of renderer.setup(); startDrawPad() returns it.
     */
    private boolean started = false;

    /**
     * 需要执行音频插入操作时,才初始化本类.
     */
    AudioInsertManager audioManager = null;
    private Thread audioThread = null;
    private String tempAudioPath = null;  //加了声音后,第一步合成的文件名..

    // The mixed audio file that the audio thread returns; the end of run() merges it with the
    // temp video into outputPath.
    String externalAudioPath = null;
    /**
     * Guards pendingBackLayer and pendingFrontLayer; each holds at most one layer, so a second
     * request before the next sync replaces the first.
     */
    private Object layerLock = new Object();
    private Layer pendingBackLayer = null;
    private Layer pendingFrontLayer = null;

    /**
     * Reads the source's media info at once to take its frame rate; output is timed by the main
     * video's timestamps.
     */
    public DrawPadVideoExecute(Context context, String path, int width, int height, int bitRate, GPUImageFilter filter, String savePath) {
        super(context, width, height);

        videoPath = path;
        pendingRemoveLayers = new ArrayList();
        pendingAddLayers = new ArrayList();
        mediaInfo = new BoxMediaInfo(videoPath, false);
        mediaInfo.prepare();

        frameRate = mediaInfo.vFrameRate; // 设置输入,输出的帧率.

        this.filter = filter;
        this.bitRate = bitRate;
        outputPath = savePath;
        useMainVideoPts = true;
    }

    /**
     * Same as the other constructor, but the main VideoLayer starts startTimeMs into the source.
     */
    public DrawPadVideoExecute(Context context, String path, long startTimeMs, int width, int height, int bitRate, GPUImageFilter filter, String savePath) {
        super(context, width, height);

        videoPath = path;
        pendingRemoveLayers = new ArrayList();
        pendingAddLayers = new ArrayList();
        mediaInfo = new BoxMediaInfo(videoPath, false);
        mediaInfo.prepare();

        frameRate = mediaInfo.vFrameRate; // 设置输入,输出的帧率.

        this.filter = filter;
        this.bitRate = bitRate;
        outputPath = savePath;
        this.startTimeMs = startTimeMs;
        useMainVideoPts = true;
    }

    /**
     * Despite its name, this blocks the caller until the run thread calls signalFrame(). The flag
     * is cleared after the wait, so a signal sent before the caller waits still counts, and
     * startDrawPad() clears it before starting the thread so an earlier signal does not. The loop
     * re-checks the flag after every wake-up, and an interrupt does not end the wait.
     */
    private void updateLayerIndices() {
        // 等待工作线程发出信号
        synchronized (frameLock) {
            while (!frameAvailable) {
                try {
                    frameLock.wait();
                } catch (InterruptedException e) {
                }
            }
            frameAvailable = false;
        }
    }

    /**
     * Sets the flag and wakes one waiter; run() calls it once setup succeeds, on each early exit,
     * at the end of processing and in its exception handler.
     */
    private void signalFrame() {
        synchronized (frameLock) {
            frameAvailable = true;
            frameLock.notify();
        }
    }

    /**
     * 同步动画层:
     * 1.pendingAddLayers ----> addLayer() ---->Layers
     * 2.pendingRemoveLayers ----> detachLayer() ----> layer.release() ---->Layers
     * 3.pendingBackLayer : ----> sendLayerToBack() ---->layers
     * 4.pendingFrontLayer:----> bringLayerToFront() ---->layers
     */
    private void syncLayers() {
        // Runs on the run thread between frames, so init() of a queued layer happens on the thread
        // that made the renderer current, never on the caller's thread.
        synchronized (pendingAddLayers) {
            if (pendingAddLayers.size() > 0) {
                for (int i = 0; i < pendingAddLayers.size(); i++) {
                    Layer layer = (Layer) pendingAddLayers.get(i);
                    layer.init();
                    addLayer(layer);
                }
                pendingAddLayers.clear();
            }
        }
        synchronized (pendingRemoveLayers) {
            if (pendingRemoveLayers.size() > 0) {
                // Walks from the end so that remove(i) does not shift indices still to be visited.
                for (int i = pendingRemoveLayers.size() - 1; i >= 0; i--) {
                    Layer layer = (Layer) pendingRemoveLayers.get(i);
                    detachLayer(layer);
                    layer.release();
                    pendingRemoveLayers.remove(i);
                }
                pendingRemoveLayers.clear();
            }
        }
        // Back is applied before front, so if both were queued for the same layer it ends on top.
        synchronized (layerLock) {
            if (pendingBackLayer != null) {
                sendLayerToBack(pendingBackLayer);
                pendingBackLayer = null;
            }
            if (pendingFrontLayer != null) {
                bringLayerToFront(pendingFrontLayer);
                pendingFrontLayer = null;
            }
        }
    }

    /**
     * 释放所有的层
     */
    private void releaseAllLayers() {
        // Pending additions were never init()ed or added, but they are released too.
        if (pendingAddLayers.size() > 0) {
            for (int i = pendingAddLayers.size() - 1; i >= 0; i--) {
                Layer layer = (Layer) pendingAddLayers.get(i);
                layer.release();
                pendingAddLayers.remove(i);
            }
            pendingAddLayers.clear();
        }
        if (pendingRemoveLayers.size() > 0) {
            for (int i = pendingRemoveLayers.size() - 1; i >= 0; i--) {
                Layer layer = (Layer) pendingRemoveLayers.get(i);
                layer.release();
                pendingRemoveLayers.remove(i);
            }
            pendingRemoveLayers.clear();
        }
        // mLayers includes the main video layer, so it is released here as well.
        if (mLayers.size() > 0) {
            for (int i = mLayers.size() - 1; i >= 0; i--) {
                Layer layer = (Layer) mLayers.get(i);
                layer.release();
                mLayers.remove(i);
            }
            mLayers.clear();
        }
    }

    /**
     * Either pause flag stops the encoding work in the run loop; syncLayers() still runs while
     * paused.
     */
    private boolean isPaused() {
        return mRecordPaused || mRefreshPaused;
    }

    /**
     * 绘制每一层,并通过EncoderSurface编码成帧
     */
    private void drawFrame() {
        if (mRecordPaused) {// 如果暂停了. 就什么事都不做.
            return;
        }
        if (useMainVideoPts) {//如果使用主时间戳
            // With main-video timing, frameThrottle may reject this timestamp; then nothing is
            // drawn or encoded and frameCount does not grow.
            if (!frameThrottle.shouldDraw(mainPtsUs)) {
                return;
            }
        }

        LayerShader.buildLayer(0f, 0f, 0f, 0f);

        // Locked on this, the same monitor that setUpdateMode() takes.
        synchronized (this) {
            for (Layer layer : (ArrayList<Layer>) mLayers) {
                layer.drawFBO();
                layer.draw();
            }
        }

        LayerShader.destoryLayer();

        frameCount++;

        // ptsUs feeds only the progress and frame-time callbacks. Without main timing it is
        // frameCount over frameRate: frame 50 at 25 fps gives 50 * 1000000 / 25 = 2,000,000 us,
        // and a zero rate falls back to 25 fps.
        long ptsUs = 0;
        if (useMainVideoPts) {
            ptsUs = mainPtsUs;
        } else {
            if (frameRate != 0) //设置的帧率不为0
                ptsUs = (long) (frameCount * 1000000 / frameRate);
            else //如果为零,就给他一个值.
                ptsUs = frameCount * 1000000 / 25;
        }

        // Every layer is given the main timestamp, whichever branch computed ptsUs.
        for (Layer layer : (ArrayList<Layer>) mLayers) {
            layer.updateDrawPadPtsUs(mainPtsUs);
        }

        // The encoder timestamp is mainPtsUs in nanoseconds in both cases, e.g. 40,000 us becomes
        // 40,000,000 ns.
        renderer.setPresentationTime(mainPtsUs * 1000);
        renderer.swapBuffers();

        notifyThreadProgress(ptsUs);
        notifyFrameTime(ptsUs);
    }

    /**
     * Polls each layer's clock: a non-negative playback time from the main VideoLayer becomes
     * mainPtsUs and marks a frame ready, other video layers are only read, MV layers resync their
     * timing and GIF layers advance a frame.
     */
    private void updateLayers() {
        for (Layer layer : (ArrayList<Layer>) mLayers) {
            if (layer instanceof VideoLayer) {
                VideoLayer vl = (VideoLayer) layer;

                long pts = vl.getPlaybackTime();
                if (pts >= 0) { //如果没有读取到数据,就不更新,防止显示出黑色.
                    if (vl == mainVideoLayer) {//只有主时间戳才算数.
                        mainPtsUs = pts;
                        mainVideoReady = true;
                    }
                }
            }
            if (layer instanceof MVLayer) {
                MVLayer ml = (MVLayer) layer;
                ml.syncFrameTiming();
            }
            if (layer instanceof GifLayer) {
                GifLayer gifLayer = (GifLayer) layer;
                gifLayer.updateFrame();
            }
        }
    }

    /**
     * Spins, without sleeping, on each VideoLayer in turn until it reports it is no longer
     * playing, before the pass reads the layers' times.
     */
    private void waitVideoLayers() {
        for (Layer layer : (ArrayList<Layer>) mLayers) {
            if (layer instanceof VideoLayer) {
                VideoLayer vl = (VideoLayer) layer;
                while (vl.isVideoPlaying()) {
                }
            }
        }
    }

    /**
     * Blocks on each VideoLayer until a decoded frame arrives and then latches it, and refreshes
     * each CanvasLayer's texture; the loop calls this only when the main video has a new frame.
     */
    private void updateTextures() {
        for (Layer layer : (ArrayList<Layer>) mLayers) {
            if (layer instanceof VideoLayer) {
                VideoLayer vl = (VideoLayer) layer;
                vl.awaitFrameAvailable();
                vl.latchFrame();
            }
            if (layer instanceof CanvasLayer) {
                CanvasLayer cl = (CanvasLayer) layer;
                cl.updateTexImage();
            }
        }
    }

    /**
     * Queues the layer for the run thread, which init()s and adds it in syncLayers(); waitInit()
     * comes before the layer is returned. Unlike addMVLayer(), no running check is made.
     */
    @Override
    public BitmapLayer addBitmapLayer(Bitmap bitmap) {
        BitmapLayer result = new BitmapLayer(bitmap, this.mViewWidth, this.mViewHeight, null, updateMode);
        synchronized (pendingAddLayers) {
            pendingAddLayers.add(result);
        }
        result.waitInit();
        return result;
    }

    /**
     * Same queue-then-waitInit path as addBitmapLayer().
     */
    @Override
    public CanvasLayer addCanvasLayer() {
        CanvasLayer result = new CanvasLayer(this.mViewWidth, this.mViewHeight, null, updateMode);
        synchronized (pendingAddLayers) {
            pendingAddLayers.add(result);
        }
        result.waitInit();
        return result;
    }

    /**
     * Same queue-then-waitInit path as addBitmapLayer().
     */
    @Override
    public DataLayer addDataLayer(int width, int height) {
        DataLayer result = new DataLayer(width, height, this.mViewWidth, this.mViewHeight, null, updateMode);
        synchronized (pendingAddLayers) {
            pendingAddLayers.add(result);
        }
        result.waitInit();
        return result;
    }


    /**
     * 添加一个GIF层
     *
     * @param resid GIF图片资源的ID
     * @return 返回创建的GIF层
     */
    public GifLayer addGifLayer(int resid) {
        // Queued like the other layers; once added, updateLayers() calls its updateFrame() on each
        // loop pass.
        GifLayer result = new GifLayer(mContext, resid, this.mViewWidth, this.mViewHeight, null, updateMode);
        synchronized (pendingAddLayers) {
            pendingAddLayers.add(result);
        }
        result.waitInit();
        return result;
    }

    /***
     * 添加一个GIF层
     * @param path  GIF图片的路径
     * @return 返回创建的GIF层
     */
    public GifLayer addGifLayer(String path) {
        GifLayer result = new GifLayer(path, this.mViewWidth, this.mViewHeight, null, updateMode);
        synchronized (pendingAddLayers) {
            pendingAddLayers.add(result);
        }
        result.waitInit();
        return result;
    }

    /**
     * 添加一个MV透明视频层
     *
     * @param rgbVideo 透明视频的彩色部分
     * @param maskPath 透明视频的Mask部分
     * @return 返回创建的MV层
     */
    public MVLayer addMVLayer(String rgbVideo, String maskPath) {
        // Returns null before run() has finished setup or after the loop has ended, when no
        // syncLayers() would pick up the layer.
        if (!running) {
            return null;
        }
        MVLayer result = new MVLayer(rgbVideo, maskPath, true, false, this.mViewWidth, this.mViewHeight, updateMode);
        synchronized (pendingAddLayers) {
            pendingAddLayers.add(result);
        }
        result.waitInit();
        return result;
    }

    /**
     * 添加一个MV透明视频层
     *
     * @param rgbVideo    透明视频的彩色部分
     * @param maskPath    透明视频的Mask部分
     * @param bPreloadAll 是否预加载所有数据
     * @return 返回创建的MV层
     */
    public MVLayer addMVLayer(String rgbVideo, String maskPath, boolean bPreloadAll) {
        // Same running check and queue path as the two-argument addMVLayer().
        if (!running) {
            return null;
        }
        MVLayer result = new MVLayer(rgbVideo, maskPath, true, bPreloadAll, this.mViewWidth, this.mViewHeight, updateMode);
        synchronized (pendingAddLayers) {
            pendingAddLayers.add(result);
        }
        result.waitInit();
        return result;
    }

    /**
     * 给主视频添加一个音频, 在指定的开始的位置插入,
     * 主视频没有音轨时, 先按视频时长生成一段无声的主音频.
     *
     * @param audioPath   音频的路径
     * @param dstStartMs  插入到主视频的开始位置
     * @param audioStart  从音频的哪个位置开始插
     * @param duration    插入的时长
     * @param audioVolume 该音频的音量
     * @return true 加入到了编译列表中, false没有待编译.
     */
    public boolean addSubAudio(final String audioPath, final long dstStartMs, final long audioStart, final float duration, final float
            audioVolume) {

        // The manager and the main audio are set up only on the first call; later calls just add
        // another sub-audio to the same manager.
        if (audioManager == null) {
            audioManager = new AudioInsertManager(mContext);

            if (!mediaInfo.isHaveAudio()) {//如果没有音轨就生成一个无声,时间是视频的长度,
                if (mediaInfo.vDuration > 0) {//如果主音频不存在, 就根据时间, 生成个空的音频.
                    // Silent 16-bit stereo PCM: 44100 samples/s * seconds * 2 channels * 2 bytes,
                    // so a 10 s video gives 1,764,000 bytes before alignSize().
                    long psize = (long) (44100 * mediaInfo.vDuration * 2 * 2);//采样率 * 时间 * 通道数, 位数.
                    psize = BeautyFilterUtil.alignSize(psize);
                    String silerAudio = BeautyFilterUtil.createFilePath(LanSoEditorBox.getTempFileDir(), "pcm");
                    File sf = new File(silerAudio);
                    byte[] buff = new byte[102400];
                    for (int i = 0; i < 102400; i++) {
                        buff[i] = 0;
                    }
                    if (psize > 0) {
                        try (FileOutputStream fos = new FileOutputStream(sf)) {
                            // Written in 102400-byte chunks plus one partial tail: 1,764,000 bytes
                            // is 17 full chunks (1,740,800 bytes) and a 23,200-byte tail.
                            for (int i = 0; i < psize / 102400; i++) {
                                fos.write(buff, 0, 102400);
                            }
                            fos.write(buff, 0, (int) (psize % 102400));
                        } catch (IOException e) {
                            e.printStackTrace();
                            audioManager.release();
                            audioManager = null;
                            return false;
                        }
                    }
                    // Registered only after the file was written. The duration is passed in
                    // milliseconds.
                    audioManager.addMainAudioPCM(silerAudio, 44100, 2, (int) (mediaInfo.vDuration * 1000), 1.0f, true);
                }
            } else {
                //先把音频提出来.
                BoxVideoEditor e1 = new BoxVideoEditor();
                // The extracted audio goes to a temp file whose extension is the source's audio
                // codec name, and that file becomes the main audio.
                String srcaudioCodec = mediaInfo.aCodecName;
                String dstaudioPath = BeautyFilterUtil.createFilePath(LanSoEditorBox.getTempFileDir(), srcaudioCodec);
                e1.executeDeleteVideo(videoPath, dstaudioPath);
                audioManager.addMainAudio(dstaudioPath);
            }
        }
        // False when the manager was discarded; otherwise the manager's own answer.
        return audioManager != null ? audioManager.addSubAudio(audioPath, dstStartMs, audioStart, duration, audioVolume) : false;
    }

    /**
     * 添加一个视频层,多个视频层也是使用本方法进行添加的.
     * DrawPad没有运行时返回null.
     *
     * @param path        视频的路径
     * @param startTimeUs 开始时间(未使用)
     * @param endTimeUs   结束时间(未使用)
     * @param filter      视频滤镜
     * @return 返回创建的videoLayer,创建完后,可以对该层进行各种设置，比如设置增加删除滤镜等
     */
    public VideoLayer addVideoLayer(String path, int startTimeUs, int endTimeUs, GPUImageFilter filter) {
        // Fresh media info for the added file; nothing is created unless the DrawPad is running
        // and the file parses.
        BoxMediaInfo info = new BoxMediaInfo(path, false);
        VideoLayer result = null;
        if (running && info.prepare()) {
            int videoW = 0;
            int videoH = 0;
            // For 90 or 270 degree sources, Lollipop and later swap width and height, e.g. a
            // 1920x1080 coded stream rotated 90 becomes a 1080x1920 layer; older versions keep the
            // coded size and rotate the layer after init.
            if (info.vRotateAngle == 90 || info.vRotateAngle == 270) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    videoW = info.vCodecHeight;
                    videoH = info.vCodecWidth;
                } else {
                    videoW = info.vCodecWidth;
                    videoH = info.vCodecHeight;
                }
            } else {
                videoW = info.vCodecWidth;
                videoH = info.vCodecHeight;
            }
            result = new VideoLayer(mContext, null, path, videoW, videoH, this.mViewWidth, this.mViewHeight, filter, updateMode);

            /**
             * 把增加的层都添加到增加列表中,等待画面刷新后,在run; 做同步的时候再真正增加.
             */
            synchronized (pendingAddLayers) {
                pendingAddLayers.add(result);
            }
            // Blocks until the run thread has init()ed the layer in syncLayers().
            result.waitInit();

            //如果分辨率方向不正常, 就在其他平台做修正..
            if ((info.vRotateAngle == 90 || info.vRotateAngle == 270) && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (info.vRotateAngle == 90) {
                    result.setRotate90();
                } else if (info.vRotateAngle == 270) {
                    result.setRotate270();
                }
            }
        }
        return result;
    }

    /**
     * 把某一层调到所有层的最下层
     *
     * @param layer 需要调整的层
     */
    public void bringToBack(Layer layer) {
        // Only recorded here; syncLayers() applies it on the next loop pass.
        synchronized (layerLock) {
            pendingBackLayer = layer;
        }
    }

    /**
     * 把某一层调到所有层的最上层
     *
     * @param layer 需要调整的层
     */
    public void bringToFront(Layer layer) {
        // Only recorded here; syncLayers() applies it after any pending back request.
        synchronized (layerLock) {
            pendingFrontLayer = layer;
        }
    }

    /**
     * 获取主视频的层(开始startDrawPad以后,才能获取到)
     *
     * @return 返回正在播放的主视频的层.
     */
    public VideoLayer getMainVideoLayer() {
        return mainVideoLayer;
    }

    /**
     * 接口方法，获取当前DrawPad是否正在录制中
     *
     * @return 如果返回true表示正在录制
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * 释放线程和资源
     */
    public void release() {
        // Clearing running ends the run loop; updateLayerIndices() then blocks until run() signals
        // after its cleanup or from its exception handler. When not running it returns at once.
        if (running) {
            running = false;
            updateLayerIndices();
        }
        running = false;
    }

    @Override
    public void releaseDrawPad() {
        // Same stop-and-wait as release().
        if (running) {
            running = false;
            updateLayerIndices();
        }
        running = false;
    }

    /**
     * 删除某一层
     *
     * @param layer 需要删除的层
     */
    @Override
    public void removeLayer(Layer layer) {
        if (layer != null) {
            layer.setWillRelease(); //设置标志位来停止本层
            // Detach and release happen later on the run thread in syncLayers(); a null layer is
            // ignored.
            synchronized (pendingRemoveLayers) {
                pendingRemoveLayers.add(layer);
            }
        }
    }

    @Override
    public void run() {

        // Each early return signals, so a startDrawPad() waiting in updateLayerIndices() is
        // released.
        if (videoPath == null || outputPath == null) {
            Log.e(logTag, "mvideoPath or outputpath is null! error");
            signalFrame();
            return;
        }

        // A zero bitrate or size means the media info is unusable. The thread signals and
        // exits.
        if (mediaInfo.vBitRate == 0 || mediaInfo.vCodecHeight == 0 || mediaInfo.vCodecWidth == 0) {
            Log.e(logTag, "mVideoInfo is error");
            signalFrame();
            return;
        }
        try {
            // 如果有音频处理,则执行它.
            if (audioManager != null && !waitAudioThread) {
                // Mixing runs in parallel with video encoding; its result lands in
                // externalAudioPath.
                audioThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is set inside the thread. The end of run() joins the thread
                        // before merging audio.
                        waitAudioThread = true;
                        externalAudioPath = audioManager.executePendingAudio();
                        waitAudioThread = false;
                    }
                });
                audioThread.start();
            }

            encoder = new VideoEncoder();

            // With audio to insert, the video is encoded to a temporary file and merged with the
            // mixed audio at the end; otherwise it goes straight to outputPath. The frame rate is
            // cast to int, so 29.97 fps becomes 29.
            if (audioManager != null && audioManager.canStart()) {
                tempAudioPath = BeautyFilterUtil.createTempFilePath();
                encoder.prepare(this.mViewWidth, this.mViewHeight, this.bitRate, (int) mediaInfo.vFrameRate, tempAudioPath);
            } else {
                encoder.prepare(this.mViewWidth, this.mViewHeight, this.bitRate, (int) mediaInfo.vFrameRate, outputPath);
            }

            eglCore = new EglCore(null, 1);
            renderer = new EncoderSurface(eglCore, encoder.getInputSurface(), false);

            // A failed surface setup releases everything built so far and signals, so
            // startDrawPad() returns false.
            started = renderer.setup();
            if (!started) {

                if (eglCore != null) {
                    eglCore.release();
                    eglCore = null;
                }
                if (encoder != null) {
                    encoder.stop();
                    encoder.release();
                }
                if (renderer != null) {
                    renderer.release();
                    renderer = null;
                }
                signalFrame();
                return;
            }
            // The renderer's surface is made current on this thread, which draws every frame and
            // init()s every queued layer.
            renderer.makeCurrent();
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            // Same rotation rule as addVideoLayer().
            if (mediaInfo.vRotateAngle == 90 || mediaInfo.vRotateAngle == 270) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    videoWidth = mediaInfo.vCodecHeight;
                    videoHeight = mediaInfo.vCodecWidth;
                } else {
                    videoWidth = mediaInfo.vCodecWidth;
                    videoHeight = mediaInfo.vCodecHeight;
                }
            } else {
                videoWidth = mediaInfo.vCodecWidth;
                videoHeight = mediaInfo.vCodecHeight;
            }

            // A positive start offset is passed to the main layer in microseconds: 3000 ms becomes
            // 3,000,000 us.
            if (startTimeMs > 0) {
                mainVideoLayer = new VideoLayer(mContext, videoPath, startTimeMs * 1000, videoWidth, videoHeight, this.mViewWidth, this.mViewHeight,
                        filter, updateMode);
            } else {
                mainVideoLayer = new VideoLayer(mContext, null, videoPath, videoWidth, videoHeight, this.mViewWidth, this.mViewHeight, filter,
                        updateMode);
            }

            mainVideoLayer.init();
            //如果分辨率方向不正常, 就在其他平台做修正..
            if ((mediaInfo.vRotateAngle == 90 || mediaInfo.vRotateAngle == 270) && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (mediaInfo.vRotateAngle == 90) {
                    mainVideoLayer.setRotate90();
                } else if (mediaInfo.vRotateAngle == 270) {
                    mainVideoLayer.setRotate270();
                }
            }
            // Added directly instead of queued, because this is already the run thread.
            this.addLayer(mainVideoLayer);

            // When started paused, the loop starts the encoder later, once both pause flags are
            // clear.
            if (!isPaused()) {
                encoder.start();
            }
            // running is set before the signal, so once startDrawPad() returns, the add-layer
            // methods see a running DrawPad.
            running = true;

            signalFrame();

            GLES20.glViewport(0, 0, mViewWidth, mViewHeight);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            LayerShader.initLayer();

            // 逐帧处理, 直到主视频解码完成或被停止
            while (!mainVideoLayer.isDecodeFinished() && running) {
                if (!isPaused()) {
                    if (!encoder.started) {
                        encoder.start();
                    }
                    waitVideoLayers();
                    updateLayers();
                    // Draws only when updateLayers() saw a new main timestamp; the encoder is
                    // drained either way.
                    if (mainVideoReady) {
                        updateTextures();
                        drawFrame();
                        mainVideoLayer.isDecodeFinished();
                        encoder.drainEncoder();
                        mainVideoReady = false;
                    } else {
                        mainVideoLayer.isDecodeFinished();
                        encoder.drainEncoder();
                    }
                }
                syncLayers();
            }
            LayerShader.releaseLayer();
            // A final drain only when decoding finished on its own; after a stop the encoder is
            // stopped at once.
            if (running) {
                encoder.drainEncoder();
            }

            if (encoder != null) {
                encoder.stop();
                encoder.release();
                encoder = null;
            }

            releaseAllLayers();

            if (renderer != null) {
                renderer.release();
                renderer = null;
            }
            if (eglCore != null) {
                eglCore.release();
                eglCore = null;
            }

            // The audio merge runs only on natural completion, since a stop through release()
            // clears running; the audio thread is joined first so its result is visible here.
            if (running && audioManager != null && tempAudioPath != null) {
                if (audioThread != null) {
                    try {
                        audioThread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (externalAudioPath != null) {
                    //判断音频是否是m4a文件, 如果不是. 就不做处理.
                    String ext = "";
                    if (externalAudioPath != null) {
                        int pos = externalAudioPath.lastIndexOf('.');
                        if (pos >= 0) {
                            ext = externalAudioPath.substring(pos + 1);
                        }
                    }
                    // Only an .m4a mix is merged; for any other extension no merge runs.
                    if (ext.equals("m4a")) {
                        videoAddAudio(tempAudioPath, externalAudioPath, outputPath);
                    }
                }
            }

            if (audioManager != null) {
                audioManager.release();
                audioManager = null;
            }

            running = false;
            requestRefresh(); //每次允许完毕,就刷新一下,否则会造成DrawPadView卡住的情况.

            signalFrame(); //防止等在updateLayerIndices;

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(logTag, "DrawPad run is error!!!");
            // Encoder and layer cleanup are each guarded, so a failure there does not stop the
            // remaining cleanup or the signal that unblocks startDrawPad() or release().
            try {
                if (encoder != null) {
                    encoder.stop();
                    encoder.release();
                    encoder = null;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            try {
                releaseAllLayers();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            if (renderer != null) {
                renderer.release();
                renderer = null;
            }
            if (eglCore != null) {
                eglCore.release();
                eglCore = null;
            }
            if (audioManager != null) {
                audioManager.release();
                audioManager = null;
            }
            running = false;
            signalFrame();
        }
    }

    /**
     * 设置线程的更新模式
     *
     * @param mode drawPad的更新模式
     * @param fps  该模式如果是按照FPS刷新,就需要自己指定.
     */
    @Override
    public void setUpdateMode(DrawPadUpdateMode mode, int fps) {
        synchronized (this) {
            updateMode = mode;
            updateFps = fps;
            // The mode is stored for layers created afterwards; fps is only compared with the
            // source's frame rate, e.g. 30 against 25.0 logs a warning and leaves output timing
            // unchanged.
            if (frameRate != updateFps) {
                Log.w(logTag, "set update mode  fps is:" + fps + "but init frame rate is:" + frameRate + " setting not used");
            }
        }
    }


    /**
     * 设置是否使用主视频的时间戳作为drawpad输出的时间戳<br>
     * DrawPad运行中时设置无效.<br>
     *
     * @param useMainTime true 使用主视频的时间戳,传 false不用.<br>
     */
    public void setUseMainVideoPts(boolean useMainTime) {

        // While running the call only logs; the flag takes effect for the next run.
        if (running) {
            Log.e(logTag, "set use main Video pts ERROR!!!, DrawPad is using...");
        } else {
            useMainVideoPts = useMainTime;
        }
    }

    /**
     * 接口方法，开始启动录制
     *
     * @return 如果返回true表示启动录制成功
     */
    @Override
    public boolean startDrawPad() {
        if (!running) {
            // Media info is re-read for this run; if it fails to parse, no thread starts and the
            // current value of started is returned.
            mediaInfo = new BoxMediaInfo(videoPath, false);
            if (mediaInfo.prepare()) {
                frameAvailable = false;
                new Thread(this).start();

                // Blocks until run() signals success or failure; started then holds the setup
                // result.
                updateLayerIndices();
            } else {
                Log.e(logTag, " Draw pad video execute Error, video path maybe not support.!!!");
            }
        }
        return started;
    }


    /**
     * 接口方法，启动录制，并设置是否暂停
     *
     * @param bPause true表示启动后先暂停.<br>
     *               false表示立即开始录制视频
     * @return 如果返回true表示启动录制成功
     */
    @Override
    public boolean startDrawPad(boolean bPause) {
        // Set before the thread starts, so run() skips encoder.start() and the loop only syncs
        // layers until it is unpaused.
        mRefreshPaused = bPause;
        return startDrawPad();
    }

    /**
     * 接口方法，结束录制,同releaseDrawPad
     */
    @Override
    public void stopDrawPad() {
        releaseDrawPad();
    }


    /**
     * 给视频添加一个音轨,并保存成另外一个视频.
     *
     * @param videopath   视频路径
     * @param audiopath   音频路径
     * @param savepath    保存的路径
     * @return 执行的结果
     */
    public int videoAddAudio(String videopath, String audiopath,  String savepath) {
        // Builds ffmpeg-style arguments that take the two inputs, copy the video and audio codecs
        // instead of re-encoding, and overwrite savepath with -y.
        List<String> commands = new ArrayList<String>();
        commands.add("-i");
        commands.add(videopath);

        commands.add("-i");
        commands.add(audiopath);

        commands.add("-vcodec");
        commands.add("copy");

        commands.add("-acodec");
        commands.add("copy");

        commands.add("-y");
        commands.add(savepath);

        String[] command = new String[commands.size()];
        for (int i = 0; i < commands.size(); i++)
            command[i] = commands.get(i);
        BoxVideoEditor videoEditor=new BoxVideoEditor();
        // run() ignores this result.
        return videoEditor.executeVideoEditor(command);
    }
}
