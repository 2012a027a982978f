/* Stand-in for part of the LanSong editor SDK (com.lansosdk.box) that the project's box sources use and no registry serves: no OpenGL, camera or codec work is done. */
package com.lansosdk.box;

/** A pending move of a layer in the pad: mode 0 moves it to index, mode 1 swaps it with target. */
public class LayerMove {
    public int mode;
    public Layer layer;
    public Layer target;
    public int index;
}
