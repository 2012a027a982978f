/*
 * Connects a conference engine to an RTMP streaming manager so one set of local frames can feed a
 * room, a live stream, or both. The static init must succeed before startConference can join a
 * room; otherwise startConference reports failure 1002. prepare creates the streaming manager, and
 * it must run before startStreaming. inputVideoFrame and inputAudioFrame send frames to the
 * conference engine while a conference is running, and otherwise straight to the streaming
 * manager. When both are active, the engine's mixed output comes back through videoDataCallback
 * and audioDataCallback and is pushed into the streaming manager. The flags streaming,
 * conferenceStarted and frameOutputEnabled are shared by the public calls and those callbacks and
 * decide where frames go.
 */
package com.qiniu.pili.droid.rtcstreaming;

import android.content.Context;
import android.util.Log;

import com.qiniu.pili.droid.rtcstreaming.core.ConferenceEngine;
import com.qiniu.pili.droid.rtcstreaming.core.RtcCore;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingEnv;
import com.qiniu.pili.droid.streaming.StreamingManager;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.av.common.PLFourCC;

import java.util.List;

public final class RTCStreamingManager implements StreamingStateChangedListener {
    private static final String TAG = "RTCStreamingManager";

    private Context appContext = null;
    private StreamingManager streamingManager = null;
    private ConferenceEngine conferenceEngine = null;
    /**
     * Serialises the check-and-toggle inside setMixDataCallbackEnabled, so registering callbacks
     * and enabling mixing happen as one step.
     */
    private final Object lock = new Object();
    private boolean streaming = false;
    private boolean conferenceStarted = false;

    private boolean debugLoggingEnabled = false;
    private boolean muted = false;
    /**
     * Gate checked by both input methods and both mix callbacks. The start methods open it. The
     * stop methods close it first and, once teardown is done, set it to whether the other mode is
     * still running.
     */
    private boolean frameOutputEnabled = false;
    /**
     * False in the two audio-only codec modes; it is passed to the ConferenceEngine and makes
     * inputVideoFrame return false.
     */
    private boolean videoSupported = true;
    /**
     * Last input frame size, kept so inputVideoFrame logs the frame format only when the size
     * changes.
     */
    private int frameWidth = 0;
    private int frameHeight = 0;

    /**
     * Replaced in the constructor and used by prepare when it builds the StreamingManager.
     */
    private AVCodecType codecType = AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC;
    private StreamingStateChangedListener stateListener = null;
    private RTCConferenceStateChangedListener conferenceStateListener = null;
    /**
     * This and sessionListener are kept so that prepare can attach them to a StreamingManager
     * created after they were set.
     */
    private StreamStatusCallback streamStatusCallback;
    private StreamingSessionListener sessionListener;

    /**
     * Receives mixed frames from the conference engine while mixing is enabled and forwards them
     * to the RTMP stream only while streaming and the gate is open. streamingManager is non-null
     * here because streaming only becomes true after startStreaming finds a prepared manager.
     */
    private ConferenceEngine.VideoDataCallback videoDataCallback = new ConferenceEngine.VideoDataCallback() {
        @Override
        public void onVideoData2(byte[] frame, int width, int height, int rotation, boolean mirror, int pixelFormat, long timestamp) {
            if (streaming && frameOutputEnabled) {
                if (debugLoggingEnabled) {
                    Log.d(TAG, "output video timestamp = " + timestamp);
                }
                // pixel format 1 means NV21, anything else I420
                int format;
                if (pixelFormat == 1) {
                    format = PLFourCC.FOURCC_NV21;
                } else {
                    format = PLFourCC.FOURCC_I420;
                }
                streamingManager.inputVideoFrame(frame, width, height, rotation, mirror, format, timestamp);
            }
        }
    };

    /**
     * Audio counterpart of videoDataCallback, with the same streaming and gate checks before the
     * mixed audio is pushed to the stream.
     */
    private ConferenceEngine.AudioDataCallback audioDataCallback = new ConferenceEngine.AudioDataCallback() {
        @Override
        public void onAudioData2(byte[] frame, int size, long ts) {
            if (streaming && frameOutputEnabled) {
                if (debugLoggingEnabled) {
                    Log.d(TAG, "output audio timestamp = " + ts);
                }
                streamingManager.inputAudioFrame(frame, ts, false);
            }
        }
    };

    /**
     * Initialises the environment and RtcCore only once; later calls do nothing and return 0. The
     * application context is used even if an Activity is passed in.
     */
    public static int init(Context appContext) {
        Log.d(TAG, "init");

        int result = 0;
        if (!RtcCore.getInstance().isInitialized()) {
            StreamingEnv.init(appContext.getApplicationContext());
            result = RtcCore.getInstance().init(appContext.getApplicationContext());
        }
        return result;
    }

