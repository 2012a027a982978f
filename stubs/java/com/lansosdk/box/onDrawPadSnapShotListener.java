/* Stand-in for part of the LanSong editor SDK (com.lansosdk.box) that the project's box sources use and no registry serves: no OpenGL, camera or codec work is done. */
package com.lansosdk.box;

import android.graphics.Bitmap;

public interface onDrawPadSnapShotListener {
    void onSnapShot(DrawPad v, Bitmap bmp);
}
