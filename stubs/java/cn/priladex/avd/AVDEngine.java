/* Stand-in for the AVDEngine of the priladex AVD conferencing engine (cn.priladex.avd), which no registry serves: no engine runs here, so it is never working; options are ignored. */
package cn.priladex.avd;

public class AVDEngine {
    public enum Option {
        eo_video_resolution_16balign, eo_video_swapwh_by_rotation, eo_video_codec_hw_priority, eo_video_codec_priority
    }

    private static final AVDEngine INSTANCE = new AVDEngine();

    public static AVDEngine instance() {
        return INSTANCE;
    }

    public int setOption(Option option, String value) {
        return -1;
    }

    public boolean isWorking() {
        return false;
    }
}
