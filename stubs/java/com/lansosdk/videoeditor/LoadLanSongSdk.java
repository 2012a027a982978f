/* Stand-in for the LanSong video editor SDK (com.lansosdk.videoeditor, native codecs), which no registry serves: no video is decoded or encoded; an "edit" copies its input video to the output so the steps after it find a file. */
package com.lansosdk.videoeditor;

public class LoadLanSongSdk {
    public static void loadLibraries() {
    }
}
