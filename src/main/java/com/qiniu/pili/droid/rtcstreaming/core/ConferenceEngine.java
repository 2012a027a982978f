/*
 * Runs one conference room on the shared AVDEngine. Video and audio frames supplied by the caller
 * are pushed into fake capturers and published. Remote cameras are subscribed and drawn into a
 * pool of windows the caller supplies. Two features share one local capture setup: RTC streaming
 * (publish and subscribe) and the mixed-data callback (video and audio composited by the engine
 * and handed back). Whichever feature starts first opens the room modules and the capture, and
 * capture is torn down only when both features are off. The flags localCaptureStarted,
 * streamingStarted, mixCallbackEnabled and frameInputAvailable gate frame input and teardown,
 * while the room, video, audio and user-manager listeners drive window attachment, mixer overlays
 * and state notifications.
 */
package com.qiniu.pili.droid.rtcstreaming.core;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import cn.priladex.avd.AVDEngine;
import cn.priladex.avd.Device;
import cn.priladex.avd.FakeAudioCapturer;
import cn.priladex.avd.FakeVideoCapturer;
import cn.priladex.avd.MAudio;
import cn.priladex.avd.MUserManager;
import cn.priladex.avd.MVideo;
import cn.priladex.avd.PublishVideoOptions;
import cn.priladex.avd.Room;
import cn.priladex.avd.RoomInfo;
import cn.priladex.avd.User;
import cn.priladex.avd.VideoOptions;

import com.qiniu.pili.droid.rtcstreaming.RTCConferenceOptions;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceState;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceStateChangedListener;
import com.qiniu.pili.droid.rtcstreaming.RTCRemoteWindowEventListener;
import com.qiniu.pili.droid.rtcstreaming.RTCUserEventListener;
import com.qiniu.pili.droid.rtcstreaming.RTCVideoWindow;

import java.util.ArrayList;
import java.util.List;

/*
 * This class is used to manage audio and video
 */
public final class ConferenceEngine implements RTCVideoWindow.MixOverlayListener {
    /**
     * Obtained once in the constructor. Its isWorking() check gates every start method,
     * enableMixDataCallback and both frame-input methods.
     */
    private AVDEngine avdEngine;

    /**
     * Assigned only after startLocalCapture has opened video and audio, and cleared in
     * stopLocalCapture. While null, setUserEventListener only stores its listener.
     */
    private Room room;
    /**
     * Video and audio modules are fetched from the room in startLocalCapture and are not cleared
     * on stop; the stop paths null-check them before use.
     */
    private MVideo videoModule;
    private MAudio audioModule;
    /**
     * The fake camera and its capturer are created together in startLocalVideo and released
     * together in stopLocalVideo. inputVideoFrame refuses frames while the capturer is null.
     */
    private MVideo.Camera localCamera;
    private FakeVideoCapturer fakeVideoCapturer;

    private RTCVideoWindow mainWindow;
    /**
     * Pool of remote windows. A window whose renderer has a null video id is idle.
     * onSubscribeResult assigns an id to claim a window, and detachRemoteWindow sets it back to
     * null to free it.
     */
    private ArrayList<RTCVideoWindow> remoteWindows;

    /**
     * True between a successful startLocalCapture and stopLocalCapture. Streaming and mixing both
     * check it, so capture is opened at most once for the two features.
     */
    private boolean localCaptureStarted = false;
    private boolean streamingStarted = false;
    private boolean mixCallbackEnabled = false;
    /**
     * Volatile, so frame-input calls see the value written by start and stop calls made on another
     * thread. It stays true while either streaming or mixing is active.
     */
    private volatile boolean frameInputAvailable = false;
    /**
     * Set only by onOpenMicrophoneResult reporting success, not by the return value of
     * openMicrophone. It is cleared on close and by stopLocalAudio.
     */
    private boolean microphoneOpened = false;
    /**
     * Counters for the preview fps log in the mixer video listener.
     */
    private int videoFrameCount = 0;
    private long lastFpsTimeMillis = 0;

    /**
     * A value of -1 means unset. Only when both are positive and mainWindow is non-null does
     * enableMixDataCallback size the mixer explicitly and overlay the local camera; otherwise the
     * local camera becomes the mixer's main video.
     */
    private int mixerWidth = -1;
    private int mixerHeight = -1;
    private boolean videoEnabled = true;
    /**
     * Tracks the format of the last frame handed to inputVideoFrame. The same value is reported to
     * VideoDataCallback as the format of mixed frames, and stopLocalVideo resets it to 0.
     */
    private int videoFormat = 0; // 0 for I420 and 1 for NV21

    private VideoDataCallback videoDataCallback;
    private AudioDataCallback audioDataCallback;

    private RTCConferenceStateChangedListener conferenceStateListener;
    private RTCRemoteWindowEventListener remoteWindowEventListener;
    private RTCUserEventListener userEventListener;

    /**
     * Holds defaults until setConferenceOptions replaces it. Most values are read when capture
     * starts or when the local publish succeeds, so later changes apply only from the next start.
     */
    private RTCConferenceOptions conferenceOptions;

    /**
     * Decides per frame whether inputVideoFrame drops input; setConferenceOptions sets its rate
     * from the encoding fps.
     */
    private FrameRateController frameRateController;

