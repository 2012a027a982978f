/*
 * Lets callers draw with android.graphics.Canvas into a layer. init() creates an external OES
 * texture, a SurfaceTexture sized to the drawing pad and a Surface over it, and sets up a
 * pixel-space projection. Each drawFBO locks the Surface, optionally clears it, lets every
 * registered CanvasRunnable draw, posts the canvas and renders the texture into an FBO.
 * updateTexImage latches the posted image, and draw() shows the FBO through mAnimation. The
 * runnables list is locked on itself, so callers may add or remove runnables while frames are
 * drawn.
 */
package com.lansosdk.box;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Surface;

import java.util.LinkedList;

import jp.co.cyberagent.lansongsdk.gpuimage.GPUImageFilter;

/**
 * 画布层
 * <p> 
 * 使用方法: 在{@link com.lansosdk.box.CanvasRunnable#onDrawCanvas(CanvasLayer,Canvas,long)}方法中去画图即可,<b> 不要调用解锁</b>上屏幕的方法.
 */
public class CanvasLayer extends Layer {
	
	private final GlMesh quadDrawer = new GlMesh(ShapePreset.FULL_RECTANGLE);
	
	private SurfaceTexture canvasTexture;
	private Surface canvasSurface;
	/**
	 * Layer centre in pad pixels, with y measured up from the bottom.
	 */
	private float positionX;
	private float positionY;
	
	/**
	 * Used by updateLayout; at 1.0 the shorter side is shown at half the shorter pad side.
	 */
	private float scale=1.0f;
	private float[] textureMatrix;
	
	private int[] textureIds=new int[1];
	/** 
	 * 投影矩阵
	 */
	private float[] projectionMatrix=new float[16];
	
	private final Object readyLock = new Object();
	private volatile boolean ready = false;
	
	private FBOProgram fboProgram=null;
	
	/**
	 * Flip factors for the setRotate methods; isScaleValid requires each magnitude in (0, 1].
	 */
	private float flipX=1.0f;
	private float flipY=1.0f;
	
	/**
	 * Keeps the projection and starting centre from being reset by a later init.
	 */
	private boolean projectionReady=false;
	private Canvas canvas=null;
	
	
	private final LinkedList<CanvasRunnable> runnables;
	/** 每次绘制前是否清屏 */
	private boolean clearCanvas=true;
	
	public CanvasLayer(int width, int height,GPUImageFilter filter,DrawPadUpdateMode updateMode) {
		super(width, height,filter,updateMode); //surface的宽度
		mAnimation = new LayerTransform(quadDrawer);
		
		runnables=new LinkedList<CanvasRunnable>();
	}
	
	private static void checkGlError(final String op) {
		int error;
		// glGetError reports one error per call, so it is drained in a loop.
		while (((error = GLES20.glGetError())) != GLES20.GL_NO_ERROR) {
			Log.e("CanvasLayer", op + ": glError " + GLUtils.getEGLErrorString(error));
		}
	}
	
	private boolean isScaleValid(){
		if ((Math.abs(flipX) > 1.0f || Math.abs(flipX) <= 0.0f || Math.abs(flipY) > 1.0f || Math.abs(flipY) <= 0.0f)) {
			return false;
		}else{
			return true;
		}
	}
	
	@Override
	protected int init() {
		super.init();
		
		textureMatrix = new float[16];
		
		mTexProgram=new ShaderProgram();
		
		textureIds=new int[1];
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glGenTextures(1, textureIds,0);
		checkGlError("Texture generate");

		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureIds[0]);
		checkGlError("Texture bind");      
		
		GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);
		
		// Created only when a non-zero id was generated; the buffer matches the pad, so canvas
		// pixels map one to one onto it.
		if (textureIds[0] > 0) {
			canvasTexture = new SurfaceTexture(textureIds[0]);
			canvasTexture.setDefaultBufferSize(padWidth,padHeight);
			canvasSurface = new Surface(canvasTexture);
		}
		
		if (padWidth > 0 && padHeight > 0) {
			if(!projectionReady){
				projectionReady=true;
				// Origin at bottom-left in pad pixels, so positions and sizes are in pixels; the
				// layer starts centred.
				Matrix.orthoM(projectionMatrix, 0, 0, padWidth, 0, padHeight, -1, 1);
				positionX=padWidth/2.0f;
				positionY=padHeight/2.0f;
			    this.updateLayout();
			}
			layerWidth=padWidth;
			layerHeight=padHeight;
			fboProgram=new FBOProgram(layerWidth,layerHeight);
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
	
	/**
	 * <b>更新layoutBox</b>
	 * <p>
	 * 根据缩放比例计算画布的显示大小, 并更新位置.
	 */
	private void updateLayout() {
		int canvasPadWidth=padWidth;
		int canvasPadHeight = padHeight;
		
		// Example: pad 720x1280, scale 1: displaySize 360, ratio 0.5625 below 1, so height
		// round(360/0.5625) = 640 and width 360. A 1280x720 pad gives 640x360.
		float displaySize=Math.min(canvasPadWidth, canvasPadHeight)*scale*0.5f;
		float padAspectRatio = (float) canvasPadWidth / canvasPadHeight;
		
		int displayWidth;
		int displayHeight;
		if(padAspectRatio<1){  //宽度小于高度,一般竖屏底下会这样
			displayHeight=Math.round(displaySize/padAspectRatio); //屏幕是长的.
			displayWidth=Math.round(displaySize);
		}else{
			displayWidth=Math.round(displaySize*padAspectRatio);
			displayHeight=Math.round(displaySize);
		}
		mAnimation.setSize(displayWidth, displayHeight);  //更新大小.
		mAnimation.setPosition(positionX, positionY);  //更新位置
	}	
	
	@Override
	protected void draw() {
		if( isDisplay() ){
			mAnimation.drawExternalTexture(mTexProgram, fboProgram.getTextureID(), projectionMatrix, textureMatrix, null);
		}
	}
	
	@Override
	protected boolean getFrameAvailable() {
		return true;
	}
	
	@Override
	protected boolean isAvailable() {
		return true;
	}
	
	@Override
	protected boolean awaitFrameAvailable() {
		return true;
	}
	
	@Override
	protected void updateTexImage() {
		// The transform is read right after latching so it matches the latched image.
		synchronized(canvasTexture){
			canvasTexture.updateTexImage();
			canvasTexture.getTransformMatrix(textureMatrix);
		}
	}
	
	@Override
	protected void drawFBO() {
		if(isDisplay()){
			// With no runnables nothing is locked and the FBO is not redrawn.
			if( runnables.size()!=0 ){
				
				// Posts any canvas still held before locking a new one.
				if(canvas!=null && canvasSurface!=null){
					canvasSurface.unlockCanvasAndPost(canvas);
				}
				canvas=null;
				canvas = canvasSurface.lockCanvas(null);
				if (canvas != null) {
					// Holding the list lock while drawing stops add and remove calls from changing
					// it mid-iteration.
					synchronized(runnables){
						if(clearCanvas){
							// CLEAR mode wipes the canvas to transparent before the runnables
							// draw.
							Paint paint = new Paint();
							paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
							canvas.drawPaint(paint);
						}
						for(CanvasRunnable runnable:runnables){
							runnable.onDrawCanvas(this, canvas, drawpadCurrentPtsUs);
						}
					}
				}
				if(canvas!=null && canvasSurface!=null){
					canvasSurface.unlockCanvasAndPost(canvas);
				}
				canvas=null;
				
				mAnimation.drawToFbo(fboProgram,textureIds[0]);  //把画布纹理绘制到FBO. 
			}
		}
	}
	
	@Override
	protected void release() {
		super.release();
		
		if( canvasSurface != null ){
			canvasSurface.release();
		}
		
		if( canvasTexture != null ){
			canvasTexture.release();
		}
		
		canvasSurface = null;
		canvasTexture = null;
		
		
		// The Surface and SurfaceTexture are released before their texture is deleted; zeroing the
		// id stops a second release from deleting it again.
		if( textureIds[0] > 0 ){
			GLES20.glDeleteTextures(1, textureIds,0);
			textureIds[0] = 0;
		}
		
		if( mTexProgram != null ){
			mTexProgram.release();
			mTexProgram = null;
		}
		
		if(runnables!=null){
			runnables.clear();
		}
		if(fboProgram!=null){
			fboProgram.release();
			fboProgram=null;
		}
	}
	
	@Override
	protected void waitInit() {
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
	public void setPosition(float x,float y){
		positionX=x;
		// Converts a top-left y to the bottom-up origin. Example: padHeight 1280 and y 100 give
		// 1180.
		positionY=padHeight-y;
		mAnimation.setPosition(positionX, positionY);
	}
	
	@Override
    public void setRotate(float rotation){
		mAnimation.setRotation(rotation);
    }
	
	@Override
    public void setScale(float scale){
    	this.scale=scale;
    	this.updateLayout();
    }

	
	/**
	 * 增加Canvas 动态束缚器
	 * @param bang
	 */
	public void addCanvasRunnable(CanvasRunnable bang){
		synchronized(runnables){
			if(!runnables.contains(bang)){ //只有不存在的情况下,才加入
				runnables.addLast(bang);
			}
		}
	}
	
	/**
	 * 移除该紧箍咒
	 * @param bang
	 */
	public void removeCanvasRunnable(CanvasRunnable bang){
		synchronized(runnables){
			if(runnables.contains(bang)){
				runnables.remove(bang);
			}
		}
	}
	
	/**
	 * 获得当前Canvas上运行的紧箍咒数目. 
	 * @return
	 */
	public int getCanvasRunnableSize(){
		synchronized(runnables){
			return runnables.size();
		}
	}
	
	public void removeAllCanvasRunnable(){
		synchronized(runnables){
		   runnables.clear();
		}
	}
	
	 /**
     * 设置每次画图前是否清除以前画的图.
     * 默认情况下是清屏的.
     *
     * @param clear true, 清屏, false, 不清屏
     */
    public void setClearCanvas(boolean clear){
    	clearCanvas=clear;
    }

	public void setRotate0() {
		// Each setRotate method does nothing unless isScaleValid passes; 90 and 270 swap and
		// negate the flip factors, while 180 negates both scales instead of rotating.
		if(isScaleValid()){
			mAnimation.setRotation(0);
			mAnimation.setScale(flipX, flipY);
		}
	}
	public void setRotate90() {
		if(isScaleValid()){
			mAnimation.setRotation(90);
			mAnimation.setScale(-flipY, -flipX);
		}
	}
	public void setRotate180() {
		if(isScaleValid()){
			mAnimation.setRotation(0);
			mAnimation.setScale(-flipX, -flipY);
		}
	}
	public void setRotate270() {
		if(isScaleValid()){
			mAnimation.setRotation(270);
			mAnimation.setScale(-flipY, -flipX);
		}
	}
	
}
