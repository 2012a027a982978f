/* Stand-in for the LanSong video editor SDK (com.lansosdk.videoeditor, native codecs), which no registry serves: no video is decoded or encoded; an "edit" copies its input video to the output so the steps after it find a file. */
package com.lansosdk.videoeditor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoEditor {
    private onVideoEditorProgressListener listener;

    public void setOnProgessListener(onVideoEditorProgressListener l) {
        listener = l;
    }

    /** Copies src to dst and reports 100 %; 0 on success, -1 when src can't be read. */
    private int copy(String src, String dst) {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            return -1;
        }
        if (listener != null) {
            listener.onProgress(this, 100);
        }
        return 0;
    }

    public int executeAddWaterMark(String videoFile, String imagePngPath, int x, int y, String dstFile, int bitrate) {
        return copy(videoFile, dstFile);
    }

    public int executeVideoMergeAudio(String videoFile, String audioFile, String dstFile) {
        return copy(videoFile, dstFile);
    }

    public int executeConcatMP4(String[] mp4Array, String dstFile) {
        return mp4Array.length == 0 ? -1 : copy(mp4Array[0], dstFile);
    }

    public int executeConvertMp4toTs(String mp4Path, String dstTs) {
        return copy(mp4Path, dstTs);
    }

    public int executeConvertTsToMp4(String[] tsArray, String dstFile) {
        return tsArray.length == 0 ? -1 : copy(tsArray[0], dstFile);
    }

    public int executePcmComposeVideo(String srcPcm, int samplerate, int channel, String srcVideo, String dstPath) {
        return copy(srcVideo, dstPath);
    }

    public static boolean encoderAddAudio(String oldMp4, String newMp4, String tmpDir, String dstMp4) {
        return new File(newMp4).renameTo(new File(dstMp4));
    }
}
