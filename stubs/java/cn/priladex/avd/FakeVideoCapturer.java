/* Stand-in for the FakeVideoCapturer of the priladex AVD conferencing engine (cn.priladex.avd), which no registry serves: no capturer can be created. */
package cn.priladex.avd;

public class FakeVideoCapturer {
    public enum FourccType {
        ft_I420, ft_NV21
    }

    public interface Listener {
        void onStart();

        void onStop();
    }

    private FakeVideoCapturer() {
    }

    public static FakeVideoCapturer Create(Listener listener, FourccType type, boolean isEncoded) {
        return null;
    }

    public static void destoryCapturer(FakeVideoCapturer capturer) {
    }

    public int inputCapturedFrame(long timestamp, int width, int height, byte[] data, int offset, int stride, boolean mirror, FourccType type) {
        return -1;
    }
}
