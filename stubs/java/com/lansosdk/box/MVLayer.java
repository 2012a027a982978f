/* Stand-in for part of the LanSong editor SDK (com.lansosdk.box) that the project's box sources use and no registry serves: no OpenGL, camera or codec work is done. */
package com.lansosdk.box;

public class MVLayer extends Layer {
    private final String videoPath;
    private final String maskPath;

    public MVLayer(String videoPath, String maskPath, boolean loop, boolean preloadAll, int padWidth, int padHeight, DrawPadUpdateMode mode) {
        super(padWidth, padHeight, null, mode);
        this.videoPath = videoPath;
        this.maskPath = maskPath;
    }

    public void syncFrameTiming() {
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
