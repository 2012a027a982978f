package com.qiniu.pili.droid.rtcstreaming.core;

import android.content.Context;
import android.util.Log;

/**
 * Holds the conference engine's state for the process. No conference server is reachable here:
 * connect() and joinRoom() report a connect failure to their listener.
 */
public final class RtcCore {

    /** reported by connect() and joinRoom() when no conference server can be reached */
    public static final int ERROR_CONNECT_FAILED = 2001;

    /** connect() reports to onConnected/onConnectFailed, joinRoom() to onSuccess/onFailed */
    public interface ConnectListener {
        default void onConnected() {
        }

        default void onConnectFailed(int result) {
        }

        default void onSuccess() {
        }

        default void onFailed(int errorCode) {
        }
    }

    public interface StateListener {
    }

    public interface RoomCallback {
    }

    private static final RtcCore INSTANCE = new RtcCore();

    private boolean initialized;
    private StateListener stateListener;

    private RtcCore() {
    }

    public static RtcCore getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    /** no engine runs here */
    public synchronized boolean isEngineReady() {
        return false;
    }

    public synchronized int init(Context context) {
        initialized = true;
        return 0;
    }

    public synchronized void deinit() {
        initialized = false;
    }

    public void renameSharedLibrary(String from, String to) {
        Log.d("RtcCore", "renameSharedLibrary " + from + " -> " + to);
    }

    public void connect(String roomName, String appId, String userId, ConnectListener listener) {
        Log.d("RtcCore", "connect " + roomName + " as " + userId);
        if (listener != null) {
            listener.onConnectFailed(ERROR_CONNECT_FAILED);
        }
    }

    public void joinRoom(String roomName, String userId, String token, ConnectListener listener) {
        Log.d("RtcCore", "joinRoom " + roomName + " as " + userId);
        if (listener != null) {
            listener.onFailed(ERROR_CONNECT_FAILED);
        }
    }

    /** no room is ever joined here, so there is nothing to leave */
    public void leaveRoom(RoomCallback callback) {
    }

    public synchronized void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    /** the joined room's name; none is ever joined here */
    public synchronized String getEngineHandle() {
        return null;
    }

    public synchronized String getRoom() {
        return null;
    }

    public void setLogLevel(String level) {
        Log.d("RtcCore", "log level " + level);
    }
}
