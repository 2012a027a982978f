/*
 * Tests whether recording works by opening a 44.1 kHz mono 16-bit recorder, starting it and
 * reading one buffer. STATE_SUCCESS is returned only when recording starts and the read yields
 * samples. A failed start, a read of zero or less, or any exception gives STATE_NO_PERMISSION. The
 * recorder is stopped and released on every path once it has been created.
 */
package com.dalvetor.weishangdaren.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * 检测录音权限：试录一段，能录到数据返回 1，否则返回 -1
 */
public class CheckAudioPermission {

    public static final int STATE_SUCCESS = 1;
    public static final int STATE_NO_PERMISSION = -1;

    public static int getRecordState() {
        int minBuffer = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // getMinBufferSize returns a value of zero or less when it cannot give a size; 4096 is
        // used in that case.
        if (minBuffer <= 0) {
            minBuffer = 4096;
        }
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 44100, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, minBuffer * 100);
            record.startRecording();
            if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                return STATE_NO_PERMISSION;
            }
            short[] buffer = new short[minBuffer];
            int read = record.read(buffer, 0, buffer.length);
            return read > 0 ? STATE_SUCCESS : STATE_NO_PERMISSION;
        } catch (Exception e) {
            return STATE_NO_PERMISSION;
        } finally {
            if (record != null) {
                try {
                    // stop can throw when recording never began, so its failure is ignored and
                    // release is still reached.
                    record.stop();
                } catch (Exception ignored) {
                }
                record.release();
            }
        }
    }
}
