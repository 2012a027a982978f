/*
 * Renders layers on its own thread into a video encoder and writes a clip of fixed length to
 * mDstPath. Frame timestamps come from a frame counter at mEncodeFPS, or 25 when that is zero, and
 * the loop stops by itself once a timestamp reaches mDurationSec seconds. Startup and release
 * block the caller through the same mSync/mIsExecuting handshake, and layer additions, removals
 * and reorders are queued and applied by the render thread at the start of each pass. It never
 * waits for layer frames: each unpaused pass advances MV and GIF layers, draws everything, passes
 * the new timestamp to each layer and submits the frame. Pausing skips drawing and freezes the
 * counter, and the encoder start is deferred until the first unpaused pass.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import java.util.ArrayList;

/**
 * 图片编码视频相关的逻辑;
 * 
 * 
 * @see DrawPadUpdateMode
 */
public class DrawPadPictureExecute extends DrawPad implements Runnable {

	private final Object mSync = new Object();
	private volatile boolean mIsCreated = false;
	private EglCore mEGL;

	/**
	 * Passed to every layer constructor; setUpdateMode does nothing here, so it stays AUTO_FLUSH.
	 */
	private DrawPadUpdateMode mUpdateMode = DrawPadUpdateMode.AUTO_FLUSH;
	/**
	 * 编码视频的参数.由用户在创建doodle时设定.
	 */
	private final int mEncodeFPS, mBitRate, mDurationSec;
	private EncoderSurface mEncoderSurface = null;
	private VideoEncoder mVideoEncoder;
	private boolean mInitOk = false;
	private Object mOpLock = new Object();
	private Layer mLayerToBack = null;
	private Layer mLayerToFront = null;
	/**
	 * Frames drawn so far; reset when the thread starts, and the only source of each timestamp.
	 */
	private long mFrameCount = 0;
	/**
	 * 线程同步标记.
	 */
	private volatile boolean mIsExecuting = false;
	private ArrayList<Layer> mRemoveQueue;
	private ArrayList<Layer> mAddQueue;
	private final String mDstPath;

	public DrawPadPictureExecute(Context ctx, int width, int height, int durationSec, int bitrate, int encodeFPS, String path) {
		super(ctx, width, height);
		this.mEncodeFPS = encodeFPS;
		this.mBitRate = bitrate;
		this.mDurationSec = durationSec;
		this.mDstPath = path;

		mRemoveQueue = new ArrayList<Layer>();
		mAddQueue = new ArrayList<Layer>();
	}


	/**
	 * Intentionally empty, so the update mode cannot change.
	 */
	@Override
	public void setUpdateMode(DrawPadUpdateMode mode, int fps) {
	}


	/**
	 * 新建一个线程去运行,是否需要暂停更新
	 */
	public boolean startDrawPad(boolean paused) {
		this.mRefreshPaused=paused;
		return startDrawPad();
	}
	/**
	 * 新建一个线程去运行
	 */
	public boolean startDrawPad() {
		if (!mIsCreated) {
			// Resetting the flag makes syncExecuteThread wait for this thread's signal; a running
			// pad just returns the last mInitOk.
			mIsExecuting = false;
			new Thread(this).start();
			syncExecuteThread();
		}
		return mInitOk;
	}

	public void releaseDrawPad() {
		if (mIsCreated) {
			mIsCreated = false;
			syncExecuteThread();
		}
		mIsCreated = false;
	}

	public void stopDrawPad() {
		if (mIsCreated) {
			mIsCreated = false;
			syncExecuteThread();
		}
		mIsCreated = false;
	}

	/**
	 * 释放线程锁.
	 */
	public void release() {
		if (mIsCreated) {
			mIsCreated = false;
			syncExecuteThread();
		}
		mIsCreated = false;
	}

	/**
	 * 图片添加堵塞函数，等待一直到添加结束;
	 * 
	 * @param bitmap
	 * @return
	 */
	public BitmapLayer addBitmapLayer(Bitmap bitmap) {

		// Queued without checking whether the thread runs; init happens on the render thread's
		// next pass.
		BitmapLayer btl = new BitmapLayer(bitmap, mViewWidth, mViewHeight, null, mUpdateMode);
		synchronized (mAddQueue) {
			mAddQueue.add(btl);
		}
		btl.waitInit();
		return btl;
	}

