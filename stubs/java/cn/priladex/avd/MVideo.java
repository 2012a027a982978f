/* Stand-in for the MVideo of the priladex AVD conferencing engine (cn.priladex.avd), which no registry serves: no room has a video module. */
package cn.priladex.avd;

import java.util.ArrayList;
import java.util.List;

public class MVideo {
    public static class Camera extends Device {
        public Camera(String id, String name) {
            super(id);
        }

        public void setPublishedQualities(PublishVideoOptions options) {
        }
    }

    public static class CameraCapability {
        public CameraCapability(int width, int height, int fps) {
        }
    }

    public interface Listener {
        void onCameraStatusNotify(Device.DeviceStatus status, String fromId);

        void onCameraDataNotify(int level, String description, String fromId);

        void onPublishCameraNotify(Camera camera);

        void onUnpublishCameraNotify(Camera camera);

        void onSubscribeResult(int result, String fromId);

        void onUnsubscribeResult(int result, String fromId);

        void onPublishLocalResult(int result, String fromId);

        void onUnpublishLocalResult(int result, String fromId);
    }

    public interface MixerDataListener {
        void onVideoSize(int width, int height);

        void onVideoData(long timestamp, byte[] data, int rotation);
    }

    private MVideo() {
    }

    public static MVideo getVideo(Room room) {
        return null;
    }

    public void setListener(Listener listener) {
    }

    public void setMixerDataListener(MixerDataListener listener) {
    }

    public int previewLocalCamera(Camera camera, FakeVideoCapturer capturer, VideoRenderer render) {
        return -1;
    }

    public int unpreviewLocalCamera(String deviceId) {
        return -1;
    }

    public int publishLocalCamera(Camera camera, FakeVideoCapturer capturer) {
        return -1;
    }

    public int unpublishLocalCamera(String deviceId) {
        return -1;
    }

    public List<Camera> getPublishedCameras() {
        return new ArrayList<>();
    }

    public boolean isSelfDevice(String deviceId) {
        return false;
    }

    public String getOwnerId(String deviceId) {
        return null;
    }

    public int subscribe(String deviceId) {
        return -1;
    }

    public int unsubscribe(String deviceId) {
        return -1;
    }

    public int attachRender(String deviceId, VideoRenderer render) {
        return -1;
    }

    public int detachRender(VideoRenderer render) {
        return -1;
    }

    public int setVideoBitrate(String deviceId, int min, int max) {
        return -1;
    }

    public int setMixerVideoSize(int width, int height, String color) {
        return -1;
    }

    public int setMixerMainVideo(String deviceId) {
        return -1;
    }

    public int addMixerOverlayVideo(String deviceId, int zorder, float x, float y, float w, float h) {
        return -1;
    }

    public int addMixerOverlayVideoPixel(String deviceId, int zorder, int x, int y, int w, int h) {
        return -1;
    }

    public int updateMixerOverlayVideo(String deviceId, int zorder, float x, float y, float w, float h) {
        return -1;
    }

    public int updateMixerOverlayVideoPixel(String deviceId, int zorder, int x, int y, int w, int h) {
        return -1;
    }

    public int removeOverlayVideo(String deviceId) {
        return -1;
    }

    public int clearMixerVideos() {
        return -1;
    }
}
