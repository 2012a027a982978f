/* Stand-in for the wxlikevideo recorder library (sz.itguy), which no registry serves: opens the camera through android.hardware.Camera, records nothing. */
package sz.itguy.wxlikevideo.views;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraPreviewView extends FrameLayout {
    private Camera mCamera;
    private int mCameraId;

    public CameraPreviewView(Context context) {
        super(context);
    }

    public CameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCamera(Camera camera, int cameraId) {
        mCamera = camera;
        mCameraId = cameraId;
    }

    public Camera getCamera() {
        return mCamera;
    }
}
