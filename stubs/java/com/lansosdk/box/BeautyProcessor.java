/* Stand-in for part of the LanSong editor SDK (com.lansosdk.box) that the project's box sources use and no registry serves: no OpenGL, camera or codec work is done. */
package com.lansosdk.box;

import android.content.Context;

public class BeautyProcessor {
    private int level;

    public BeautyProcessor(Context context, int width, int height) {
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void process(int textureId) {
    }

    public int getOutputTextureId() {
        return 0;
    }
}
