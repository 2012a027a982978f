/* Stand-in for part of the LanSong editor SDK (com.lansosdk.box) that the project's box sources use and no registry serves: no OpenGL, camera or codec work is done. */
package com.lansosdk.box;

public class FBOProgram {
    public FBOProgram(int width, int height) {
    }

    public static int createTextureObject() {
        return 0;
    }

    public void release() {
    }

    public int getTextureID() {
        return 0;
    }
}
