/* Stand-in for part of the LanSong editor SDK (com.lansosdk.box) that the project's box sources use and no registry serves: no OpenGL, camera or codec work is done. */
package com.lansosdk.box;

public class LayerShader {
    public static void initLayer() {
    }

    public static void releaseLayer() {
    }

    public static void buildLayer(float r, float g, float b, float a) {
    }

    public static void destoryLayer() {
    }
}
