/*
 * Loads the image named by a Uri extra, decodes it at reduced size, and hands it to a
 * ClipImageLayout for cropping; for camera or gallery images it first reads the stored rotation.
 * onCreate reads the extras, sets the layout's type (and, for type 3, a parsed proportion), then
 * calls getBitmapSize before getBitmap, because the bounds-only pass fills the width and height
 * that the sample-size loop needs. Both passes open their own stream through getInputStream. Each
 * exit path finishes with result code 204 and a "bitmap" extra that holds either an empty string
 * or JPEG bytes of the clipped image.
 */
package com.dalvetor.weishangdaren.activitys;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalvetor.weishangdaren.NewOneKeyVideo.util.FileUtils;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.common.Constant;
import com.dalvetor.weishangdaren.view.ClipImageLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class KSYCropPhotoActivity extends Activity implements View.OnClickListener{
    private static final String TAG = "KSYCropPhotoActivity";
    Uri targetUri;
    private Bitmap mBitmap;
    private ContentResolver mContentResolver;
    /**
     * Starts at 1 and only ever doubles inside getBitmap.
     */
    private int sampleSize = 1;
    private ClipImageLayout mClipImageLayout;
    private String path;
    private String scale;
    private float proportion;
	private String uriStr;

	/**
	 * getBitmap keeps doubling the sample size until the decoded image fits within twice these
	 * bounds.
	 */
	private static final int DEFAULT_WIDTH = 720;
	private static final int DEFAULT_HEIGHT = 1280;
	private int width;
	private int height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ksycrop_photo);
        ((RelativeLayout)findViewById(R.id.btn_back)).setOnClickListener(this);
        ((RelativeLayout)findViewById(R.id.btn_save)).setOnClickListener(this);
        mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
        Intent intent = getIntent();
        // The extra key must match the caller's spelling exactly.
        targetUri = (Uri) intent.getParcelableExtra("iamge_uri");
        Log.i("targetUri---", targetUri + "");

        path = intent.getStringExtra("path");
        int type = intent.getIntExtra("type", 0);

		if(type==3){
			scale = intent.getStringExtra("scale");
			// For type 3 the "scale" extra must be a float string; a null or malformed value makes
			// Float.parseFloat throw.
			proportion = Float.parseFloat(scale);
			mClipImageLayout.setProportion(proportion);
			Log.i("proportion", proportion+"");
			Log.i("type", type+"");
		}
	    mClipImageLayout.setType(type);

        mContentResolver = this.getContentResolver();
        // getBitmapSize must run before getBitmap, or width and height are still 0 and no
        // downsampling happens.
        if (mBitmap == null) {
        	getBitmapSize();
            getBitmap();
            if (mBitmap == null) {
                Toast.makeText(this, "图片读取失败。", Toast.LENGTH_SHORT).show();
                Intent result = new Intent();
                result.putExtra("bitmap", "");
                // An empty "bitmap" extra under code 204 tells the caller that nothing was
                // cropped.
                setResult(204, result);
                finish();
                return;
            }
            mClipImageLayout.setBitmap(mBitmap);
        }
    }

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

    private void getBitmap() {
        InputStream is = null;
        try {
            try {
                is = getInputStream(targetUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.i("(width / sampleSize", width/ sampleSize+"");
            Log.i("(width / sampleSize", width+"");
            Log.i("(height / sampleSize", height+"");
            // Example: 4000x3000 gives 4000 > 1440, so the size becomes 2; 2000 > 1440, so it
            // becomes 4; then 1000 <= 1440 and 750 <= 2560, so decoding uses 4 and yields about
            // 1000x750.
            while(width / sampleSize > DEFAULT_WIDTH*2 || height / sampleSize > DEFAULT_HEIGHT*2){
            	sampleSize *=2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;

            // If no stream could be opened, decodeStream returns null and onCreate shows the
            // failure toast.
            mBitmap=BitmapFactory.decodeStream(is,null,options);

            if (mBitmap != null) {
				int ww = mBitmap.getWidth();
				int wh = mBitmap.getHeight();
				float scaleWidth = 0;
				// The scale maps the shorter side onto Constant.displayWidth; for 1000x750 and a
				// width of 1080 it is 1080 / 750 = 1.44.
				if (ww > wh) {
					scaleWidth = (float) Constant.displayWidth / wh;

				} else {
					scaleWidth = (float) Constant.displayWidth / ww;
				}

				//解决摄像头角度问题
				Matrix matrix = new Matrix();
				// The "path" extra chooses how orientation is found: "isGallery" means resolve a
				// file path from the Uri; any other non-empty value is used as the file path
				// itself.
				if(TextUtils.isEmpty(path)){
					Toast.makeText(this, "图片路径不存在。", Toast.LENGTH_SHORT).show();
				}else if(path.equals("isGallery")){
					uriStr = targetUri.toString();
					if (uriStr.contains("media/external/")) {
						getContentResolver();
						String[] proj = { MediaStore.Images.Media.DATA };
						// For media-store Uris, the DATA column gives the file path whose rotation
						// getDegree reads.
						Cursor actualimagecursor = managedQuery(targetUri, proj, null, null, null);

						int actual_image_column_index = actualimagecursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						actualimagecursor.moveToFirst();
						String paths = actualimagecursor.getString(actual_image_column_index);

						getDegree(paths, matrix, ww, wh, scaleWidth);

					} else if (uriStr.contains("com.android.providers.media.documents")) {
						// Document-provider Uris are resolved to a path through FileUtils;
						// rotation is checked only when a path comes back.
						String imgPath = FileUtils.getPath(this, targetUri);
						if (!TextUtils.isEmpty(imgPath)){
							getDegree(imgPath, matrix, ww, wh, scaleWidth);
						}

					} else {
						matrix.postScale(scaleWidth, scaleWidth);
					}
				} else {
					getDegree(path, matrix, ww, wh, scaleWidth);
				}
				Log.e(TAG, "Width:" + mBitmap.getWidth());
				Log.e(TAG, "Height:" + mBitmap.getHeight());
				Log.e(TAG, "scaleWidth:" + scaleWidth);
			}
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {

				}

			}
		}
	}


    /**
     * A "file" Uri is opened directly and any other scheme goes through the ContentResolver;
     * FileNotFoundException is logged and null is returned, so callers get null rather than an
     * exception.
     */
    private InputStream getInputStream(Uri mUri)
     throws IOException {
        InputStream stream = null;
		try {
			if (mUri.getScheme().equals("file")) {
				stream = new FileInputStream(mUri.getPath());

			} else
				stream = mContentResolver.openInputStream(mUri);
			} catch (FileNotFoundException e) {
				Log.e(TAG, "Unable to open image: " + mUri, e);
			}

        return stream;
    }

	private void getBitmapSize() {
		InputStream is = null;
		try {
			is = getInputStream(targetUri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes only the header, so no pixel memory is allocated; outWidth and outHeight
			// carry the full-size dimensions.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, options);
			width = options.outWidth;
			height = options.outHeight;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {

				}
			}
		}
	}


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 取消剪切
			case R.id.btn_back:
				Intent intent1 = new Intent();
				intent1.putExtra("bitmap","");
				setResult(204, intent1);
				finish();
				break;
			// 剪切图片
			case R.id.btn_save:
				Log.d("Crop", "save");
				// The cropped region is compressed as JPEG at quality 80 and returned to the
				// caller as a byte array.
				Bitmap bitmap = mClipImageLayout.clip();

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
				byte[] datas = baos.toByteArray();
				Log.i("datas", datas.length + "");
				Log.i("datas", datas + "");
				Intent intent = new Intent();
				intent.putExtra("bitmap",datas);
				setResult(204, intent);
				finish();
				break;
			default:
				break;
		}
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        System.out.println("按下了back键   onBackPressed()");
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.out.println("按下了back键   onKeyDown()");
		    Intent intent = new Intent();
		    intent.putExtra("bitmap","");
		    setResult(204, intent);
		    finish();
		    return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

	/**
	 * Reads the rotation recorded for the file at path. A nonzero angle replaces mBitmap with a
	 * rotated copy of the whole ww x wh bitmap; an angle of 0 only adds the display scale to the
	 * matrix.
	 */
	public void getDegree(String path, Matrix matrix, int ww, int wh, float scaleWidth) {
		int degree = com.dalvetor.weishangdaren.ImageEdit.FileUtils.getBitmapDegree(path);
		Log.i("degree_new", degree + "");
		if (degree != 0){
			matrix.postRotate(degree);
			mBitmap = Bitmap.createBitmap(mBitmap, 0, 0,
					ww, wh, matrix, false);
		} else {
			matrix.postScale(scaleWidth, scaleWidth);
		}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("执行 onDestroy()");
    }
}
