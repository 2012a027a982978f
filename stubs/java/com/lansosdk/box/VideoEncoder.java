/* Stand-in for part of the LanSong editor SDK (com.lansosdk.box) that the project's box sources use and no registry serves: no OpenGL, camera or codec work is done. */
package com.lansosdk.box;

import android.view.Surface;

/** Encodes nothing: getInputSurface is null and the encoder never starts. */
public class VideoEncoder {
    public boolean started;

    public void prepare(int width, int height, int bitRate, int frameRate, String outputPath) {
    }

    public Surface getInputSurface() {
        return null;
    }

    public void start() {
        started = true;
    }

    public void drain() {
    }

    public void drainEncoder() {
    }

    public void stop() {
        started = false;
    }

    public void release() {
    }
}
