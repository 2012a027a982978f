/* Stand-in for the wxlikevideo recorder library (sz.itguy), which no registry serves: opens the camera through android.hardware.Camera, records nothing. */
package sz.itguy.wxlikevideo.camera;

import android.hardware.Camera;

public class CameraHelper {
    public static int getDefaultCameraID() {
        return find(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public static int getFrontCameraID() {
        return find(Camera.CameraInfo.CAMERA_FACING_FRONT);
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

    /** The opened camera, or null when it can't be opened. */
    public static Camera getCameraInstance(int cameraId) {
        try {
            return Camera.open(cameraId);
        } catch (Exception e) {
            return null;
        }
    }
}
