/* Stand-in for part of the LanSong editor SDK (com.lansosdk.box) that the project's box sources use and no registry serves: no OpenGL, camera or codec work is done. */
package com.lansosdk.box;

public interface onScaleProgressListener {
    void onProgress(ScaleExecute v, long currentTimeUS);
}
