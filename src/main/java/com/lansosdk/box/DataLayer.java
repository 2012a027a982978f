/*
 * Shows caller-supplied frames, from a Bitmap or an RGBA IntBuffer, as a layer on the drawing pad.
 * A push stores the frame in dataTexID, and draw() renders that texture through mAnimation with a
 * pixel-space projection; nothing is drawn until a frame has been pushed. updateTexImage and
 * drawFBO do nothing. The ready flag, set in init() and cleared in release(), gates waitInit().
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.IntBuffer;

import jp.co.cyberagent.lansongsdk.gpuimage.GPUImageFilter;

public class DataLayer extends Layer{
	private final GlMesh quadDrawer = new GlMesh(ShapePreset.RECTANGLE);
	private float[] projectionMatrix=new float[16];
	
	/** 该层的纹理id */
	private int dataTexID = -1;
	
	private final Object readyLock = new Object();
	private volatile boolean ready = false;
	
	private boolean initialized=false;
	
	/**
	 * super receives the pad size, while layerWidth and layerHeight hold the frame size.
	 */
	public DataLayer(int width, int height ,int padW,int padH,GPUImageFilter filter,DrawPadUpdateMode update) {
		super(padW, padH,filter,update);
		layerWidth=width;
		layerHeight=height;
	}
	
	@Override
	protected int init() {
		super.init();
		mAnimation = new LayerTransform(quadDrawer);
		if(this.padWidth>0 && this.padHeight>0){
			if(!initialized){
				Matrix.orthoM(projectionMatrix, 0, 0, padWidth, 0, padHeight, -1, 1);
				// Both axes use float division. Example: a height of 1281 gives 640.5.
				mAnimation.setPosition(padWidth/2.0f, padHeight/2.0f);
				mAnimation.setSize(layerWidth, layerHeight);
				
				// Example: 640x480 frames give sx 1 and sy 2*480/640 = 1.5; 480x640 frames give sx
				// 1.5 and sy 1; a square frame takes the else branch, with sx 2.
				if(layerWidth>layerHeight){
					float sx=1.0f;
					float sy=2.0f*layerHeight/layerWidth;
					mAnimation.setScale(sx, sy);
				}
				else{
					float sx=(float)2.0*layerWidth/layerHeight;
					float sy=1.0f;
					mAnimation.setScale(sx, sy);
				}
				initialized=true;
			}
		}

		synchronized (readyLock) {
			ready = true;
			readyLock.notify();
		}
		return 0;
	}
	
	@Override
	protected void runTask() {
	}
	
	@Override
	protected void waitInit() {
		// Returns at once if init() has already run; the flag is cleared on release. Interrupts
		// are ignored.
		synchronized (readyLock) {
			while (!ready) {
				try {
					readyLock.wait();
				} catch (InterruptedException ie) {
				}
			}
		}
	}
	
	@Override
	protected boolean getFrameAvailable() {
		return true;
	}
	
	@Override
	protected boolean awaitFrameAvailable() {
		return true;
	}
	
	@Override
	protected boolean isAvailable() {
		return true;
	}
	
	@Override
	protected void updateTexImage() {
		
	}
	
	@Override
	protected void drawFBO() {
		
	}
	
	@Override
	protected void draw() {
		if( isDisplay() && dataTexID!=-1 ){
			mAnimation.drawTexture(mTexProgram, projectionMatrix, dataTexID, mGPUImageFilter);
		}
	}
	
	@Override
	protected void release() {
		// Cleared before the base release, so waitInit blocks again until the next init.
		ready = false;
		super.release();
		if(dataTexID!=-1){
			GLES20.glDeleteTextures(1, new int[]{dataTexID}, 0);
			// Back to -1, so the next IntBuffer push allocates a fresh texture.
			dataTexID=-1;
		}
	} 
	
	/**
	 * 输入一帧Bitmap图像.
	 * @param bmp
	 */
	public void pushFrameToTexture(Bitmap bmp){
		dataTexID = BitmapTextureLoader.loadTexture(bmp,dataTexID,true);
	}
	
	/**
	 * 输入一帧图像数据. 
	 * 
	 * @param buffer RGBA排序的数据格式
	 */
	public void pushFrameToTexture( IntBuffer buffer ){
		// The buffer must hold layerWidth*layerHeight RGBA pixels, and the GL context must be
		// current on the calling thread.
		int w = layerWidth;
		int h = layerHeight;
		
		int textureId = dataTexID;
		
		int[] textures = new int[1];
		
		// The first frame allocates storage with glTexImage2D; later frames overwrite it in place
		// with glTexSubImage2D at the same size.
		if( textureId == -1 ){
			GLES20.glGenTextures(1, textures, 0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);	
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0,GLES20.GL_RGBA, w, h, 0,GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);			
		}else{
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
			GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
			textures[0] = textureId;
		}
		
		dataTexID = textures[0];
	}
	
	
	@Override
	public void setScale(float scale){
		// Size comes from the frame size, not the pad; for example, 640x480 at scale 0.5 gives
		// 320x240.
		float sw=layerWidth*scale;
		float sh=layerHeight*scale;
		mAnimation.setSize(sw, sh); 
    }
	
	@Override
	public void setScale(float sx,float sy){
	    float sw=layerWidth*sx;
		float sh=layerHeight*sy;
		mAnimation.setSize(sw, sh); 
    }

}
