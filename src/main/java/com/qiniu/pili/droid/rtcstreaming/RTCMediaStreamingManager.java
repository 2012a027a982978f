/*
 * Bridges camera and microphone capture to two consumers: a live stream pushed by
 * MediaStreamingManager, and a multi-party conference run by ConferenceEngine on RtcCore's shared
 * engine handle. prepare registers this object as preview, audio and state callback, so every
 * captured frame enters onPreviewFrame or onAudioSourceAvailable. When media data is active, each
 * frame goes to the conference engine if a conference runs, otherwise straight to the streaming
 * manager. With both running, the mix callbacks push the engine's mixed output into the stream.
 * Calls must follow the order init, construct, prepare, startCapture, then wait for READY before
 * startStreaming or startConference.
 */
package com.qiniu.pili.droid.rtcstreaming;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.qiniu.pili.droid.rtcstreaming.core.ConferenceEngine;
import com.qiniu.pili.droid.rtcstreaming.core.RtcCore;
import com.qiniu.pili.droid.rtcstreaming.utils.FrameCapturer;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.AudioSourceCallback;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.qiniu.pili.droid.streaming.PreviewAppearance;
import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingEnv;
import com.qiniu.pili.droid.streaming.StreamingPreviewCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.SurfaceTextureCallback;
import com.qiniu.pili.droid.streaming.WatermarkSetting;
import com.qiniu.pili.droid.streaming.av.common.PLFourCC;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

import java.nio.ByteBuffer;
import java.util.List;

public final class RTCMediaStreamingManager implements StreamingPreviewCallback, AudioSourceCallback, StreamingStateChangedListener {

    // 录制相关的对象
    private MediaStreamingManager mStreamingManager;

    // 采集数据处理回调
    private AudioSourceCallback mAudioSourceCallback;
    /**
     * Receives every preview frame before the active-data check, so it sees frames even when
     * nothing is being streamed.
     */
    private StreamingPreviewCallback mPreviewCallback;

    // 事件回调
    private StreamingStateChangedListener mStreamingStateListener;
    /**
     * Kept here as well as in the engine so onStateChanged can relay capture events such as READY
     * and OPEN_CAMERA_FAIL as conference states.
     */
    private RTCConferenceStateChangedListener mConferenceStateListener;

    // 连麦相关的对象
    private ConferenceEngine mConferenceCore;

    // 混流回调设置的同步锁
    private final Object lock = new Object();

    // 状态控制标记
    private boolean mStreamingStarted = false;
    /**
     * Becomes true only after startRTCStreaming returns 0 in startConferenceInternal, and false in
     * stopConference.
     */
    private boolean mConferenceStarted = false;
    /**
     * True while streaming or a conference runs. It is cleared first on every stop path, kept
     * only for a running conference on IOERROR or DISCONNECTED, and checked before any frame is
     * forwarded.
     */
    private boolean mMediaDataActive = false;

    // debug log 输出控制标记
    private boolean mEnableDebugLog = false;

    // 视频编码镜像标记
    private boolean mEnableVideo = true;
    /**
     * Set by the READY state and cleared by stopCapture; startStreaming, startConference and
     * captureFrame all refuse to run while it is false.
     */
    private boolean mOpenCameraSuccess = false;
    /**
     * Taken from the camera setting in prepare, after which the setting's own mirror flag is
     * cleared; it is passed with every camera frame so only the encoded picture is mirrored.
     */
    private boolean mIsMirrorNeededForEncoding = false;

    // 摄像头信息
    private int mPreviewWidth = 0;
    /**
     * Used only to log once per change of preview size, e.g. a first 1280x720 frame logs and later
     * frames of the same size do not.
     */
    private int mPreviewHeight = 0;

    // 摄像头采集配置对象
    private CameraStreamingSetting mCameraStreamingSetting;
    /**
     * Updated on READY from the stored camera setting and after each successful switchCamera.
     */
    private CameraStreamingSetting.CAMERA_FACING_ID mCameraFacingId;

    // 截图对象
    private FrameCapturer mFrameCapturer = new FrameCapturer();

    /**
     * Runs StreamingEnv.init and RtcCore.init only when RtcCore is not yet initialized, both with
     * the application context; returns 0 when already initialized, otherwise RtcCore's result.
     */
    public static int init(Context context) {
        Log.d("RTCMediaStreaming", "init");
        int ret = 0;
        if (!RtcCore.getInstance().isInitialized()) {
            StreamingEnv.init(context.getApplicationContext());
            ret = RtcCore.getInstance().init(context.getApplicationContext());
        }
        return ret;
    }

