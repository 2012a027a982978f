/*
 * Base class for one drawable layer on a DrawPad. It holds the pad and layer sizes, the visibility
 * and release flags, a GPUImage filter with its shader program, and a LayerTransform for position,
 * size and rotation. Subclasses create the transform in their own init() and implement the
 * per-frame hooks for availability, texture update and drawing. The public setters forward to the
 * transform or program only when those exist, so calls made before init() do nothing. Visibility
 * and the release flag share one lock, so isDisplay() reads both consistently.
 */
package com.lansosdk.box;

import java.util.ArrayList;

import jp.co.cyberagent.lansongsdk.gpuimage.GPUImageFilter;

/**
 * @内部类推荐不使用.  对于Layer分层绘制的抽象类, 内部方法由DrawPad类调用, 所以,我们都设置为protected的.
 */
public abstract class Layer {
    /**
     * Pad size, fixed at construction; layerWidth and layerHeight are the source's own size, which
     * subclasses set.
     */
    protected final   int padWidth;
    protected final   int padHeight;
    protected         int layerWidth;
    protected         int layerHeight;     //图层的高度
    /**
     * 0 (VISIBLE) shows the layer; setVisibility() stores only VISIBLE or INVISIBLE.
     */
    protected         int visibilityFlags  = 0;   //是否显示
    protected         String Tag           = null;
    /**
     * 内部成员<br>
     * 录制的各个层布局的缩放, 位移, 旋转等管理类, 具体参见 LayerTransform类
     */
    protected          LayerTransform  mAnimation        = null;
    //调用强制结束,会使得此值为true.
    protected          boolean         willRelease       = false;
    abstract protected void updateTexImage();
    
    protected DrawPadUpdateMode mUpdateMode   = DrawPadUpdateMode.ALL_VIDEO_READY;

    protected abstract void runTask();

    /**
     * 等待init()执行完成.
     */
    protected abstract void waitInit();

    /**
     * 创建着色器程序, 并初始化滤镜.
     */
    protected int init(){
        // A null filter from the constructor is replaced here with a plain GPUImageFilter. The
        // program is built from the filter's fragment shader before the filter is initialized,
        // because the filter's init takes the program id.
        if(mGPUImageFilter==null){
            mGPUImageFilter=new GPUImageFilter();
        }
        mTexProgram= new ShaderProgram(mGPUImageFilter.getFragmentShader());
        mGPUImageFilter.init(mTexProgram.getProgramId());//也要初始化一次.
        mGPUImageFilter.onOutputSizeChanged(this.padWidth, this.padHeight);
        return 0;
    }
    
    abstract protected boolean getFrameAvailable();
    abstract protected boolean awaitFrameAvailable();
    /*
     * 图层可见且没有被要求释放时, 返回true;
     * */
    protected boolean isDisplay(){
    	boolean ret=false;
    	synchronized (visibilityLock) {
    		ret=(visibilityFlags==0 && !willRelease);
		}
    	return ret;
    }
    /**
     * 判断当前图层是否可用.
     * @return
     */
    protected abstract boolean isAvailable();
    
    abstract protected void draw();
    abstract protected void drawFBO();

    //当前DrawPad的时间戳, 单位微秒.
    protected long   drawpadCurrentPtsUs=0;
    /**
     * GifLayer.updateFrame() paces its frames against the value stored here.
     */
    protected void updateDrawPadPtsUs(long pts){    	drawpadCurrentPtsUs=pts;	    }

    /**
     * Destroys the filter, then the program, and nulls both so a second call does not destroy them
     * again; GifLayer calls this first from its own release().
     */
    protected void release(){
        if(mGPUImageFilter!=null){
            mGPUImageFilter.onDestroy();
            mGPUImageFilter=null;
        }
        if(mTexProgram!=null){
            mTexProgram.release();
            mTexProgram=null;
        }
    }

    protected ArrayList     filters  =null;
    protected GPUImageFilter    mGPUImageFilter=null;  //GPUImage滤镜对象.
    protected ShaderProgram     mTexProgram=null;

