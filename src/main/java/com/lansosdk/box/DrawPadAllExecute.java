/*
 * Runs a render thread that owns an EGL context bound to a video encoder's input surface, draws
 * all layers each pass and encodes the result to mDstPath. startDrawPad starts the thread and
 * blocks until setup has succeeded or failed. releaseDrawPad clears mIsCreated and blocks until
 * the thread has finished cleaning up. Other threads queue layer additions, removals and
 * front/back requests, and the render thread applies them at the start of each pass. It then waits
 * for video layers to have frames; if every layer has a frame and recording is not paused, it
 * draws the layers and submits a frame. The timestamp follows the first video layer's playback
 * time when there is one, and otherwise steps by mFrameInterval.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;

import jp.co.cyberagent.lansongsdk.gpuimage.GPUImageFilter;

/**
 * 在独立线程中绘制各图层, 并把画面写入编码器输出到文件的DrawPad;
 * 有视频层时, 时间戳以第一个视频层的播放时间为准, 否则按帧率递增.
 */
public class DrawPadAllExecute extends DrawPad implements Runnable {

	/**
	 * Together with mIsExecuting this forms a one-shot handshake: the render thread sets the flag
	 * and notifies, and syncExecuteThread waits for the flag and then resets it.
	 */
	private final Object mSync = new Object();
	/**
	 * True while the render loop should keep running; clearing it from another thread ends the
	 * loop at the next check.
	 */
	private volatile boolean mIsCreated = false;
	private EglCore mEGL;

	private float mFrameRate;
	/**
	 * Microseconds added to the timestamp per frame while no video time is available.
	 */
	private long mFrameInterval;
	private DrawPadUpdateMode mUpdateMode = DrawPadUpdateMode.ALL_VIDEO_READY;

	private EncoderSurface mEncoderSurface = null;
	private VideoEncoder mVideoEncoder;
	private boolean mInitOk = false;
	private Object mOpLock = new Object();
	private Layer mLayerToBack = null;
	private Layer mLayerToFront = null;
	private long mDrawPadTime = 0;
	/**
	 * Timestamp reached by interval stepping, kept as an offset that is added to video time once a
	 * video layer starts driving the clock.
	 */
	private long mDelayStart = 0;
	private boolean mHasVideo = false;
	private long mVideoTime = 0;
	/**
	 * 线程同步标记.
	 */
	private volatile boolean mIsExecuting = false;
	/**
	 * Filled by caller threads and drained by the render thread, each under its own list lock, so
	 * layer init and release run where the EGL context is current.
	 */
	private ArrayList<Layer> mRemoveQueue;
	private ArrayList<Layer> mAddQueue;

	private final String mDstPath;
	private int mEncodeFPS=0;

	/**
	 * 
	 * @param ctx 上下文
	 * @param width 视频要输出的宽度
	 * @param height 视频要输出的高度
	 * @param FrameRate 帧率, 用于计算每帧的时间间隔; 为0时间隔为40ms;
	 * @param outputPad 输出文件路径
	 */
	public DrawPadAllExecute(Context ctx, int width, int height, float FrameRate,int encodeFPS, String outputPad) {
		super(ctx, width, height);
		mFrameRate = FrameRate;
		mEncodeFPS=encodeFPS;
		mDstPath = outputPad;
		if (mFrameRate != 0) {
			// For example, FrameRate 25 gives 1000000 / 25 = 40000 us, the same as the default
			// used for 0, and 30 gives 33333 us.
			mFrameInterval = (long) (1000000.0f / mFrameRate);
		} else {
			mFrameInterval = 40000;
		}
		mRemoveQueue = new ArrayList<Layer>();
		mAddQueue = new ArrayList<Layer>();
	}

	public void releaseDrawPad() {
		// Clearing the flag first makes the render loop exit, and the caller then blocks until the
		// thread's cleanup signals; a pad that never started returns at once.
		if (mIsCreated) {
			mIsCreated = false;
			syncExecuteThread();
		}
		mIsCreated = false;
	}

	public void stopDrawPad() {
		releaseDrawPad();
	}

	private void syncExecuteThread() {
		// The flag is reset after the wait, so a notification sent before the caller waits is
		// still taken. Interrupts are ignored, so the caller waits until the thread signals.
		synchronized (mSync) {
			while (!mIsExecuting) {
				try {
					mSync.wait();
				} catch (final InterruptedException e) {
				}
			}
			mIsExecuting = false;
		}
	}

	private void notifyExecuteThreadEnd() {
		synchronized (mSync) {
			mIsExecuting = true;
			mSync.notify();
		}
	}

