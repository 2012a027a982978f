/*
 * Shows a live camera preview as a drawing layer. The constructor starts openThread, which opens
 * the camera through CameraController and picks a preview size. init(), with a GL context current,
 * creates an external texture and SurfaceTexture, joins that thread, replays the recorded preview
 * scale and hands the texture to the camera. Each frame, updateTexImage latches the newest camera
 * image and drawFBO renders it into an FBO, running beauty processing on it when enabled; draw()
 * then shows either the FBO or the beauty output. Caller threads set beautifulEnabled and
 * faceRecordMirror under beautyLock, while the render path reads them.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.Matrix;
import android.util.Log;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import jp.co.cyberagent.lansongsdk.gpuimage.GPUImageFilter;

/**
 * 相机层
 */
public class CameraLayer extends Layer  {

	/**
	 * Wraps textureId; the camera writes preview frames into it once init() passes it to
	 * CameraController.
	 */
	private SurfaceTexture cameraTexture;
	/**
	 * Created in init(); until then applyPreviewScale only stores the size.
	 */
	private PreviewRenderer previewRenderer;
	
	private int textureId=-1;
	/**
	 * Refilled from cameraTexture on each draw() and passed to the renderer, so the image is
	 * sampled the way the SurfaceTexture reports.
	 */
	private final float[] transformMatrix = new float[16];
	
	/**
	 * Sized to the pad; holds the camera frame after drawFBO, and beautyProcessor reads its
	 * texture when beauty is on.
	 */
	private FBOProgram fboProgram=null;
	
	/**
	 * 美颜相关 
	 */
	private boolean beautifulEnabled = false;
	private BeautyProcessor beautyProcessor = null;
	
	/**
	 * True for a square layer; changes both how openCamera picks a size and how applyPreviewScale
	 * fits it.
	 */
	boolean sameSize=false;
	private boolean displayScaleWidth=false;
	private int scalePreviewWidth=0;
	private int scalePreviewHeight=0;
	
	/**
	 * Requested layer size; openThread passes it to openCamera, and applyPreviewScale measures
	 * preview sizes against it.
	 */
	int previewWidth;
	int previewHeight;
	
	CameraController cameraController = null;
	
	private boolean frontCamera=false;
	private Object beautyLock = new Object();
	
	private Object frameLock = new Object();
	private volatile boolean frameReady = false;
 
	/**
	 * Cleared by updateTexImage and set by the first draw() after it, so a later draw of the same
	 * frame can be told apart for mirroring.
	 */
	private boolean frameDrawn = false;
	
	final Context context;
	private boolean faceRecordMirror = false;
	
	/**
	 * 构造相机层, 只用传递一个filter即可.
	 */
	public CameraLayer(Context ctx,boolean front, int width, int height, GPUImageFilter filter,DrawPadUpdateMode updateMode) {
		super(width,height,filter,updateMode);
		
		beautyProcessor = new BeautyProcessor(ctx,width,height);
		
		// A filter with a beauty level above zero is replaced by beauty processing, and
		// mGPUImageFilter is dropped.
		if(filter!=null){
			int beautyType =BeautyFilterUtil.getBeautyLevel(filter); 
			if( beautyType > 0 ){
				beautifulEnabled = true;
				beautyProcessor.setLevel(beautyType);
				mGPUImageFilter = null;
			}
		}
		
		if(width == height){
			sameSize=true;
		}else{
			sameSize=false;
		}
		
		frontCamera = front;
		previewWidth = width;
		previewHeight = height;
		context=ctx;
	    
	    // previewWidth and previewHeight must be assigned before start(), because openThread reads
	    // them when it runs.
	    cameraController = new CameraController(frontCamera);
	    openThread.start();
	}
  