    /**
     * 切换滤镜: 内部会先调用当前滤镜的onDestroy函数, 再初始化新的滤镜.
     *
     * @param newFilter   为null时, 使用默认的GPUImageFilter;
     * @return
     */
    protected boolean switchFilter(GPUImageFilter newFilter){
        if(mGPUImageFilter!=null){  //已经存在一个滤镜了.
            mGPUImageFilter.onDestroy();
        }


        if(newFilter==null){    //用户希望取消之前的滤镜. 此处我们主动增加一个.
            newFilter=new GPUImageFilter();
        }
        //更换新的滤镜.
        mGPUImageFilter=newFilter;
        // Requires init() to have run, since mTexProgram is used without a null check. The new
        // filter is initialized against the program id after its shader is swapped in, then sized
        // to the pad; the method always returns true.
        mTexProgram.setFragmentShader(mGPUImageFilter.getFragmentShader());
        mGPUImageFilter.init(mTexProgram.getProgramId());
        mGPUImageFilter.onOutputSizeChanged(this.padWidth, this.padHeight);
        return true;
    }
    /**
     * 获取图层的宽度,这个宽度是图层资源的宽度
     *
     * @return
     */
    public int getLayerWidth() {
        return layerWidth;
    }

    /**
     * 获取图层的高度,这个高度是图层资源的高度
     *
     * @return
     */
    public int getLayerHeight() {
        return layerHeight;
    }

    /**
     * 获取当前DrawPad的宽度
     * @return
     */
    public int getPadWidth() {
        return padWidth;
    }

    /**
     * 获取当前DrawPad的高度
     * @return
     */
    public int getPadHeight() {
        return padHeight;
    }

    public static final float DEFAULT_ROTATE_PERCENT  = 0.0f;    //旋转
    public static final int   DEFAULT_ZOOM_PERCENT    = 0;         //缩放


    public int mID = 0;

    public int getId() {
        return mID;
    }

    public void setId(int id) {
        mID = id;
    }

    private int layerIndex = 0;

    public int getIndexLayerInDrawPad() {
        // Guarded by the layer's own monitor, separately from visibilityLock.
        synchronized (this){
            return layerIndex;
        }
    }

    public void setIndexLayerInDrawPad(int index) {
        synchronized (this){
            layerIndex = index;
        }
    }

    protected Layer(final int DrawPadWidth, final int DrawPadHeight,GPUImageFilter _filter,DrawPadUpdateMode flag ){
        padWidth  = DrawPadWidth;
        padHeight = DrawPadHeight;
        mUpdateMode=flag;
        mGPUImageFilter=_filter;
    }

    public static final int VISIBLE   = 0;  //显示
    public static final int INVISIBLE = 4;  //不显示,将不会参加绘制

    private Object visibilityLock=new Object();

    //设置显示或者隐藏
    public void setVisibility(int visibility){
    	synchronized (visibilityLock) {
    		// Any other value, for example 8, is stored as VISIBLE.
    		if(visibility==VISIBLE || visibility==INVISIBLE){
        		visibilityFlags=visibility;
        	}else{
        		visibilityFlags=VISIBLE;   //表示显示;
        	}
		}
    }

    public int getVisibility(){
    	synchronized (visibilityLock) {
    		 return visibilityFlags;
		}
    }

    public void setTAG(String tag) {
        Tag = tag;
    }

    public String getTAG() {
        return Tag;
    }

    /**
     * 覆盖两个shader的alpha属性
     * @param p
     */
    public void setAlphaPercent(float p) {
    	// Clamped only from above: 1.5 becomes 1, while negative values pass through. Does nothing
    	// before init() builds the program or after release() clears it.
    	if(mTexProgram!=null){
    		if(p>1) {
    			p=1;
    		}
        	mTexProgram.setAlpha(p);
    	}
    }

