/*
 * Shows an animated GIF as a DrawPad layer. The constructor decodes the first frame into an int
 * buffer through a native decoder handle, and init() sets up the on-screen transform and
 * projection. Each cycle the pad calls either updateFrame(), paced by the pad's timestamp, or
 * isAvailable(), paced by the wall clock. When the next frame is due, both paths upload the buffer
 * into a GL texture and then decode the following frame into the same buffer: synchronously in
 * updateFrame(), or on a single-thread executor in isAvailable(). decoderLock guards the buffer,
 * handle and timestamps between the GL thread and the decoder thread.
 */
package com.lansosdk.box;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.nio.IntBuffer;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.lansongsdk.gpuimage.GPUImageFilter;

public class GifLayer extends Layer{
    private static final String logTag = LanSoEditorBox.TAG;
	
	/**
	 * Unit rectangle mesh given to the LayerTransform that init() creates.
	 */
	private final GlMesh quadMesh = new GlMesh(ShapePreset.RECTANGLE);
	/**
	 * Orthographic projection from pad pixel coordinates (origin bottom-left, 0..padWidth by
	 * 0..padHeight) to clip space, filled once in init().
	 */
	private float[] projectionMatrix = new float[16];
	
	/**
	 * -1 means no GL texture exists yet; uploadTexture() creates one on the first upload and
	 * reuses it afterwards.
	 */
	private int textureId=-1;
	
	/**
	 * Decoded RGBA pixels, one int per pixel, width*height in size; null when the media info
	 * failed to prepare.
	 */
	IntBuffer framebuffer=null;
	
	/**
	 * framePtsUs is the decoder's timestamp for the frame now in framebuffer plus loopOffsetUs;
	 * loopOffsetUs grows by lastFrameUs, the last raw timestamp, each time decoding restarts at
	 * the end.
	 */
	long framePtsUs=0;
	long loopOffsetUs=0;
	long lastFrameUs=0;

	private final Object initLock = new Object();
	private volatile boolean initialized = false;
	
	private String resPath=null;
	private boolean animationReady=false;
	
	/**
	 * Wall-clock state for isAvailable(): when the last frame was shown, and that frame's GIF
	 * timestamp.
	 */
	private long lastRealTimeUs=0;
	private long lastGifPtsUs=0;
	/**
	 * Pad-clock state for updateFrame(): the pad time when the current frame started (-1 before
	 * the first draw), and the GIF time already consumed.
	 */
	private long startDrawPtsUs=-1;
	
	private long accumulatedUs=0;
	
	/**
	 * A single worker thread, so at most one DecodeTask runs at a time; release() shuts it down.
	 */
	private ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
	private DecodeTask decodeTask = new DecodeTask(this);
	
	
	private BoxMediaInfo mediaInfo;
	
	long decoderHandle;
	/**
	 * Copies the resource to a file, reads its size, allocates the pixel buffer and decodes the
	 * first frame, so the first draw has pixels to upload. If the info fails to prepare, only an
	 * error is logged: the layer size stays 0, framebuffer stays null and decoderHandle stays 0.
	 */
	public GifLayer(Context  context, int res,int padWidth, int padHeight,GPUImageFilter _filter,DrawPadUpdateMode flag) {
		super(padWidth, padHeight,_filter,flag);
		
		resPath=BeautyFilterUtil.copyResource(context, res);
					
		mediaInfo=new BoxMediaInfo(resPath);
		
		if(mediaInfo.prepare())	{
			this.layerWidth=mediaInfo.vWidth;
			this.layerHeight=mediaInfo.vHeight;
			
			framebuffer = IntBuffer.allocate(layerWidth * layerHeight);
			decoderHandle=GifDecoder.decoderInit(resPath);
			framePtsUs=GifDecoder.decoderFrame(decoderHandle, -1, framebuffer.array());
			
		}else{
			Log.e(logTag,"GifLayer::  res File is error , info:" + mediaInfo.toString() );
		}
	}

