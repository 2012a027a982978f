/* Stand-in for the FakeAudioCapturer of the priladex AVD conferencing engine (cn.priladex.avd), which no registry serves: takes no frames (every input fails). */
package cn.priladex.avd;

public class FakeAudioCapturer {
    private static final FakeAudioCapturer INSTANCE = new FakeAudioCapturer();

    public static FakeAudioCapturer instance() {
        return INSTANCE;
    }

    public int inputCapturedFrame(long timestamp, int sampleRate, int channels, byte[] data, int len) {
        return -1;
    }
}