	public void run() {
		try {
			mVideoEncoder = new VideoEncoder();
			// The encoder is prepared first because its input surface is needed to build the EGL
			// window surface.
			mVideoEncoder.prepare(mViewWidth, mViewHeight, mEncodeFPS, (int) mFrameRate, mDstPath);

			mEGL = new EglCore(null, 1);
			mEncoderSurface = new EncoderSurface(mEGL, mVideoEncoder.getInputSurface(), false);
			mInitOk = mEncoderSurface.isValid();
			// On failure the partial resources are released and the waiting startDrawPad is woken;
			// mInitOk stays false, so that call returns false.
			if (!mInitOk) {
				if (mEGL != null) {
					mEGL.release();
					mEGL = null;
				}
				if (mVideoEncoder != null) {
					mVideoEncoder.stop();
					mVideoEncoder.release();
				}
				mEncoderSurface.release();
				mEncoderSurface = null;
				notifyExecuteThreadEnd();
				return;
			}
			mEncoderSurface.makeCurrent();
			GLES20.glClearColor(0f, 0f, 0f, 0f);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			mVideoEncoder.start();
			// Set before notifying, so the add methods, which return null while this is false,
			// work as soon as startDrawPad returns.
			mIsCreated = true;
			notifyExecuteThreadEnd();
			GLES20.glViewport(0, 0, mViewWidth, mViewHeight);
			GLES20.glClearColor(0f, 0f, 0f, 0f);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			FrameTimer thisFrameTimer = new FrameTimer("DrawPadExecute");
			while (mIsCreated) {
				/**
				 * 处理待添加和待移除的图层.
				 */
				synchronized (mAddQueue) {
					if (mAddQueue.size() > 0) {
						for (int i = 0; i < mAddQueue.size(); i++) {
							final Layer layer = mAddQueue.get(i);
							// Init runs here on the render thread; the layer then joins the end of
							// the draw list.
							layer.init();
							addLayer(layer);
						}
						mAddQueue.clear();
					}
				}

				synchronized (mRemoveQueue) {
					if (mRemoveQueue.size() > 0) {
						// Walking backward lets remove(i) drop entries without shifting the ones
						// not yet visited; each layer leaves the draw list before it is released.
						for (int i = mRemoveQueue.size() - 1; i >= 0; i--) {
							final Layer layer = mRemoveQueue.get(i);
							detachLayer(layer);
							layer.release();
							mRemoveQueue.remove(i);
						}
						mRemoveQueue.clear();
					}
				}
				// Only one pending back request and one pending front request are kept; a second
				// call before this pass replaces the first.
				synchronized (mOpLock) {
					if (mLayerToBack != null) {
						sendLayerToBack(mLayerToBack);
						mLayerToBack = null;
					}
					if (mLayerToFront != null) {
						bringLayerToFront(mLayerToFront);
						mLayerToFront = null;
					}
				}
				if (!mRefreshPaused) {

					boolean hasVideoAndReady = false;
					for (Layer mlayer : (ArrayList<Layer>) mLayers) {
						if (mlayer instanceof VideoLayer) {//先更新视频层,否则值后面的被清空.
							VideoLayer layer = (VideoLayer) mlayer;
							// A video layer without a frame is polled until its playback time is
							// non-negative and then awaited; the loop stops early if the layer has
							// been marked for release. Only the first video layer in list order
							// writes mVideoTime.
							if (!layer.getFrameAvailable()) {
								do {
									layer.isVideoPlaying();
									long time=layer.getPlaybackTime();
									if (!hasVideoAndReady)
									{
										mVideoTime = time;
										mHasVideo = true;
									}
									if (time >= 0) {
										layer.awaitFrameAvailable();
										break;
									}
								} while (!layer.isWillRelease());
							}
							hasVideoAndReady = true;
						}
					}
					// False when the list is empty or any layer lacks a frame; nothing is drawn
					// then, and the timestamp does not advance.
					if (prepareFrames()) {
						if (!mRecordPaused) {
							// For example, if interval stepping reaches 200000 us before video
							// time appears, mDelayStart is 200000, and a later video time of 40000
							// gives 240000; a video time of 0 still counts as no video.
							if (mHasVideo && (mVideoTime != 0))  {
								mDrawPadTime = mDelayStart + mVideoTime;
							}else {
								mDrawPadTime += mFrameInterval;
								mDelayStart = mDrawPadTime;
							}
							if (thisFrameTimer.shouldDraw(mDrawPadTime)) {
								LayerShader.buildLayer(0.0f, 0.0f, 0.0f, 0.0f);
								drawLayers();
								LayerShader.destoryLayer();
								// Pending encoder output is drained first, then the microsecond
								// timestamp is converted to nanoseconds and set before swapBuffers
								// submits the frame.
								mVideoEncoder.drain();
								mEncoderSurface.setPresentationTime(mDrawPadTime * 1000);
								mEncoderSurface.swapBuffers();
								notifyThreadProgress(mDrawPadTime);
								notifyFrameTime(mDrawPadTime);
							}
						}
					}
				}
			}
			if (mIsCreated) {
				mVideoEncoder.drain();
			}
			if (mVideoEncoder != null) {
				mVideoEncoder.stop();
				mVideoEncoder.release();
			}
			// Layers still queued were never added, so they are released here, along with any
			// pending removals.
			if (mAddQueue.size() > 0) {
				for (int i = mAddQueue.size() - 1; i >= 0; i--) {
					final Layer layer = mAddQueue.get(i);
					layer.release();
					mAddQueue.remove(i);
				}
				mAddQueue.clear();
			}
			if (mRemoveQueue.size() > 0) {
				for (int i = mRemoveQueue.size() - 1; i >= 0; i--) {
					final Layer layer = mRemoveQueue.get(i);
					layer.release();
					mRemoveQueue.remove(i);
				}
				mRemoveQueue.clear();
			}
			if (mLayers.size() > 0) {
				for (int i = mLayers.size() - 1; i >= 0; i--) {
					final Layer layer = (Layer) mLayers.get(i);
					layer.release();
					mLayers.remove(i);
				}
				mLayers.clear();
			}
			if (mEncoderSurface != null) {
				mEncoderSurface.release();
				mEncoderSurface = null;
			}
			if (mEGL != null) {
				mEGL.release();
				mEGL = null;
			}
			mIsCreated = false;
			// Posts a refresh to the Handler before waking the caller blocked in releaseDrawPad.
			requestRefresh();
			notifyExecuteThreadEnd();
		} catch (final Exception e) {
			// Errors still end in notifyExecuteThreadEnd, so a caller blocked in startDrawPad or
			// releaseDrawPad always returns.
			mIsCreated = false;
			releaseOnError();
			notifyExecuteThreadEnd();
			e.printStackTrace();
			Log.e("DrawPadExecute", "DrawPad run is error!!!");
		}
	}

