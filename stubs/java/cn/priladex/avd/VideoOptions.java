/* Stand-in for the VideoOptions of the priladex AVD conferencing engine (cn.priladex.avd), which no registry serves: the codec type only. */
package cn.priladex.avd;

public class VideoOptions {
    public enum VideoCodec {
        codec_h264
    }
}
