/*
 * Activity that receives an image Uri and a "path" extra, decodes a downsampled bitmap and rotates
 * it by the degree read from its file, then shows it in a crop view. On send, the crop is written
 * as a JPEG, decoded again at a sample size near 500x500, and written once more. The second file's
 * path and the typed ad text go back with result code 204. The back key returns the same code with
 * an empty path.
 */
package com.dalvetor.weishangyi.ui;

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

import com.dalvetor.weishangyi.NewOneKeyVideo.util.FileUtils;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.common.Constant;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class CropLiveAdImageActivity extends Activity implements View.OnClickListener  {
    /**
     * A power of two, doubled in onCreate until the decoded size fits 1440x2560.
     */
    private int sampleSize = 1;
    private CropImageView mCropImageLayout;
    private Button btn_send;
    private EditText et_ad;
    private Bitmap mBitmap;
    private static final int DEFAULT_WIDTH = 720;
    private static final int DEFAULT_HEIGHT = 1280;
    private static final String TAG = "CropImageActivity";
    private int width;
    private int height;
    /**
     * Path of the last file written; each BitmapWriteToFile call overwrites it.
     */
    private String imagePath; //截图图片的地址
    private ContentResolver mContentResolver;
    private Context context;
    private InputStream inputStream;
    private String path;
    Uri targetUri;
    private String uriStr;
    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_live_image);
        context = this;
		btn_send = (Button) findViewById(R.id.btn_send);
		et_ad = (EditText) findViewById(R.id.et_ad);
		btn_send.setOnClickListener(this);
		mCropImageLayout = (CropImageView) findViewById(R.id.id_cropImageLayout);
		mContentResolver = this.getContentResolver();

        //接收url
        targetUri = (Uri) getIntent().getParcelableExtra("iamge_uri");
        // "isGallery" means a gallery pick, an empty value shows a toast, and anything else is
        // taken as a camera file path.
        path = getIntent().getStringExtra("path");
        System.out.println("uri:"+targetUri);
        System.out.println("uri:"+path);

        // The bounds-only decode reads dimensions and consumes the stream, so the stream is
        // reopened for the real decode.
        try {
            inputStream = this.getInputStream(targetUri);
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, bounds);
            width = bounds.outWidth;
            height = bounds.outHeight;
            if (inputStream != null) {
                inputStream.close();
                inputStream = this.getInputStream(targetUri);
            }
        } catch (IOException e) {
        }
        Log.i("(width / sampleSize",""+(width / sampleSize));
        Log.i("(width / sampleSize",""+(width ));
        Log.i("(height / sampleSize",""+(height));
        // E.g. 4000x3000: 4000/1 and 4000/2 exceed 1440, 4000/4=1000 and 3000/4=750 fit, so
        // sampleSize becomes 4.
        while (width / sampleSize > 1440 || height / sampleSize > 2560)
        {
            sampleSize *= 2;
        }
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inSampleSize = sampleSize;

        mBitmap = BitmapFactory.decodeStream(inputStream, null, option);
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
        // The view gets an image only if decoding produced a bitmap.
        if (mBitmap != null) {
            int ww = mBitmap.getWidth();
            int wh = mBitmap.getHeight();
            // 屏幕宽度除以图片较短边得到缩放比例
            float scaleWidth = 0;
            // E.g. display width 1080 and a 1000x750 bitmap: the shorter side 750 gives a scale of
            // 1.44.
            if (ww > wh) {
                scaleWidth = ((float) Constant.displayWidth) / wh;
            } else {
                scaleWidth = ((float) Constant.displayWidth) / ww;
            }

            // 矩阵的缩放
            Matrix matrix = new Matrix();

            if (TextUtils.isEmpty(path)) {
                Toast.makeText(this, "图片路径不存在。", Toast.LENGTH_SHORT).show();
            }
            else if (path.equals("isGallery")) {
                //从相册进来
                uriStr = targetUri.toString();
                // The media content Uri is queried for its DATA column to get a file path to read
                // the rotation from.
                if (uriStr.contains("media/external/")) {
                    // 部分手机uri为content://media/external/images/media
                    getContentResolver();
                    // 查询媒体数据库
                    String[] proj = { MediaStore.Images.Media.DATA };
                    Cursor cursor = managedQuery(targetUri, proj, null, null, null);
                    // 获得图片路径所在列的索引
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // 将光标移至开头 ，这个很重要，不小心很容易引起越界
                    cursor.moveToFirst();
                    // 最后根据索引值获取图片路径
                    String paths = cursor.getString(column_index);
                    getDegree(paths, matrix, ww, wh, scaleWidth);
                }else if(uriStr.contains("com.android.providers.media.documents")){
                    // Document-provider Uris are resolved through FileUtils; if no path results,
                    // the matrix is left untouched.
                    String imgPath = FileUtils.getPath(this, targetUri);
                    if (!TextUtils.isEmpty(imgPath)) {
                        getDegree(imgPath, matrix, ww, wh, scaleWidth);
                    }
                } else {
                    // For other Uris no file path is looked up, so only the scale goes into the
                    // matrix.
                    matrix.postScale(scaleWidth, scaleWidth);
                }
            }
            // 从相机进来，path为图片路径
            else {
                getDegree(path, matrix, ww, wh, scaleWidth);
            }
            // Set after getDegree, because getDegree may replace mBitmap with a rotated copy.
            mCropImageLayout.setImageBitmap(mBitmap);
        }
	}
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                Log.d("Crop", "save");
                // The crop is written out, its bounds read, a sample size computed, then decoded
                // and written again.
                Bitmap bitmap = mCropImageLayout.getCroppedImage();
                String crop_path = BitmapWriteToFile(bitmap);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                Bitmap img = BitmapFactory.decodeFile(crop_path, options); // 此时返回bitmap为null
                // RGB_565 stores 2 bytes per pixel against 4 for ARGB_8888.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inSampleSize = calculateInSampleSize(options, 500,500);
                options.inJustDecodeBounds = false;
                img = BitmapFactory.decodeFile(crop_path, options);
                String crop_path1 = BitmapWriteToFile(img);
                Intent intent1 = new Intent();
                // "bitmap" carries a file path, not image data; it is empty when the write failed.
                intent1.putExtra("bitmap", crop_path1);
                intent1.putExtra("et_ad",et_ad.getText().toString());
                // Send and back both use 204, so the caller tells them apart by whether "bitmap"
                // is empty.
                setResult(204, intent1);
                this.finish();
                break;
        }
    }

    private InputStream getInputStream(Uri mUri) throws IOException{
        InputStream is = null;
        // file: Uris open directly from their path and others through the ContentResolver; a
        // missing file shows a toast and returns null.
        try {
            is = mUri.getScheme().equals("file") ? new FileInputStream(
                    mUri.getPath()) : mContentResolver.openInputStream(mUri);
        } catch (FileNotFoundException e) {
            Toast.makeText(this, "图片无法打开。", Toast.LENGTH_SHORT).show();
        }
        return is;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets an empty result before finishing; the base handler still receives the key
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent1 = new Intent();
            intent1.putExtra("bitmap", "");
            setResult(204, intent1);
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 判断照片方向是否需要旋转
     * @param path 图片路径
     * @param matrix 图片展示容器matrix
     * @param ww 图片宽度
     * @param wh 图片高度
     * @param scaleWidth 缩放尺度
     */
    public void getDegree(String path, Matrix matrix, int ww, int wh,
                           float scaleWidth) {
        // A nonzero degree adds a rotation to the matrix and rebuilds mBitmap through it; zero
        // only adds the scale to the matrix and leaves mBitmap as is.
        int degree = com.dalvetor.weishangyi.ImageEdit.FileUtils.getBitmapDegree(path);
        Log.i("degree_new",""+degree);
        if (!(degree == 0)) {
            matrix.postRotate(degree);
            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, ww, wh, matrix, false);
        } else {
            matrix.postScale(scaleWidth, scaleWidth);
        }
    }

    //把bitmap转换成file
    public String BitmapWriteToFile(Bitmap img)
    {
        Date dt = new Date();
        Long time = dt.getTime();
        FileOutputStream b = null;
        // The file name is the current time in milliseconds under KSY/Voice/Camera on external
        // storage.
        imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/KSY/Voice/Camera/" + time + ".jpg";
        File image = new File(imagePath);
        try
        {
            File pSDCardPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/KSY/Voice/Camera");
            // The folder is created only when missing; the FileOutputStream below creates the file
            // in any case.
            if(!pSDCardPath.exists())
            {
                pSDCardPath.mkdirs();
                if(!image.exists())
                {
                    image.createNewFile();
                    Log.i("imagePath---", imagePath);

                }
            }
            b = new FileOutputStream(image);
            // JPEG at quality 80.
            img.compress(Bitmap.CompressFormat.JPEG, 80, b);// 把数据写入文件
            b.flush();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
            // Every failure returns an empty path instead of throwing.
            return "";
        }
        catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        finally {
            // The stream is closed whatever the outcome.
            if (b != null) {
                try {
                    b.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return imagePath;
    }

    public int calculateInSampleSize(BitmapFactory.Options op, int reqWidth,
                                     int reqheight) {
        final int originalWidth = op.outWidth;
        final int originalHeight = op.outHeight;
        int inSampleSize = 1;
        // Images within the requested size keep sample size 1.
        if (originalWidth > reqWidth || originalHeight > reqheight) {
            final int halfwidth = originalWidth / 2;
            final int halfheight = originalHeight / 2;
            // Doubles while both halves still exceed the target, e.g. 2000x1600 with 500: halves
            // 1000x800 exceed at 1, 500 is not above 500 at 2, so 2 is returned.
            while ((halfwidth / inSampleSize > reqWidth)
                    && (halfheight / inSampleSize > reqheight)) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }



}
