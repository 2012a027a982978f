/* Stand-in for part of the LanSong editor SDK (com.lansosdk.box) that the project's box sources use and no registry serves: no OpenGL, camera or codec work is done. */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.nio.IntBuffer;

/** Brings the pad's messages to the looper thread: 303 progress (pts in arg1/arg2), 305 pixels of a snapshot. */
class DrawPadHandler extends Handler {
    private final WeakReference<DrawPad> pad;

    DrawPadHandler(DrawPad owner, DrawPad target, Looper looper) {
        super(looper);
        pad = new WeakReference<>(target);
    }

    @Override
    public void handleMessage(Message msg) {
        DrawPad p = pad.get();
        if (p == null) {
            return;
        }
        if (msg.what == 303) {
            p.notifyProgress(((long) msg.arg1 << 32) | (msg.arg2 & 0xffffffffL));
        } else if (msg.what == 305 && msg.obj instanceof IntBuffer) {
            Bitmap bmp = Bitmap.createBitmap(msg.arg1, msg.arg2, Bitmap.Config.ARGB_8888);
            bmp.copyPixelsFromBuffer((IntBuffer) msg.obj);
            p.notifySnapShot(bmp);
        }
    }
}