	/**
	 * Same as the resource constructor, but reads the file at path directly; resPath stays null,
	 * so release() frees no copied resource, and a failed prepare is not logged.
	 */
	public GifLayer(String path,int padWidth, int padHeight,GPUImageFilter _filter,DrawPadUpdateMode flag) {
		super(padWidth, padHeight,_filter,flag);
				
		resPath=null;
		mediaInfo=new BoxMediaInfo(path);
		if(mediaInfo.prepare()){
			this.layerWidth=mediaInfo.vWidth;
			this.layerHeight=mediaInfo.vHeight;
			
			framebuffer = IntBuffer.allocate(layerWidth * layerHeight);
			decoderHandle=GifDecoder.decoderInit(path);
			framePtsUs=GifDecoder.decoderFrame(decoderHandle, -1, framebuffer.array());
		}
		
	}
	 
	@Override
	protected void runTask() {}
	
	@Override
	protected void waitInit() {
		// The flag is reset in release() so a value left from an earlier init() does not end the
		// wait; only the notify in init() does. Interrupts are ignored and the wait goes on.
		synchronized (initLock) {
			 while (!initialized) {
	                try {
	                    initLock.wait();
	                } catch (InterruptedException e) {
	                }
			 }
		}
	}

	@Override
	protected int init() {
		
		super.init();
				
		// The layout below runs only once, guarded by animationReady, and needs known pad and
		// layer sizes; draw() skips the layer until it has run.
		mAnimation =  new LayerTransform(quadMesh);
		if((padWidth>0 && padHeight>0) && (layerWidth>0 && layerHeight>0) && (!animationReady) ){
			Matrix.orthoM(projectionMatrix, 0, 0f, padWidth, 0.0f, padHeight, -1.0f, 1.0f);
			
			// Centred on the pad at the GIF's own pixel size.
			mAnimation.setPosition(padWidth/2f, padHeight/2f); 
			mAnimation.setSize(layerWidth, layerHeight);
			
			// The short-to-long side ratio, doubled, goes on the short axis: a 200x100 GIF gives
			// setAspect(1, 1.0) and a 100x200 GIF gives setAspect(1.0, 1).
			if(layerWidth>layerHeight){
				float layerWHScale=(float)layerHeight/(float)layerWidth;
				mAnimation.setAspect(1, 2*layerWHScale);
			}else{
				float layerHWScale=(float)layerWidth/(float)layerHeight;
				mAnimation.setAspect(2*layerHWScale, 1);
			}
			
			animationReady=true;
		}
		// Wakes a thread blocked in waitInit(); this happens after the layout, so the waiter sees
		// it finished.
		synchronized (initLock) {
	      	initialized = true;
			initLock.notify();
	    }
		return 0;
	}

	
	@Override
	protected void release() {
		// The pending decode is cancelled and the executor shut down before the handle is freed.
		// Freeing happens under decoderLock, so a DecodeTask already running finishes with a valid
		// handle, and the handle is zeroed so later decodes skip it.
		super.release();
		initialized = false;
		if(resPath!=null){
			BeautyFilterUtil.releaseResource(resPath);
			resPath=null;
		}
		if(scheduledTask!=null){
			scheduledTask.cancel(false);
			scheduledTask=null;
		}
		executor.shutdown();
		synchronized(decoderLock){
			if(decoderHandle!=0){
				GifDecoder.decoderRelease(decoderHandle);
				decoderHandle=0;
			}
		}
		if(textureId!=-1){
			// A GL call, so release() must run on the thread whose GL context owns the texture.
			GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
			textureId=-1;
		}
	}

	
	@Override
	protected void drawFBO() {	}
	
	@Override
	protected boolean awaitFrameAvailable() {		
		return true;
	}

	/**
	 * Guards framebuffer, decoderHandle and the timestamp fields between the GL thread and
	 * DecodeTask.
	 */
	Object decoderLock=new Object();
	
