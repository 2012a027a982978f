/* Stand-in for part of the LanSong editor SDK (com.lansosdk.box) that the project's box sources use and no registry serves: no OpenGL, camera or codec work is done. */
package com.lansosdk.box;

import android.graphics.Bitmap;

public class BitmapTextureLoader {
    /** Would upload the bitmap to a GL texture; returns the texture id it was given. */
    public static int loadTexture(Bitmap bmp, int textureId, boolean recycle) {
        return textureId;
    }
}