	/**
	 * Takes the chosen preview size, already in display orientation. While previewRenderer is
	 * null it only records the size, which init() applies later. Non-square layer 720x1280 with preview 480x640: ratio 0.75, so
	 * scaleY = 720/0.75/1280 = 0.75. Square layer 720x720 with preview 1280x720: scaleX = 720/1280
	 * = 0.5625 when scaling by width. When scaling by height, scaleY = 720/405 ≈ 1.78.
	 */
	final void applyPreviewScale(int previewWidth,int previewHeight){
		scalePreviewWidth=previewWidth;
		scalePreviewHeight=previewHeight;
		if(previewRenderer!=null){
			// Non-square layers keep full width and scale only the height; square layers scale one
			// axis, chosen by displayScaleWidth.
			if(sameSize==false){
            	float scaleX=1.0f;
            	float screenPreviewRatio = (float)previewWidth/previewHeight;
            	float scaleY=this.previewWidth/screenPreviewRatio/this.previewHeight;	  
				
            	previewRenderer.setDisplayScale(scaleX,scaleY);	
			}else{
				float scaleX=1.0f;
            	float scaleY=1.0f;
            	  
            	if(displayScaleWidth==true){
	            	scaleX=this.previewWidth/((float) (this.previewHeight*previewWidth)/previewHeight);
	            	scaleY=1.0f;
            	}else{
            	    scaleX=1.0f;
	            	scaleY=this.previewHeight/((float) (this.previewWidth*previewHeight)/previewWidth);
            	}
            	previewRenderer.setDisplayScale(scaleX,scaleY);
			}		
		}
	}
	
	/**
	 * 打开摄像头, 并选择合适的预览尺寸.
	 */
	private void openCamera(int width, int height) {
		//分辨率过大时, 宽高各减半.
		if (width * height >= 1944000) {
			// Example: 1080x1920 is 2073600 pixels, at or above the limit, so the camera is asked
			// for 540x960.
			width /= 2;
			height /= 2;
		}
		cameraController.open(context, width, height);
		Camera.Size size;
		// Square layer: keep the first size in PreviewSizeComparator order whose height reaches
		// the request; if none does, the second loop takes the last listed size shorter than it.
		if (sameSize) {
			Camera.Parameters parameters = cameraController.getParameters();
			Camera.Size targetSize = cameraController.targetSize;
			if (parameters != null && targetSize != null) {
				List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
				Collections.sort(sizes, new PreviewSizeComparator());
				if (sizes != null) {
					//取第一个高度不小于目标高度的尺寸
					Iterator<Camera.Size> iterator = sizes.iterator();
					do {
						if (!iterator.hasNext()) {
							size = null;
							break;
						}
						size = iterator.next();
					} while (size.height < height);
					if (size == null) {
						for (Camera.Size candidate : sizes) {
							if (height > candidate.height) {
								size = candidate;
							}
						}
					}
				} else {
					size = null;
				}
			} else {
				size = null;
			}
		} else {
			Camera.Parameters parameters = cameraController.getParameters();
			Camera.Size targetSize = cameraController.targetSize;
			if (parameters != null && targetSize != null) {
				List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
				Collections.sort(sizes, new PreviewSizeComparator());
				// Non-square layer: among sizes whose width/height ratio is within 0.05 of the
				// target ratio, keep the one with height nearest the target height.
				double targetRatio = (double) targetSize.width / targetSize.height;
				if (sizes != null) {
					int targetHeight = targetSize.height;
					size = null;
					double minDiff = Double.MAX_VALUE;
					//先在宽高比相近的尺寸中找高度最接近的
					for (Camera.Size candidate : sizes) {
						if (Math.abs((double) candidate.width / candidate.height - targetRatio) > 0.05) {
							continue;
						}
						// Once a match exists, the scan stops at the first ratio-matching size
						// taller than the requested width, and later sizes are not considered.
						if (size != null && candidate.height > width) {
							break;
						}
						if (Math.abs(candidate.height - targetHeight) < minDiff) {
							minDiff = Math.abs(candidate.height - targetHeight);
							size = candidate;
						}
					}
					// No ratio matched, so the nearest height wins regardless of ratio. Example:
					// for target height 720, candidate 480 is off by 240 and 1080 by 360, so 480
					// is chosen.
					if (size == null) {
						double minHeightDiff = Double.MAX_VALUE;
						for (Camera.Size candidate : sizes) {
							if (Math.abs(candidate.height - targetHeight) < minHeightDiff) {
								minHeightDiff = Math.abs(candidate.height - targetHeight);
								size = candidate;
							}
						}
					}
				} else {
					size = null;
				}
			} else {
				size = null;
			}
		}
		cameraController.setPreviewSize(size);
		if (size != null) {
			// For a non-square layer with the camera turned 90 or 270 degrees, width and height
			// are swapped before scaling.
			if (!sameSize && (cameraController.orientation == 90 || cameraController.orientation == 270)) {
				applyPreviewScale(size.height, size.width);
			} else {
				applyPreviewScale(size.width, size.height);
			}
		}
	}
	