	@Override
	protected void updateTexImage() {	}

	
	/**
	 * Holds each frame until the pad has advanced by that frame's GIF duration. Example:
	 * framePtsUs 100000, accumulatedUs 0, startDrawPtsUs 0, pad at 120000; the elapsed 120000
	 * exceeds 100000, so the frame is shown, startDrawPtsUs becomes 120000 and accumulatedUs
	 * becomes 100000.
	 */
	protected final void updateFrame() {
		if(isDisplay()){
			long usePts=framePtsUs;
			
			boolean shouldUpdate=false;
			if(startDrawPtsUs==-1){ //第一次绘制,就直接跳过去. 
				startDrawPtsUs=drawpadCurrentPtsUs;
				shouldUpdate=true;
			}else{
				// The time this frame still needs is its GIF timestamp minus the GIF time already
				// shown; gaps over 10 s are cut to 1 s.
				long newTimeStamp = usePts-accumulatedUs;
				if (newTimeStamp < 0) {  //第一帧比较特殊,会出现负数.
					newTimeStamp = 0;
				}else if(newTimeStamp!=0){ 
					if(newTimeStamp>1000*1000*10){ //gif如果大于10秒,我们也是正常的:
						newTimeStamp=1*1000*1000; //修改为1秒之后继续
					}
				}
			
				long drawPadPts=drawpadCurrentPtsUs-startDrawPtsUs;
				
				if(drawPadPts>newTimeStamp){
					shouldUpdate=true;
					startDrawPtsUs=drawpadCurrentPtsUs;
					accumulatedUs=newTimeStamp+accumulatedUs;
				}else if( Math.abs(newTimeStamp-drawPadPts) < 1000){ //已经非常接近了.
					shouldUpdate=true;
					startDrawPtsUs=drawpadCurrentPtsUs;
					accumulatedUs=newTimeStamp+accumulatedUs;
				}
			}
			
			if(shouldUpdate){
				if(framebuffer!=null){
					synchronized(decoderLock){
						// Uploaded under decoderLock so the buffer is not rewritten during the
						// upload.
						textureId= uploadTexture(framebuffer, layerWidth, layerHeight, textureId);
					}
				}else{
					Log.e(logTag,"GifLayer framebuffer===null");
				}
				
				if(!frameDecoding){
					frameDecoding=true;
					if(decoderHandle!=0){
						synchronized (decoderLock) {
							// Decodes the next frame synchronously on this thread. At the end of
							// the stream the decoder is called again with 0, and the last raw
							// timestamp is added to loopOffsetUs, shifting the restarted frames'
							// framePtsUs by that amount.
							long decodedUs=GifDecoder.decoderFrame(decoderHandle, -1, framebuffer.array());
							if(GifDecoder.decoderIsEnd(decoderHandle)){
								decodedUs=GifDecoder.decoderFrame(decoderHandle, 0, framebuffer.array());
								loopOffsetUs+=lastFrameUs;
							}
							lastFrameUs=decodedUs;
							framePtsUs=decodedUs+loopOffsetUs;
							
							frameDecoding=false;
						}
					}
					
				}
			}
		}
	}
	
	
	@Override
	protected boolean getFrameAvailable() {
		return true;
	}

