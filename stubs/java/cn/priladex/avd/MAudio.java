/* Stand-in for the MAudio of the priladex AVD conferencing engine (cn.priladex.avd), which no registry serves: no room has an audio module. */
package cn.priladex.avd;

public class MAudio {
    public static class AudioInfo {
    }

    public interface Listener {
        void onAudioLevelMonitorNotify(AudioInfo info);

        void onMicrophoneStatusNotify(Device.DeviceStatus status, String fromUserId);

        void onOpenMicrophoneResult(int result);

        void onCloseMicrophoneResult(int result);
    }

    public interface MixerDataListener {
        void onAudioParam(int sampleRate, int channels);

        void onAudioData(long timestamp, byte[] data, int sampleCount);
    }

    private MAudio() {
    }

    public static MAudio getAudio(Room room) {
        return null;
    }

    public int openMicrophone() {
        return -1;
    }

    public int closeMicrophone() {
        return -1;
    }

    public void setListener(Listener listener) {
    }

    public void setMixerDataListener(MixerDataListener listener) {
    }

    public boolean isSelfUser(String userId) {
        return false;
    }
}
