/*
 * Pans the image with one finger and pinch-zooms it with two. Each move rebuilds the image matrix
 * from savedMatrix, the copy taken when the gesture began, and adds the full offset or scale since
 * then. mode, prev, mid and dist are set when fingers go down and are read on moves. A press
 * released within 200 ms is passed to MyClickListener. setupView must run before center, because
 * only setupView loads the screen metrics.
 */
package com.dalvetor.weishangdaren.ImageEdit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MyImageView extends ImageView {

	/**
	 * Values of mode: DOWN sets DRAG, a second finger more than 10 px from the first sets ZOOM,
	 * and lifting either of two fingers sets NONE.
	 */
	static final int NONE = 0;  
    static final int DRAG = 1;  
    static final int ZOOM = 2;  
    /**
     * Matrix applied to the image; moves always restart from savedMatrix, so offsets do not pile
     * up across events.
     */
    Matrix matrix = new Matrix();  
    Matrix savedMatrix = new Matrix();
    private Bitmap bitmap = null;
    float minScaleR = 1f; //最小缩放比例  
    static final float MAX_SCALE = 15f;//最大缩放比例 
    int mode = NONE;  
  
    //拖动和缩放  
    PointF prev = new PointF();  
    /**
     * Pinch centre, fixed when the second finger lands and used as the pivot for every zoom move
     * of that gesture.
     */
    PointF mid = new PointF();  
    private DisplayMetrics dm;
    /**
     * Finger spacing when the second finger landed; each zoom move scales by the new spacing
     * divided by this value.
     */
    float dist = 1f;  

    /**
     * Longest press, in milliseconds, that still counts as a tap.
     */
    private final static int DURATION = 200;
    
    /**
     * Time of the last DOWN; zero after a second finger lands.
     */
    private long downTime;
    
    private MyClickListener myClickListener;
    
    public void setMyClickListener(MyClickListener myClickListener){
    	this.myClickListener = myClickListener;
    }
    
    public interface MyClickListener{
    	public void OnMyClickLinstener();
    }
    
    
	@Override  
    public boolean onTouchEvent(MotionEvent event) {  
    	// The superclass result is ignored; this method always returns true, so every event of the
    	// gesture keeps arriving here.
    	super.onTouchEvent(event);
    	
        // Masking strips the pointer index, so POINTER_DOWN and POINTER_UP match whichever finger
        // caused them.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {  
        case MotionEvent.ACTION_DOWN: 
        	Log.i("event---", "" + event.getX());
        	Log.i("event---", "" + event.getY());
        	Log.e("ACTION_DOWN", "ACTION_DOWN");
            downTime = System.currentTimeMillis();
            // Snapshot of the matrix; DRAG moves add their offset to this copy.
            savedMatrix.set(matrix);  
            prev.set(event.getX(), event.getY());  
            mode = DRAG;  
            break;  
        case MotionEvent.ACTION_POINTER_DOWN: 
            // Zeroing this makes now minus downTime far larger than 200 at the next UP, so lifting
            // fingers after a pinch never counts as a tap.
            downTime = 0 ;
            dist = spacing(event);  
            // 如果连续两点距离大于10，则判定为多点模式  
            if (spacing(event) > 10f) {  
                // Zoom moves also restart from this snapshot, so each move's scale is relative to
                // where the pinch began.
                savedMatrix.set(matrix);  
                midPoint(mid, event);  
                mode = ZOOM;  
            }  
            break;  
        // Tap test: down at t and up at t+150 calls the listener; up at t+250 does not. mode stays
        // as it was until the next DOWN.
        case MotionEvent.ACTION_UP:
        	Log.e("ACTION_UP", "ACTION_UP");
        	long now = System.currentTimeMillis();
        	
            // 按下不超过200毫秒视为点击
            if(now - downTime <= DURATION){
            	if(myClickListener != null){
        		myClickListener.OnMyClickLinstener();
            	}
            }
            
        	
        	break;
        // After one of two fingers lifts, moves of the remaining finger change nothing until a new
        // DOWN.
        case MotionEvent.ACTION_POINTER_UP:  
            mode = NONE;  
            break;  
        case MotionEvent.ACTION_MOVE:
        	// The image matrix only affects drawing in MATRIX scale type, so the view switches to
        	// it on the first move.
        	setScaleType(ScaleType.MATRIX);  
        	Log.e("ACTION_MOVE", "ACTION_MOVE");
            if (mode == DRAG) {  
                // Offset from the touch-down point: down at (100,100) and now at (130,90)
                // translates the snapshot by (30,-10).
                matrix.set(savedMatrix);  
                matrix.postTranslate(event.getX() - prev.x, event.getY() - prev.y);  
            } else if (mode == ZOOM) {  
                float newDist = spacing(event);  
                // Spacing of 10 px or less is skipped, which keeps the ratio away from tiny
                // divisors.
                if (newDist > 10f) {  
                    matrix.set(savedMatrix);  
                    // For example, 200 px apart at the start and 300 px now gives 1.5 times the
                    // snapshot's scale, about mid.
                    float tScale = newDist / dist;  
                    matrix.postScale(tScale, tScale, mid.x, mid.y);  
                    CheckView();
                }  
            }  
            break;  
        }  
  
        // Applied after every event, including DOWN and UP, where matrix is unchanged.
        setImageMatrix(matrix);  
        return true;
    }  
  
    /**
     * The bitmap given here is used by setupView only when the view has no drawable of its own.
     */
    public MyImageView(Context context, Bitmap bitmap) {  
        super(context); 
        this.bitmap = bitmap;
    }  
    
    public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
    
    /**
     * 
     * 执行初始化操作  这里主要是图片自适应手机屏幕
     */
   public void setupView() {  
	   // dm is set only here, and center reads it, so center must not run before this method.
	   Context context = this.getContext();
	   dm = context.getResources().getDisplayMetrics();   
       // The cast requires the drawable to be a BitmapDrawable; when there is one, its bitmap
       // replaces any bitmap passed to the constructor.
       BitmapDrawable bd = (BitmapDrawable) this.getDrawable();   
       if(bd != null){
    	   bitmap = bd.getBitmap();   
       }
       setImageBitmap(bitmap); 
       if(bitmap != null){
    	   Log.i("center---", "center");
    	   center(true, true);
       }
       setImageMatrix(matrix); 
   }  
   
   /**
    * Maps the bitmap's bounds through the current matrix, then adds a translation on each chosen
    * axis. If the image is smaller than the screen on that axis it is centred; if it is larger, a
    * gap at the leading or trailing edge is closed. Example: screen height 1920, mapped height
    * 1000 and top 0 give deltaY = (1920 - 1000) / 2 - 0 = 460.
    */
   protected void center(boolean horizontal, boolean vertical) {   

       Matrix m = new Matrix();   
       m.set(matrix);   
       RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());   
       m.mapRect(rect);   

       float height = rect.height();   
       float width = rect.width();   
       Log.i("height------------", height + "");
       Log.i("width------------", width + "");

       //rect.top y轴偏移量
       //rect.left x轴偏移量
       float deltaX = 0, deltaY = 0;   
       Log.i("top------", rect.top + "---");
       
       if (vertical) {   
           // 图片小于屏幕大小，则居中显示。大于屏幕，上方留空则往上移，下方留空则往下移   
           int screenHeight = dm.heightPixels;   
           Log.i("screenHeight----", screenHeight + "");
           if (height < screenHeight) {   
           		Log.i("111", "111");
               deltaY = (screenHeight - height) / 2 - rect.top;   
           } else if (rect.top > 0) {   
        	    Log.i("222", "222");
                deltaY = -rect.top;   
            } else if (rect.bottom < screenHeight) {   
        	    Log.i("333", "333");
                deltaY = this.getHeight() - rect.bottom;  
            }   
       }   

       if (horizontal) {   
           int screenWidth = dm.widthPixels;   
           Log.i("screenWidth-------", screenWidth + "");
           if (width < screenWidth) {   
               deltaX = (screenWidth - width) / 2 - rect.left;   
           } else if (rect.left > 0) {   
               deltaX = -rect.left;   
           } else if (rect.right < screenWidth) {   
               deltaX = screenWidth - rect.right;   
           }   
       }   
       // Post-translation keeps the existing scale and only shifts the image.
       matrix.postTranslate(deltaX, deltaY);
   }   

   /**
    * 
    * 缩放时将图片比例限制在最小和最大缩放比例之间
    */
   private void CheckView() {  
       float p[] = new float[9];  
       matrix.getValues(p);  
       if (mode == ZOOM) {  
           if (p[0] < minScaleR) {  
               matrix.setScale(minScaleR, minScaleR);  
           }  
           if (p[0] > MAX_SCALE) {  
               matrix.set(savedMatrix);  
           }  
       }  
   }  
 
  /**
   * 
   * 计算两个触点之间的距离
   * @param event
   * @return
   */
  private float spacing(MotionEvent event) {  
        // Reads pointers 0 and 1, so it is only valid while two fingers are down: it is called on
        // POINTER_DOWN and on moves in ZOOM mode. Fingers at (0,0) and (30,40) are 50 apart.
        float x = event.getX(0) - event.getX(1);  
        float y = event.getY(0) - event.getY(1);  
        return (float) Math.sqrt(x * x + y * y);  
    }  
  
    /**
     * 
     * 计算x y 的中点位置
     * @param point
     * @param event
     */
    private void midPoint(PointF point, MotionEvent event) {  
        // The average of the two pointers: (0,0) and (30,40) give (15,20).
        float x = event.getX(0) + event.getX(1);  
        float y = event.getY(0) + event.getY(1);  
        point.set(x / 2, y / 2);  
    }  
  
  
    
    @Override  
    protected void onDraw(Canvas canvas) {  
        
        super.onDraw(canvas);  
    }  
  
  
 
	
}