    public static void deinit() {
        Log.d("RTCMediaStreaming", "deinit");
        RtcCore.getInstance().deinit();
    }

    public static boolean isSupportPreviewAppearance() {
        return MediaStreamingManager.isSupportPreviewAppearance();
    }

    public static void renameSharedLibrary(String from, String to) {
        RtcCore.getInstance().renameSharedLibrary(from, to);
    }

    /**
     * Builds a pure-audio manager with software audio encoding; prepare will then reject any
     * camera setting.
     */
    public RTCMediaStreamingManager(Context context) {
        this(context, AVCodecType.SW_AUDIO_CODEC);
    }

    /**
     * Builds a video manager with software video and audio encoding and no AspectFrameLayout.
     */
    public RTCMediaStreamingManager(Context context, GLSurfaceView previewView) {
        this(context, null, previewView, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
    }

    public RTCMediaStreamingManager(Context context, GLSurfaceView previewView, AVCodecType encodingType) {
        this(context, null, previewView, encodingType);
    }

    /*
     * 如果你需要自定义宽高比或者设置水印则使用如下接口初始化
     */
    public RTCMediaStreamingManager(Context context, AspectFrameLayout afl, GLSurfaceView previewView) {
        this(context, afl, previewView, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
    }

    /**
     * Pure-audio constructor: any codec type other than HW_AUDIO_CODEC or SW_AUDIO_CODEC throws,
     * and the engine is created with video off.
     */
    public RTCMediaStreamingManager(Context context, AVCodecType encodingType) {
        if (encodingType != AVCodecType.HW_AUDIO_CODEC && encodingType != AVCodecType.SW_AUDIO_CODEC) {
            throw new IllegalArgumentException("Error, AVCodecType must be HW_AUDIO_CODEC or SW_AUDIO_CODEC in pure audio streaming !");
        }
        mEnableVideo = false;
        mConferenceCore = new ConferenceEngine(false);
        mStreamingManager = new MediaStreamingManager(context, encodingType);
        Log.d("RTCMediaStreaming", "create RTCMediaStreamingManager encodingType = " + encodingType);
    }

    /*
     * 如果你需要自定义宽高比或者设置水印则使用如下接口初始化
     */
    public RTCMediaStreamingManager(Context context, AspectFrameLayout afl, GLSurfaceView previewView, AVCodecType encodingType) {
        // A null preview view throws here, before any engine or streaming manager is created.
        if (previewView == null) {
            throw new IllegalArgumentException("Error, GLSurfaceView Cannot be null!");
        }
        // Both hardware video types are replaced by the YUV-as-input variant so the encoder
        // accepts the byte buffers this class pushes through inputVideoFrame; for example
        // HW_VIDEO_WITH_HW_AUDIO_CODEC becomes HW_VIDEO_YUV_AS_INPUT_WITH_HW_AUDIO_CODEC.
        if (encodingType == AVCodecType.HW_VIDEO_WITH_HW_AUDIO_CODEC || encodingType == AVCodecType.HW_VIDEO_SURFACE_AS_INPUT_WITH_HW_AUDIO_CODEC) {
            encodingType = AVCodecType.HW_VIDEO_YUV_AS_INPUT_WITH_HW_AUDIO_CODEC;
        }
        mEnableVideo = true;
        mConferenceCore = new ConferenceEngine(true);
        mStreamingManager = new MediaStreamingManager(context, afl, previewView, encodingType);
        Log.d("RTCMediaStreaming", "create RTCMediaStreamingManager encodingType = " + encodingType);
    }

    public void addRemoteWindow(RTCVideoWindow remoteWindow) {
        Log.d("RTCMediaStreaming", "addRemoteWindow");
        mConferenceCore.addRemoteWindow(remoteWindow);
    }

    /**
     * Swaps two GLSurfaceViews between their parents: each takes the other's layout params and
     * place, and the view moved into oldView's parent becomes the media overlay.
     */
    public void switchRenderView(GLSurfaceView oldView, GLSurfaceView newView) {
        ViewGroup oldViewParent = (ViewGroup) oldView.getParent();
        ViewGroup newViewParent = (ViewGroup) newView.getParent();
        ViewGroup.LayoutParams paramsOfViewToBottom = oldView.getLayoutParams();
        ViewGroup.LayoutParams paramsOfViewToUpper = newView.getLayoutParams();
        Log.d("RTCMediaStreaming", "switchRenderView paramsOfViewToBottom: w = " + paramsOfViewToBottom.width + "x" + paramsOfViewToBottom.height);
        Log.d("RTCMediaStreaming", "switchRenderView paramsOfViewToUpper: w = " + paramsOfViewToUpper.width + "x" + paramsOfViewToUpper.height);

        // If either view has no parent, the method returns and neither view is changed.
        if (oldViewParent == null || newViewParent == null) {
            return;
        }

        // remove two view from their mParent
        oldViewParent.removeView(oldView);
        newViewParent.removeView(newView);

        // swap two views' layoutParams
        oldView.setLayoutParams(paramsOfViewToUpper);
        newView.setLayoutParams(paramsOfViewToBottom);

        // add two view to different mParent
        oldViewParent.addView(newView, 0);
        newViewParent.addView(oldView, 0);

        oldView.setZOrderMediaOverlay(false);
        newView.setZOrderMediaOverlay(true);
    }

    /**
     * These overloads all delegate to the five-argument prepare, passing null for each setting
     * they omit.
     */
    public boolean prepare(CameraStreamingSetting cameraStreamingSetting,
                           MicrophoneStreamingSetting microphoneStreamingSetting) {
        return this.prepare(cameraStreamingSetting, microphoneStreamingSetting, null, null, null);
    }

    public boolean prepare(CameraStreamingSetting cameraStreamingSetting,
                           MicrophoneStreamingSetting microphoneStreamingSetting, PreviewAppearance previewAppearance) {
        return this.prepare(cameraStreamingSetting, microphoneStreamingSetting, null, null, previewAppearance);
    }

    public boolean prepare(CameraStreamingSetting cameraStreamingSetting,
                           MicrophoneStreamingSetting microphoneStreamingSetting,
                           StreamingProfile profile) {
        return this.prepare(cameraStreamingSetting, microphoneStreamingSetting, null, profile, null);
    }

    /**
     * Audio-only forms pass a null camera setting, which the main prepare requires when the
     * manager was built without video.
     */
    public boolean prepare(MicrophoneStreamingSetting microphoneStreamingSetting) {
        return this.prepare(null, microphoneStreamingSetting, null, null, null);
    }

    public boolean prepare(MicrophoneStreamingSetting microphoneStreamingSetting, StreamingProfile profile) {
        return this.prepare(null, microphoneStreamingSetting, null, profile, null);
    }

    public boolean prepare(CameraStreamingSetting cameraStreamingSetting,
                           MicrophoneStreamingSetting microphoneStreamingSetting,
                           WatermarkSetting waterMarkSetting, StreamingProfile profile) {
        return this.prepare(cameraStreamingSetting, microphoneStreamingSetting, waterMarkSetting, profile, null);
    }

    /**
     * 推流前需要调用此方法进行参数设置等
     *
     * @param cSetting      相机设置
     * @param mSetting      麦克风设置
     * @param waterMarkSetting 视频水印设置
     * @param profile       音视频编码配置
     * @param appearance    PreviewAppearance: 设置动画效果
     */
    public boolean prepare(CameraStreamingSetting cSetting,
                           MicrophoneStreamingSetting mSetting,
                           WatermarkSetting waterMarkSetting,
                           StreamingProfile profile, PreviewAppearance appearance) {
        Log.d("RTCMediaStreaming", "prepare");

        // 判断摄像头状态
        if (mEnableVideo && cSetting == null) {
            throw new IllegalArgumentException("CameraStreamingSetting can't be NULL !");
        }
        if (!mEnableVideo && cSetting != null) {
            throw new IllegalArgumentException("Pure audio streaming can not set CameraStreamingSetting !");
        }

        // 检测动画效果的支持情况
        if (appearance != null && !isSupportPreviewAppearance()) {
            throw new IllegalArgumentException("Don't support preview appearance setting on this phone: " + Build.MODEL);
        }

        // Needed so READY reaches onStateChanged, which sets mOpenCameraSuccess; without it
        // streaming and conferencing could never start.
        mStreamingManager.setStreamingStateListener(this);

        // Stored for READY, which reads the facing id, and for mixVideoCallback, which reads the
        // preview callback format.
        mCameraStreamingSetting = cSetting;

        // The streaming manager is told to deliver raw camera frames only, and those frames come
        // back through onPreviewFrame so this class decides where they go.
        if (mEnableVideo && cSetting != null) {
            // 设定只出摄像头采集数据
            cSetting.setCaptureCameraFrameOnly(true);

            // 记录前置摄像头是否需要镜像编码
            mIsMirrorNeededForEncoding = cSetting.isFrontCameraMirror();

            // 预览模式不做镜像处理，编码时根据需求处理
            cSetting.setFrontCameraMirror(false);

            // 视频数据回调
            mStreamingManager.setStreamingPreviewCallback(this);
        }
        // With no microphone setting a default one is built with Bluetooth SCO off.
        if (mSetting == null) {
            mSetting = new MicrophoneStreamingSetting();
            // 默认设置下不使用蓝牙
            mSetting.setBluetoothSCOEnabled(false);
        }

        // 设定只出麦克风采集数据
        mSetting.setCaptureAudioFrameOnly(true);

        // 音频数据回调
        mStreamingManager.setAudioSourceCallback(this);

        // Returns the streaming manager's prepare result; the settings above must be applied
        // before this call.
        return mStreamingManager.prepare(cSetting, mSetting, waterMarkSetting, profile, appearance);
    }

    /**
     * Starts microphone recording, then resumes the camera; only the resume result decides the
     * return value. Camera readiness is reported later through READY, not by this return.
     */
    public boolean startCapture() {
        Log.d("RTCMediaStreaming", "startCapture...");
        boolean ret = true;
        mStreamingManager.startMicrophoneRecording();
        if (mStreamingManager.resume()) {
            Log.d("RTCMediaStreaming", "startCapture success !");
        } else {
            Log.d("RTCMediaStreaming", "startCapture failed !");
            ret = false;
        }
        return ret;
    }

    /**
     * Streaming is stopped first so the flags and mix callbacks are cleared before capture pauses.
     */
    public void stopCapture() {
        Log.d("RTCMediaStreaming", "stopCapture...");

        stopStreaming();

        // 关闭视频/音频数据采集
        mStreamingManager.stopMicrophoneRecording();

        // 暂停采集
        mStreamingManager.pause();

        // Cleared so a fresh READY from the next startCapture is needed before streaming,
        // conferencing or frame capture work again.
        mOpenCameraSuccess = false;

        Log.d("RTCMediaStreaming", "stopCapture success !");
    }

    /**
     * Destroys the streaming manager and releases the engine's windows; it does not stop a running
     * conference.
     */
    public void destroy() {
        Log.d("RTCMediaStreaming", "destroy");
        mStreamingManager.destroy();
        mConferenceCore.releaseWindows();
    }

    public boolean isConferenceStarted() {
        return mConferenceStarted;
    }

    public boolean isStreamingStarted() {
        return mStreamingStarted;
    }

    /**
     * Fails when a video manager's camera is not yet READY or the streaming manager cannot start.
     * If a conference runs, mixed output must also be routed into the stream; when that fails, the
     * stream is stopped again and the flags stay unchanged.
     */
    public boolean startStreaming() {
        boolean ret = true;
        Log.d("RTCMediaStreaming", "startStreaming...");
        if (mEnableVideo && !mOpenCameraSuccess) {
            Log.e("RTCMediaStreaming", "camera not ready.");
            ret = false;
        } else if (!mStreamingManager.startStreaming()) {
            Log.e("RTCMediaStreaming", "failed to startStreaming ! ");
            ret = false;
        } else {
            if (mConferenceStarted) {
                int result = setMixDataCallbackEnabled(true);
                if (result != 0) {
                    Log.e("RTCMediaStreaming", "setMixCallbackEnabled failed: " + result);
                    mStreamingManager.stopStreaming();
                    ret = false;
                }
            }

            // The flags are set only after every step has succeeded, so frame callbacks never
            // forward data to a half-started stream.
            if (ret) {
                mStreamingStarted = true;
                mMediaDataActive = true;
                Log.d("RTCMediaStreaming", "startStreaming success !");
            }
        }
        return ret;
    }

    /**
     * Always returns true; it can be called when nothing is streaming, as stopCapture does.
     */
    public boolean stopStreaming() {
        Log.d("RTCMediaStreaming", "stopStreaming...");

        // Cleared before teardown so frame callbacks running on other threads stop forwarding
        // while the mix callbacks and the stream are shut down.
        mMediaDataActive = false;

        setMixDataCallbackEnabled(false);

        mStreamingManager.stopStreaming();

        mStreamingStarted = false;
        // If a conference is still running, data keeps flowing to it; otherwise forwarding stays
        // off.
        mMediaDataActive = mConferenceStarted;

        Log.d("RTCMediaStreaming", "stopStreaming success !");
        return true;
    }

    /**
     * Reports failure 1002 when RtcCore is not initialized and 2003 when a video manager's camera
     * is not READY. Otherwise it connects asynchronously, and the outcome reaches the callback
     * from the connect listener.
     */
    public void startConference(String mergeStreamId, String appId, String userId, final RTCStartConferenceCallback startConferenceCallback) {
        Log.d("RTCMediaStreaming", "startConference...");

        if (!RtcCore.getInstance().isInitialized()) {
            notifyConferenceResult(startConferenceCallback, 1002);
            return;
        }

        if (mEnableVideo && !mOpenCameraSuccess) {
            notifyConferenceResult(startConferenceCallback, 2003);
            return;
        }

        RtcCore.getInstance().connect(mergeStreamId, appId, userId, new RtcCore.ConnectListener() {
            @Override
            public void onConnected() {
                // When the conference fails to start after connecting, RtcCore's state listener is
                // cleared so no stale listener stays attached.
                if (!startConferenceInternal(startConferenceCallback)) {
                    RtcCore.getInstance().setStateListener(null);
                }
            }

            @Override
            public void onConnectFailed(int result) {
                notifyConferenceResult(startConferenceCallback, result);
            }
        });
    }

    /**
     * If streaming already runs, mixed output is routed into the stream before the engine starts.
     * When the engine start fails, that routing is removed again and the error code goes to the
     * callback.
     */
    private boolean startConferenceInternal(RTCStartConferenceCallback startConferenceCallback) {
        Log.d("RTCMediaStreaming", "startConferenceInternal...");
        boolean ret = true;
        if (mStreamingStarted) {
            int result = setMixDataCallbackEnabled(true);
            if (result != 0) {
                notifyConferenceResult(startConferenceCallback, result);
                return false;
            }
        }
        // A non-zero result from startRTCStreaming is passed to the caller's callback unchanged as
        // the failure code.
        int result = mConferenceCore.startRTCStreaming(RtcCore.getInstance().getEngineHandle());
        if (result != 0) {
            Log.e("RTCMediaStreaming", "startConference failed !");

            setMixDataCallbackEnabled(false);

            notifyConferenceResult(startConferenceCallback, result);
            ret = false;
        } else {
            mConferenceStarted = true;
            mMediaDataActive = true;

            Log.d("RTCMediaStreaming", "startConference success !");
            notifyConferenceResult(startConferenceCallback, 0);
        }
        return ret;
    }

    /**
     * A null callback is ignored; result 0 means success and any other value is passed to
     * onStartConferenceFailed.
     */
    private void notifyConferenceResult(final RTCStartConferenceCallback conferenceCallback, int result) {
        if (conferenceCallback != null) {
            if (result == 0) {
                conferenceCallback.onStartConferenceSuccess();
            } else {
                conferenceCallback.onStartConferenceFailed(result);
            }
        }
    }

    /**
     * Follows the same order as stopStreaming: forwarding off, mix callbacks off, engine stopped,
     * then the flag restored from the other session.
     */
    public void stopConference() {
        Log.d("RTCMediaStreaming", "stopConference...");

        mMediaDataActive = false;

        setMixDataCallbackEnabled(false);

        mConferenceCore.stopRTCStreaming();

        mConferenceStarted = false;
        // With streaming still on, frames go straight to the streaming manager again instead of to
        // the engine.
        mMediaDataActive = mStreamingStarted;

        RtcCore.getInstance().setStateListener(null);

        Log.d("RTCMediaStreaming", "stopConference success !");
    }

    //截图
    public void captureFrame(final RTCFrameCapturedCallback callback) {
        Log.d("RTCMediaStreaming", "captureFrame");
        // Fails with code 1 before the camera is READY and with code 2 while a capture is pending.
        // The capturer takes camera frames unless both streaming and conference run, in which case
        // the mixed frames feed it.
        if (!mOpenCameraSuccess) {
            callback.onFrameCaptureFailed(1);
            return;
        }
        if (mFrameCapturer.isCapturing()) {
            callback.onFrameCaptureFailed(2);
        } else {
            mFrameCapturer.requestCapture(true, callback);
        }
    }

    /**
     * Idempotent under the lock: enabling when already enabled, or disabling when already
     * disabled, returns 0 without calling the engine. The data callbacks are attached only after
     * enableMixDataCallback returns 0.
     */
    private int setMixDataCallbackEnabled(boolean enabled) {
        synchronized (lock) {
            int result = 0;
            if (enabled) {
                if (!mConferenceCore.isMixDataCallbackEnabled()) {
                    result = mConferenceCore.enableMixDataCallback(RtcCore.getInstance().getEngineHandle());
                    if (result != 0) {
                        Log.e("RTCMediaStreaming", "failed to setMixDataCallbackEnabled !");
                    } else {
                        mConferenceCore.setVideoDataCallback(mixVideoCallback);
                        mConferenceCore.setAudioDataCallback(mixAudioCallback);
                    }
                }
            } else if (mConferenceCore.isMixDataCallbackEnabled()) {
                // The data callbacks are detached before the engine's mix output is disabled.
                mConferenceCore.setVideoDataCallback(null);
                mConferenceCore.setAudioDataCallback(null);
                result = mConferenceCore.disableMixDataCallback();
            }
            return result;
        }
    }

    public boolean turnLightOff() {
        return mStreamingManager.turnLightOff();
    }

    public boolean turnLightOn() {
        return mStreamingManager.turnLightOn();
    }

    public void notifyActivityOrientationChanged() {
        mStreamingManager.notifyActivityOrientationChanged();
    }

    public void doSingleTapUp(int x, int y) {
        mStreamingManager.doSingleTapUp(x, y);
    }

    public void setFocusAreaIndicator(ViewGroup mLayout, View mOldFocusIndicator) {
        mStreamingManager.setFocusAreaIndicator(mLayout, mOldFocusIndicator);
    }

    public void setZoomValue(int value) {
        mStreamingManager.setZoomValue(value);
    }

    public int getMaxZoom() {
        return mStreamingManager.getMaxZoom();
    }

    public int getZoom() {
        return mStreamingManager.getZoom();
    }

    public boolean isZoomSupported() {
        return mStreamingManager.isZoomSupported();
    }

    /**
     * 切换摄像头
     */
    public boolean switchCamera(CameraStreamingSetting.CAMERA_FACING_ID cameraFrontId) {
        // mCameraFacingId changes only when the streaming manager reports success.
        Log.d("RTCMediaStreaming", "switchCamera " + cameraFrontId);
        boolean ret = true;
        if (!mStreamingManager.switchCamera(cameraFrontId)) {
            Log.e("RTCMediaStreaming", "failed to switch camera !");
            ret = false;
        } else {
            mCameraFacingId = cameraFrontId;
        }
        return ret;
    }

    /**
     * Affects only the local preview; encoding mirror is tracked separately by setEncodingMirror.
     */
    public boolean setPreviewMirror(boolean previewMirror) {
        Log.d("RTCMediaStreaming", "setPreviewMirror: " + previewMirror);
        return mStreamingManager.setPreviewMirror(previewMirror);
    }

    /**
     * Only stores the flag, which takes effect with the next camera frame passed to
     * inputVideoFrame; always returns true.
     */
    public boolean setEncodingMirror(boolean encodingMirror) {
        Log.d("RTCMediaStreaming", "setEncodingMirror: " + encodingMirror);
        mIsMirrorNeededForEncoding = encodingMirror;
        return true;
    }

    /**
     * Always returns true whatever the streaming manager does.
     */
    public boolean mute(boolean mute) {
        Log.d("RTCMediaStreaming", "mute: " + mute);
        mStreamingManager.mute(mute);
        return true;
    }

    /**
     * Uses RtcCore's current engine handle; the engine's boolean result is returned as is.
     */
    public boolean kickoutUser(String userId) {
        Log.d("RTCMediaStreaming", "kickoutUser: " + userId);
        return mConferenceCore.kickoutUser(RtcCore.getInstance().getEngineHandle(), userId);
    }

    /**
     * Removes the user bound to the given remote window index, again using RtcCore's engine
     * handle.
     */
    public boolean kickoutUser(int viewIndex) {
        Log.d("RTCMediaStreaming", "kickoutUser: " + viewIndex);
        return mConferenceCore.kickoutUserByViewId(RtcCore.getInstance().getEngineHandle(), viewIndex);
    }

    public int getParticipantsCount() {
        return mConferenceCore.getUserCount(RtcCore.getInstance().getEngineHandle());
    }

    public List<String> getParticipants() {
        return mConferenceCore.getParticipantIds(RtcCore.getInstance().getEngineHandle());
    }

    public void setConferenceOptions(RTCConferenceOptions options) {
        Log.d("RTCMediaStreaming", "setConferenceOptions");
        mConferenceCore.setConferenceOptions(options);
    }

    public void setStreamingProfile(StreamingProfile profile) {
        Log.d("RTCMediaStreaming", "setStreamingProfile");
        mStreamingManager.setStreamingProfile(profile);
    }

    /**
     * Besides native and RtcCore log levels, the flag turns on per-frame logging in the frame
     * callbacks.
     */
    public void setDebugLoggingEnabled(boolean enabled) {
        mStreamingManager.setNativeLoggingEnabled(enabled);
        if (enabled) {
            RtcCore.getInstance().setLogLevel("debug verbose");
        } else {
            RtcCore.getInstance().setLogLevel("debug error");
        }
        mEnableDebugLog = enabled;
    }

    /**
     * Set the chosen video filter type
     */
    public final void setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE type) {
        mStreamingManager.setVideoFilterType(type);
    }

    /**
     * 美颜相关的参数设置
     */
    public final void updateFaceBeautySetting(CameraStreamingSetting.FaceBeautySetting setting) {
        mStreamingManager.updateFaceBeautySetting(setting);
    }

    public final void setRemoteWindowEventListener(RTCRemoteWindowEventListener remoteWindowEventListener) {
        mConferenceCore.setRemoteWindowEventListener(remoteWindowEventListener);
    }

    public final void setUserEventListener(RTCUserEventListener userEventListener) {
        mConferenceCore.setUserEventListener(userEventListener);
    }

    /**
     * The engine gets the listener for its own events, and the field lets capture states reach the
     * same listener.
     */
    public final void setConferenceStateListener(RTCConferenceStateChangedListener listener) {
        mConferenceCore.setConferenceStateListener(listener);
        this.mConferenceStateListener = listener;
    }

    public final void setStreamingPreviewCallback(StreamingPreviewCallback previewCallback) {
        mPreviewCallback = previewCallback;
    }

    public final void setSurfaceTextureCallback(SurfaceTextureCallback callback) {
        mStreamingManager.setSurfaceTextureCallback(callback);
    }

    /**
     * This listener gets every streaming state after onStateChanged has updated the internal
     * flags.
     */
    public final void setStreamingStateListener(StreamingStateChangedListener listener) {
        mStreamingStateListener = listener;
    }

    public final void setStreamingSessionListener(StreamingSessionListener sessionListener) {
        mStreamingManager.setStreamingSessionListener(sessionListener);
    }

    public final void setStreamStatusCallback(StreamStatusCallback callback) {
        mStreamingManager.setStreamStatusCallback(callback);
    }

    /**
     * Receives every audio buffer before the active-data check, like the preview callback.
     */
    public final void setAudioSourceCallback(AudioSourceCallback callback) {
        mAudioSourceCallback = callback;
    }

    @Override
    public boolean onPreviewFrame(byte[] data, int width, int height, int rotation, int fmt, long tsInNanoseconds) {
        if (mPreviewWidth != width || mPreviewHeight != height) {
            Log.d("RTCMediaStreaming", "onPreviewFrame " + width + " x " + height + ", " + rotation + ", " + fmt);
            mPreviewWidth = width;
            mPreviewHeight = height;
        }

        if (mPreviewCallback != null) {
            mPreviewCallback.onPreviewFrame(data, width, height, rotation, fmt, tsInNanoseconds);
        }

        // Camera frames feed the capturer unless both sessions run, in which case mixVideoCallback
        // feeds it mixed frames instead.
        if ((!mConferenceStarted || !mStreamingStarted)) {
            mFrameCapturer.processFrame(data, width, height, rotation, fmt);
        }

        // Returns false when no session is active; user callbacks and the capturer have already
        // seen the frame.
        if (!mMediaDataActive) {
            return false;
        }

        if (mEnableDebugLog) {
            Log.d("RTCMediaStreaming", "input video " + width + " x " + height + ", " + rotation + ", " + fmt + ", timestamp = " + tsInNanoseconds);
        }

        // The engine takes a 0 or 1 flag instead of a format code: NV21 maps to 1 and every other
        // format to 0.
        final boolean yuv420spData = (fmt == PLFourCC.FOURCC_NV21);
        // The conference takes precedence; with both sessions running, the stream receives the
        // engine's mixed frames through mixVideoCallback, not this camera frame.
        if (mConferenceStarted) {
            mConferenceCore.inputVideoFrame(data, data.length, width, height, rotation, mIsMirrorNeededForEncoding,
                    yuv420spData ? 1 : 0, tsInNanoseconds);
        } else if (mStreamingStarted) {
            mStreamingManager.inputVideoFrame(data, width, height, rotation, mIsMirrorNeededForEncoding, fmt, tsInNanoseconds);
        }
        return true;
    }

    @Override
    public void onAudioSourceAvailable(ByteBuffer srcBuffer, int size, long tsInNanoseconds, boolean eof) {
        if (mAudioSourceCallback != null) {
            mAudioSourceCallback.onAudioSourceAvailable(srcBuffer, size, tsInNanoseconds, eof);
        }

        if (!mMediaDataActive) {
            return;
        }

        if (mEnableDebugLog) {
        }

        // Audio goes to the engine as 44100 Hz with 1 channel, read from the buffer's backing
        // array; with both sessions running, the stream gets mixed audio through mixAudioCallback.
        if (mConferenceStarted) {
            mConferenceCore.inputAudioFrame(
                    srcBuffer.array(), size, 44100, 1, tsInNanoseconds);
        } else if (mStreamingStarted) {
            mStreamingManager.inputAudioFrame(srcBuffer, size, tsInNanoseconds, false);
        }
    }

    @Override
    public void onStateChanged(StreamingState streamingState, Object info) {
        Log.d("RTCMediaStreaming", "onStateChanged: " + streamingState);
        switch (streamingState) {
            // Sets mOpenCameraSuccess even for pure-audio managers; only video managers check it.
            case READY:
                if (mEnableVideo && mCameraStreamingSetting != null) {
                    mCameraFacingId = mCameraStreamingSetting.getCameraFacingId();
                }
                mOpenCameraSuccess = true;
                if (mConferenceStateListener != null) {
                    mConferenceStateListener.onConferenceStateChanged(RTCConferenceState.READY, 0);
                }
                break;
            case OPEN_CAMERA_FAIL:
                if (mConferenceStateListener != null) {
                    mConferenceStateListener.onConferenceStateChanged(RTCConferenceState.OPEN_CAMERA_FAIL, 0);
                }
                break;
            case AUDIO_RECORDING_FAIL:
                if (mConferenceStateListener != null) {
                    mConferenceStateListener.onConferenceStateChanged(RTCConferenceState.AUDIO_RECORDING_FAIL, 0);
                }
                break;
            case IOERROR:
            case DISCONNECTED:
                // Data keeps flowing only to a running conference; mStreamingStarted stays set, so
                // stopStreaming is still needed.
                mMediaDataActive = mConferenceStarted;
                break;
            default:
                break;
        }

        // Called after the internal handling, so the listener sees flags that already reflect this
        // state.
        if (mStreamingStateListener != null) {
            mStreamingStateListener.onStateChanged(streamingState, info);
        }
    }

    /**
     * Pushes mixed conference frames into the stream only while streaming is on and data is
     * active. Rotation 0 and no mirroring are passed in place of the engine's rotation and mirror
     * arguments, and the format comes from the stored camera setting.
     */
    private ConferenceEngine.VideoDataCallback mixVideoCallback = new ConferenceEngine.VideoDataCallback() {
        @Override
        public void onVideoData2(byte[] buffer, int width, int height, int rotation, boolean mirror,
                                 int fmt, long tsInNanoSeconds) {
            if (mStreamingStarted && mMediaDataActive) {
                if (mEnableDebugLog) {
                    Log.d("RTCMediaStreaming", "on mix video " + width + " x " + height + ", " + rotation + ", " + fmt +
                            ", timestamp = " + tsInNanoSeconds);
                }
                mFrameCapturer.processFrame(buffer, width, height, rotation,
                        mCameraStreamingSetting.getStreamingPreviewCallbackFormat());
                mStreamingManager.inputVideoFrame(buffer, width, height, 0, false,
                        mCameraStreamingSetting.getStreamingPreviewCallbackFormat(), tsInNanoSeconds);
            }
        }
    };

    /**
     * Pushes mixed conference audio into the stream under the same two flags as the video
     * callback.
     */
    private ConferenceEngine.AudioDataCallback mixAudioCallback = new ConferenceEngine.AudioDataCallback() {
        @Override
        public void onAudioData2(byte[] buffer, int size, long tsInNanoSeconds) {
            if (mStreamingStarted && mMediaDataActive) {
                if (mEnableDebugLog) {
                }

                mStreamingManager.inputAudioFrame(buffer, tsInNanoSeconds, false);
            }
        }
    };
}
