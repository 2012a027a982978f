/* Stand-in for part of the LanSong editor SDK (com.lansosdk.box) that the project's box sources use and no registry serves: no OpenGL, camera or codec work is done. */
package com.lansosdk.box;

import android.graphics.Bitmap;

import jp.co.cyberagent.lansongsdk.gpuimage.GPUImageFilter;

public class BitmapLayer extends Layer {
    private final Bitmap bitmap;

    public BitmapLayer(Bitmap bitmap, int padWidth, int padHeight, GPUImageFilter filter, DrawPadUpdateMode mode) {
        super(padWidth, padHeight, filter, mode);
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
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
