/*
 * Lets the user crop an image passed in by Uri and returns the saved crop's file path to the
 * caller. onCreate reads the image bounds, picks a power-of-two sample size, decodes a downsampled
 * bitmap, rotates it by the file's stored orientation where a file path can be found, and shows it
 * in the CropImageView. Saving crops the image, writes it to a timestamped JPEG, re-decodes it
 * near 500x500 and writes that again. The back button, the back key and save all finish with
 * result code 204 and a "bitmap" extra holding either the path or an empty string.
 */
package com.dalvetor.weishangdaren.ui;

import android.app.Activity;
import android.content.ContentResolver;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalvetor.weishangdaren.NewOneKeyVideo.util.FileUtils;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.common.Constant;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class CropImageActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "CropImageActivity";
    private CropImageView mCropImageLayout;
    private ContentResolver mContentResolver;
    private Bitmap mBitmap;
    private int width;
    private int height;
    private static final int DEFAULT_WIDTH = 720;
    private static final int DEFAULT_HEIGHT = 1280;
    /**
     * Starts at 1 and is only ever doubled in onCreate, so it stays a power of two.
     */
    private int sampleSize = 1;
    private String path;
    private InputStream inputStream;
    /**
     * Path of the most recent file written by BitmapWriteToFile; each write overwrites it.
     */
    private String imagePath;
    private String uriStr;
    Uri targetUri;
    /**
     * Lets compressImage re-encode at most once for the whole activity instance, because it is set
     * false and never set back to true.
     */
    boolean istrue = true;

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause to MobclickAgent; it pairs with the call in onResume.
        MobclickAgent.onPause(CropImageActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(CropImageActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        ((RelativeLayout) findViewById(R.id.btn_back)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.btn_save)).setOnClickListener(this);

        mCropImageLayout = (CropImageView) findViewById(R.id.id_cropImageLayout);
        mContentResolver = getContentResolver();
        // The caller must use the key spelled exactly "iamge_uri". The "path" extra is a file
        // path, the word "isGallery" for a picked Uri, or empty.
        targetUri = getIntent().getParcelableExtra("iamge_uri");
        path = getIntent().getStringExtra("path");
        System.out.println("uri:" + targetUri);
        System.out.println("uri:" + path);
        try {
            // The first pass reads only the dimensions and consumes the stream, so the stream is
            // closed and reopened before the real decode. If an IOException is swallowed here,
            // width and height may stay 0, which leaves sampleSize at 1.
            inputStream = getInputStream(targetUri);
            android.graphics.BitmapFactory.Options bounds = new android.graphics.BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            android.graphics.BitmapFactory.decodeStream(inputStream, null, bounds);
            width = bounds.outWidth;
            height = bounds.outHeight;
            if (inputStream != null) {
                inputStream.close();
                inputStream = getInputStream(targetUri);
            }
        } catch (IOException e) {
        }
        Log.i("(width / sampleSize", "" + (width / sampleSize));
        Log.i("(width / sampleSize", "" + width);
        Log.i("(height / sampleSize", "" + height);
        // Doubles sampleSize until both sides fit within 1440x2560, twice the defaults, comparing
        // width to 1440 whatever the orientation. E.g. 4000x3000: 4000/2=2000 is still over 1440,
        // while 4000/4=1000 and 3000/4=750 fit, so sampleSize becomes 4.
        while ((width / sampleSize) > DEFAULT_WIDTH * 2 || (height / sampleSize) > DEFAULT_HEIGHT * 2) {
            sampleSize *= 2;
        }
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        // Decodes from the reopened stream. The result is null if the stream is null or cannot be
        // decoded, and then nothing is shown.
        mBitmap = android.graphics.BitmapFactory.decodeStream(inputStream, null, options);
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
        }
        if (mBitmap != null) {
            //得到初始图片的宽高
            int ww = mBitmap.getWidth();
            int wh = mBitmap.getHeight();
            // scaleWidth maps the shorter side to Constant.displayWidth; e.g. a 1000x750 bitmap
            // with displayWidth 1080 gives 1080/750 = 1.44.
            float scaleWidth = 0f;
            if (ww > wh) {
                scaleWidth = (float) Constant.displayWidth / wh;

            } else {
                scaleWidth = (float) Constant.displayWidth / ww;

            }

            Matrix matrix = new Matrix();
            // An empty path only shows a toast; the unrotated bitmap is still displayed below.
            if (TextUtils.isEmpty(path)) {
                Toast.makeText(CropImageActivity.this, "图片路径不存在。", Toast.LENGTH_SHORT).show();
            } else if (path.equals("isGallery")) {
                uriStr = targetUri.toString();
                if (uriStr.contains("media/external/")) {
                    getContentResolver();
                    String[] proj = {MediaStore.Images.Media.DATA};  //图片路径和图片id  系统默认定义好了。
                    // managedQuery ties the cursor to the activity's lifecycle. The first row's
                    // DATA value is the file path, or null when there are no rows.
                    Cursor cursor = managedQuery(targetUri, proj, null, null, null);
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    String paths = cursor.moveToFirst() ? cursor.getString(column_index) : null; //正常拍摄的那一张图片的路径
                    if (!TextUtils.isEmpty(paths)) {
                        getDegree(paths, matrix, ww, wh, scaleWidth);
                    }
                } else if (uriStr.contains("com.android.providers.media.documents")) {
                    String imgPath = FileUtils.getPath(this, targetUri);
                    if (!TextUtils.isEmpty(imgPath)) {
                        getDegree(imgPath, matrix, ww, wh, scaleWidth);
                    }
                } else {
                    matrix.postScale(scaleWidth, scaleWidth);
                }
            } else {
                // Any other path value is taken as the image's own file path.
                getDegree(path, matrix, ww, wh, scaleWidth);
            }
            // Shows mBitmap, which getDegree may have replaced with a rotated copy.
            mCropImageLayout.setImageBitmap(mBitmap);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Back sends an empty "bitmap" extra so the caller can tell it apart from a saved
                // crop.
                Intent intent = new Intent();
                intent.putExtra("bitmap", "");
                setResult(204, intent);
                finish();
                break;
            case R.id.btn_save:
                Log.d("Crop", "save");
                // Saving writes the crop at JPEG quality 80 and reads its size back. It then
                // decodes it again in RGB_565 with a sample size aimed at 500x500 and writes a
                // second file. The returned path is that second file.
                Bitmap bitmap = mCropImageLayout.getCroppedImage();
                System.out.println("我是步骤－1");
                String crop_path = BitmapWriteToFile(bitmap);
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(crop_path, opt);
                opt.inPreferredConfig = Bitmap.Config.RGB_565;
                opt.inSampleSize = calculateInSampleSize(opt, 500, 500);
                opt.inJustDecodeBounds = false;
                Bitmap cropMap = BitmapFactory.decodeFile(crop_path, opt);
                // Each write creates a new timestamped file, so the first full-size crop file also
                // stays on storage.
                crop_path = BitmapWriteToFile(cropMap);
                Intent intent1 = new Intent();
                // A null path from a failed write is sent as an empty string, the same as a
                // cancel.
                intent1.putExtra("bitmap", crop_path != null ? crop_path : "");//交给用户，进行转换，或者保存到本地。
                setResult(204, intent1);
                finish();
                break;
        }
    }

    /**
     * 根据Uri来获取相应的图片的流的形式
     *
     * @param mUri
     * @return
     * @throws IOException
     */
    private InputStream getInputStream(Uri mUri) throws IOException {
        // A "file" Uri is opened directly from its path; any other scheme goes through the
        // ContentResolver. A missing file shows a toast and returns null, which callers must
        // handle; other IOExceptions propagate.
        InputStream is = null;

        try {
            if (mUri.getScheme().equals("file")) {
                is = new FileInputStream(mUri.getPath());
            } else
                is = mContentResolver.openInputStream(mUri);
        } catch (FileNotFoundException e) {
            Toast.makeText(CropImageActivity.this, "图片不存在。", Toast.LENGTH_SHORT).show();
        }

        return is;
    }

    private Bitmap compressImage(Bitmap image) {

        // Encodes at JPEG quality 100. If the result is over 1024 KB and istrue still holds, it
        // re-encodes once at quality 8, then decodes the bytes into a new bitmap.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法,这里100代表不压缩
        int options = 100;
        System.out.println("dasize:" + baos.toByteArray().length / 1024);
        // The body runs at most once because it clears istrue. E.g. a 3 MB encode gets a single
        // quality-8 encode, however large that result still is.
        while (baos.toByteArray().length / 1024 > 1024 && istrue) {  //大于1024kb时以质量8重新压缩一次
            baos.reset();//清空baos
            System.out.println("ops:" + options);
            istrue = false;
            image.compress(Bitmap.CompressFormat.JPEG, 8, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos
                .toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        return BitmapFactory
                .decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
    }

    public static Bitmap compressBySize(Bitmap bitmap, int targetWidth, int targetHeight) {
        // Round-trips the bitmap through a quality-100 JPEG so its size can be read with
        // inJustDecodeBounds. It then decodes again with inSampleSize set to the larger rounded-up
        // ratio.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length, opts);

        int imgWidth = opts.outWidth;
        int imgHeight = opts.outHeight;
        //判断出缩放比例。向上取整
        int widthRatio = (int) Math.ceil(imgWidth / (float) targetWidth);
        int heightRatio = (int) Math.ceil(imgHeight / (float) targetHeight);
        if (widthRatio > 1 || heightRatio > 1) {
            if (widthRatio > heightRatio) {
                opts.inSampleSize = widthRatio;
            } else {
                opts.inSampleSize = heightRatio;
            }
        }
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length, opts);
    }

    /**
     * 将图片以JPEG格式写入外部存储，返回文件路径
     *
     * @param bitmap
     * @return
     */
    public String BitmapWriteToFile(Bitmap bitmap) {
        Date dt = new Date();
        Long time = dt.getTime();
        // The file is named by the current time in milliseconds under KSY/Voice/Camera on external
        // storage.
        imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/KSY/Voice/Camera/" + time + ".jpg";
        File image = new File(imagePath);

        try {
            File file1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/KSY/Voice/Camera");
            // Creates the directory when it is missing; FileOutputStream then creates the file if
            // it does not exist.
            if (!file1.exists()) {
                file1.mkdirs();
                if (!image.exists()) {
                    image.createNewFile();
                    Log.i("imagePath---", imagePath);
                }
            }

            java.io.FileOutputStream out = new FileOutputStream(image);
            try {
                // Writes JPEG at quality 80; the finally block closes the stream even when
                // compress or flush throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return imagePath;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes with the same empty result as the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("bitmap", "");//交给用户，进行转换，或者保存到本地。
            setResult(204, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @param op        图片的参数值
     * @param reqWidth  期望的宽度
     * @param reqheight 期望的高度 计算缩放比
     * @return
     */
    public int calculateInSampleSize(BitmapFactory.Options op, int reqWidth, int reqheight) {
        int originalWidth = op.outWidth;
        int originalHeight = op.outHeight;
        int inSampleSize = 1;
        // Returns 1 unless a side exceeds the request. Otherwise it doubles while both halved
        // sides, divided by the sample, still exceed it. E.g. 2000x1500 for 500x500: the halves
        // 1000x750 both exceed at 1, giving 2; 1000/2=500 is not over 500, so the result is 2 and
        // the decode is 1000x750.
        if (originalWidth > reqWidth || originalHeight > reqheight) {
            int halfWidth = originalWidth / 2;
            int halfheight = originalHeight / 2;
            while (halfWidth / inSampleSize > reqWidth && halfheight / inSampleSize > reqheight) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public void getDegree(String imgPath, Matrix matrix, int ww, int wh, float scaleWidth) {
        // Reads the file's rotation angle through ImageEdit.FileUtils.getBitmapDegree.
        int degree_old = com.dalvetor.weishangdaren.ImageEdit.FileUtils.getBitmapDegree(imgPath);
        Log.i("degree_new", "" + degree_old);
        // A nonzero angle replaces mBitmap with a copy of its full ww by wh area, transformed by
        // the matrix with the rotation added. A zero angle only adds scaleWidth to the matrix.
        if (degree_old != 0) {
            matrix.postRotate(degree_old);
            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, ww, wh, matrix, false);
        } else {
            matrix.postScale(scaleWidth, scaleWidth);
        }
    }
}
