/* Stand-in for the VideoRenderer of the priladex AVD real-time video SDK (cn.priladex.avd), which no registry serves: holds I420 frames and the scaling type; the project's own VideoRendererView draws them. */
package cn.priladex.avd;

import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;

public class VideoRenderer {
    public enum ScalingType {
        Scale_Fill,
        Scale_Aspect_Full
    }

    public interface Callbacks {
        void renderFrame(I420Frame frame);
    }

    /** A YUV 4:2:0 frame: three planes with their strides. */
    public static class I420Frame {
        public final long nativeHandle;
        public final int width;
        public final int height;
        public final int rotation;
        public final int[] yuvStrides;
        public final ByteBuffer[] yuvPlanes;

        public I420Frame(long nativeHandle, int width, int height, int rotation, int[] yuvStrides, ByteBuffer[] yuvPlanes) {
            this.nativeHandle = nativeHandle;
            this.width = width;
            this.height = height;
            this.rotation = rotation;
            this.yuvStrides = yuvStrides;
            if (yuvPlanes == null) {
                yuvPlanes = new ByteBuffer[]{
                        ByteBuffer.allocateDirect(yuvStrides[0] * height),
                        ByteBuffer.allocateDirect(yuvStrides[1] * height / 2),
                        ByteBuffer.allocateDirect(yuvStrides[2] * height / 2)};
            }
            this.yuvPlanes = yuvPlanes;
        }

        /** Copies the planes of a frame of the same size and strides into this one. */
        public I420Frame copyFrom(I420Frame source) {
            if (source.width != width || source.height != height) {
                throw new IllegalArgumentException("Can't copy frames of different sizes");
            }
            for (int i = 0; i < 3; i++) {
                ByteBuffer src = source.yuvPlanes[i].duplicate();
                src.rewind();
                yuvPlanes[i].clear();
                yuvPlanes[i].put(src);
                yuvPlanes[i].flip();
                yuvStrides[i] = source.yuvStrides[i];
            }
            return this;
        }
    }

    private final GLSurfaceView view;
    private ScalingType scalingType = ScalingType.Scale_Aspect_Full;
    private String videoId;

    public VideoRenderer(GLSurfaceView view) {
        this.view = view;
    }

    public void setScalingType(ScalingType type) {
        scalingType = type;
    }

    public ScalingType getScalingType() {
        return scalingType;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String id) {
        videoId = id;
    }

    public void dispose() {
    }
}
