/* Stand-in for the PLDroid media streaming SDK (com.qiniu.pili.droid.streaming), which no registry serves: camera/encoder device; only the members the code calls. */
package com.qiniu.pili.droid.streaming;

public interface StreamingPreviewCallback {
    boolean onPreviewFrame(byte[] data, int width, int height, int rotation, int fmt, long tsInNanoTime);
}