    public static void deinit() {
        Log.d(TAG, "deinit");
        // Tears down the shared RtcCore, after which startConference fails with 1002 until init is
        // called again.
        RtcCore.getInstance().deinit();
    }

    public static void renameSharedLibrary(String deviceId, String mediaServer) {
        RtcCore.getInstance().renameSharedLibrary(deviceId, mediaServer);
    }


    /**
     * 函数描述 构造函数
     *
     * @param context 应用上下文
     * @param env     编码模式，纯音频模式下不支持输入视频帧
     */
    public RTCStreamingManager(Context context, AVCodecType env) {
        // Holds the application context, not the given one; prepare later uses it to build the
        // StreamingManager.
        appContext = context.getApplicationContext();

        if (env == AVCodecType.HW_AUDIO_CODEC || env == AVCodecType.SW_AUDIO_CODEC) {
            videoSupported = false;
        }

        // Both of these hardware video modes become the YUV-input mode, because every path in this
        // class gives the streaming manager frames as byte arrays.
        if (env == AVCodecType.HW_VIDEO_WITH_HW_AUDIO_CODEC || env == AVCodecType.HW_VIDEO_SURFACE_AS_INPUT_WITH_HW_AUDIO_CODEC) {
            env = AVCodecType.HW_VIDEO_YUV_AS_INPUT_WITH_HW_AUDIO_CODEC;
        }

        codecType = env;
        // Created once per manager and used by every conference, window and mixing call that
        // follows.
        conferenceEngine = new ConferenceEngine(videoSupported);

        Log.d(TAG, "create RTCStreamingManager " + env);
    }