	/**
	 * Shows the frame once System.nanoTime() has passed the last show time plus the GIF gap, with
	 * 100 µs of slack; gaps over 10 s are cut to 5 s. Example: last shown at 1000000 µs with an
	 * 80000 µs gap, the frame is due from 1079900 µs. Always returns true.
	 */
	@Override
	protected boolean isAvailable() {
		if(isDisplay()){
			long usePts=framePtsUs;
			
			boolean shouldUpdate=false;
			if(lastRealTimeUs!=0){ //已经开始.
				long newTimeStamp = usePts-lastGifPtsUs;
				if (newTimeStamp < 0) {  //第一帧比较特殊,会出现负数.
					newTimeStamp = 0;
				}else if(newTimeStamp!=0){ 
					if(newTimeStamp>1000*1000*10){ //gif如果大于10秒,我们也是正常的:
						newTimeStamp=5*1000*1000; //修改为5秒之后继续
					}
				}
				long desUs = newTimeStamp+lastRealTimeUs;
				if (((System.nanoTime() / 1000 ) < (desUs - 100)) )                           
					shouldUpdate = false;
				else {
					lastRealTimeUs = System.nanoTime()/1000;
					lastGifPtsUs=usePts;
					shouldUpdate = true;
				}
			}else{
				lastRealTimeUs = System.nanoTime()/1000;
				lastGifPtsUs=usePts;
				shouldUpdate=true;
			}
			
			if(shouldUpdate){
				if(framebuffer!=null){
					synchronized(decoderLock){
						textureId= uploadTexture(framebuffer, layerWidth, layerHeight, textureId);
					}
				}else{
					Log.e(logTag,"GifLayer framebuffer===null");
				}
				
				if(!frameDecoding){
					// Drops a queued task that has not started before scheduling a new one.
					// frameDecoding stops a second decode from being queued while one is pending;
					// DecodeTask clears it.
					executor.remove(decodeTask);
					frameDecoding=true;
					scheduledTask = executor.schedule(decodeTask, 0, TimeUnit.MILLISECONDS);
				}
			}
			
		}
		
		return true;
	}
	boolean frameDecoding;
	/**
	 * Decodes the next frame off the GL thread, under decoderLock, with the same end-of-stream
	 * restart as updateFrame(). It holds the layer weakly and does nothing once the layer is
	 * collected or the handle is zeroed.
	 */
	private  class DecodeTask implements Runnable{
	       WeakReference<GifLayer> wv;  
	       public DecodeTask(GifLayer v){  
	            wv = new WeakReference<GifLayer>(v);  
	        } 
	        public void run() {  
	        	GifLayer mv = wv.get();  
	            if(mv!=null){
	            	 synchronized (decoderLock) {
	            		 if(decoderHandle!=0){
	            			 long decodedUs=GifDecoder.decoderFrame(decoderHandle, -1, framebuffer.array());
			            	  if(GifDecoder.decoderIsEnd(decoderHandle)){
			            		  decodedUs=GifDecoder.decoderFrame(decoderHandle, 0, framebuffer.array());
			            		  loopOffsetUs+=lastFrameUs;
			            	  }
			            	  lastFrameUs=decodedUs;
			            	  framePtsUs=decodedUs+loopOffsetUs;
			            	  frameDecoding=false;
						 }
	            	 }
	            }
	        }  
	}
	
	private ScheduledFuture  scheduledTask;
	
	@Override
	protected void draw() {
		// Needs init() to have done the layout and at least one upload to have created a texture.
		if(isDisplay() && animationReady){
			if( textureId!=-1){
				mAnimation.draw(mTexProgram, projectionMatrix, textureId,this.mGPUImageFilter);
			}else{
				Log.e(logTag,"gifLayer:textureId"+textureId);
			}
		}
	}
	@Override
	public void setScale(float size) {
		if(animationReady){
			float scaledLayerWidth=layerWidth*size;
			float scaledLayerHeight=layerHeight*size;
			mAnimation.setSize(scaledLayerWidth, scaledLayerHeight);
		}
	}
	@Override
	public void setScale(float w, float h) {
		if(animationReady){
			float scaledLayerWidth=layerWidth*w;
			float scaledLayerHeight=layerHeight*h;
			mAnimation.setSize(scaledLayerWidth, scaledLayerHeight);
		}
	}
	

	/**
	 * On the first call (old_id -1) creates a linear-filtered, edge-clamped RGBA texture; later
	 * calls overwrite it with glTexSubImage2D, so width and height must match the first upload.
	 * Returns the id to pass in next time, and needs the GL context current.
	 */
	private static int uploadTexture( IntBuffer img_data, int width, int height, int old_id ) {
		int textureId[] = new int[1];

		if( old_id == -1 ) {
			GLES20.glGenTextures( 1, textureId, 0 );
			GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, textureId[0] );
			GLES20.glTexParameterf( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );
			GLES20.glTexParameterf( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR );
			GLES20.glTexParameterf( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE );
			GLES20.glTexParameterf( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE );

			GLES20.glTexImage2D( GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
					GLES20.GL_UNSIGNED_BYTE, img_data );
		} else {
			GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, old_id );
			GLES20.glTexSubImage2D( GLES20.GL_TEXTURE_2D, 0, 0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, img_data );
			textureId[0] = old_id;
		}

		return textureId[0];
	}
}
