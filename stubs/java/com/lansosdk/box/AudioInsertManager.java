/* Stand-in for part of the LanSong editor SDK (com.lansosdk.box) that the project's box sources use and no registry serves: no OpenGL, camera or codec work is done. */
package com.lansosdk.box;

import android.content.Context;

/** Mixes no audio: canStart() is false, so the pad encodes straight to the output. */
public class AudioInsertManager {
    public AudioInsertManager(Context context) {
    }

    public boolean addMainAudio(String path) {
        return false;
    }

    public boolean addMainAudioPCM(String path, int sampleRate, int channels, int durationMs, float volume, boolean loop) {
        return false;
    }

    public boolean addSubAudio(String path, long startMs, long audioStartMs, float duration, float volume) {
        return false;
    }

    public boolean canStart() {
        return false;
    }

    /** Answers the mixed audio file, or null: nothing is mixed here. */
    public String executePendingAudio() {
        return null;
    }

    public void release() {
    }
}