    /**
     * 设置层的蓝色;
     * @param p  百分比. 0-1.0
     */
    public void setBluePercent(float p) {
    	// Same clamping and null rule as setAlphaPercent().
    	if(mTexProgram!=null){
    		if(p>1) {
    			p=1;
    		}
        	mTexProgram.setBlue(p);
    	}
    }
    /**
     * 设置层的红色;
     * @param p  百分比. 0-1.0
     */
    public void setRedPercent(float p) {
    	if(mTexProgram!=null){
    		if(p>1) {
    			p=1;
    		}
        	mTexProgram.setRed(p);
    	}
    }
    /**
     * 设置层的绿色;
     * @param p  百分比. 0-1.0
     */
    public void setGreenPercent(float p) {
    	if(mTexProgram!=null){
    		if(p>1) {
    			p=1;
    		}
        	mTexProgram.setGreen(p);
    	}
    }


    /**
     * 自动跟算一下postion属性. android canvas的坐标系和OPengL坐标系互逆的. 我们在这里统一一下.
     *
     * @param x 中心位置的x坐标.
     * @param y 中心位置的y坐标.
     */
    public void setPosition(float x, float y) {
    	if(mAnimation!=null){
    		float xPosition = x;
        	// Flips y: on a pad 1280 high, y=200 becomes 1080.
        	float yPosition = this.padHeight - y;
      
        	mAnimation.setPosition(xPosition, yPosition);
    	}
    }

    /**
     * 获取x轴当前值
     */
    public float getPositionX() {
        // Returns 0 before the transform exists, while getScaleX() and getScaleY() return -1 in
        // that case.
        return (mAnimation!=null)?mAnimation.getPositionX():0;
    }

    /**
     * 获取Y轴坐标值;
     */
    public float getPositionY() {
        return (mAnimation!=null)?mAnimation.getPositionY():0;
    }

    /**
     * 根据中心点和宽度,高度进行缩放.
     *
     * @param width  宽度
     * @param height 高度
     */
    public void setScaledValue(float width, float height) {
    	if(mAnimation!=null){
    		mAnimation.setSize(width, height);
    	}
    }

    /**
     * 根据一个百分比进行缩放操作. 以DrawPad的宽度和高度*比例作为图层的大小.
     * PS: 请使用setScaledValue主动设置宽度和高度以提高精度;
     *
     * @param scale 缩放百分比:例如:0.5f等.
     */
    public void setScale(float scale) {
    	if(mAnimation!=null){
    		// The size is relative to the pad, not the layer: a 720x1280 pad at 0.5 gives 360x640.
    		// GifLayer overrides this to use its own size.
    		float setScaleLayerWidth = padWidth * scale;
        	float setScaleLayerHeight = padHeight * scale;
        	mAnimation.setSize(setScaleLayerWidth, setScaleLayerHeight);
    	}
    }

    /**
     * 根据宽度百分比和高度百分比进行缩放操作; 以DrawPad的宽度*scaleX, 高度*scaleY作为图层的大小.
     * PS: 请使用setScaledValue主动设置宽度和高度以提高精度;
     *
     * @param scaleX 宽缩放百分比:例如:0.5f等.
     * @param scaleY 高缩放百分比:例如:0.5f等.
     */
    public void setScale(float scaleX, float scaleY) {
    	if(mAnimation!=null){
    		float setScaleLayerWidth = padWidth * scaleX;
        	float setScaleLayerHeight = padHeight * scaleY;
        	mAnimation.setSize(setScaleLayerWidth, setScaleLayerHeight);
    	}
    }

    /**
     * 获取宽度上的缩放比例
     */
    public float getScaleX() {
        return (mAnimation!=null)?mAnimation.getScaleX():-1f;
    }

    /**
     * 获取高度上的缩放比例
     */
    public float getScaleY() {
        return (mAnimation!=null)?mAnimation.getScaleY():-1f;
    }


    /**
     * 调用此方法,设置旋转值;
     * 主动设置后，会覆盖之前的值;
     *
     * @param angle 旋转的角度
     */
    public void setRotate(float angle) {
    	if(mAnimation!=null){
    		mAnimation.setRotate(angle);
    	}
    }

    /**
     * 获取当前旋转的值
     */
    public float getRotation() {
        return (mAnimation!=null)?mAnimation.getRotation():0;
    }

    protected boolean isWillRelease(){
    	return willRelease;
    }
    protected void setWillRelease(){
    	// Locks on the same visibilityLock that isDisplay() uses.
    	synchronized (visibilityLock) {
    		willRelease=true;
		}
	}
}
