/*
 * Loads an image from the URI in the launching intent, downsamples it to fit within 1440x2560, and
 * hands it to a ClipImageLayout for cropping. onCreate calls getBitmapSize first to read only the
 * dimensions, then getBitmap to pick a sample size and decode. getBitmap may swap mBitmap for a
 * rotated copy through getDegree, depending on the "path" extra and the form of the URI. Saving
 * compresses the clipped bitmap to JPEG and returns its bytes under "bitmap" with result code 204.
 * The back button, the back key and a failed decode return an empty string under the same key and
 * code.
 */
package com.dalvetor.weishangyi.activitys;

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

import com.dalvetor.weishangyi.NewOneKeyVideo.util.FileUtils;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.common.Constant;
import com.dalvetor.weishangyi.view.ClipImageLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class KSYCropPhotoActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "KSYCropPhotoActivity";

	private ClipImageLayout mClipImageLayout;
	// 默认采样率为1
	private int sampleSize = 1;
	/**
	 * Parsed from the "scale" extra, and only when type is 3.
	 */
	private float proportion;

	private String scale;

	private Bitmap mBitmap;
	Uri targetUri;
	/**
	 * Raw pixel dimensions filled by getBitmapSize; getBitmap reads them to choose sampleSize.
	 */
	private int width, height;
	private static final int DEFAULT_WIDTH = 720;
	private static final int DEFAULT_HEIGHT = 1280;

	private ContentResolver mContentResolver;
	 private String path;

	private String uriStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ksycrop_photo);

		((RelativeLayout) findViewById(R.id.btn_back)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.btn_save)).setOnClickListener(this);
		mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);

		Intent intent = getIntent();
		// The key "iamge_uri" must match the spelling the launching code uses.
		targetUri = (Uri) intent.getParcelableExtra("iamge_uri");

		Log.i("targetUri---", "" + targetUri);
		path=intent.getStringExtra("path");
		int type=intent.getIntExtra("type", 0);
		// Only type 3 takes its crop proportion from the "scale" extra; Float.parseFloat throws if
		// that extra is missing or not numeric.
		if (type==3) {
			scale=intent.getStringExtra("scale");
			proportion=Float.parseFloat(scale);
			mClipImageLayout.setProportion(proportion);
			Log.i("proportion",""+proportion);
			Log.i("type",""+type);
		}
		mClipImageLayout.setType(type);
		
		mContentResolver = getContentResolver();

		// Bounds must be read before decoding because getBitmap derives sampleSize from width and
		// height; if decoding fails, the caller gets the same result as a cancel.
		if (mBitmap == null) {
			getBitmapSize();
			getBitmap();
			if (mBitmap == null) {
				Toast.makeText(this, "图片读取失败。", Toast.LENGTH_SHORT).show();
				Intent result = new Intent();
				result.putExtra("bitmap", "");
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

	/**
	 * Opens a fresh stream, because the bounds pass consumed and closed the first one, then
	 * decodes with sampleSize and optionally rotates mBitmap via getDegree.
	 */
	private void getBitmap() {

		InputStream is = null;

		try {
			try {
				is = getInputStream(targetUri);
			} catch (IOException e) {
				e.printStackTrace();
			}

			Log.i("(width / sampleSize", "" + width / sampleSize);
			Log.i("(width / sampleSize", "" + width);
			Log.i("(height / sampleSize", "" + height);

			// Example: for a 3000x4000 image, 3000/1 > 1440 gives 2, and 3000/2 = 1500 > 1440
			// gives 4; then 750 and 1000 are within limits, so the decode is about 750x1000.
			while (true) {
				if (width / sampleSize > 1440 || height / sampleSize > 2560	) {
					sampleSize *= 2;
				}else{
					break;
				}
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			mBitmap = BitmapFactory.decodeStream(is, null, options);
			// 获取大图宽高
			if (mBitmap != null) {
				int bmpWidth = mBitmap.getWidth();
				int bmpHeight = mBitmap.getHeight();

				// 设置图片缩放比例
				float scaleWidth;
				// Divides the display width by the shorter bitmap side, e.g. a displayWidth of
				// 1080 over a 750x1000 bitmap gives 1.44.
				if (bmpWidth > bmpHeight) {

					scaleWidth = ((float) Constant.displayWidth)
							/ ((float) bmpHeight);

				} else {
					scaleWidth = ((float) Constant.displayWidth)
							/ ((float) bmpWidth);

				}

				// 缩放图片
				// 设置缩放比例
				Matrix matrix = new Matrix();

				// With an empty path only a toast is shown; the decoded bitmap is kept without a
				// rotation check.
				if (TextUtils.isEmpty(path)) {
					Toast.makeText(KSYCropPhotoActivity.this,  "图片路径不存在。", Toast.LENGTH_SHORT).show();
			
				} else {
					// For "isGallery" the file path is recovered from the URI so its rotation can
					// be read: a MediaStore query for media/external URIs, FileUtils.getPath for
					// documents-provider URIs, and no rotation for any other URI.
					if(path.equals("isGallery"))
					{	
						uriStr=targetUri.toString();
						if (uriStr.contains("media/external/")) 
						{
							getContentResolver();
							String[] proj = { MediaStore.Images.Media.DATA };
							// 获得游标
							Cursor cursor = managedQuery(targetUri, proj, null,
									null, null);
							// 返回游标第一列的值
							int column_index = cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

							cursor.moveToFirst();
							String paths = cursor.getString(column_index);
							getDegree(paths, matrix, bmpWidth, bmpHeight, scaleWidth);
							
						} else if (uriStr.contains("com.android.providers.media.documents")) {
							String imgPath = FileUtils.getPath(this, targetUri);
							if (!TextUtils.isEmpty(imgPath)) {
								getDegree(imgPath, matrix, bmpWidth, bmpHeight, scaleWidth);
							}
						}else{
							// 共有
							matrix.postScale(scaleWidth,scaleWidth);
						}
					}else{
						getDegree(path, matrix, bmpWidth, bmpHeight, scaleWidth);
					}

				}
				Log.e(TAG, "Width:" + mBitmap.getWidth());
				Log.e(TAG, "Height:" + mBitmap.getHeight());
				Log.e(TAG, "scaleWidth:" + scaleWidth);

			}
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Opens file-scheme URIs directly and all others through the ContentResolver; returns null
	 * after logging when the file is not found, and throws NullPointerException if the URI has no
	 * scheme.
	 */
	private InputStream getInputStream(Uri mUri) throws IOException {
		InputStream stream = null;
		try {
			stream = mUri.getScheme().equals("file") ? new FileInputStream(
					mUri.getPath()) : mContentResolver.openInputStream(mUri);

		} catch (FileNotFoundException e) {
			Log.e(TAG, "Unable to open image: " + mUri, e);
		}
		return stream;
	}

	/**
	 * inJustDecodeBounds reads only the image header, so no pixel memory is allocated for this
	 * pass.
	 */
	private void getBitmapSize() {
		InputStream is = null;
		try {
			is = getInputStream(targetUri);
			// 仅读取图片尺寸
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, options);
			width = options.outWidth;
			height = options.outHeight;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {

			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_back:
			intent = new Intent();
			intent.putExtra("bitmap", "");
			setResult(204, intent);
			finish();
			break;
		case R.id.btn_save:
			Log.d("Crop", "save");
			Bitmap bitmap = mClipImageLayout.clip();

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// 80% good
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
			byte[] datas = baos.toByteArray();
			Log.i("datas", "" + datas.length);
			Log.i("datas", "" + datas);

			 intent = new Intent();
			// "bitmap" holds a byte[] on save but the String "" on cancel, so the receiver must
			// check which type it got.
			intent.putExtra("bitmap", datas);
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
		// Handles the back key directly, giving the same empty result as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("按下了back键   onKeyDown()");
			Intent intent = new Intent();
			intent.putExtra("bitmap", "");
			setResult(204, intent);
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * When getBitmapDegree reports a nonzero angle, mBitmap is replaced by a rotated copy built
	 * with the matrix; a 90-degree rotation of 750x1000 yields 1000x750. Otherwise only a scale is
	 * added to the matrix.
	 */
	public void getDegree(String imgPath, Matrix matrix, int bmpWidth,
			int bmpHeight, float scaleWidth) {

		int degree = com.dalvetor.weishangyi.ImageEdit.FileUtils.getBitmapDegree(imgPath);
		Log.i("degree_new", "" + degree);

		if (degree != 0) {
			// 旋转图片
			matrix.postRotate(degree);
			mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, bmpWidth,
					bmpHeight, matrix, false);
		} else {
			// 共有
			matrix.postScale(scaleWidth, scaleWidth);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("执行 onDestroy()");
	}

}
