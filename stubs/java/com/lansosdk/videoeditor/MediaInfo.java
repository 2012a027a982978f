/* Stand-in for the LanSong video editor SDK (com.lansosdk.videoeditor, native codecs), which no registry serves: no video is decoded or encoded; an "edit" copies its input video to the output so the steps after it find a file. */
package com.lansosdk.videoeditor;

import java.io.File;

/** prepare() is true for an existing file, which is then reported as a 640x360 video of 1 Mbit/s (nothing can probe it here). */
public class MediaInfo {
    public final String filePath;
    public int vWidth;
    public int vHeight;
    public int vCodecWidth;
    public int vCodecHeight;
    public float vRotateAngle;
    public int vBitRate;
    public float vDuration;
    public float vFrameRate;
    public String vCodecName;

    public MediaInfo(String path) {
        filePath = path;
    }

    public MediaInfo(String path, boolean checkCodec) {
        filePath = path;
    }

    public boolean prepare() {
        if (filePath == null || !new File(filePath).isFile()) {
            return false;
        }
        vWidth = vCodecWidth = 640;
        vHeight = vCodecHeight = 360;
        vBitRate = 1000 * 1000;
        vFrameRate = 25;
        return true;
    }

    public boolean isHaveVideo() {
        return vWidth > 0;
    }

    public boolean isHaveAudio() {
        return false;
    }
}