    /**
     * 函数描述 构造函数
     *
     * @param context 应用上下文
     */
    public RTCStreamingManager(Context context) {
        this(context, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
    }

    public void addRemoteWindow(RTCVideoWindow remoteWindow) {
        Log.d(TAG, "addRemoteWindow");
        conferenceEngine.addRemoteWindow(remoteWindow);
    }

    /**
     * 函数描述 prepare
     *
     * @param profile profile 这个类里面有码率、帧率、gop等参数
     * @see StreamingProfile
     */
    public boolean prepare(StreamingProfile profile) {
        Log.d(TAG, "prepare");
        // Each call builds a new StreamingManager. Registering this object as its listener lets
        // onStateChanged adjust the gate before the user's listener is told.
        streamingManager = new StreamingManager(appContext, codecType);
        streamingManager.setStreamingStateListener(this);

        // Re-applies settings that may have been made before this manager existed.
        setDebugLoggingEnabled(debugLoggingEnabled);
        setStreamStatusCallback(streamStatusCallback);
        setStreamingSessionListener(sessionListener);

        return streamingManager.prepare(profile);
    }

    /**
     * 函数描述 推流预览
     */
    public boolean resume() {
        Log.d(TAG, "resume");
        // Returns true when prepare has not run, since there is nothing to resume.
        if (streamingManager == null) {
            return true;
        }
        return streamingManager.resume();
    }

    /**
     * 函数描述 暂停视频预览
     */
    public void pause() {
        Log.d(TAG, "pause");
        if (streamingManager != null) {
            streamingManager.pause();
        }
    }

    /**
     * 函数描述 销毁
     */
    public void destroy() {
        Log.d(TAG, "destroy");
        if (streamingManager != null) {
            streamingManager.destroy();
        }
        // Releases the remote windows through the engine; this does not stop the conference or
        // leave the room.
        conferenceEngine.releaseWindows();
    }

    public boolean isConferenceStarted() {
        return conferenceStarted;
    }

    public boolean isStreamingStarted() {
        return streaming;
    }

    /**
     * 函数描述 开始RTMP推流
     */
    public boolean startStreaming() {
        Log.d(TAG, "startStreaming...");

        if (streamingManager == null) {
            Log.e(TAG, "startStreaming failed , not prepared or streaming manager == null !");
            return false;
        }

        if (!streamingManager.startStreaming()) {
            Log.e(TAG, "startStreaming failed !");
            return false;
        }

        // With a conference already running, the mixed output has to be routed into the stream. If
        // that fails, the RTMP start is undone so the result is all or nothing.
        if ((conferenceStarted) && setMixDataCallbackEnabled(true) != 0) {
            Log.e(TAG, "setMixCallbackEnabled failed !");
            streamingManager.stopStreaming();
            return false;
        }

        // Set only after every step has succeeded, so the callbacks and input methods never push
        // into a stream that is not started.
        streaming = true;
        frameOutputEnabled = true;

        Log.d(TAG, "startStreaming success !");

        return true;
    }

    /**
     * 函数描述 停止RTMP推流
     */
    public boolean stopStreaming() {
        Log.d(TAG, "stopStreaming...");

        if (streamingManager == null) {
            Log.e(TAG, "stopStreaming failed , not prepared or streaming manager == null !");
            return false;
        }

        // Closed before teardown so that neither the callbacks nor the input methods feed the
        // manager while it stops.
        frameOutputEnabled = false;

        setMixDataCallbackEnabled(false);

        streamingManager.stopStreaming();
        streaming = false;
        // If a conference is still running, the gate reopens and local frames keep flowing to the
        // engine.
        frameOutputEnabled = conferenceStarted;
        Log.d(TAG, "stopStreaming success !");

        return true;
    }

    /**
     * 函数描述 加入一个房间
     *
     * @param conferenceId 会议房间id
     * @param userName     本端用户名
     * @param token        鉴权token
     * @param cb           回调
     */
    public void startConference(String conferenceId, String userName, String token, final RTCStartConferenceCallback cb) {
        Log.d(TAG, "startConference...");
        // Without init, failure code 1002 goes straight to the callback and no room is joined.
        if (!RtcCore.getInstance().isInitialized()) {
            notifyConferenceResult(cb, 1002);
            return;
        }

        // Joining is asynchronous. On success the engine is started, and if that fails the room is
        // left again; on failure the error code goes to the callback.
        RtcCore.getInstance().joinRoom(conferenceId, userName, token, new RtcCore.ConnectListener() {
            @Override
            public void onSuccess() {
                if (!startConferenceInternal(cb)) {
                    RtcCore.getInstance().leaveRoom(null);
                }
            }

            @Override
            public void onFailed(int errorCode) {
                notifyConferenceResult(cb, errorCode);
            }
        });
    }

    private boolean startConferenceInternal(RTCStartConferenceCallback cb) {
        Log.d(TAG, "startConferenceInternal...");

        int code;
        // When already streaming, mixing is enabled before the engine starts so the mixed output
        // reaches the RTMP stream from the first frame.
        if (streaming) {
            code = setMixDataCallbackEnabled(true);
            if (code != 0) {
                notifyConferenceResult(cb, code);
                return false;
            }
        }

        code = conferenceEngine.startRTCStreaming(RtcCore.getInstance().getRoom());
        if (code != 0) {
            Log.e(TAG, "startConference failed !");
            // Rolls back the mixing enabled above, so a failed start leaves no callbacks
            // registered.
            setMixDataCallbackEnabled(false);
            notifyConferenceResult(cb, code);
            return false;
        }

        conferenceStarted = true;
        frameOutputEnabled = true;
        Log.d(TAG, "startConference success !");
        notifyConferenceResult(cb, 0);
        return true;
    }

    /**
     * Code 0 is reported as success and any other code as failure; a null callback ignores both.
     */
    private void notifyConferenceResult(RTCStartConferenceCallback cb, int code) {
        if (cb != null) {
            if (code == 0) {
                cb.onStartConferenceSuccess();
            } else {
                cb.onStartConferenceFailed(code);
            }
        }
    }

    /**
     * 函数描述 离开房间
     */
    public void stopConference() {
        Log.d(TAG, "stopConference...");

        // Follows the same order as stopStreaming: close the gate, stop mixing, stop the engine,
        // then reopen the gate if the stream is still live.
        frameOutputEnabled = false;

        setMixDataCallbackEnabled(false);

        conferenceEngine.stopRTCStreaming();
        conferenceStarted = false;
        frameOutputEnabled = streaming;

        // The room is left only after the engine has stopped using it.
        RtcCore.getInstance().leaveRoom(null);

        Log.d(TAG, "stopConference success !");
    }

    /**
     * Does nothing and returns 0 when the requested state is already in place, so callers may call
     * it repeatedly. Callbacks are registered before mixing is enabled and removed before it is
     * disabled.
     */
    private int setMixDataCallbackEnabled(boolean enabled) {
        synchronized (lock) {
            int result = 0;
            if (enabled && !conferenceEngine.isMixDataCallbackEnabled()) {
                conferenceEngine.setVideoDataCallback(videoDataCallback);
                conferenceEngine.setAudioDataCallback(audioDataCallback);
                result = conferenceEngine.enableMixDataCallback(RtcCore.getInstance().getRoom());
                if (result != 0) {
                    Log.e(TAG, "failed to setMixDataCallbackEnabled !");
                }
            } else if (!enabled && conferenceEngine.isMixDataCallbackEnabled()) {
                conferenceEngine.setVideoDataCallback(null);
                conferenceEngine.setAudioDataCallback(null);
                result = conferenceEngine.disableMixDataCallback();
            }
            return result;
        }
    }

    /**
     * 函数描述  输入视频帧
     *
     * @param data      视频帧数据
     * @param width     视频帧的宽
     * @param height    视频帧的高
     * @param rotation  视频帧旋转的角度（角度数）
     * @param doMirror  是否要镜像
     * @param inputType 输入视频帧格式, 仅支持 I420 或 NV21
     * @param tsInNanoTime     与视频采集timestamp比较的时间戳
     * @return 成功 true
     */
    public boolean inputVideoFrame(byte[] data, int width, int height, int rotation, boolean doMirror, int inputType, long tsInNanoTime) {
        // For example, a switch from 640x480 to 1280x720 logs once and then stays quiet until the
        // size changes again.
        if (frameWidth != width || frameHeight != height) {
            Log.d(TAG, "inputVideoFrame " + width + " x " + height + ", " + rotation + ", " + inputType);
            frameWidth = width;
            frameHeight = height;
        }

        // Checks run in order: nothing started, then audio-only mode, then a closed gate. Each
        // returns false, the last without logging, as happens while a stop is in progress.
        if (!streaming && !conferenceStarted) {
            Log.e(TAG, "inputVideoFrame failed, streaming or conference not started !");
            return false;
        }

        if (!videoSupported) {
            Log.e(TAG, "inputVideoFrame failed, not support send video frame in pure audio mode !");
            return false;
        }

        if (!frameOutputEnabled) {
            return false;
        }

        if (debugLoggingEnabled) {
            Log.d(TAG, "input video timestamp = " + tsInNanoTime);
        }

        // The format is checked only after the gates, so an unsupported format throws only when
        // the frame would otherwise be sent.
        if (inputType == PLFourCC.FOURCC_I420 || inputType == PLFourCC.FOURCC_NV21) {
            boolean nv21 = false;
            if (inputType == PLFourCC.FOURCC_NV21) {
                nv21 = true;
            }

            // A running conference takes priority. The engine gets format code 1 for NV21 and 0
            // for I420, the same mapping videoDataCallback reverses, and the mixed result reaches
            // the stream through that callback.
            if (conferenceStarted) {
                conferenceEngine.inputVideoFrame(data, data.length, width, height, rotation, doMirror, nv21 ? 1 : 0, tsInNanoTime);
            } else {
                streamingManager.inputVideoFrame(data, width, height, rotation, doMirror, inputType, tsInNanoTime);
            }
        } else {
            throw new IllegalArgumentException("Only support I420 or NV21 format !");
        }

        return true;
    }

    /**
     * 函数描述 输入原始音频数据
     *
     * @param data      音频帧数据，必须为 2048 字节
     * @param timestamp 音频帧对应的时间戳
     * @return 成功 true
     */
    public boolean inputAudioFrame(byte[] data, long timestamp) {
        if (!streaming && !conferenceStarted) {
            Log.e(TAG, "inputAudioFrame failed, streaming or conference not started !");
            return false;
        }

        if (!frameOutputEnabled) {
            return false;
        }

        if (debugLoggingEnabled) {
            Log.d(TAG, "input audio timestamp = " + timestamp);
        }

        // Each frame must be exactly 2048 bytes; as with video, the check comes after the gates.
        if (data.length != 2048) {
            throw new IllegalArgumentException("The audio sample size must be 2048 bytes !");
        }

        // Muting zeroes the caller's own array in place, so the caller's buffer is changed.
        if (muted) {
            for (int i = 0; i < data.length; i++) {
                data[i] = 0;
            }
        }

        if (conferenceStarted) {
            // Fixed audio parameters are passed to the engine for every frame; the streaming path
            // takes only the data and timestamp.
            conferenceEngine.inputAudioFrame(data, data.length, 44100, 1, timestamp);
        } else {
            streamingManager.inputAudioFrame(data, timestamp, false);
        }

        return true;
    }


    /**
     * 函数描述 麦克风禁音
     *
     * @param muted 是否禁音
     */
    public boolean mute(boolean muted) {
        // Only records the flag, which takes effect on the next inputAudioFrame; it always returns
        // true.
        this.muted = muted;
        return true;
    }

    /**
     * 函数描述 获得房间中远端数量
     */
    public int getParticipantsCount() {
        // This and the room queries below act on whatever room RtcCore currently holds.
        return conferenceEngine.getUserCount(RtcCore.getInstance().getRoom());
    }

    /**
     * 函数描述 获得房间中参与者的id列表
     */
    public List<String> getParticipants() {
        return conferenceEngine.getParticipantIds(RtcCore.getInstance().getRoom());
    }

    /**
     * 函数描述 踢除人
     *
     * @param participantId 用户ID
     * @return 是否成功操作
     */
    public boolean kickoutUser(String participantId) {
        return conferenceEngine.kickoutUser(RtcCore.getInstance().getRoom(), participantId);
    }

    /**
     * 函数描述 踢除人
     *
     * @param index 用户索引
     * @return 是否成功操作
     */
    public boolean kickoutUser(int index) {
        return conferenceEngine.kickoutUserByViewId(RtcCore.getInstance().getRoom(), index);
    }

    /**
     * 函数描述 设置会议参数
     *
     * @param configs 会议参数
     * @see RTCConferenceOptions
     */
    public void setConferenceOptions(RTCConferenceOptions configs) {
        conferenceEngine.setConferenceOptions(configs);
    }

    /**
     * 函数描述 更新stream的配置
     *
     * @param profile
     * @see StreamingProfile
     */
    public void setStreamingProfile(StreamingProfile profile) {
        if (streamingManager != null) {
            streamingManager.setStreamingProfile(profile);
        }
    }

    /**
     * 函数描述 是否开启log日志
     *
     * @param active 是否开启
     */
    public void setDebugLoggingEnabled(boolean active) {
        // The flag is stored even before prepare, which applies it again to the new
        // StreamingManager. RtcCore's log level is switched between the two strings below.
        debugLoggingEnabled = active;
        if (streamingManager != null) {
            streamingManager.setNativeLoggingEnabled(active);
        }
        if (active) {
            RtcCore.getInstance().setLogLevel("debug verbose");
        } else {
            RtcCore.getInstance().setLogLevel("error");
        }
    }

    /**
     * 设置远端图像窗口事件监听回调
     *
     * @param listener RTCRemoteWindowEventListener 回调
     */
    public final void setRemoteWindowEventListener(RTCRemoteWindowEventListener listener) {
        conferenceEngine.setRemoteWindowEventListener(listener);
    }

    /**
     * 设置远端用户事件监听回调
     *
     * @param listener RTCUserEventListener 回调
     */
    public final void setUserEventListener(RTCUserEventListener listener) {
        conferenceEngine.setUserEventListener(listener);
    }

    /**
     * 函数描述 设置房间状态改变回调监听
     *
     * @param listener
     * @see RTCConferenceStateChangedListener
     */
    public final void setConferenceStateListener(RTCConferenceStateChangedListener listener) {
        conferenceEngine.setConferenceStateListener(listener);
        // Also kept so that onStateChanged can report READY as a conference state.
        conferenceStateListener = listener;
    }

    /**
     * 函数描述 设置流状态改变回调监听
     *
     * @param listener
     * @see StreamingStateChangedListener
     */
    public final void setStreamingStateListener(StreamingStateChangedListener listener) {
        // This listener receives every streaming state after this class has handled it.
        stateListener = listener;
    }

    /**
     * 函数描述 设置流推流细节回调监听
     *
     * @param callback
     * @see StreamStatusCallback
     */
    public final void setStreamStatusCallback(StreamStatusCallback callback) {
        if (streamingManager != null) {
            streamingManager.setStreamStatusCallback(callback);
        }
        streamStatusCallback = callback;
    }

    /**
     * 函数描述 设置推流会话回调监听
     *
     * @param listener
     * @see StreamingSessionListener
     */
    public final void setStreamingSessionListener(StreamingSessionListener listener) {
        if (streamingManager != null) {
            streamingManager.setStreamingSessionListener(listener);
        }
        sessionListener = listener;
    }


    /**
     * 状态回调
     */
    @Override
    public void onStateChanged(StreamingState state, Object extra) {
        // READY is also passed on as a conference READY with code 0. IOERROR and DISCONNECTED
        // reset the gate to conferenceStarted while leaving the streaming flag unchanged. Every
        // state is then forwarded to the user's listener.
        Log.d(TAG, "onStateChanged: " + state);

        switch (state) {
            case READY:
                if (conferenceStateListener != null) {
                    conferenceStateListener.onConferenceStateChanged(RTCConferenceState.READY, 0);
                }
                break;
            case IOERROR:
            case DISCONNECTED:
                frameOutputEnabled = conferenceStarted;
                break;
            default:
                break;
        }

        if (stateListener != null) {
            stateListener.onStateChanged(state, extra);
        }
    }
}
