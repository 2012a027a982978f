/* Stand-in for part of the LanSong editor SDK (com.lansosdk.box) that the project's box sources use and no registry serves: no OpenGL, camera or codec work is done. */
package com.lansosdk.box;

import android.content.Context;

import jp.co.cyberagent.lansongsdk.gpuimage.GPUImageFilter;

/** A video layer that decodes nothing: its decode is finished at once. */
public class VideoLayer extends Layer {
    private final String path;

    public VideoLayer(Context context, String surfacePath, String path, int videoWidth, int videoHeight, int padWidth, int padHeight,
                      GPUImageFilter filter, DrawPadUpdateMode mode) {
        super(padWidth, padHeight, filter, mode);
        this.path = path;
    }

    public VideoLayer(Context context, String path, long startTimeUs, int videoWidth, int videoHeight, int padWidth, int padHeight,
                      GPUImageFilter filter, DrawPadUpdateMode mode) {
        super(padWidth, padHeight, filter, mode);
        this.path = path;
    }

    public void setRotate90() {
    }

    public void setRotate270() {
    }

    public boolean isDecodeFinished() {
        return true;
    }

    public boolean isVideoPlaying() {
        return false;
    }

    public long getPlaybackTime() {
        return 0;
    }

    public void latchFrame() {
    }

    @Override
    protected void updateTexImage() {
    }

    @Override
    protected void runTask() {
    }

    @Override
    protected void waitInit() {
    }

    @Override
    protected boolean getFrameAvailable() {
        return false;
    }

    @Override
    protected boolean awaitFrameAvailable() {
        return false;
    }

    @Override
    protected boolean isAvailable() {
        return true;
    }

    @Override
    protected void draw() {
    }

    @Override
    protected void drawFBO() {
    }
}
