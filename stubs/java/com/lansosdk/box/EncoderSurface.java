/* Stand-in for part of the LanSong editor SDK (com.lansosdk.box) that the project's box sources use and no registry serves: no OpenGL, camera or codec work is done. */
package com.lansosdk.box;

import android.view.Surface;

public class EncoderSurface {
    public EncoderSurface(EglCore egl, Surface surface, boolean releaseSurface) {
    }

    public boolean isValid() {
        return false;
    }

    public boolean setup() {
        return false;
    }

    public void makeCurrent() {
    }

    public void setPresentationTime(long nsecs) {
    }

    public void swapBuffers() {
    }

    public void release() {
    }
}
