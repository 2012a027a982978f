/*
 * Shows a stream of I420 video frames in a GLSurfaceView. Frames arrive through the
 * YuvImageRenderer callback, are copied into one reusable frame and passed through a one-slot
 * queue to the GL thread. The GL thread uploads the three planes as luminance textures and draws a
 * textured quad, and the fragment shader converts YUV to RGB. The quad's position comes from
 * layoutVideo (video size, surface size, scaling type, mirror). Its texture coordinates are
 * permuted by device orientation. The renderer object is the monitor that keeps frame copying,
 * drawing, layout and rotation updates from overlapping.
 */
package cn.priladex.avd;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;
import android.view.OrientationEventListener;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer for one GLSurfaceView; the constructor registers it, so drawing starts only when the
 * surface requests a render.
 */
class VideoRendererView implements GLSurfaceView.Renderer {
    private final String TAG = "VideoRendererView";
    /**
     * When false, onDrawFrame neither clears nor draws; onStop and onRsume toggle it.
     */
    boolean isCanShow = true;
    /**
     * Mirror flag read by setRenderRegion, which negates x or y vertex coordinates depending on
     * the current rotation index.
     */
    private boolean ismirror;
    /**
     * Passes the quad position through unchanged and hands the texture coordinate to the fragment
     * stage.
     */
    private final String VERTEX_SHADER_STRING =
            "varying vec2 interp_tc;\n" +
                    "attribute vec4 in_pos;\n" +
                    "attribute vec2 in_tc;\n" +
                    "\n" +
                    "void main() {\n" +
                    "  gl_Position = in_pos;\n" +
                    "  interp_tc = in_tc;\n" +
                    "}\n";
    /**
     * Samples the three single-channel planes from texture units 0, 1 and 2 (bound in
     * onSurfaceCreated), recenters u and v by subtracting 0.5, and converts the result to RGB.
     */
    private final String FRAGMENT_SHADER_STRING =
            "precision mediump float;\n" +
                    "varying vec2 interp_tc;\n" +
                    "\n" +
                    "uniform sampler2D y_tex;\n" +
                    "uniform sampler2D u_tex;\n" +
                    "uniform sampler2D v_tex;\n" +
                    "\n" +
                    "void main() {\n" +
                    "  float y = texture2D(y_tex, interp_tc).r;\n" +
                    "  float u = texture2D(u_tex, interp_tc).r - 0.5;\n" +
                    "  float v = texture2D(v_tex, interp_tc).r - 0.5;\n" +
                    "  gl_FragColor = vec4(y + 1.403 * v, " +
                    "                      y - 0.344 * u - 0.714 * v, " +
                    "                      y + 1.77 * u, 1);\n" +
                    "}\n";
    private GLSurfaceView surface;
    /**
     * Built with the application context, so it does not hold the view's context; its callbacks
     * update texture coordinates under the renderer lock.
     */
    private final OrientationEventListener orientationListener;
    /**
     * Remembered auto-rotation choice, so onRsume can re-enable or disable the listener after
     * onStop disabled it.
     */
    boolean isRotation = false;
    /**
     * Read only by layoutVideo, so a change takes effect at the next layout (setSize, surface
     * change or mirror change).
     */
    VideoRenderer.ScalingType scalingType;

    /**
     * Configures the surface for OpenGL ES 2 with on-demand rendering, then creates the frame
     * renderer and orientation listener; the scaling type defaults to Scale_Aspect_Full.
     */
    public VideoRendererView(GLSurfaceView surface, boolean ismirror) {
        Log.i(TAG, "VideoRendererView, begin, surface=" + surface + ",ismirror=" + ismirror);
        this.surface = surface;
        this.ismirror = ismirror;
        // Keeps the EGL context across pauses where the API supports it, so the program and
        // textures can survive a pause.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            surface.setPreserveEGLContextOnPause(true);
        }
        surface.setEGLContextClientVersion(2);
        surface.setRenderer(this);
        surface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        yuvImageRenderer = new YuvImageRenderer();
        // If the GL thread has already run onSurfaceCreated, textures are created on that thread,
        // since GL calls need its current context, and the constructor blocks until they exist.
        if (onSurfaceCreatedCalled) {
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            this.surface.queueEvent(new Runnable() {
                public void run() {
                    yuvImageRenderer.createTextures(program);
                    countDownLatch.countDown();
                }
            });
            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        Context context = surface.getContext();
        if (context != null) {
            context = context.getApplicationContext();
        }
        orientationListener = new OrientationEventListener(context) {
            public void onOrientationChanged(int i) {
                synchronized (yuvImageRenderer) {
                    yuvImageRenderer.onRotation(i);
                }
            }
        };
        // Stores the type only; no layout is computed here.
        setScalingType(VideoRenderer.ScalingType.Scale_Aspect_Full);
        Log.d(TAG, "VideoRendererView, end yuvImageRenderer=" + yuvImageRenderer);
    }

