/* Stand-in for part of the LanSong editor SDK (com.lansosdk.box) that the project's box sources use and no registry serves: no OpenGL, camera or codec work is done. */
package com.lansosdk.box;

import android.content.Context;
import java.util.List;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

/** Opens the front or back camera through android.hardware.Camera; previews nothing. */
public class CameraController {
    public int cameraFacing;
    public int orientation;
    public Camera.Size targetSize;
    private Camera camera;
    private boolean previewing;
    private boolean flashOn;

    public CameraController(boolean front) {
        cameraFacing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    public static boolean isSwitchSupported() {
        return Camera.getNumberOfCameras() > 1;
    }

    public boolean open(Context context, int width, int height) {
        try {
            camera = Camera.open(find(cameraFacing));
        } catch (RuntimeException e) {
            return false;
        }
        if (camera == null) {
            return false;
        }
        targetSize = camera.getParameters().getPreviewSize();
        return true;
    }

    private static int find(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return 0;
    }

    public Camera getCamera() {
        return camera;
    }

    public Camera.Parameters getParameters() {
        return camera == null ? null : camera.getParameters();
    }

    public void setPreviewSize(Camera.Size size) {
        targetSize = size;
    }

    public void setSurfaceTexture(SurfaceTexture texture) {
    }

    public void startPreview() {
        previewing = camera != null;
    }

    public void stopPreview() {
        previewing = false;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public void focus(List<Camera.Area> areas) {
    }

    public boolean isFocusSupported() {
        return false;
    }

    public void switchCamera() {
        release();
        cameraFacing = cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        open(null, 0, 0);
    }

    public void switchFlash() {
        flashOn = !flashOn;
    }

    public boolean isFlashOn() {
        return flashOn;
    }

    public void release() {
        previewing = false;
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
