/*
 * Lets the user crop an image passed in by URI, add ad text, and get back the path of a saved
 * JPEG. onCreate reads the image bounds and picks a power-of-two sample size. It then decodes the
 * bitmap and, depending on the "path" extra, may rotate it by the degree getDegree reads for a
 * file path, before showing it in the crop view. On send, the crop is written to external storage,
 * re-decoded with calculateInSampleSize toward 500x500 and written again. That second path and the
 * text are returned with result code 204, which back also returns, with an empty path.
 */
package com.dalvetor.weishangdaren.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalvetor.weishangdaren.NewOneKeyVideo.util.FileUtils;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.common.Constant;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class CropLiveAdImageActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "CropImageActivity";
	
	private Button btn_send;
	private Bitmap mBitmap;
	private String imagePath;
	private Context context;
	private InputStream inputStream;
	private ContentResolver mContentResolver;
	private String path;
	
	/**
	 * Starts at 1 and is only ever doubled, so it stays a power of two.
	 */
	private int sampleSize = 1;
	private String uriStr;
	/**
	 * The image is subsampled until neither side exceeds twice these values (1440x2560).
	 */
	private static final int DEFAULT_WIDTH = 720;
	private static final int DEFAULT_HEIGHT =1280;
	private int width;
	private int height;
	
	private CropImageView mCropImageLayout;
	private EditText et_ad;
	/**
	 * Source image from the "iamge_uri" extra; it is opened twice, once for bounds and once for
	 * pixels.
	 */
	Uri targetUri ;
	
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_live_image);
			context = this;
		btn_send = (Button)findViewById(R.id.btn_send);
		et_ad = (EditText)findViewById(R.id.et_ad);
		btn_send.setOnClickListener(this);
		mCropImageLayout = (CropImageView) findViewById(R.id.id_cropImageLayout);
        mContentResolver = this.getContentResolver();
        targetUri = (Uri)getIntent().getParcelableExtra("iamge_uri");
        path = getIntent().getStringExtra("path");
        System.out.println("uri:"+targetUri);
        System.out.println("uri:"+path);
        try {

            inputStream = getInputStream(targetUri);
            // The first pass decodes only the header, giving width and height without allocating
            // pixels.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, bounds);
            width = bounds.outWidth;
            height = bounds.outHeight;
            // The bounds pass consumed the stream, so it is closed and reopened for the real
            // decode.
            if (inputStream != null) {
                inputStream.close();
                inputStream = getInputStream(targetUri);
            }
        } catch (IOException e) {
        }
        Log.i("(width / sampleSize", "" + width / sampleSize);
        Log.i("(width / sampleSize", "" + width);
        Log.i("(height / sampleSize", "" + height);
        // Example: for 4000x3000, 4000 > 1440 gives 2, then 2000 > 1440 gives 4, then 1000 and 750
        // fit, so the bitmap decodes at about 1000x750. If the bounds read failed, both sides are
        // 0 and the loop ends at 1.
        while (width / sampleSize > DEFAULT_WIDTH * 2
                || height / sampleSize > DEFAULT_HEIGHT * 2) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        // A null or undecodable stream yields a null bitmap, and then nothing is shown.
        mBitmap = BitmapFactory.decodeStream(inputStream, null, options);
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
        if (mBitmap != null) {
        	
        	int ww = mBitmap.getWidth();
            int wh = mBitmap.getHeight();
            //增加图片的大小由显示屏宽度的大小适应
            float scaleWidth;
            // Scales by the shorter side: a 1000x750 bitmap on a 720-wide display gives 720/750 =
            // 0.96.
            if(ww > wh){
            	scaleWidth = (float) Constant.displayWidth / wh;  
            }else{
            	scaleWidth = (float) Constant.displayWidth / ww;  
            }
            Matrix matrix = new Matrix();  
            if (TextUtils.isEmpty(path)) {
				Toast.makeText(this, "图片路径不存在。", Toast.LENGTH_SHORT)
						.show();
			} else {
				// The "path" extra picks the source: "isGallery" for a picked image, otherwise a
				// camera file path.
				if (path.equals("isGallery")) {// 相册中选取
                    uriStr = targetUri.toString();
                	// MediaStore URIs are resolved to a file path through the DATA column, so the
                	// orientation can be read from the file.
                	if (uriStr.contains("media/external/")) {
                        ContentResolver cr = getContentResolver();
                        String[] proj = { MediaStore.Images.Media.DATA };
                        Cursor cursor = managedQuery(targetUri, proj, null,
                                null, null);
                        int column_index = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        String paths = cursor.getString(column_index);
                        getDegree(paths,matrix,ww,wh,scaleWidth);
                    } else if (uriStr.contains("com.android.providers.media.documents")) {
                    	// If FileUtils.getPath finds no path, the bitmap stays as decoded.
                    	String imgPath = FileUtils.getPath(this, targetUri);
                    	if(!TextUtils.isEmpty(imgPath)){
                        	getDegree(imgPath,matrix,ww,wh,scaleWidth);
                    	}
                    }else{
                    	// Other URIs give no file path to read orientation from, so only a scale
                    	// is queued.
                    	matrix.postScale(scaleWidth, scaleWidth);  
                    }
				} else {// 拍照获取
					getDegree(path,matrix,ww,wh,scaleWidth);
				}  
			}
        	
        	mCropImageLayout.setImageBitmap(mBitmap);
        	
        }
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			Log.d("Crop", "save");
			Bitmap bitmap = mCropImageLayout.getCroppedImage();
			// The first write keeps the full crop so it can be re-decoded from file with sampling.
			String crop_path = BitmapWriteToFile(bitmap);
			
			BitmapFactory.Options options =new BitmapFactory.Options();
			options.inJustDecodeBounds=true;
			BitmapFactory.decodeFile(crop_path,options);
			
			// RGB_565 uses two bytes per pixel; the sample size comes from the bounds just read
			// into options.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inSampleSize = calculateInSampleSize(options, 500, 500);
			options.inJustDecodeBounds =false;
			 Bitmap hbitmap = BitmapFactory.decodeFile(
					 crop_path, options);
			 
			 // The second write makes another timestamped file, and only this path goes back to
			 // the caller.
			 crop_path = BitmapWriteToFile(hbitmap);
			 Intent intent = new Intent();
             intent.putExtra("bitmap", crop_path);
             intent.putExtra("et_ad", et_ad.getText().toString());
             // Send and back both use code 204; an empty "bitmap" extra marks back.
             setResult(204, intent);
             finish();
			break;

		default:
			break;
		}
	}
	 /**
	  * file: URIs are opened by path, others through the ContentResolver. A missing file shows a
	  * toast and returns null, so callers must check for null.
	  */
	 private InputStream getInputStream(Uri mUri) throws IOException {
	        InputStream is = null;
	        try {
	            is = mUri.getScheme().equals("file") ? 
	                    new FileInputStream(mUri.getPath())
	                    : mContentResolver.openInputStream(mUri);
	        } catch (FileNotFoundException e) {
	            Toast.makeText(this, "图片无法打开。", Toast.LENGTH_SHORT).show();
	        }
	        return is;
	    }
	 @Override  
     public boolean onKeyDown(int keyCode, KeyEvent event) {  
         // Back returns an empty path with code 204 and still passes the key to the default
         // handling.
         if (keyCode == KeyEvent.KEYCODE_BACK) {  
             Intent intent = new Intent();
             intent.putExtra("bitmap", "");
             setResult(204, intent);
             finish();
         }  
         return super.onKeyDown(keyCode, event);  
     }  
	 
	 
	    /**
	     * Rotation and scale are exclusive. A nonzero degree replaces mBitmap with a rotated copy,
	     * without scaleWidth. A zero degree leaves mBitmap unchanged and only appends the scale to
	     * the matrix.
	     */
	    public void getDegree(String path,Matrix matrix,int ww,int wh,float scaleWidth) {
        	int degree = com.dalvetor.weishangdaren.ImageEdit.FileUtils.getBitmapDegree(path);
            Log.i("degree_new",""+degree);
        	//先旋转图片
        	if(degree != 0){
                matrix.postRotate(degree);  
        		// ww and wh are the bitmap's own size, so the whole image is kept; filter false
        		// samples without smoothing.
        		mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, ww, wh, matrix, false);  
        	}else{
            	matrix.postScale(scaleWidth, scaleWidth);  
                	
        	}  
	    }
	 
	 
	//使用系统当前日期加以调整作为照片的名称
	 public String BitmapWriteToFile(Bitmap bitmap){
		 Date dt = new Date();
		 Long time = dt.getTime();
		 // The file is named by the current millisecond count.
		 imagePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/KSY/Voice/Camera/"+time+".jpg";
		 File image = new File(imagePath);
			 FileOutputStream fos = null;
			try {

		        File destDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/KSY/Voice/Camera");
		        // The directory is made only when missing; FileOutputStream below creates the file
		        // in either case.
		        if (!destDir.exists()) {
		            destDir.mkdirs();
		            if (!image.exists()) {
		            	image.createNewFile();
		            	Log.i("imagePath---",imagePath);
		            }
		        }

				fos = new FileOutputStream(image);
				// Encodes at JPEG quality 80.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				fos.flush();
			} catch (FileNotFoundException  e) {
				e.printStackTrace();
				// Any failure returns an empty string instead of a path.
				return "";
			} catch (IOException e) {
				e.printStackTrace();
				return "";
			}catch (Exception e) {
				e.printStackTrace();
				return "";
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			 
			return imagePath;
	 }
	 
		/**
		 * Doubles inSampleSize while both halved sides, divided by it, still exceed the request.
		 * Example: 2000x1600 against 500x500 gives halves 1000 and 800. 1000 > 500 and 800 > 500
		 * gives 2, then 1000/2 = 500 is not above 500, so it returns 2 and decodes 1000x800.
		 */
		public int calculateInSampleSize(BitmapFactory.Options op,int reqWidth,
				int reqheight){
			int inSampleSize=1;
			int width = op.outWidth;
			int height = op.outHeight;
			
			if(width>reqWidth || height > reqheight){
				int halfWidth = width/2;
				int halfHeight= height/2;
				
				while(halfWidth/inSampleSize > reqWidth && halfHeight/inSampleSize > reqheight){
					inSampleSize *= 2;
				}
			}
			return inSampleSize;
		}

}
