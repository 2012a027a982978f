/*
 * Lets the user crop an image passed in by URI, then returns the saved crop's file path to the
 * caller. onCreate reads the image size, picks a power-of-two sample size and decodes the bitmap.
 * When a file path can be found, it rotates the bitmap by the degree getBitmapDegree reports, then
 * shows it in the CropImageView. Saving crops the view and writes the crop to a timestamped JPEG.
 * It then re-decodes that file near 500 pixels and writes a second copy, whose path goes back
 * under the "bitmap" extra with result code 204. The back button and the back key return the same
 * code with an empty string.
 */
package com.dalvetor.weishangyi.ui;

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

import com.dalvetor.weishangyi.NewOneKeyVideo.util.FileUtils;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.common.Constant;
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
    private static final int DEFAULT_WIDTH = 720;
    private static final int DEFAULT_HEIGHT = 1280;

    private CropImageView mCropImageLayout;
    /**
     * Decoded, possibly downsampled image shown in the crop view; getDegree may replace it with a
     * rotated copy.
     */
    private Bitmap mBitmap;
    private ContentResolver mContentResolver;
    private InputStream inputStream;
    /**
     * Power-of-two decode divisor; starts at 1 and doubles in onCreate until the image fits within
     * 1440x2560.
     */
    private int sampleSize = 1;
    /**
     * width and height hold the undecoded image's pixel size from the bounds pass, or stay 0 if
     * reading it failed.
     */
    private int width;
    private int height;
    /**
     * Set by each BitmapWriteToFile call to the path it writes.
     */
    private String imagePath;
    /**
     * Either the marker "isGallery", meaning targetUri must be resolved to a file, or a file path
     * used directly for the rotation lookup.
     */
    private String path;
    private String uriStr;
    Uri targetUri;
    /**
     * Lets compressImage's low-quality re-encode happen at most once per activity instance, since
     * nothing shown sets it back to true.
     */
    boolean istrue = true;


    /**
     * Pause and resume are forwarded to MobclickAgent so the analytics agent sees each one.
     */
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
        setContentView(R.layout.activity_crop_image);
        ((RelativeLayout) findViewById(R.id.btn_back)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.btn_save)).setOnClickListener(this);

        mCropImageLayout = (CropImageView) findViewById(R.id.id_cropImageLayout);
        mContentResolver = getContentResolver();
        // The extra key is spelled "iamge_uri"; callers must use that exact spelling.
        targetUri = getIntent().getParcelableExtra("iamge_uri");
        path = getIntent().getStringExtra("path");
        System.out.println("uri:" + targetUri);
        System.out.println("uri:" + path);
        try {
            // The first stream only serves to read the size; the bounds decode consumes it, so a
            // fresh stream is opened for the real decode.
            inputStream = getInputStream(targetUri);
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, bounds);
            width = bounds.outWidth;
            height = bounds.outHeight;
            if (inputStream != null) {
                inputStream.close();
                inputStream = getInputStream(targetUri);
            }
        } catch (IOException e) {
        }
        Log.i("(width / sampleSize", (width / sampleSize) + "");
        Log.i("(width / sampleSize", (width) + "");
        Log.i("(height / sampleSize", (height) + "");
        // Example: a 4000x3000 image still has 4000 and 2000 above 1440, so sampleSize becomes 4
        // and the decode is about 1000x750. With width and height at 0 the loop never runs.
        while ((width / sampleSize) > 1440 || (height / sampleSize) > 2560) {
            sampleSize = sampleSize * 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;

        // Decoded from the reopened stream; if decoding yields nothing, the null check below skips
        // display entirely.
        mBitmap = BitmapFactory.decodeStream(inputStream, null, options);
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
        }
        if (mBitmap != null) {
            int ww = mBitmap.getWidth();
            int wh = mBitmap.getHeight();
            float scaleWidth;
            // Scale that makes the shorter side match Constant.displayWidth; e.g. a 720x1280
            // bitmap on a 1080-wide display gives 1080/720 = 1.5.
            if (ww > wh) {
                scaleWidth = ((float) Constant.displayWidth / wh);
            } else {
                scaleWidth = ((float) Constant.displayWidth / ww);
            }
            Matrix matrix = new Matrix();

            // With no path extra a toast is shown, but the bitmap is still displayed without
            // rotation.
            if (TextUtils.isEmpty(path)) {
                Toast.makeText(CropImageActivity.this, "图片路径不存在。", Toast.LENGTH_SHORT).show();
            } else {
                if (path.equals("isGallery")) {
                    uriStr = targetUri.toString();
                    // MediaStore content URIs are queried for the DATA column to get a file path
                    // for the orientation lookup.
                    if (uriStr.contains("media/external/")) {
                        ContentResolver resolver = getContentResolver();
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = managedQuery(targetUri, proj, // Which columns to return
                                null,       // WHERE clause; which rows to return (all rows)
                                null,       // WHERE clause selection arguments (none)
                                null);
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        // An empty cursor gives null, and then neither rotation nor scale is
                        // applied.
                        String paths = cursor.moveToFirst() ? cursor.getString(column_index) : null;
                        if (!TextUtils.isEmpty(paths)) {
                            getDegree(paths, matrix, ww, wh, scaleWidth);
                        }
                    } else if (uriStr.contains("com.android.providers.media.documents")) {
                        String imgPath = FileUtils.getPath(this, targetUri);
                        if (!TextUtils.isEmpty(imgPath)) {
                            getDegree(imgPath, matrix, ww, wh, scaleWidth);
                        }
                    } else {
                        // Other URIs have no path to read orientation from, so only the scale is
                        // applied.
                        matrix.postScale(scaleWidth, scaleWidth);
                    }
                } else {
                    // Any path other than the marker is taken as the image file itself.
                    getDegree(path, matrix, ww, wh, scaleWidth);
                }
            }
            // Shows mBitmap, which is the rotated copy when getDegree found a nonzero degree.
            mCropImageLayout.setImageBitmap(mBitmap);
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons finish with result code 204; the "bitmap" extra is empty on back and holds
        // the saved file path on save.
        switch (v.getId()) {
            case R.id.btn_back:
                Intent intent = new Intent();
                intent.putExtra("bitmap", "");
                setResult(204, intent);
                finish();
                break;
            case R.id.btn_save:
                Log.d("Crop", "save");
                // Crop region as the user has set it in the view.
                Bitmap bitmap = mCropImageLayout.getCroppedImage();//安场设置进行剪切
                System.out.println("我是步骤－1");
                // The full-resolution crop is written first so it can be re-decoded from disk with
                // a sample size.
                String crop_path = BitmapWriteToFile(bitmap);
                BitmapFactory.Options options = new BitmapFactory.Options();
                //只请求图片宽高，不解析成对象
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(crop_path, options);
                // RGB_565 uses 2 bytes per pixel instead of 4 for the reduced decode.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                //压缩到宽高＜500
                options.inSampleSize = calculateInSampleSize(options, 500, 500);
                //解析出缩放后的对象
                options.inJustDecodeBounds = false;
                Bitmap bitmap2 = BitmapFactory.decodeFile(crop_path, options);
                // The reduced bitmap goes to a second timestamped file; this path, not the first,
                // is returned.
                crop_path = BitmapWriteToFile(bitmap2);

                Intent intent1 = new Intent();
                // A failed write gives null, which is sent back as an empty string.
                intent1.putExtra("bitmap", crop_path != null ? crop_path : "");
                setResult(204, intent1);
                finish();
                break;
        }
    }

    /**
     * Opens file: URIs directly from their path and every other scheme through the
     * ContentResolver; a missing file shows a toast and yields null instead of throwing.
     */
    private InputStream getInputStream(Uri mUri) throws IOException {
        InputStream stream = null;
        try {
            stream = mUri.getScheme().equals("file") ? new FileInputStream(mUri.getPath()) : mContentResolver.openInputStream(mUri);
        } catch (FileNotFoundException e) {
            Toast.makeText(CropImageActivity.this, "图片不存在。", Toast.LENGTH_SHORT).show();
        }
        return stream;
    }

    //图片压缩
    private Bitmap compressImage(Bitmap image) {

        // Encodes at JPEG quality 100 in memory. If that exceeds 1024 KB and istrue is still set,
        // it re-encodes once at quality 8, then decodes the bytes back into a new bitmap.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        System.out.println("dasize:" + baos.toByteArray().length / 1024);
        // istrue is cleared inside the loop, so the body runs at most once whatever the resulting
        // size.
        while (baos.toByteArray().length / 1024 > 1024 && istrue) {
            baos.reset();//重置baos即清空baos
            System.out.println("ops:" + options);
            istrue = false;
            image.compress(Bitmap.CompressFormat.JPEG, 8, baos);//以质量8重新压缩，把压缩后的数据存放到baos中
        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        return BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
    }

    //按比例缩放图片
    public static Bitmap compressBySize(Bitmap bitmap,
                                        int targetWidth, int targetHeight) {
        // Encodes to JPEG in memory, reads the encoded size, then decodes again using the larger
        // of the two ceiling ratios as sample size. For example, 1000x600 into 500x500 gives
        // ratios 2 and 2, so inSampleSize is 2. Ratios of 1 or less keep the default, so small
        // images are not enlarged.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //把bitmap100％高质量压缩到baos中
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length, opts);

        int imgWidth = opts.outWidth;
        int imgHeight = opts.outHeight;
        int widthRatio = (int) Math.ceil(imgWidth / (float) targetWidth);
        int heightRatio = (int) Math.ceil(imgHeight / (float) targetHeight);
        if (widthRatio > 1 || heightRatio > 1) {
            if (widthRatio > heightRatio) {
                opts.inSampleSize = widthRatio;
            } else {
                opts.inSampleSize = heightRatio;
            }
        }
        //设置好缩放比例后，加载图片进内容，比较省内存
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length, opts);

    }

    /**
     * 返回图片绝对路径
     * 图片转换为文件存储在磁盘上
     */
    public String BitmapWriteToFile(Bitmap bitmap) {
        // Names the file after the current time in milliseconds under /KSY/Voice/Camera on
        // external storage and records it in imagePath.
        Date dt = new Date();
        Long time = dt.getTime();
        imagePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/KSY/Voice/Camera/" + time + ".jpg";
        File image = new File(imagePath);
        try {
            File destDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/KSY/Voice/Camera");
            // mkdirs is only attempted when the folder is missing; FileOutputStream creates the
            // file itself if it does not yet exist.
            if (!destDir.exists()) {
                destDir.mkdirs();

                if (!image.exists()) {
                    image.createNewFile();
                    Log.i("imagePath---", imagePath);
                }
            }
            FileOutputStream foStream = new FileOutputStream(image);
            try {
                // JPEG quality 80; the finally block closes the stream even if compress or flush
                // throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, foStream);
                foStream.flush();
            } finally {
                foStream.close();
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

        // The hardware back key gives the same empty result as the back button, and the event
        // still goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("bitmap", "");
            setResult(204, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Doubles inSample while both halved dimensions divided by it stay above the request. For
     * example, 2400x1800 against 500x500 halves to 1200x900; 1200/2 = 600 but 900/2 = 450, so it
     * stops at 2, decoding about 1200x900. Images within the request keep 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options op, int reqWidth, int reqheight) {
        //1.得到图片的宽高
        int originwidth = op.outWidth;
        int originheight = op.outHeight;
        //2.算出请求的倍率
        int inSample = 1;
        if (originwidth > reqWidth || originheight > reqheight) {
            int halfwidth = originwidth / 2;
            int halfheight = originheight / 2;
            while (halfwidth / inSample > reqWidth && halfheight / inSample > reqheight) {
                inSample = inSample * 2;
            }
        }
        return inSample;
    }

    /**
     * Reads the file's rotation via ImageEdit.FileUtils.getBitmapDegree. A nonzero degree puts
     * only a rotation in the matrix and replaces mBitmap with a rotated copy, while zero only adds
     * the scale to the matrix.
     */
    public void getDegree(String imgPath, Matrix matrix, int ww, int wh, float scaleWidth) {
        int degree = com.dalvetor.weishangyi.ImageEdit.FileUtils.getBitmapDegree(imgPath);
        Log.i("degree_new", degree + "");
        if (degree != 0) {
            // 旋转图片
            matrix.postRotate(degree);
            // 创建新的图片
            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, ww, wh, matrix, false);
        } else { // 如果没有旋转
            matrix.postScale(scaleWidth, scaleWidth);
        }
    }
}