    /**
     * The codec priority, 16-aligned resolution and rotation-swap options are set on the shared
     * AVDEngine instance, not on this object alone. Passing false for videoEnabled gives
     * audio-only mode: no fake camera is created, no video is published or mixed, and
     * inputVideoFrame refuses frames.
     */
    public ConferenceEngine(boolean videoEnabled) {
        RtcCore.getInstance();
        avdEngine = AVDEngine.instance();

        setVideoCodec("H264");
        //codec resolution is aligned to 16
        avdEngine.setOption(AVDEngine.Option.eo_video_resolution_16balign, "true");
        avdEngine.setOption(AVDEngine.Option.eo_video_swapwh_by_rotation, "true");

        remoteWindows = new ArrayList<>();
        conferenceOptions = new RTCConferenceOptions();
        frameRateController = new FrameRateController();

        this.videoEnabled = videoEnabled;
    }

    /**
     * Releases every window and empties the pool. It does not detach renderers or unsubscribe
     * videos; stopRTCStreaming does those steps.
     */
    public void releaseWindows() {
        for (RTCVideoWindow window : remoteWindows) {
            window.release();
        }
        remoteWindows.clear();
    }

    /**
     * The engine is registered as the window's overlay listener, so rect changes reach
     * onMixOverlayRectChanged. Adding the same window twice puts it in the pool twice.
     */
    public void addRemoteWindow(RTCVideoWindow window) {
        remoteWindows.add(window);
        window.setMixOverlayListener(this);
    }

    // to stream mixed audio/video data callback
    public void setVideoDataCallback(VideoDataCallback callback) {
        videoDataCallback = callback;
    }

    public void setAudioDataCallback(AudioDataCallback callback) {
        audioDataCallback = callback;
    }

    public void setRemoteWindowEventListener(RTCRemoteWindowEventListener listener) {
        remoteWindowEventListener = listener;
    }

    /**
     * With a live room, the internal user-manager listener is installed and every current
     * participant (index 0 up to the participant count) is replayed as a join event, so a listener
     * set late still hears about users already present. A null listener removes the internal one.
     * With no room, the listener is only stored, and startLocalCapture applies it once the room is
     * set.
     */
    public final void setUserEventListener(RTCUserEventListener listener) {
        userEventListener = listener;
        if (room != null) {
            MUserManager userManager = MUserManager.getUserManager(room);
            if (userManager == null) {
                Log.e("StreamingSession", "can't get user manager !");
            } else {
                if (listener == null) {
                    userManager.setListener(null);
                } else {
                    userManager.setListener(userManagerListener);
                    List<User> users = userManager.getParticipants(0, userManager.getParticipantsCount());
                    for (User user : users) {
                        listener.onUserJoinConference(user.getUserId());
                        Log.d("StreamingSession", "onUserJoinNotify:" + user.getUserId());
                    }
                }
            }
        }
    }

    public void setConferenceStateListener(RTCConferenceStateChangedListener listener) {
        conferenceStateListener = listener;
    }


    /**
     * Creates the fake camera and capturer when either is missing, then previews the camera
     * through the capturer. A published quality is set only when both encoding dimensions are
     * positive; for example, 640x480 at the configured fps gives one H.264 quality. Returns 1006
     * when the capturer cannot be created, otherwise the result of previewLocalCamera.
     */
    private int startLocalVideo() {
        if (localCamera == null || fakeVideoCapturer == null) {
            localCamera = new MVideo.Camera("RTCFakeCamera", "RTC fake camera");
            int width = conferenceOptions.getVideoEncodingWidth();
            int height = conferenceOptions.getVideoEncodingHeight();
            if (width > 0 && height > 0) {
                MVideo.CameraCapability capability = new MVideo.CameraCapability(width, height, conferenceOptions.getVideoEncodingFps());
                PublishVideoOptions options = new PublishVideoOptions(capability, VideoOptions.VideoCodec.codec_h264);
                localCamera.setPublishedQualities(options);
            }

            // videoFormat is 0 after stopLocalVideo, so a freshly created capturer starts as I420.
            // inputVideoFrame tags each frame with its own format afterwards.
            FakeVideoCapturer.FourccType format = toFourccType(videoFormat);

            fakeVideoCapturer = FakeVideoCapturer.Create(fakeCapturerListener, format, false);

            if (fakeVideoCapturer == null) {
                Log.e("StreamingSession", "Failed to create RTCFakeCamera !");
                return 1006;
            }
            Log.d("StreamingSession", "create local fake camera success !");
        }

        int ret = videoModule.previewLocalCamera(localCamera, fakeVideoCapturer, null);
        if (ret != 0) {
            Log.e("StreamingSession", "prepare local video failed: " + ret);
        } else {
            Log.d("StreamingSession", "prepare local video success !");
            ret = 0;
            Log.d("StreamingSession", "startLocalVideoCapture success !");
        }

        return ret;
    }

    /**
     * Returns the open call's code. Confirmation arrives later through onOpenMicrophoneResult, and
     * the audio listener is installed only when the call itself returns 0.
     */
    private int startLocalAudio() {
        int ret = audioModule.openMicrophone();
        if (ret != 0) {
            Log.e("StreamingSession", "failed to open microphone: " + ret);
        } else {
            audioModule.setListener(audioListener);
            Log.d("StreamingSession", "startLocalAudioCapture success !");
        }

        return ret;
    }

    /**
     * Releases resources only when both camera and capturer exist. Unpreviewing comes before
     * destroying, so the engine stops using the capturer before it is freed. videoFormat is reset
     * either way, and the method always returns 0.
     */
    private int stopLocalVideo() {
        if (videoModule != null) {
            if (localCamera != null && fakeVideoCapturer != null) {
                videoModule.unpreviewLocalCamera(localCamera.getId());

                FakeVideoCapturer.destoryCapturer(fakeVideoCapturer);
                fakeVideoCapturer = null;

                localCamera = null;
            }

            videoFormat = 0;
            Log.d("StreamingSession", "stopLocalVideoCapture success !");
        }

        return 0;
    }