	@Override
	protected int init() {
		super.init();
		
		long starTime = System.currentTimeMillis();
		
		textureId=FBOProgram.createTextureObject();
		cameraTexture = new SurfaceTexture( textureId );
		// No listener is set, so new frames are only latched when updateTexImage runs.
		cameraTexture.setOnFrameAvailableListener(null);
		previewRenderer = new PreviewRenderer(null,false);
		
		this.fboProgram=new FBOProgram(this.getPadWidth(), this.getPadHeight());
		Matrix.setIdentityM(transformMatrix, 0);
		
		try {
			// Joining makes the preview size written on openThread visible here; if interrupted,
			// init continues without waiting.
			openThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Replays the size that applyPreviewScale stored while previewRenderer was still null.
		if(scalePreviewWidth>0 && scalePreviewHeight>0){
			applyPreviewScale(scalePreviewWidth,scalePreviewHeight);
		}
		// Must follow join(), since the controller is opened on openThread.
		cameraController.setSurfaceTexture(cameraTexture);
		
		synchronized (frameLock) {
			frameReady = true;
			frameLock.notify();
		}
		
		Log.i("TIME", "init 消耗时间是:"+(System.currentTimeMillis()-starTime));
		return 0;
	}
	
	@Override
	protected void runTask() {
		synchronized (frameLock) {
			frameReady = true;
			frameLock.notify();
		}
	}
	
	@Override
	protected void waitInit() {
		// The flag is cleared first, so the caller waits for the next notify from init() or
		// runTask() even if one came earlier; interrupts are swallowed and the wait continues.
		synchronized (frameLock) {
			frameReady = false;
            while (!frameReady) {
                try {
                	frameLock.wait();
                } catch (final InterruptedException e) {
                }
            }
		}
	}
	
	@Override
	protected boolean getFrameAvailable() {
		return false;
	}
	
	@Override
	protected boolean awaitFrameAvailable() {
		return false;
	}
	
	@Override
	protected boolean isAvailable() {
		return true;
	}
	
 
	@Override
	protected void updateTexImage() {
		frameDrawn=false; //每次更新为未绘制.
		cameraTexture.updateTexImage();
	}
	
	@Override
	protected void drawFBO() {
		// Renders the camera's external texture into fboProgram; beauty, when on, then reads that
		// FBO texture.
		previewRenderer.drawToFbo(this.fboProgram,this.textureId);
		
		//如果开启了美颜
		if( beautifulEnabled ){
			long starTime = System.currentTimeMillis();
			beautyProcessor.process( fboProgram.getTextureID() );
			Log.i("TIME", "drawFBO 消耗时间是:"+(System.currentTimeMillis()-starTime));
		}
	}
	
	@Override
	protected void draw() {
		if( isDisplay() ){
			// Mirroring needs cameraFacing 1 (the front-camera constant in
			// android.hardware.Camera), faceRecordMirror on, and a draw that is not the first
			// since updateTexImage; the first draw of each frame is unmirrored.
			if(cameraController.cameraFacing==1 && frameDrawn && faceRecordMirror){
				previewRenderer.prepare( ActiveTextureUnit.get(0), true,true);
			}else{
				frameDrawn=true;
				previewRenderer.prepare( ActiveTextureUnit.get(0), false,true);
			}

			cameraTexture.getTransformMatrix(transformMatrix);
			// With beauty on, the beauty output is drawn with no GPUImage filter, because the
			// constructor and switchFilter drop it.
			if(beautifulEnabled){
				previewRenderer.draw( mTexProgram, beautyProcessor.getOutputTextureId(),transformMatrix ,null);
			}else{
				previewRenderer.draw( mTexProgram, fboProgram.getTextureID(),transformMatrix ,mGPUImageFilter);
			}
		}
	}
	
	@Override
	protected void release() {
		super.release();
		if (cameraController != null) {
			cameraController.release();
			// With the controller nulled, the public camera methods afterwards return null or
			// false, or do nothing.
			cameraController = null;
		}
		if (cameraTexture != null) {
			cameraTexture.release();
			cameraTexture=null;
		}
		if(previewRenderer!=null){
			previewRenderer=null;
		}
		if( mTexProgram != null ){
			mTexProgram.release();
			mTexProgram = null;
		}

	}
	
	
    /**
     * 获得摄像头对象
     * @return
     */
	public Camera getCamera(){
		if(cameraController!=null){
			return cameraController.getCamera();
		}
		return null;
	}
	
    /**
     * 把预览层对焦到指定区域. 
     * 该接口可以动态调用
     * @param rect  我们的点击区域
     */
    public void doFocus(List<Camera.Area> rect){
    	if(cameraController!=null){
    		cameraController.focus( rect );
    	}
    }
    
    /**
     * 是否支持对焦
     * @return false则不支持, true则支持.
     */
    public boolean supportFocus(){
    	if(cameraController!=null){
    		return cameraController.isFocusSupported();
    	}else{
    		return false;
    	}
    }
	
    /**
     * 改变摄像头,切换前置后置.
     */
	public void changeCamera(){

		if(cameraController!=null){
			cameraController.switchCamera();
		}
	}
	
    /**
     *改变系统的FLASH 灯的状态 
     */
    public void changeFlash(){
    	if(cameraController!=null){
			cameraController.switchFlash();
		}
    }
    
    /** 
     * Flash灯是否开启
     *  
     * @return  false则不开启,true:开启. 
     */
    public boolean flashEnable(){
    	if(cameraController!=null){
    		return cameraController.isFlashOn();
    	}else{
    		return false;
    	}
    }

	public boolean supportChangeCamera() {
		return CameraController.isSwitchSupported();
	}
	
	@Override
	protected boolean switchFilter(GPUImageFilter filter) {
		
		// A beauty-level filter turns beauty on and clears the normal filter; any other filter, or
		// null, turns beauty off and is installed as given. The result is always true.
		int beautyType =BeautyFilterUtil.getBeautyLevel(filter); 
		if( filter != null && beautyType > 0 ){
			
			beautyProcessor.setLevel(beautyType);
			
			super.switchFilter(null);
			synchronized (beautyLock) {
				beautifulEnabled = true;
			}
		}else{
			synchronized (beautyLock) {
				beautifulEnabled= false;
			}
			super.switchFilter(filter);
		}
		return true;
	}

	/**
	 * Has no effect while beauty is off; the level is not kept for later.
	 */
	public void setBeautifulLevel(int level) {
		synchronized (beautyLock) {
			if (beautifulEnabled) {
				beautyProcessor.setLevel(level);
			}
		}
	}
	
	public void setBeautifulEnable(boolean enable){
		synchronized (beautyLock) {
			// Both enabling and disabling reset the level to 2.
			beautyProcessor.setLevel(2);
			beautifulEnabled = enable;
		}
	}

	/**
	 * 开始预览.
	 */
	public void startPreview(){
		if(cameraController!=null){
			cameraController.startPreview();
		}
	}
	
	/**
	 * 
	 * 停止预览.
	 * 
	 * 
	 */
	public void stopPreview(){
		if(cameraController!=null){
			cameraController.stopPreview();
		}
	}
	
	/**
	 * 判断摄像头是否正在预览
	 * @return true 正在预览, false 没有预览.
	 */
	public boolean isPreviewing(){
		if(cameraController!=null){
			return cameraController.isPreviewing();
		}
		return false;
	}

	/**
	 * 获得该layer的视频路径; 摄像头层,返回空.
	 */
	public String getPath() {
		return null;
	}
	
	/**
	 * 设置显示适配模式, 是缩放宽度还是缩放高度.
	 * @param flag  true则按照宽度去缩放,false则按照高度去缩放.
	 * 
	 */
	public void setDisplayScaleWidth(boolean flag){
		// Read only by applyPreviewScale for square layers, so it takes effect only if set before
		// the scale is applied.
		displayScaleWidth=flag;
	}
	
	/**
	 * 设置前置摄像头是否需要镜像翻转.
	 *
	 * @param mirror true 翻转, false 不翻转.
	 */
	public void setFaceRecordMirror(boolean mirror){
		synchronized(beautyLock){
			faceRecordMirror=mirror;
		}
	}

	/**
	 * Started by the constructor and joined in init(), so the camera opens off the rendering
	 * thread.
	 */
	private Thread openThread = new Thread(new Runnable(){
		@Override
		public void run() {
			openCamera(previewWidth, previewHeight);
		}   
	});
}
