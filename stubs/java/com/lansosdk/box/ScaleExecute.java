/* Stand-in for part of the LanSong editor SDK (com.lansosdk.box) that the project's box sources use and no registry serves: no OpenGL, camera or codec work is done. */
package com.lansosdk.box;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** "Scales" a video by copying it to the output path (no codec here), then reports completion on the main looper. */
public class ScaleExecute {
    private final String srcPath;
    private String outputPath;
    private onScaleProgressListener progressListener;
    private onScaleCompletedListener completedListener;

    public ScaleExecute(Context context, String srcPath) {
        this.srcPath = srcPath;
    }

    public void setOutputPath(String path) {
        outputPath = path;
    }

    public void setModifyAngle(boolean modify) {
    }

    public void setScaleSize(int width, int height, int bitRate) {
    }

    public void setScaleProgessListener(onScaleProgressListener l) {
        progressListener = l;
    }

    public void setScaleCompletedListener(onScaleCompletedListener l) {
        completedListener = l;
    }

    public boolean start() {
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(outputPath)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (progressListener != null) {
                    progressListener.onProgress(ScaleExecute.this, 0);
                }
                if (completedListener != null) {
                    completedListener.onCompleted(ScaleExecute.this);
                }
            }
        });
        return true;
    }
}
