/* Stand-in for part of the LanSong editor SDK (com.lansosdk.box) that the project's box sources use and no registry serves: no OpenGL, camera or codec work is done. */
package com.lansosdk.box;

/** Decodes nothing: a handle is 0, every frame is at time 0 and the GIF ends at once. */
public class GifDecoder {
    public static long decoderInit(String path) {
        return 0;
    }

    public static long decoderFrame(long handle, long seekUs, int[] frame) {
        return 0;
    }

    public static boolean decoderIsEnd(long handle) {
        return true;
    }

    public static void decoderRelease(long handle) {
    }
}
