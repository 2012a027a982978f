/*
 * Holds process-wide static settings and helpers: the log tag, a configurable temp directory,
 * blocking camera and microphone permission checks whose results arrive as bits in getPermission,
 * file existence checks and an activity's display rotation.
 */
package com.lansosdk.box;

import android.app.Activity;
import android.content.Context;
import android.view.Surface;

import java.io.File;

/**
 * <p>
 * 全局的static文件, 提供temp文件路径的设置和权限的检查工作
 *
 */
public class LanSoEditorBox {

    /**
     * Log tag shared by the package's classes, such as GifLayer.
     */
    protected static String TAG = "lansosdk";

    public static String VERSION_BOX= "20170502A";

    private static String mTmpDir = "/sdcard/lansongBox/";


    /**
     * 设置临时文件目录.用于抽取视频/音频/视频帧/或者缩放时.所创建的文件.
     * <p>
     * 默认路径:/sdcard/lansongBox/
     *
     * @param tmpDir 临时文件的路径.
     */
    public static void setTempFileDir(String tmpDir) {
        LanSoEditorBox.mTmpDir = tmpDir;
    }

    /**
     * 返回当前的临时文件目录.
     */
    public static String getTempFileDir() {
        // Normalizes the stored path on every call: null or empty falls back to the default and a
        // trailing slash is added, so callers can append file names directly. Only the last
        // directory level is created, and a failed mkdir is not reported.
        if (mTmpDir == null || mTmpDir.isEmpty()) {
            mTmpDir = "/sdcard/lansongBox/";
        }
        if (!mTmpDir.endsWith("/")) {
            mTmpDir = mTmpDir + "/";
        }
        File file_dir = new File(mTmpDir);
        if (!file_dir.exists()) {
            file_dir.mkdir();
        }
        return mTmpDir;
    }

    /**
     * 以下为对权限的检查.
     */
    public static final byte NO_CAMERA_PERMISSION = 1;
    public static final byte NO_AUDIO_PERMISSION = 2;
    /**
     * Bit set of failures: bit 1 means no camera and bit 2 means no audio; the checks read it
     * after their task thread ends.
     */
    static byte getPermission = 0;

    /*******************
     * 同步等待读取camera权限;
     ******************/
    public static boolean checkCameraPermission(Context ctx) {
        // Runs the probe on a new thread and blocks until it ends; an interrupted join is ignored
        // and the bit is read anyway. Returns false only when the NO_CAMERA_PERMISSION bit is set.
        Thread cameraPermissionTask = new Thread(new CameraPermissionTask());
        cameraPermissionTask.start();
        try {
            cameraPermissionTask.join();
        } catch (Exception e) {
        }

        if ((getPermission & NO_CAMERA_PERMISSION) == NO_CAMERA_PERMISSION) {
            return false;
        }
        return true;
    }

    /*******************
     * 同步等待读取mic权限;
     ******************/
    public static boolean checkMicPermission(Context ctx) {
        // Same blocking pattern as the camera check; returns false only when the
        // NO_AUDIO_PERMISSION bit is set.
        Thread micPermissionTask = new Thread(new MicPermissionTask());
        micPermissionTask.start();
        try {
            micPermissionTask.join();
        } catch (Exception e) {
        }

        if ((getPermission & NO_AUDIO_PERMISSION) == NO_AUDIO_PERMISSION) {
            return false;
        }
        return true;
    }

    public static boolean fileExist(String path) {
        if (path == null) {
            return false;
        }

        File mFile = new File(path);
        // An existing file of zero length counts as absent.
        if (mFile.exists() && mFile.length() > 0) {
            return true;
        }
        return false;
    }

    public static boolean filesExist(String[] pathArray) {
        // True only when every path passes fileExist(); an empty array gives true and a null array
        // throws NullPointerException.
        for (String path : pathArray) {
            if (!fileExist(path)) {
                return false;
            }
        }
        return true;
    }

    public static int getActivityRotationAngle(Activity act) {
        int displayRotationAngle = 0;
        // Maps the display's Surface rotation constant to degrees; any other value leaves 0.
        switch (act.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0: // This is display orientation
                displayRotationAngle = 0;
                break;
            case Surface.ROTATION_90:
                displayRotationAngle = 90;
                break;
            case Surface.ROTATION_180:
                displayRotationAngle = 180;
                break;
            case Surface.ROTATION_270:
                displayRotationAngle = 270;
                break;
        }
        return displayRotationAngle;
    }
}
