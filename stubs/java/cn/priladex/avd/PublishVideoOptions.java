/* Stand-in for the PublishVideoOptions of the priladex AVD conferencing engine (cn.priladex.avd), which no registry serves: publish settings, which nothing reads. */
package cn.priladex.avd;

public class PublishVideoOptions {
    public PublishVideoOptions(MVideo.CameraCapability capability, VideoOptions.VideoCodec codec) {
    }
}
