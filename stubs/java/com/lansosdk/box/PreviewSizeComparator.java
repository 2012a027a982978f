/* Stand-in for part of the LanSong editor SDK (com.lansosdk.box) that the project's box sources use and no registry serves: no OpenGL, camera or codec work is done. */
package com.lansosdk.box;

import android.hardware.Camera;

import java.util.Comparator;

/** Orders preview sizes by area, largest first. */
public class PreviewSizeComparator implements Comparator<Camera.Size> {
    @Override
    public int compare(Camera.Size a, Camera.Size b) {
        return Long.compare((long) b.width * b.height, (long) a.width * a.height);
    }
}
