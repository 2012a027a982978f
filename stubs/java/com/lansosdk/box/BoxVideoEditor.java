/* Stand-in for part of the LanSong editor SDK (com.lansosdk.box) that the project's box sources use and no registry serves: no OpenGL, camera or codec work is done. */
package com.lansosdk.box;

/** Runs no codec command; each answers -1 (failed). */
public class BoxVideoEditor {
    public int executeDeleteVideo(String videoPath, String dstAudioPath) {
        return -1;
    }

    public int executeVideoEditor(String[] command) {
        return -1;
    }
}