	/**
	 * Each group sits in its own try block, so a failure while stopping the encoder does not
	 * prevent the layers, surface and EGL from being released.
	 */
	private void releaseOnError() {
		try {
			if (mVideoEncoder != null) {
				mVideoEncoder.stop();
				mVideoEncoder.release();
				mVideoEncoder = null;
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		try {
			for (int i = mAddQueue.size() - 1; i >= 0; i--) {
				mAddQueue.get(i).release();
			}
			mAddQueue.clear();
			for (int i = mLayers.size() - 1; i >= 0; i--) {
				((Layer) mLayers.get(i)).release();
			}
			mLayers.clear();
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		if (mEncoderSurface != null) {
			mEncoderSurface.release();
			mEncoderSurface = null;
		}
		if (mEGL != null) {
			mEGL.release();
			mEGL = null;
		}
	}

	public void release() {
		if (mIsCreated) {
			mIsCreated = false;
			syncExecuteThread();
		}
		mIsCreated = false;
	}

	public BitmapLayer addBitmapLayer(Bitmap bitmap) {
		BitmapLayer btl = null;
		// Returns null while the thread is not running; otherwise it queues the layer and blocks
		// in waitInit.
		if (mIsCreated) {
			btl = new BitmapLayer(bitmap, mViewWidth, mViewHeight, null,mUpdateMode);
			synchronized (mAddQueue) {
				mAddQueue.add(btl);
			}
			btl.waitInit();
		}
		return btl;
	}


	/**
	 * 加载一个MV层;
	 * @param keyFile
	 * @param maskFile
	 * @return
	 */
	public MVLayer addMVLayer(String keyFile, String maskFile){
		if (!mIsCreated) {
			return null;
		}
		MVLayer mvlayer = new MVLayer(keyFile,maskFile,true,false,mViewWidth, mViewHeight,mUpdateMode);
		synchronized (mAddQueue) {
			mAddQueue.add(mvlayer);
		}
		mvlayer.waitInit();
		return mvlayer;
	}

	/**
	 * 
	 * @param keyFile
	 * @param maskFile
	 * @param useHWDecode 是否使用硬件解码
	 * @return
	 */
	public MVLayer addMVLayer(String keyFile, String maskFile,final boolean useHWDecode){
		if (!mIsCreated) {
			return null;
		}
		MVLayer mvl = new MVLayer(keyFile,maskFile, true,useHWDecode,mViewWidth, mViewHeight,mUpdateMode);
		synchronized (mAddQueue) {
			mAddQueue.add(mvl);
		}
		mvl.waitInit();
		return mvl;
	}

	public CanvasLayer addCanvasLayer() {
		CanvasLayer layer = null;
		if (mIsCreated) {
			layer = new CanvasLayer(mViewWidth, mViewHeight,null,mUpdateMode);
			synchronized (mAddQueue) {
				mAddQueue.add(layer);
			}
			layer.waitInit();
		}
		return layer;
	}

	@Override
	public DataLayer addDataLayer(int width, int height) {
		DataLayer layer = null;
		if (mIsCreated) {
			layer = new DataLayer(width, height, mViewWidth, mViewHeight,null,mUpdateMode);
			synchronized (mAddQueue) {
				mAddQueue.add(layer);
			}
			layer.waitInit();
		}
		return layer;
	}
	public void removeLayer(Layer layer) {
		if (mIsCreated && (layer != null)) {
			// Marked before it is queued, so the render thread's frame-polling loop stops waiting
			// on a video layer that is being removed.
			layer.setWillRelease();
			synchronized (mRemoveQueue) {
				mRemoveQueue.add(layer);
			}
		}
	}

	/**
	 * 
	 * @param padding 要添加的视频.
	 * @param filter
	 * @return
	 */
	public VideoLayer addVideoLayer(String padding, GPUImageFilter filter) {
		VideoLayer layer = null;
		BoxMediaInfo info = new BoxMediaInfo(padding, false);
		if (mIsCreated && info.prepare()) {
			int width = 0, height = 0;
			// For 90 or 270 degree rotation on LOLLIPOP and later, width and height are swapped
			// here, so 1920x1080 becomes 1080x1920; earlier versions keep the coded size and
			// rotate the layer after init.
			if ((info.vRotateAngle == 90.0f) || (info.vRotateAngle == 270.0f)) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					width = info.vCodecHeight;
					height = info.vCodecWidth;
				} else {
					width = info.vCodecWidth;
					height = info.vCodecHeight;
				}
			} else {
				width = info.vCodecWidth;
				height = info.vCodecHeight;
			}

			layer = new VideoLayer(mContext, null, padding, width, height, mViewWidth, mViewHeight, filter,mUpdateMode);
			synchronized (mAddQueue) {
				mAddQueue.add(layer);
			}
			layer.waitInit();// 等待初始化完成.
			if ((info.vRotateAngle == 90.0f) || (info.vRotateAngle == 270.0f)) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					if (info.vRotateAngle == 90.0f) {
						layer.setRotate90();
					} else if (info.vRotateAngle == 270.0f) {
						layer.setRotate270();
					}
				}
			}
		}
		return layer;
	}

	public void bringToBack(final Layer la) {
		synchronized (mOpLock) {
			// Only recorded here; the render thread applies it on its next pass.
			mLayerToBack = la;
		}
	}

	public void bringToFront(final Layer la) {
		synchronized (mOpLock) {
			mLayerToFront = la;
		}
	}

	private void drawLayers() {
		synchronized (this) {
			// Drawing runs under the instance lock, the same lock the reorder methods use, so the
			// list cannot change mid-draw.
			for (Layer layer : (ArrayList<Layer>) mLayers){
				layer.drawFBO();
				layer.draw();
			}
		}
	}

	private boolean prepareFrames() {
		if (mLayers.isEmpty()) {
			return false;
		} else {
			synchronized (this) {
				for (final Layer layer : (ArrayList<Layer>) mLayers) {
					if (!layer.getFrameAvailable()) {
						return false;
					}
				}
			}
			// Video frames are latched and canvas textures updated only after every layer has
			// reported a frame.
			for (Layer layer : (ArrayList<Layer>) mLayers) {
				if (layer instanceof VideoLayer) {
					((VideoLayer) layer).latchFrame();
				}
			}
			for (Layer layer : (ArrayList<Layer>) mLayers) {
				if (layer instanceof CanvasLayer) {
					((CanvasLayer) layer).updateTexImage();
				}
			}
			return true;
		}
	}

	/**
	 * Only the mode is kept; it reaches layers created later through their constructors, and the
	 * second argument is ignored.
	 */
	public void setUpdateMode(DrawPadUpdateMode mode,int fps) {
		synchronized (this) {
			this.mUpdateMode = mode;
		}
	}


	/**
	 * 新建一个线程去运行,是否需要暂停更新
	 */
	public boolean startDrawPad(boolean paused) {
		// Set before the thread starts, so the first pass already honours it.
		this.mRefreshPaused=paused;
		return startDrawPad();
	}
	/**
	 * 新建一个线程去运行
	 */
	public boolean startDrawPad() {
		if (!mIsCreated) {
			// Resetting the flag makes syncExecuteThread wait for this thread's signal; if the pad
			// is already running, the last mInitOk is returned without starting another thread.
			mIsExecuting = false;
			new Thread(this).start();
			syncExecuteThread();
		}
		return mInitOk;
	}
}