	/**
	 * 添加一个动图层到画面;
	 * 
	 * @param path
	 * @return
	 */
	public GifLayer addGifLayer(String path){
		GifLayer layer = new GifLayer(path, mViewWidth, mViewHeight, null,mUpdateMode);
		synchronized (mAddQueue) {
			mAddQueue.add(layer);
		}
		layer.waitInit();
		return layer;
	}
	
	public GifLayer addGifLayer(int resId) {
		GifLayer layer = new GifLayer(this.mContext, resId, mViewWidth, mViewHeight, null,mUpdateMode);
		synchronized (mAddQueue) {
			mAddQueue.add(layer);
		}
		layer.waitInit();
		return layer;
	}


	/**
	 * 加载一个MV层;
	 * @param keyFile
	 * @param maskFile
	 * @return
	 */
	public MVLayer addMVLayer(String keyFile, String maskFile){
		// Returns null while the thread is not running, unlike the bitmap, GIF, canvas and data
		// layer methods.
		if (!mIsCreated) {
			return null;
		}
		MVLayer mvlayer = new MVLayer(keyFile,maskFile,true,false, mViewWidth, mViewHeight,mUpdateMode);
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

	/**
	 * 添加一个画布层,用于用户动态绘制.
	 * 
	 * @return
	 */
	public CanvasLayer addCanvasLayer() {
		CanvasLayer layer = null;
		layer = new CanvasLayer(mViewWidth, mViewHeight, null,mUpdateMode);
		synchronized (mAddQueue) {
			mAddQueue.add(layer);
		}
		layer.waitInit();
		return layer;
	}

	@Override
	public DataLayer addDataLayer(int width, int height) {
		DataLayer layer = null;
		layer = new DataLayer(width, height, mViewWidth, mViewHeight, null,mUpdateMode);
		synchronized (mAddQueue) {
			mAddQueue.add(layer);
		}
		layer.waitInit();
		return layer;
	}
	
	@Override
	public void removeLayer(Layer layer) {
		// The layer is queued as given; on the next pass it is detached and then released.
		synchronized (mRemoveQueue) {
			mRemoveQueue.add(layer);
		}
	}



	private void syncExecuteThread() {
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


	/**
	 * 让等待线程锁的线程退出;
	 */
	private void notifyExecuteThreadEnd() {
		synchronized (mSync) {
			mIsExecuting = true;
			mSync.notify();
		}
	}

	public void run() { // 新建的线程;需要处理各种加信息的操作.
		try {
			// 当编码器创建,获得surface并配置;
			mVideoEncoder = new VideoEncoder();
			mVideoEncoder.prepare(mViewWidth, mViewHeight, mEncodeFPS, mBitRate, mDstPath);

			// 创建eglcore
			mEGL = new EglCore(null, 1);
			mEncoderSurface = new EncoderSurface(mEGL, mVideoEncoder.getInputSurface(), false);
			// On failure the partial resources are released and startDrawPad is woken with mInitOk
			// false.
			mInitOk = mEncoderSurface.isValid();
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
			
			// The encoder is started at launch unless drawing is paused, otherwise on the first drawn frame.
			if (!shouldSkipDraw()) {// 如果不用跳过绘制.则开始
				// When drawing starts paused, the encoder is not started here; the loop starts it
				// on the first unpaused pass.
				mVideoEncoder.start();
			}
			mIsCreated = true;
			// 通知等待的线程.
			notifyExecuteThreadEnd();

			// 在当前编码器环境配置OPENGL运行环境.
			GLES20.glViewport(0, 0, mViewWidth, mViewHeight);
			GLES20.glClearColor(0f, 0f, 0f, 0f);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			mFrameCount = 0;
			long presentationTimeUs = 0;
			while (mIsCreated) {
				/**
				 * 处理待添加和待移除的图层.
				 */
				synchronized (mAddQueue) {
					if (mAddQueue.size() > 0) {
						for (int i = 0; i < mAddQueue.size(); i++) {
							final Layer layer = mAddQueue.get(i);
							layer.init();
							addLayer(layer);
						}
						mAddQueue.clear();
					}
				}

				synchronized (mRemoveQueue) {
					if (mRemoveQueue.size() > 0) {
						for (int i = mRemoveQueue.size() - 1; i >= 0; i--) {
							final Layer layer = mRemoveQueue.get(i);
							detachLayer(layer);
							layer.release();
							mRemoveQueue.remove(i);
						}
						mRemoveQueue.clear();
					}
				}
				synchronized (mOpLock) {
					if (mLayerToBack != null) {
						// The request stays pending until the layer is in the draw list, so a
						// reorder asked for a layer still in the add queue takes effect after it
						// is added.
						if (mLayers.contains(mLayerToBack)) {
							sendLayerToBack(mLayerToBack);
							mLayerToBack = null;
						}
					}
					if (mLayerToFront != null) {

						if (mLayers.contains(mLayerToFront)) {
							bringLayerToFront(mLayerToFront);
							mLayerToFront = null;
						}
					}
				}
				if (!shouldSkipDraw()) {
					if (!mVideoEncoder.started) {
						mVideoEncoder.start();
					}

					// 分别更新动态的图层;
					for (Layer layer : (ArrayList<Layer>) mLayers) {
						// MV layers sync their timing and GIF layers advance a frame before each
						// draw, since no frame-readiness wait exists here.
						if (layer instanceof MVLayer) {
							((MVLayer) layer).syncFrameTiming();
						}
						if (layer instanceof GifLayer) {
							((GifLayer) layer).updateFrame();
						}
					}
					// 绘制当前画布背景色
					LayerShader.buildLayer(0,0,0,0);
					drawLayers();
					LayerShader.destoryLayer();

					// The timestamp comes from the frame count. With mEncodeFPS 0 the divisor is 25,
					// so frame 50 gets 50 * 1000000 / 25 = 2000000 us.
					if (mEncodeFPS != 0) {
						presentationTimeUs = mFrameCount * 1000000 / mEncodeFPS;
					} else {
						presentationTimeUs = mFrameCount * 1000000 / 25;
					}
					mFrameCount++;

					// Each layer is told the timestamp of the frame just drawn.
					for (Layer layer : (ArrayList<Layer>) mLayers) {
						layer.updateDrawPadPtsUs(presentationTimeUs);
					}

					mVideoEncoder.drain();
					// Microseconds are converted to nanoseconds for the surface.
					mEncoderSurface.setPresentationTime(presentationTimeUs * 1000);
					mEncoderSurface.swapBuffers();
					notifyThreadProgress(presentationTimeUs);// 绘制进度
					notifyFrameTime(presentationTimeUs);
				}
				// Checked even while paused. The loop ends by itself once presentationTimeUs
				// reaches mDurationSec * 1000000, and releaseDrawPad can end it sooner.
				if (presentationTimeUs >= mDurationSec * 1000000L) {
					mIsCreated = false;
				}
			}
			if (mIsCreated) {
				mVideoEncoder.drain();
			}
			mIsCreated = false;
			if (mVideoEncoder != null) {
				mVideoEncoder.stop();
				mVideoEncoder.release();
			}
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
			// Posts a refresh to the Handler before waking the caller blocked in releaseDrawPad.
			requestRefresh();
			notifyExecuteThreadEnd();// 最后线程退出,通知等待的线程.
		} catch (final Exception e) {
			// Errors release the encoder, surface and EGL, then still signal, so a blocked
			// startDrawPad or releaseDrawPad returns.
			mIsCreated = false;
			try {
				if (mVideoEncoder != null) {
					mVideoEncoder.stop();
					mVideoEncoder.release();
					mVideoEncoder = null;
				}
			} catch (final Exception e2) {
				e2.printStackTrace();
			}
			if (mEncoderSurface != null) {
				mEncoderSurface.release();
				mEncoderSurface = null;
			}
			if (mEGL != null) {
				mEGL.release();
				mEGL = null;
			}
			notifyExecuteThreadEnd();
			e.printStackTrace();
			Log.e("lansosdk", "DrawPad run is error!!!");
		}
	}

	private void drawLayers() {
		synchronized (this) {
			for (Layer layer : (ArrayList<Layer>) mLayers) {
				layer.drawFBO();
				layer.draw();
			}
		}
	}


	/**
	 * Either pause flag stops drawing and freezes the counter, so the duration check never becomes
	 * true while paused.
	 */
	private boolean shouldSkipDraw() {
		return mRecordPaused|| mRefreshPaused;
	}

	public void bringToBack(final Layer la) {
		// Only recorded here; the render thread applies it once the layer is in the draw list.
		synchronized (mOpLock) {
			mLayerToBack = la;
		}
	}

	public void bringToFront(final Layer la) {
		synchronized (mOpLock) {
			mLayerToFront = la;
		}
	}
}