    private int stopLocalAudio() {
        if (audioModule != null) {
            // closeMicrophone is sent even before the engine has confirmed the open, so a pending
            // open is closed as well.
            audioModule.closeMicrophone();
            // Cleared at once rather than waiting for onCloseMicrophoneResult, so inputAudioFrame
            // treats the microphone as closed immediately.
            microphoneOpened = false;

            audioModule.setListener(null);
            Log.d("StreamingSession", "stopLocalAudioCapture success !");
        }

        return 0;
    }

    /**
     * Steps run in this order: engine check, an early return of 0 if capture already started, room
     * lookup, codec and reconnect options, module lookup, video (when enabled), video listener,
     * then audio. Error codes are 1002 when the engine is not working, 404 when the room cannot be
     * obtained and 1006 when the modules are missing. The room is stored only after audio
     * succeeds. A video failure returns at once, and an audio failure rolls back the video.
     */
    private int startLocalCapture(String roomName) {
        int ret = 0;

        if (!avdEngine.isWorking()) {
            ret = 1002;
            Log.e("StreamingSession", "RTCEngine is not initialize !");
        } else {
            if (localCaptureStarted) {
                Log.e("StreamingSession", "Local preview already started !");
                ret = 0;
            } else {
                Room room = Room.obtain(roomName);
                if (room == null) {
                    Log.e("StreamingSession", "startLocalCapture obtain room id failed !");
                    ret = 404;
                } else {
                    // The hardware-codec priority is an engine-wide option, re-applied from the
                    // current options on each capture start.
                    if (conferenceOptions.isHWCodecEnabled()) {
                        avdEngine.setOption(AVDEngine.Option.eo_video_codec_hw_priority, "true");
                    } else {
                        avdEngine.setOption(AVDEngine.Option.eo_video_codec_hw_priority, "false");
                    }

                    room.setOption(Room.Option.ro_room_auto_rejoin, "true");
                    //rejoin times
                    room.setOption(Room.Option.ro_room_rejoin_times, String.valueOf(conferenceOptions.getReconnectTimes()));
                    // The same reconnect count from the options is used for both the rejoin and
                    // the reconnect limits.
                    room.setOption(Room.Option.ro_room_reconnect_times, String.valueOf(conferenceOptions.getReconnectTimes()));
                    room.setOption(Room.Option.ro_room_connect_timeout, String.valueOf(conferenceOptions.getConnectTimeout()));
                    videoModule = MVideo.getVideo(room);
                    audioModule = MAudio.getAudio(room);

                    if (videoModule == null || audioModule == null) {
                        Log.e("StreamingSession", "mVideoModule == null || mAudioModule == null !");
                        ret = 1006;
                    } else {
                        if (videoEnabled) {
                            ret = startLocalVideo();
                        }

                        // A failed video start returns before any listener is installed or the
                        // room is stored, so nothing needs undoing.
                        if (ret != 0) {
                            return ret;
                        }

                        if (videoModule != null) {
                            videoModule.setListener(videoListener);
                        }

                        ret = startLocalAudio();

                        if (ret == 0) {
                            this.room = room;
                            this.room.setListener(roomListener);

                            // Reapplied now that this.room is set, so a stored listener gets the
                            // internal user-manager listener and a replay of the participants.
                            if (userEventListener != null) {
                                setUserEventListener(userEventListener);
                            }

                            localCaptureStarted = true;
                            Log.d("StreamingSession", "start local capture success !");
                        } else {
                            // Capture is not marked started, so the stop path would not release
                            // the video started above.
                            if (videoEnabled) {
                                stopLocalVideo();
                            }
                            videoModule.setListener(null);
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Undoes startLocalCapture: video, video listener, audio, user listener, then room listener.
     * It returns 0 whether or not capture was running.
     */
    private int stopLocalCapture() {
        if (!localCaptureStarted) {
            Log.e("StreamingSession", "stopLocalCapture failed, not started !");
        } else {
            if (videoEnabled) {
                stopLocalVideo();
            }

            if (videoModule != null) {
                videoModule.setListener(null);
            }

            stopLocalAudio();

            // Passing null also clears the stored userEventListener, so the next startLocalCapture
            // does not reinstall it; the caller must set it again.
            setUserEventListener(null);

            if (room != null) {
                room.setListener(null);
                room = null;
            }

            localCaptureStarted = false;

            Log.d("StreamingSession", "stop local capture success !");
        }

        return 0;
    }

    /**
     * Returns 0 when the callback is already on and 1008 when roomName is null. Otherwise it
     * starts the shared capture if needed, configures the mixer (for video: main source, then
     * overlays for remote windows already showing video), installs the mixer listeners and opens
     * frame input.
     */
    public int enableMixDataCallback(String roomName) {
        int ret = 0;

        if (!avdEngine.isWorking()) {
            ret = 1002;
            Log.e("StreamingSession", "RTCEngine is not initialize !");
        } else {
            if (mixCallbackEnabled) {
                Log.e("StreamingSession", "setMixDataCallbackEnabled failed, callback already started !");
                ret = 0;
            } else if (roomName == null) {
                Log.e("StreamingSession", "setMixDataCallbackEnabled failed, invalid params !");
                ret = 1008;
            } else {
                if (!localCaptureStarted) {
                    ret = startLocalCapture(roomName);

                    if (ret != 0) {
                        Log.e("StreamingSession", "failed to startLocalCapture !");
                        return ret;
                    }
                }

                if (videoEnabled) {
                    if (mixerWidth > 0 && mixerHeight > 0 && mainWindow != null) {
                        int rt = videoModule.setMixerVideoSize(mixerWidth, mixerHeight, "");
                        Log.d("StreamingSession", "setMixerMainVideo result = " + rt);
                        // The main window's overlay is the local camera's own video, placed by
                        // that window's rect.
                        addMixerOverlay(mainWindow, localCamera.getId());
                    } else {
                        int rt = videoModule.setMixerMainVideo(localCamera.getId());
                        Log.d("StreamingSession", "setMixerMainVideo result = " + rt);
                    }

                    // Windows already attached, for example by streaming started earlier, get
                    // their overlays here; windows attached later get them in onSubscribeResult.
                    for (RTCVideoWindow window : remoteWindows) {
                        String videoId = window.getVideoRenderer().getVideoId();
                        if (videoId != null) {
                            addMixerOverlay(window, videoId);
                        }
                    }
                    videoModule.setMixerDataListener(mixerVideoListener);
                }

                audioModule.setMixerDataListener(mixerAudioListener);
                mixCallbackEnabled = true;
                frameInputAvailable = true;

                ret = 0;
                Log.d("StreamingSession", "setMixDataCallbackEnabled success !");
            }
        }

        return ret;
    }

    /**
     * Frame input is closed first, so frames stop at once even on the early path. The method
     * always returns 0, including when the callback was already off.
     */
    public int disableMixDataCallback() {
        frameInputAvailable = false;

        if (!mixCallbackEnabled) {
            Log.e("StreamingSession", "setMixDataCallbackDisabled failed, callback already stopped !");
        } else {
            if (audioModule != null) {
                audioModule.setMixerDataListener(null);
            }

            if (videoModule != null && videoEnabled) {
                videoModule.clearMixerVideos();
                videoModule.setMixerDataListener(null);
                Log.d("StreamingSession", "clearMixerVideos !");
            }

            // Capture is shared with streaming, so it is torn down only if streaming is not
            // running.
            if (!streamingStarted) {
                stopLocalCapture();
            }
            mixCallbackEnabled = false;
            // Reopens frame input when streaming is still active; streaming needs frames even
            // though mixing has stopped.
            frameInputAvailable = streamingStarted;

            Log.d("StreamingSession", "setMixDataCallbackDisabled success !");
        }

        return 0;
    }

    public boolean isMixDataCallbackEnabled() {
        return mixCallbackEnabled;
    }

    /**
     * Returns 0 if streaming is already on and 1008 for a null room name. Otherwise it starts the
     * shared capture if needed, publishes the fake camera when video is enabled, then subscribes
     * to cameras already published in the room. A publish error is returned as is.
     */
    public int startRTCStreaming(String roomName) {
        Log.d("StreamingSession", "start rtc streaming...");
        int ret = 0;
        if (!avdEngine.isWorking()) {
            ret = 1002;
            Log.e("StreamingSession", "RTCEngine is not initialize !");
        } else {
            if (streamingStarted) {
                Log.e("StreamingSession", "startRTCStreaming failed, RTCStreaming already started !");
                ret = 0;
            } else if (roomName == null) {
                Log.e("StreamingSession", "setMixDataCallbackEnabled failed, invalid params !");
                ret = 1008;
            } else {
                if (!localCaptureStarted) {
                    ret = startLocalCapture(roomName);

                    if (ret != 0) {
                        Log.e("StreamingSession", "failed to startLocalCapture !");
                        return ret;
                    }
                }

                if (videoEnabled) {
                    ret = videoModule.publishLocalCamera(localCamera, fakeVideoCapturer);
                    if (ret != 0) {
                        Log.e("StreamingSession", "failed to publish local fake camera, result = " + ret);
                        return ret;
                    }
                }

                // subscribeRemoteDevice skips this client's own camera and windowless requests.
                // Each accepted request's outcome comes back later through onSubscribeResult.
                List<MVideo.Camera> cameras = videoModule.getPublishedCameras();
                for (MVideo.Camera camera : cameras) {
                    subscribeRemoteDevice(camera);
                    Log.d("StreamingSession", "subscribe remote video streaming: " + camera.getId());
                }

                streamingStarted = true;
                frameInputAvailable = true;

                ret = 0;
                Log.d("StreamingSession", "start rtc streaming success !");
            }
        }

        return ret;
    }

    /**
     * Mirrors startRTCStreaming: unpublish, detach and unsubscribe every attached window, stop
     * capture only if mixing is off, then reopen frame input if mixing still needs it. Always
     * returns 0.
     */
    public int stopRTCStreaming() {
        frameInputAvailable = false;

        if (!streamingStarted) {
            Log.e("StreamingSession", "RTC streaming is not started !");
        } else {
            if (videoEnabled && videoModule != null && localCamera != null) {
                videoModule.unpublishLocalCamera(localCamera.getId());
            }

            for (RTCVideoWindow window : remoteWindows) {
                String videoId = window.getVideoRenderer().getVideoId();
                if (videoModule != null && videoId != null) {
                    // Detaching clears the window's video id, which returns the window to the idle
                    // pool for the next subscription.
                    detachRemoteWindow(videoId);
                    videoModule.unsubscribe(videoId);
                }
            }

            if (!mixCallbackEnabled) {
                stopLocalCapture();
            }
            streamingStarted = false;
            frameInputAvailable = mixCallbackEnabled;

            Log.d("StreamingSession", "stop rtc streaming success !");
        }

        return 0;
    }

    /**
     * Returns false when the engine is not working, the capturer is gone, the engine is
     * audio-only, frame input is closed, or the capturer rejects the frame. It returns true when
     * the frame is fed, and also when the rate controller drops it, so a dropped frame is not
     * reported to the caller as a failure.
     */
    public boolean inputVideoFrame(byte[] data, int offset, int width, int height, int stride, boolean mirror, int inputFrameFormat, long timestamp) {
        if (!avdEngine.isWorking()) {
            Log.e("StreamingSession", "RTCEngine is not initialize !");
            return false;
        }

        if (fakeVideoCapturer == null) {
            Log.e("StreamingSession", "inputVideoFrame failed since fake video has been destroyed");
            return false;
        }

        if (!videoEnabled) {
            Log.e("StreamingSession", "inputVideoFrame failed, not support send video frame in pure audio mode !");
            return false;
        }

        if (!frameInputAvailable) {
            Log.e("StreamingSession", "inputVideoFrame failed not available !");
            return false;
        }

        if (frameRateController.shouldDropFrame()) {
            return true;
        }

        // The room's mixer output format follows the input. For example, the first NV21 frame (1)
        // after I420 frames (0) sets the option to "NV21" and stores 1, and further NV21 frames
        // skip this block. Any value other than 1 selects "I420".
        if (inputFrameFormat != videoFormat) {
            if (inputFrameFormat == 1) {
                //set NV21
                room.setOption(Room.Option.ro_video_mixerdata_callback_format, "NV21");
                Log.d("StreamingSession", "inputVideoFrame, set video format: NV21 !");
            } else {
                //set I420
                room.setOption(Room.Option.ro_video_mixerdata_callback_format, "I420");
                Log.d("StreamingSession", "inputVideoFrame, set video format: I420 !");
            }

            videoFormat = inputFrameFormat;
        }

        FakeVideoCapturer.FourccType type = toFourccType(inputFrameFormat);
        int result = fakeVideoCapturer.inputCapturedFrame(timestamp, width, height, data, offset, stride, mirror, type);
        if (result != 0) {
            Log.e("StreamingSession", "inputCapturedVideoFrame failed, result: " + result);
            return false;
        }

        return true;
    }

    // feeds an externally captured audio frame into the fake audio capturer
    public boolean inputAudioFrame(byte[] data, int size, int sampleRate, int channelCount, long timestamp) {
        if (!avdEngine.isWorking()) {
            Log.e("StreamingSession", "RTCEngine is not initialize !");
            return false;
        }

        // A frame is fed while frame input is open, or whenever onOpenMicrophoneResult has not
        // reported the microphone open. The fake audio capturer is a process-wide singleton, and
        // any non-zero result from it makes this return false.
        if (frameInputAvailable || !microphoneOpened) {
            int result = FakeAudioCapturer.instance().inputCapturedFrame(timestamp, sampleRate, channelCount, data, size);
            if (result != 0) {
                Log.e("StreamingSession", "inputAudioFrame failed, result: " + result);
                return false;
            }

            return true;
        }

        Log.e("StreamingSession", "inputAudioFrame failed not available !");
        return false;
    }

    //====================common api===================================//
    public int getUserCount(String roomName) {
        int count = -1;
        Room targetRoom = Room.obtain(roomName);
        if (targetRoom == null) {
            Log.e("StreamingSession", "getUserCount obtain room failed: " + roomName);
        } else {
            MUserManager userManager = MUserManager.getUserManager(targetRoom);
            if (userManager == null) {
                Log.e("StreamingSession", "can't get user manager !");
            } else {
                count = userManager.getParticipantsCount();
            }
        }

        return count;
    }

    /**
     * Returns an empty list, never null, when the room or user manager is unavailable.
     */
    public List<String> getParticipantIds(String roomName) {
        List<String> ids = new ArrayList<>();
        Room targetRoom = Room.obtain(roomName);
        if (targetRoom == null) {
            Log.e("StreamingSession", "getUserCount obtain room failed: " + roomName);
        } else {
            MUserManager userManager = MUserManager.getUserManager(targetRoom);
            if (userManager == null) {
                Log.e("StreamingSession", "can't get user manager !");
            } else {
                List<User> users = userManager.getParticipants(0, userManager.getParticipantsCount());
                for (User user : users) {
                    ids.add(user.getUserId());
                }
            }
        }

        return ids;
    }

    /**
     * Resolves the view id to a user through the windows currently showing video. Returns false
     * when no attached window has that GL surface view id.
     */
    public boolean kickoutUserByViewId(String roomName, int publisherGLSurfaceViewId) {
        String userId = findUserIdByViewId(publisherGLSurfaceViewId);
        if (userId == null) {
            Log.e("StreamingSession", "kickoutUser no user attached with glSurfaceViewId: " + publisherGLSurfaceViewId);
            return false;
        }

        return kickoutUser(roomName, userId);
    }

    /**
     * True only when the room's kickout call returns 0.
     */
    public boolean kickoutUser(String roomName, String publisherId) {
        Room targetRoom = Room.obtain(roomName);
        if (targetRoom == null) {
            Log.e("StreamingSession", "kickoutUser obtain room failed: " + roomName);
            return false;
        }

        return targetRoom.kickoutUser(0, publisherId) == 0;
    }

    /**
     * opt must be non-null, because its fps is read here at once. Other values are read later, at
     * capture start or at publish.
     */
    public void setConferenceOptions(RTCConferenceOptions opt) {
        conferenceOptions = opt;
        // Used for video frame rate control
        frameRateController.setFps(opt.getVideoEncodingFps());
    }

    //===========================    private   ====================================//
    private String findUserIdByViewId(int glSurfaceViewId) {
        for (RTCVideoWindow window : remoteWindows) {
            String videoId = window.getVideoRenderer().getVideoId();
            if (videoId != null && window.getGLSurfaceView().getId() == glSurfaceViewId) {
                return videoModule.getOwnerId(videoId);
            }
        }

        return null;
    }

    /**
     * Returns the first window, in insertion order, whose renderer has no video id, or null when
     * every window is in use.
     */
    private RTCVideoWindow findIdleWindow() {
        for (RTCVideoWindow window : remoteWindows) {
            String videoId = window.getVideoRenderer().getVideoId();
            if (videoId == null) {
                return window;
            }
        }

        Log.e("StreamingSession", "no idle remote view holder ");
        return null;
    }

    /**
     * videoId must be non-null, because equals is called on it. Returns the first window showing
     * that video, or null.
     */
    private RTCVideoWindow findWindowByVideoId(String videoId) {
        RTCVideoWindow targetWindow = null;

        for (RTCVideoWindow window : remoteWindows) {
            String windowVideoId = window.getVideoRenderer().getVideoId();

            if (windowVideoId != null && videoId.equals(windowVideoId)) {
                targetWindow = window;
                break;
            }
        }

        if (targetWindow == null) {
            Log.e("StreamingSession", "remote view holder not found: " + videoId);
        }

        return targetWindow;
    }

    /**
     * Subscribes only to other users' devices, and only when a window is idle at this moment. The
     * window is not reserved here; onSubscribeResult searches again, so with one idle window and
     * two subscribe results, only the first one is rendered.
     */
    private void subscribeRemoteDevice(Device device) {
        if (!videoModule.isSelfDevice(device.getId())) {
            RTCVideoWindow window = findIdleWindow();
            if (window != null) {
                int ret = videoModule.subscribe(device.getId());

                Log.d("StreamingSession", "subscribe remote video streaming: " + ret + ", " + device.getId());
            }
        }
    }

    /**
     * Unsubscribes first, then frees the window. A device that belongs to this client is ignored.
     */
    private void unsubscribeRemoteDevice(Device device) {
        // if self camera, no need to do anything
        if (!videoModule.isSelfDevice(device.getId())) {
            int ret = videoModule.unsubscribe(device.getId());
            detachRemoteWindow(device.getId());
            Log.d("StreamingSession", "unsubscribe remote video streaming: " + ret + ", " + device.getId());
        }
    }

    /**
     * Accepts exactly "H264" or "VP8", case-sensitive. Any other string leaves the engine option
     * unchanged and returns false.
     */
    private boolean setVideoCodec(String videoCodec) {
        if (videoCodec.equals("H264") || videoCodec.equals("VP8")) {
            avdEngine.setOption(AVDEngine.Option.eo_video_codec_priority, videoCodec);
            return true;
        }

        return false;
    }

    /**
     * 0 maps to I420 and 1 to NV21; any other value falls back to I420.
     */
    public FakeVideoCapturer.FourccType toFourccType(int inputFrameFormat) {
        FakeVideoCapturer.FourccType type;
        switch (inputFrameFormat) {
            case 0:
                type = FakeVideoCapturer.FourccType.ft_I420;
                break;
            case 1:
                type = FakeVideoCapturer.FourccType.ft_NV21;
                break;
            default:
                type = FakeVideoCapturer.FourccType.ft_I420;
                break;
        }
        return type;
    }

    /**
     * Detaches the renderer, clears the window's video id, hides the window, removes the mixer
     * overlay only while mixing is enabled, and gives the listener the video owner's id. Does
     * nothing when no window shows this video.
     */
    private void detachRemoteWindow(String videoId) {
        RTCVideoWindow window = findWindowByVideoId(videoId);
        if (window != null) {
            Log.d("StreamingSession", "unsubscribe remote video streaming: " + videoId);
            videoModule.detachRender(window.getVideoRenderer());
            window.getVideoRenderer().setVideoId(null);
            setWindowVisibility(window, View.INVISIBLE);
            if (mixCallbackEnabled) {
                videoModule.removeOverlayVideo(videoId);
            }

            if (remoteWindowEventListener != null) {
                remoteWindowEventListener.onRemoteWindowDetached(window, videoModule.getOwnerId(videoId));
            }

            Log.d("StreamingSession", "unsubscribe remote video streaming success " + videoId);
        }
    }

    /**
     * Posts to the main looper, so the view changes on the UI thread whichever thread the engine
     * callback runs on. The change takes effect later, not before this method returns.
     */
    private void setWindowVisibility(final RTCVideoWindow window, final int visibility) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                window.setVisibility(visibility);
            }
        });
    }

    /**
     * A relative rect takes precedence over an absolute one. The relative rect goes to the float
     * overload; the absolute rect goes to the pixel overload as left, top, width and height, so
     * Rect(10, 20, 330, 260) passes 10, 20, 320, 240. With neither rect set, no overlay is added.
     */
    private void addMixerOverlay(RTCVideoWindow window, String videoId) {
        if (window.getRelativeMixOverlayRect() != null) {
            RectF rectF = window.getRelativeMixOverlayRect();
            videoModule.addMixerOverlayVideo(videoId, 0, rectF.left, rectF.top, rectF.width(), rectF.height());
        } else if (window.getAbsoluteMixOverlayRect() != null) {
            Rect rect = window.getAbsoluteMixOverlayRect();
            videoModule.addMixerOverlayVideoPixel(videoId, 0, rect.left, rect.top, rect.width(), rect.height());
        } else {
            Log.e("StreamingSession", "Please config mix overlay rect !");
        }
    }

    private void notifyConferenceStateChanged(RTCConferenceState state, int extra) {
        Log.d("StreamingSession", "notifyConferenceStateChanged: " + state + ", extra = " + extra);
        if (conferenceStateListener != null) {
            conferenceStateListener.onConferenceStateChanged(state, extra);
        }
    }

    /**
     * Updates an existing overlay with the same rect precedence as addMixerOverlay. It applies
     * only while capture is running and the window is showing a video.
     */
    @Override
    public void onMixOverlayRectChanged(RTCVideoWindow window) {
        String videoId = window.getVideoRenderer().getVideoId();
        if (localCaptureStarted && videoModule != null && videoId != null) {
            if (window.getRelativeMixOverlayRect() != null) {
                RectF rectF = window.getRelativeMixOverlayRect();
                videoModule.updateMixerOverlayVideo(videoId, 0, rectF.left, rectF.top, rectF.width(), rectF.height());
            } else if (window.getAbsoluteMixOverlayRect() != null) {
                Rect rect = window.getAbsoluteMixOverlayRect();
                videoModule.updateMixerOverlayVideoPixel(videoId, 0, rect.left, rect.top, rect.width(), rect.height());
            } else {
                Log.e("StreamingSession", "Please config mix overlay rect !");
            }
        }
    }

    //==================================RTC status listener
    private MAudio.Listener audioListener = new MAudio.Listener() {
        @Override
        public void onAudioLevelMonitorNotify(MAudio.AudioInfo audioInfo) {

        }

        // Reports audio publish success only for this client's own user, only while streaming, and
        // only when the status is published.
        @Override
        public void onMicrophoneStatusNotify(Device.DeviceStatus deviceStatus, String s) {
            if (audioModule.isSelfUser(s) && streamingStarted && deviceStatus == Device.DeviceStatus.published) {
                notifyConferenceStateChanged(RTCConferenceState.AUDIO_PUBLISH_SUCCESS, 0);
            }
        }

        // A result of 0 marks the microphone open, which narrows when inputAudioFrame accepts
        // frames. Any other code is forwarded as AUDIO_PUBLISH_FAILED with the code as extra.
        @Override
        public void onOpenMicrophoneResult(int i) {
            Log.d("StreamingSession", "onOpenMicrophoneResult " + i);
            if (i == 0) {
                microphoneOpened = true;
            } else {
                notifyConferenceStateChanged(RTCConferenceState.AUDIO_PUBLISH_FAILED, i);
            }
        }

        @Override
        public void onCloseMicrophoneResult(int i) {
            Log.d("StreamingSession", "onOpenMicrophoneResult " + i);
            microphoneOpened = false;
        }
    };

    private MVideo.Listener videoListener = new MVideo.Listener() {
        @Override
        public void onCameraStatusNotify(Device.DeviceStatus deviceStatus, String s) {
            // Same filter as for audio: own device, while streaming, status published.
            if (videoModule.isSelfDevice(s) && streamingStarted && deviceStatus == Device.DeviceStatus.published) {
                notifyConferenceStateChanged(RTCConferenceState.VIDEO_PUBLISH_SUCCESS, 0);
            }
        }

        @Override
        public void onCameraDataNotify(int i, String s, String s1) {

        }

        // A camera published after streaming started is subscribed here. Cameras already present
        // were handled in startRTCStreaming.
        @Override
        public void onPublishCameraNotify(MVideo.Camera camera) {
            Log.d("StreamingSession", "onPublishCameraNotify: " + camera.getId());
            // after camera published on conference, subscribe the video
            subscribeRemoteDevice(camera);
        }

        // Skipped when RtcCore reports the engine is not ready.
        @Override
        public void onUnpublishCameraNotify(MVideo.Camera camera) {
            Log.d("StreamingSession", "onUnpublishCameraNotify: " + camera.getId());
            if (RtcCore.getInstance().isEngineReady()) {
                unsubscribeRemoteDevice(camera);
            }
        }

        // On success, claims the first idle window: attaches the renderer, marks the window busy
        // by setting its video id, shows it, adds a mixer overlay if mixing is on, and notifies
        // the listener. A failed result, or no idle window, leaves everything unchanged.
        @Override
        public void onSubscribeResult(int result, String videoId) {
            Log.d("StreamingSession", "onSubscribeResult: " + videoId);
            if (result == 0) {
                RTCVideoWindow window = findIdleWindow();

                if (window != null) {
                    videoModule.attachRender(videoId, window.getVideoRenderer());
                    window.getVideoRenderer().setVideoId(videoId);
                    setWindowVisibility(window, View.VISIBLE);
                    if (mixCallbackEnabled) {
                        addMixerOverlay(window, videoId);
                    }

                    if (remoteWindowEventListener != null) {
                        remoteWindowEventListener.onRemoteWindowAttached(window, videoModule.getOwnerId(videoId));
                    }

                    Log.d("StreamingSession", "onSubscribe success: " + videoId);
                }
            }
        }

        @Override
        public void onUnsubscribeResult(int i, String s) {
            Log.d("StreamingSession", "onUnsubscribeResult: " + s);
        }

        // On success, the published local video becomes the mixer's main video. A bitrate range is
        // applied only when both limits are positive; for example, min 300 and max 0 leaves the
        // engine default.
        @Override
        public void onPublishLocalResult(int result, String videoId) {
            Log.d("StreamingSession", "onPublishLocalResult: " + videoId);
            if (result != 0) {
                notifyConferenceStateChanged(RTCConferenceState.VIDEO_PUBLISH_FAILED, result);
            } else {
                videoModule.setMixerMainVideo(videoId);

                if (conferenceOptions.getMinVideoBitrate() > 0 && conferenceOptions.getMaxVideoBitrate() > 0) {
                    videoModule.setVideoBitrate(videoId, conferenceOptions.getMinVideoBitrate(), conferenceOptions.getMaxVideoBitrate());
                }
            }
        }

        @Override
        public void onUnpublishLocalResult(int i, String s) {
            Log.d("StreamingSession", "onUnpublishLocalResult: " + s);
        }
    };

    //video data callback listener
    private MVideo.MixerDataListener mixerVideoListener = new MVideo.MixerDataListener() {
        private int videoWidth = 0;
        private int videoHeight = 0;

        @Override
        public void onVideoSize(int width, int height) {
            Log.d("StreamingSession", "onVideoSize: " + width + "x" + height);
            videoWidth = width;
            videoHeight = height;
        }

        @Override
        public void onVideoData(long timestamp, byte[] data, int rotation) {
            // The fps log fires once more than 1000 ms have passed. For example, 45 frames over
            // 1500 ms logs 45 * 1000 / 1500 = 30, using integer division. Because
            // lastFpsTimeMillis starts at 0, the first frame always logs (reading 0) and starts
            // the first window.
            videoFrameCount++;

            long nowTimeMillis = System.currentTimeMillis();
            if (videoFrameCount != 0 && nowTimeMillis - lastFpsTimeMillis > 1000) {
                Log.d("StreamingSession", "Video preview fps : "+ (videoFrameCount * 1000) / (nowTimeMillis - lastFpsTimeMillis));
                lastFpsTimeMillis = nowTimeMillis;
                videoFrameCount = 0;
            }

            if (videoDataCallback != null && videoWidth > 0 && videoHeight > 0) {
                videoDataCallback.onVideoData2(data, videoWidth, videoHeight, 0, false, videoFormat, timestamp);
            }
        }
    };

    /**
     * Buffers pass straight through. onAudioParam is ignored, so the callback gets no sample rate
     * or channel count from this class.
     */
    private MAudio.MixerDataListener mixerAudioListener = new MAudio.MixerDataListener() {
        @Override
        public void onAudioParam(int sampleRate, int channelCount) {

        }

        @Override
        public void onAudioData(long timestamp, byte[] data, int sampleCount) {
            if (audioDataCallback != null) {
                audioDataCallback.onAudioData2(data, sampleCount, timestamp);
            }
        }
    };

    //=============================room listener=========================
    private Room.Listener roomListener = new Room.Listener() {
        @Override
        public void onJoinResult(int i) {

        }

        // A leave code of 804 maps to USER_JOINED_AGAIN; every other code maps to
        // USER_KICKOUT_BY_HOST. The extra value is 0 in both cases.
        @Override
        public void onLeaveIndication(int i, String s) {
            if (i == 804) {
                notifyConferenceStateChanged(RTCConferenceState.USER_JOINED_AGAIN, 0);
            } else {
                notifyConferenceStateChanged(RTCConferenceState.USER_KICKOUT_BY_HOST, 0);
            }
        }

        @Override
        public void onPublicData(byte[] bytes, int i, String s) {

        }

        @Override
        public void onPrivateData(byte[] bytes, int i, String s) {

        }

        @Override
        public void onAppDataNotify(String s, String s1) {

        }

        @Override
        public void onRoomStatusNotify(RoomInfo.RoomStatus roomStatus) {

        }

        // Only connecting, connected and connectFailed are forwarded, each with extra 0; other
        // statuses are ignored.
        @Override
        public void onConnectionStatus(Room.ConnectionStatus connectionStatus) {
            if (connectionStatus == Room.ConnectionStatus.connecting) {
                notifyConferenceStateChanged(RTCConferenceState.CONNECTING, 0);
            } else if (connectionStatus == Room.ConnectionStatus.connected) {
                notifyConferenceStateChanged(RTCConferenceState.CONNECTED, 0);
            } else if (connectionStatus == Room.ConnectionStatus.connectFailed) {
                notifyConferenceStateChanged(RTCConferenceState.CONNECT_FAIL, 0);
            }
        }
    };

    /**
     * Logs only; capture start and stop are driven by preview and destroy calls, not by these
     * events.
     */
    private FakeVideoCapturer.Listener fakeCapturerListener = new FakeVideoCapturer.Listener() {
        @Override
        public void onStart() {
            Log.d("StreamingSession", "Fake video capture started !");
        }

        @Override
        public void onStop() {
            Log.d("StreamingSession", "Fake video capture stopped !");
        }
    };

    /**
     * Installed only by setUserEventListener while a room is live. Only join and leave events are
     * forwarded.
     */
    private MUserManager.Listener userManagerListener = new MUserManager.Listener() {

        @Override
        public void onUserStatusNotify(int i, String s) {

        }

        @Override
        public void onUserDataNotify(String s, String s1) {

        }

        @Override
        public void onUserUpdateNotify(User user) {

        }

        @Override
        public void onUserJoinNotify(User user) {
            Log.d("StreamingSession", "onUserJoinNotify:" + user.getUserId());
            if (userEventListener != null) {
                userEventListener.onUserJoinConference(user.getUserId());
            }
        }

        @Override
        public void onUserLeaveNotify(User user) {
            Log.d("StreamingSession", "onUserLeaveNotify:" + user.getUserId());
            if (userEventListener != null) {
                userEventListener.onUserLeaveConference(user.getUserId());
            }
        }
    };

    /**
     * Width and height come from the mixer's reported size. Rotation is always 0 and mirror always
     * false in calls from this class.
     */
    public interface VideoDataCallback {
       //format 0: I420, 1: NV21
        void onVideoData2(byte[] data, int width, int height, int rotation, boolean mirror, int format, long timestamp);
    }

    /**
     * Receives each mixed audio buffer as delivered by the engine, with its timestamp and no
     * format information.
     */
    public interface AudioDataCallback {
        void onAudioData2(byte[] data, int sampleCount, long timestamp);
    }
}
