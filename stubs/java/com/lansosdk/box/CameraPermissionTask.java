/* Stand-in for part of the LanSong editor SDK (com.lansosdk.box) that the project's box sources use and no registry serves: no OpenGL, camera or codec work is done. */
package com.lansosdk.box;

/** Probes camera permission by opening and releasing the camera. */
public class CameraPermissionTask implements Runnable {
    @Override
    public void run() {
        try {
            android.hardware.Camera c = android.hardware.Camera.open();
            if (c != null) {
                c.release();
            }
        } catch (RuntimeException ignored) {
        }
    }
}
