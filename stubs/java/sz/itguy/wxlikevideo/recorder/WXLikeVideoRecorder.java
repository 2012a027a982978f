/* Stand-in for the wxlikevideo recorder library (sz.itguy), which no registry serves: opens the camera through android.hardware.Camera, records nothing. */
package sz.itguy.wxlikevideo.recorder;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

import sz.itguy.wxlikevideo.views.CameraPreviewView;

/** startRecording makes an empty .mp4 file in the folder and stopRecording ends it: no frames are encoded. */
public class WXLikeVideoRecorder {
    private final File folder;
    private String filePath;
    private boolean recording;

    public WXLikeVideoRecorder(Context context, String folder) {
        this.folder = new File(Environment.getExternalStorageDirectory(), folder);
    }

    public void setOutputSize(int width, int height) {
    }

    public void setCameraPreviewView(CameraPreviewView view) {
    }

    public boolean startRecording() {
        folder.mkdirs();
        File f = new File(folder, System.currentTimeMillis() + ".mp4");
        try {
            f.createNewFile();
        } catch (IOException e) {
            return false;
        }
        filePath = f.getAbsolutePath();
        recording = true;
        return true;
    }

    public void stopRecording() {
        recording = false;
    }

    public boolean isRecording() {
        return recording;
    }

    public String getFilePath() {
        return filePath;
    }
}
