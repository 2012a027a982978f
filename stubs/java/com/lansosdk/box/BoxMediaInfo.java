/* Stand-in for part of the LanSong editor SDK (com.lansosdk.box) that the project's box sources use and no registry serves: no OpenGL, camera or codec work is done. */
package com.lansosdk.box;

import java.io.File;

/** prepare() is true for an existing file, reported as 480x480 (nothing can probe it here). */
public class BoxMediaInfo {
    public final String filePath;
    public int vWidth;
    public int vHeight;
    public int vCodecWidth;
    public int vCodecHeight;
    public float vRotateAngle;
    public int vBitRate;
    public float vDuration;
    public float vFrameRate;
    public String aCodecName;

    public BoxMediaInfo(String path) {
        filePath = path;
    }

    public BoxMediaInfo(String path, boolean checkCodec) {
        filePath = path;
    }

    public boolean isHaveAudio() {
        return false;
    }

    public boolean prepare() {
        if (filePath == null || !new File(filePath).isFile()) {
            return false;
        }
        vWidth = 480;
        vHeight = 480;
        vCodecWidth = 480;
        vCodecHeight = 480;
        vBitRate = 1000 * 1000;
        vFrameRate = 25;
        return true;
    }

    @Override
    public String toString() {
        return filePath + " " + vWidth + "x" + vHeight;
    }
}