    public void setScalingType(VideoRenderer.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    public VideoRenderer.ScalingType getScalingType() {
        return this.scalingType;
    }

    private boolean isAutoRotation() {
        return this.isRotation;
    }

    /**
     * Stores the choice and turns orientation callbacks on or off; with no listener, the flag is
     * left unchanged.
     */
    private void setAutoRotation(boolean isRotation) {
        if (orientationListener != null) {
            this.isRotation = isRotation;
            if (isRotation)
                orientationListener.enable();
            else
                orientationListener.disable();
        }
    }

    /**
     * Delegates to the inner renderer, which re-lays out the quad only if the value actually
     * changes.
     */
    public void setMirror(boolean enabled) {
        if (yuvImageRenderer != null)
            yuvImageRenderer.setMirror(enabled);
    }

    public boolean getMirror() {
        if (yuvImageRenderer == null)
            return false;
        return yuvImageRenderer.getMirror();
    }

    /**
     * Layout the frame per the client's desired layout and the
     * video size, as specified in setSize().
     */
    private void layoutVideo() {
        // The layout can only be calculated once both the video size and
        // the surface size are known; otherwise the full region is used.
        int surfaceWidth = this.surface.getWidth();
        int surfaceHeight = this.surface.getHeight();
        if (videoWidth <= 0 || videoHeight <= 0
                || surfaceWidth <= 0 || surfaceHeight <= 0) {
            synchronized (yuvImageRenderer) {
                yuvImageRenderer.setRenderRegion(0, 0, 100, 100);
            }
            return;
        }
        synchronized (yuvImageRenderer) {
            // Region units are percent of the surface: x and width run left to right 0..100, y and
            // height run top to bottom 0..100.
            if (VideoRenderer.ScalingType.Scale_Fill == scalingType) {
                yuvImageRenderer.setRenderRegion(0, 0, 100, 100);
            } else if (videoWidth * surfaceHeight >= videoHeight * surfaceWidth) {
                if (VideoRenderer.ScalingType.Scale_Aspect_Full == scalingType) {
                    // Crops to fill the full height. Example: video 1280x720 on surface 720x1280
                    // gives 1280*128000/518400 = 316, so height = 216, giving region (-108, 0,
                    // 316, 100) that overhangs both sides.
                    int height = surfaceHeight * (videoWidth * 100) / (surfaceWidth * videoHeight) - 100;
                    yuvImageRenderer.setRenderRegion(-height / 2, 0, 100 + height, 100);
                } else {
                    // Letterboxes to fit. Same example: 720*72000/1638400 = 31, so width = 69,
                    // giving region (0, 34, 100, 31), a centered horizontal band.
                    int width = 100 - surfaceWidth * (videoHeight * 100) / (surfaceHeight * videoWidth);
                    yuvImageRenderer.setRenderRegion(0, width / 2, 100, 100 - width);
                }
            } else {
                if (VideoRenderer.ScalingType.Scale_Aspect_Full == scalingType) {
                    // Video narrower than the surface: widens the region past the top and bottom
                    // edges by the computed percentage so the full width is covered.
                    int width = surfaceWidth * (videoHeight * 100) / (surfaceHeight * videoWidth) - 100;
                    yuvImageRenderer.setRenderRegion(0, -width / 2, 100, 100 + width);
                } else {
                    // Fits the narrower video into a centered vertical band whose width shrinks by
                    // the computed percentage.
                    int height = 100 - surfaceHeight * 100 * videoWidth / (surfaceWidth * videoHeight);
                    yuvImageRenderer.setRenderRegion(height / 2, 0, 100 - height, 100);
                }
            }
        }
    }

    // Input frame dimensions.
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Producer/consumer core: renderFrame runs on the caller's thread and draw runs on the GL
     * thread. Both hold this object's monitor, so a copy into frameToRender never overlaps its
     * texture upload.
     */
    private class YuvImageRenderer implements VideoRenderer.Callbacks {
        /**
         * Single reusable frame buffer; it is both the copy target in renderFrame and the object
         * put in the queue. It is replaced by setSize and refresh.
         */
        private VideoRenderer.I420Frame frameToRender;
        // Texture vertices.
        private FloatBuffer textureVertices;
        // Texture coordinates.
        private FloatBuffer textureCoords;
        /**
         * Capacity 1: holds at most one frame waiting for draw; renderFrame drops new frames while
         * it is occupied.
         */
        LinkedBlockingQueue<VideoRenderer.I420Frame> frameToRenderQueue;
        private int yuvProgram;
        private long startTimeNs = -1;
        /**
         * Texture names for the Y, U and V planes on units 0 to 2; they stay -1 until
         * createTextures runs on the GL thread.
         */
        private int yuvTextures[] = { -1, -1, -1 };
        // Permutations of the texture coordinates for each of the four device orientations.
        private int[][] rotation_matrix = new int[][] {
                { 0, 1, 2, 3, 4, 5, 6, 7 },
                { 2, 3, 6, 7, 0, 1, 4, 5 },
                { 6, 7, 4, 5, 2, 3, 0, 1 },
                { 4, 5, 0, 1, 6, 7, 2, 3 }
        };
        private long copyTimeNs;
        private long drawTimeNs;
        /**
         * Orientation index 0 to 3, selecting a row of rotation_matrix and deciding which axis
         * setRenderRegion mirrors.
         */
        private int idxRotation = 0;

        /**
         * Incremented for every renderFrame call, including ones rejected for bad strides.
         */
        private int framesReceived;

        private int framesDropped;

        private int framesRendered;

        /**
         * Starts with a full-surface quad and unrotated texture coordinates; no GL calls, so it
         * can run off the GL thread.
         */
        private YuvImageRenderer() {
            Log.v(TAG, "YuvImageRenderer.Create");
            this.frameToRenderQueue = new LinkedBlockingQueue<VideoRenderer.I420Frame>(1);
            setRenderRegion(0, 0, 100, 100);
            this.textureCoords = directNativeFloatBuffer(
                    new float[] { 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 1.0F, 1.0F });

        }

        /**
         * Maps an orientation angle to an index and rebuilds textureCoords only when the index
         * changes. The vertex positions are not recomputed here.
         */
        public void onRotation(int rotation) {
            int idxCurrent = 0;

            // Angle bands: 316 to 359 and 0 to 45 give 0, 46 to 135 give 1, 136 to 225 give 2, and
            // 226 to 315 give 3. Any value at or below 45, such as a negative unknown angle, also
            // gives 0.
            if (rotation > 315)
                idxCurrent = 0;
            else if (rotation > 225)
                idxCurrent = 3;
            else if (rotation > 135)
                idxCurrent = 2;
            else if (rotation > 45)
                idxCurrent = 1;

            if (idxCurrent != this.idxRotation) {
                this.idxRotation = idxCurrent;

                float[] textureCoordinates = new float[] { 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 1.0F, 1.0F };
                if (this.idxRotation != 0) {
                    float[] rotatedCoordinates = new float[textureCoordinates.length];
                    for (int i = 0; i < textureCoordinates.length; i++) {
                        // Moves each value to the slot named by the permutation. For index 1,
                        // vertex 0 gets (1,0), vertex 1 gets (0,0), vertex 2 gets (1,1) and vertex
                        // 3 gets (0,1), a quarter turn of the image on the quad.
                        rotatedCoordinates[this.rotation_matrix[this.idxRotation][i]] = textureCoordinates[i];
                    }

                    textureCoordinates = rotatedCoordinates;
                }

                this.textureCoords = directNativeFloatBuffer(textureCoordinates);
            }
        }

        /**
         * Converts a percent region to normalized device coordinates: x maps as (x-50)/50, so 0
         * becomes -1 and 100 becomes 1, and y maps as (50-y)/50, so the top becomes +1. Example:
         * (0, 34, 100, 31) gives x from -1 to 1 and y from 0.32 to -0.3.
         */
        private void setRenderRegion(int x, int y, int width, int height) {
            float x1;
            float x2;
            float y1;
            float y2;

            // Mirroring uses the rotation index at the time of the call, flipping x for indices 0
            // and 2 and y for indices 1 and 3.
            if ((ismirror) && (this.idxRotation == 0 || this.idxRotation == 2))
                x1 = -(x - 50) / 50.0F;
            else
                x1 = (x - 50) / 50.0F;

            if ((ismirror) && (this.idxRotation == 1 || this.idxRotation == 3))
                y1 = -(50 - y) / 50.0F;
            else
                y1 = (50 - y) / 50.0F;

            if ((ismirror) && (this.idxRotation == 0 || this.idxRotation == 2))
                x2 = -(x + width - 50) / 50.0F;
            else
                x2 = (x + width - 50) / 50.0F;

            if ((ismirror) && (this.idxRotation == 1 || this.idxRotation == 3))
                y2 = -(50 - y - height) / 50.0F;
            else
                y2 = (50 - y - height) / 50.0F;

            // Triangle-strip order: top-left, bottom-left, top-right, bottom-right, matching
            // texture coordinates (0,0), (0,1), (1,0), (1,1).
            float[] vertices = new float[] { x1, y1, x1, y2, x2, y1, x2, y2 };
            this.textureVertices = directNativeFloatBuffer(vertices);
        }

        /**
         * Must run on the GL thread with a current context; it allocates placeholder 128x128
         * storage that draw replaces with the real plane sizes.
         */
        private void createTextures(int program) {
            Log.v(TAG, "  YuvImageRenderer.createTextures");
            yuvProgram = program;
            GLES20.glGenTextures(3, yuvTextures, 0);
            for (int i = 0; i < 3; i++) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yuvTextures[i]);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, 128, 128, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, null);

                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            }
            checkNoGLES2Error();
        }

        /**
         * Replaces the pending frame with a new blank frame of the current video size and queues
         * it, then clears seenFrame.
         */
        public void refresh() {
            int[] yuvStrides = { videoWidth, videoWidth / 2, videoWidth / 2 };
            synchronized (frameToRenderQueue) {
                frameToRenderQueue.poll();
                frameToRender = new VideoRenderer.I420Frame(0L, videoWidth, videoHeight, 0, yuvStrides, (ByteBuffer[]) null);
            }
            frameToRenderQueue.offer(frameToRender);
            surface.requestRender();

            // While seenFrame is false, draw returns at once, so onDrawFrame shows only the black
            // clear until renderFrame accepts a frame again.
            seenFrame = false;
            Log.d(TAG, "set seenFrame to false in refresh function.");
        }

        /**
         * Called under the renderer lock from onDrawFrame. It dequeues a waiting frame if there is
         * one, or re-uploads the last dequeued frame, then draws the quad.
         */
        private void draw() {
            long currentTimeNs = System.nanoTime();
            if (!seenFrame)
                return;
            boolean renderFrame;
            synchronized (frameToRenderQueue) {
                // peek followed by poll removes the head only after it has been read into
                // frameFromQueue, which persists across calls for redraws that have no new frame.
                if (frameToRenderQueue.size() > 0) {
                    frameFromQueue = frameToRenderQueue.peek();
                    frameToRenderQueue.poll();
                    renderFrame = true;
                } else {
                    renderFrame = false;
                }

                if (frameFromQueue != null && startTimeNs == -1) {
                    startTimeNs = currentTimeNs;
                }

                for (int i = 0; i < 3; i++) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yuvTextures[i]);
                    if (frameFromQueue != null) {
                        // The Y plane uses full frame size and the U and V planes use half of it,
                        // as in I420; for example, 640x480 gives 320x240 chroma textures.
                        int w = (i == 0) ? frameFromQueue.width : frameFromQueue.width / 2;
                        int h = (i == 0) ? frameFromQueue.height : frameFromQueue.height / 2;
                        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, frameFromQueue.yuvPlanes[i]);
                    }
                }
            }
            // Binds the quad positions and texture coordinates as two-float client arrays each
            // draw, because either buffer may have been replaced since the last draw.
            int i = GLES20.glGetAttribLocation(yuvProgram, "in_pos");
            GLES20.glEnableVertexAttribArray(i);
            GLES20.glVertexAttribPointer(i, 2, GL10.GL_FLOAT, false, 0, textureVertices);

            int j = GLES20.glGetAttribLocation(yuvProgram, "in_tc");
            GLES20.glEnableVertexAttribArray(j);
            GLES20.glVertexAttribPointer(j, 2, GL10.GL_FLOAT, false, 0, textureCoords);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(i);
            GLES20.glDisableVertexAttribArray(j);
            checkNoGLES2Error();
            // Timing and counters cover only draws that consumed a new frame; statistics are
            // logged every 150 of them.
            if (renderFrame) {
                framesRendered += 1;
                drawTimeNs += (System.nanoTime() - currentTimeNs);
                if (framesRendered % 150 == 0) {
                    logStatistics();
                }
            }
        }

        /**
         * FPS is frames rendered times 1e9 over the elapsed nanoseconds since the first drawn
         * frame, so 150 frames over 5e9 ns gives 30.
         */
        private void logStatistics() {
            long timeSinceFirstFrameNs = System.nanoTime() - startTimeNs;
            Log.v(TAG, "Frames received: " + framesReceived + ". Dropped: " + framesDropped + ". Rendered: " + framesRendered);
            // Returning on zero counts keeps the long divisions below from dividing by zero.
            if (framesReceived <= 0 || framesRendered <= 0)
                return;
            Log.v(TAG, "Duration: " + (int) (timeSinceFirstFrameNs / 1000000L) + " ms. FPS: " + framesRendered * 1E09 / timeSinceFirstFrameNs);

            Log.v(TAG, "Draw time: " + (int) (drawTimeNs / (1000L * framesRendered)) + " us. Copy time: " + (int) (copyTimeNs / (1000L * framesReceived)) + " us");
        }

        /**
         * Re-running layoutVideo rebuilds the vertices, since the mirror sign is applied only
         * there.
         */
        public void setMirror(boolean enabled) {
            if (ismirror != enabled) {
                ismirror = enabled;
                layoutVideo();
            }
        }

        public boolean getMirror() {
            return ismirror;
        }

        public void setRotation(boolean enabled) {
            if (orientationListener != null) {
                isRotation = enabled;
                if (enabled) {
                    orientationListener.enable();
                } else {
                    orientationListener.disable();
                }
            }
        }

        /**
         * Discards any queued frame and allocates a new target frame for the new size, then
         * recomputes the layout for it.
         */
        public void setSize(int width, int height) {
            Log.v(TAG, "YuvImageRenderer.setSize: " + width + " x " + height + (ismirror ? ", mirror" : "no mirror"));
            // Pads the luma stride up to a multiple of 4; width 642 gives strides 644, 322, 322.
            int additionalWidth = width % 4 == 0 ? 0 : 4 - width % 4;
            int paddedWidth = width + additionalWidth;
            int[] strides = { paddedWidth, paddedWidth / 2, paddedWidth / 2 };
            synchronized (frameToRenderQueue) {
                frameToRenderQueue.poll();
                frameToRender = new VideoRenderer.I420Frame(0L, width, height, 0, strides, (ByteBuffer[]) null);
            }
            if (videoWidth != width || videoHeight != height) {
                videoWidth = width;
                videoHeight = height;
            }
            layoutVideo();
        }

        boolean seenFrame;

        /**
         * Accepts a frame only if its strides cover its width and its size matches frameToRender.
         * A frame of a new size only triggers setSize and is not shown; the next frame of that
         * size is.
         */
        public synchronized void renderFrame(VideoRenderer.I420Frame frame) {
            long startTime = System.nanoTime();

            framesReceived += 1;
            if (frame.yuvStrides[0] < frame.width || frame.yuvStrides[1] < frame.width / 2 || frame.yuvStrides[2] < frame.width / 2) {
                Log.e(TAG, "Incorrect strides " + frame.yuvStrides[0] + ", " + frame.yuvStrides[1] + ", " + frame.yuvStrides[2]);
                return;
            }

            // Before the first setSize or refresh there is no target buffer, so frames are counted
            // as dropped.
            if (frameToRender == null) {
                framesDropped += 1;
                return;
            }

            if (frame.width == frameToRender.width && frame.height == frameToRender.height) {
                seenFrame = true;
                // The previous frame has not been drawn yet. Copying now would overwrite the
                // queued buffer, so this frame is dropped.
                if (this.frameToRenderQueue.size() > 0) {
                    framesDropped += 1;
                    return;
                }
                this.frameToRender.copyFrom(frame);
                this.copyTimeNs += (System.nanoTime() - startTime);
                this.frameToRenderQueue.offer(this.frameToRender);
                surface.requestRender();
                return;
            }

            // Runs while holding this object's monitor; layoutVideo locks the same object again,
            // which Java allows.
            setSize(frame.width, frame.height);
            Log.d(TAG, "Wrong frame size " + frame.width + " x " + frame.height);
        }
    }

    // Resources for making OpenGL calls.
    private VideoRenderer.I420Frame frameFromQueue;
    /**
     * Program handle linked in onSurfaceCreated and handed to the renderer for attribute lookup.
     */
    private int program;
    /**
     * Set under the renderer lock once textures exist; the constructor checks it to decide whether
     * to create textures itself.
     */
    private boolean onSurfaceCreatedCalled;
    /**
     * Logs msg when cond is false; execution continues either way.
     */
    private void abortUnless(boolean cond, String msg) {
        if (!cond) {
            Log.e(TAG, msg);
        }
    }

    /**
     * Reads one pending GL error code and logs it if it is not GL_NO_ERROR.
     */
    private void checkNoGLES2Error() {
        int error = GLES20.glGetError();
        abortUnless(error == GLES20.GL_NO_ERROR, "GLES20 error: " + error);
    }

    /**
     * Builds a direct buffer in native byte order (4 bytes per float), the form
     * glVertexAttribPointer needs for client arrays. The flip through Buffer resets the position
     * to 0 and sets the limit to the element count.
     */
    private FloatBuffer directNativeFloatBuffer(float[] array) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(array.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(array);
        ((Buffer) buffer).flip();
        return buffer;
    }

    /**
     * Compiles one shader and attaches it to the program, logging the info log and source if
     * compilation fails.
     */
    private void addShaderTo(int shaderType, String source, int program) {
        int[] result = { 0 };

        int shader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, result, 0);
        abortUnless(result[0] == GLES20.GL_TRUE, GLES20.glGetShaderInfoLog(shader) + ", source: " + source);

        GLES20.glAttachShader(program, shader);
        // Deleting after attaching only marks the shader; GL frees it once it is no longer
        // attached to a program.
        GLES20.glDeleteShader(shader);
        checkNoGLES2Error();
    }

    private YuvImageRenderer yuvImageRenderer;

    /**
     * Entry point for frame producers: calls on this object reach renderFrame and setSize.
     */
    public VideoRenderer.Callbacks getRendererCallback() {
        return yuvImageRenderer;
    }

    public GLSurfaceView getSurface() {
        return surface;
    }

    /**
     * Stops drawing and stops orientation callbacks, but keeps the stored auto-rotation choice for
     * onRsume.
     */
    public void onStop() {
        isCanShow = false;
        if (orientationListener != null)
            orientationListener.disable();
    }

    public void onRsume() {
        isCanShow = true;
        setAutoRotation(isRotation);
    }

    /**
     * Runs on the GL thread each time a context is created. It rebuilds the program, points the
     * three samplers at texture units 0 to 2, and creates the textures on those units.
     */
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        Log.v(TAG, "VideoRendererGui.onSurfaceCreated");

        this.program = GLES20.glCreateProgram();
        addShaderTo(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER_STRING, program);
        addShaderTo(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER_STRING, program);
        GLES20.glLinkProgram(program);
        int[] linkStatus = { 0 };
        linkStatus[0] = 0;
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        abortUnless(linkStatus[0] == GLES20.GL_TRUE, GLES20.glGetProgramInfoLog(program));

        GLES20.glUseProgram(this.program);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(this.program, "y_tex"), 0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(this.program, "u_tex"), 1);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(this.program, "v_tex"), 2);

        // Holding the lock keeps texture creation and the flag update from interleaving with
        // drawing or a frame copy.
        synchronized (yuvImageRenderer) {
            yuvImageRenderer.createTextures(this.program);
            onSurfaceCreatedCalled = true;
        }
        checkNoGLES2Error();
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
    }

    /**
     * The surface size is an input to layoutVideo, so the quad is recomputed after the viewport is
     * reset.
     */
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        Log.v(TAG, "VideoRendererGui.onSurfaceChanged: " + width + " x " + height + "  ");
        GLES20.glViewport(0, 0, width, height);
        layoutVideo();
    }

    /**
     * Called only after requestRender or a system redraw, because the constructor sets
     * RENDERMODE_WHEN_DIRTY.
     */
    public void onDrawFrame(GL10 unused) {
        if (isCanShow) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            synchronized (yuvImageRenderer) {
                yuvImageRenderer.draw();
            }
        }
    }

    public void refresh() {
        yuvImageRenderer.refresh();
    }
}
