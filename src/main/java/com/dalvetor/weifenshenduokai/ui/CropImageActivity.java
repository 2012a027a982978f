/*
 * Lets the user crop an image given by URI and returns a file path for the saved crop to the
 * caller. onCreate reads the image bounds first, picks a power-of-two sample size so the decoded
 * bitmap fits within 1440 by 2560, decodes it, and may swap in a rotated copy from getDegree
 * before handing it to the CropImageView. On save, onClick writes the crop to external storage
 * through BitmapWriteToFile, re-decodes it subsampled toward 500 by 500, writes that too, and
 * returns the second path in the "bitmap" extra with result code 204. The back button and the back
 * key return the same code with an empty "bitmap" string.
 */
package com.dalvetor.weifenshenduokai.ui;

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

import com.dalvetor.weifenshenduokai.NewOneKeyVideo.util.FileUtils;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.common.Constant;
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
    /**
     * Decoded, possibly subsampled image shown in the crop view; getDegree may replace it with a
     * rotated copy.
     */
    private Bitmap mBitmap;
    private ContentResolver mContentResolver;
    /**
     * Stream opened from targetUri; onCreate opens it twice because the bounds-only decode
     * consumes it.
     */
    private InputStream inputStream;
    /**
     * Decode divisor, starting at 1 and doubled in onCreate until the image fits 1440 by 2560.
     */
    private int sampleSize = 1;
    private static final int DEFAULT_WIDTH = 720;
    private static final int DEFAULT_HEIGHT = 1280;
    /**
     * Original pixel size from the bounds-only decode; both stay 0 if the stream could not be
     * read.
     */
    private int width, height;
    /**
     * Path of the most recent file written by BitmapWriteToFile, overwritten on each call.
     */
    private String imagePath;
    Uri targetUri;
    /**
     * Either the literal "isGallery" or a file path used to read the rotation; if empty, a toast
     * is shown and no rotation is applied.
     */
    private String path;
    private String uriStr;

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onResume call so the analytics session matches this activity's
        // visibility.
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

        RelativeLayout btn_back = (RelativeLayout) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        LinearLayout cropImageBtn = (LinearLayout) findViewById(R.id.btn_save);
        cropImageBtn.setOnClickListener(this);
        mCropImageLayout = (CropImageView) findViewById(R.id.id_cropImageLayout);

        mContentResolver = this.getContentResolver();
        targetUri = getIntent().getParcelableExtra("iamge_uri");
        path = getIntent().getStringExtra("path");
        System.out.println("uri:" + targetUri);
        System.out.println("uri:" + path);
        try {
            inputStream = getInputStream(targetUri);
            // inJustDecodeBounds fills outWidth and outHeight without allocating pixels, but it
            // still consumes the stream, so the stream is closed and reopened for the real decode.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, bounds);
            width = bounds.outWidth;
            height = bounds.outHeight;
            if (inputStream != null) {
                inputStream.close();
                inputStream = getInputStream(targetUri);
            }
        } catch (IOException e1) {
        }

        Log.i("(width / sampleSize", (width / sampleSize) + "");
        Log.i("(width / sampleSize", (width) + "");
        Log.i("(height / sampleSize", (height) + "");
        // Example: a 4000 by 3000 image gives 4000 > 1440, then 2000 > 1440, then 1000 and 750,
        // which both fit, so sampleSize ends at 4. Zero width and height leave it at 1.
        while (width / sampleSize > 1440 || height / sampleSize > 2560) {
            sampleSize *= 2;
        }
        // Decode bitmap with inSampleSize set
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        // Each side is divided by sampleSize, so memory drops by about its square.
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
            // scaleWidth maps the shorter side onto Constant.displayWidth; for example, a 1000 by
            // 750 bitmap with a display width of 1080 gives 1080 / 750 = 1.44.
            if (ww > wh) {
                scaleWidth = (float) Constant.displayWidth / wh;
            } else {
                scaleWidth = (float) Constant.displayWidth / ww;
            }
            Matrix matrix = new Matrix();
            // Gallery URIs must be turned into a file path before the rotation can be read.
            // MediaStore URIs go through the DATA column, document-provider URIs go through
            // FileUtils.getPath, and any other URI only gets the scale.
            if (!TextUtils.isEmpty(path)) {
                if (path.equals("isGallery")) {
                    uriStr = targetUri.toString();
                    if (uriStr.contains("media/external/")) {
                        getContentResolver();
                        String[] proj = {MediaStore.Images.Media.DATA};
                        // managedQuery ties the cursor to this activity; an empty result leaves
                        // paths null, so no rotation is applied.
                        Cursor cursor = managedQuery(targetUri, proj, null, null, null);
                        int column_index = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        String paths = cursor.moveToFirst() ? cursor.getString(column_index) : null;
                        if (!TextUtils.isEmpty(paths)) {
                            getDegree(paths, matrix, ww, wh, scaleWidth);
                        }
                    } else if (uriStr.contains("com.android.providers.media.documents")) {
                        String imgPath = FileUtils.getPath(CropImageActivity.this, targetUri);
                        if (!TextUtils.isEmpty(imgPath)) {
                            getDegree(imgPath, matrix, ww, wh, scaleWidth);
                        }
                    } else {
                        matrix.postScale(scaleWidth, scaleWidth);
                    }
                } else if (!path.equals("isGallery")) {
                    getDegree(path, matrix, ww, wh, scaleWidth);
                }
            } else {
                Toast.makeText(this, "图片路径不存在。", Toast.LENGTH_SHORT).show();
            }
            // mBitmap here is either the decoded image or the rotated copy made by getDegree.
            mCropImageLayout.setImageBitmap(mBitmap);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:
                // Cancelling uses result code 204, the same as saving, so only the empty "bitmap"
                // string tells the two apart.
                Intent intent1 = new Intent();
                intent1.putExtra("bitmap", "");
                setResult(204, intent1);
                finish();
                break;

            case R.id.btn_save:
                Bitmap bitmap = null;

                Log.d("Crop", "save");
                bitmap = mCropImageLayout.getCroppedImage();

                System.out.println("我是步骤－1");
                // The first write stores the full crop at JPEG quality 80. Its bounds are then
                // read back so calculateInSampleSize can pick a divisor toward 500 by 500, and the
                // smaller decode is written to a second file.
                String crop_path = BitmapWriteToFile(bitmap);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(crop_path, options);
                // RGB_565 stores 2 bytes per pixel instead of 4, halving memory for the reduced
                // decode.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                int reqWidth = 500;
                int reqHeight = 500;
                options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
                options.inJustDecodeBounds = false;
                Bitmap bitmap2 = BitmapFactory.decodeFile(crop_path, options);
                // Both files stay on disk; only this second path is returned.
                String crop_path1 = BitmapWriteToFile(bitmap2);


                Intent intent = new Intent();
                // A failed write returns null, which is sent as an empty string.
                intent.putExtra("bitmap", crop_path1 != null ? crop_path1 : "");

                setResult(204, intent);
                finish();
                break;

            default:

                break;
        }
    }


    private InputStream getInputStream(Uri mUri) throws IOException {
        InputStream stream = null;
        try {
            // file: URIs open as plain files and other schemes go through the ContentResolver; a
            // missing file shows a toast and returns null instead of throwing.
            stream = mUri.getScheme().equals("file") ? new FileInputStream(mUri
                    .getPath()) : mContentResolver.openInputStream(mUri);
        } catch (FileNotFoundException e) {
            Toast.makeText(this, "图片不存在。", Toast.LENGTH_SHORT).show();
        }
        return stream;
    }


    /**
     * Cleared by the first low-quality pass in compressImage and never set again, so later calls
     * on this activity keep the quality-100 encoding.
     */
    boolean istrue = true;

    private Bitmap compressImage(Bitmap image) {

        // Encodes at quality 100; if the result exceeds 1024 KB, it re-encodes once at quality 8,
        // then decodes the bytes into a new bitmap. For example, a 3 MB encoding is replaced,
        // while a 900 KB one is kept.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        int options = 100;
        System.out.println("dasize:" + baos.toByteArray().length / 1024);
        while (baos.toByteArray().length / 1024 > 1024 && istrue) {    //压缩后图片大于1024kb时再压缩一次
            baos.reset();//重置baos即清空baos

            System.out.println("ops:" + options);

            istrue = false;
            image.compress(Bitmap.CompressFormat.JPEG, 8, baos);//以质量8压缩，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        return BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
    }

    /**
     * 根据预设宽度进行等比例压缩
     */
    public static Bitmap compressBySize(Bitmap bitmap, int targetWidth,
                                        int targetHeight) {
        // Encodes to JPEG first so decodeByteArray can read the size. For example, 2000 by 1000
        // with a 500 by 500 target gives ratios of 4 and 2, so inSampleSize is 4 and the result is
        // about 500 by 250.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;// 如果设置true,那么在解码的时候图片不会被返回，但是依然会返回一个带具体高度和宽度信息的Options对象。使用这个来避免分配内存空间。
        // 得到图片的原始尺寸大小
        BitmapFactory.decodeByteArray(baos.toByteArray(), 0,
                baos.toByteArray().length, opts);
        int imgWidth = opts.outWidth;
        int imgHeight = opts.outHeight;
        int widthRatio = (int) Math.ceil((float) imgWidth / targetWidth);// 宽度的压缩倍数
        int heightRatio = (int) Math.ceil((float) imgHeight / targetHeight);// 高度上的压缩倍数
        // When both ratios are 1 or less, inSampleSize keeps its default and the image decodes at
        // full size.
        if (widthRatio > 1 || heightRatio > 1) {
            if (widthRatio > heightRatio) {
                opts.inSampleSize = widthRatio;// 设置缩放比例
            } else {
                opts.inSampleSize = heightRatio;
            }
        }
        // 按比例计算得到的缩放比例进行缩放
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(baos.toByteArray(), 0,
                baos.toByteArray().length, opts);

    }

    /**
     * 保存图片到文件并返回路径
     */
    public String BitmapWriteToFile(Bitmap bitmap) {
        Date dt = new Date();
        Long time = dt.getTime();
        // The file name is the current time in milliseconds, so two writes in the same millisecond
        // target the same file.
        imagePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/KSY/Voice/Camera/"
                + time + ".jpg";
        File image = new File(imagePath);
        try {
            File filePath = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/KSY/Voice/Camera");
            // createNewFile only runs when the folder had to be created; otherwise
            // FileOutputStream creates the file itself.
            if (!filePath.exists()) {
                filePath.mkdirs();
                if (!image.exists()) {
                    image.createNewFile();
                    Log.i("imagePath---", imagePath + "");
                }
            }
            FileOutputStream fos = new FileOutputStream(image);

            try {
                // The finally block closes the stream even if compress or flush throws, and any
                // exception turns into a null return.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);

                fos.flush();
            } finally {
                fos.close();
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
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Finishes with result code 204 and an empty "bitmap" string, then still passes
                // the event to the superclass.
                Intent intent = new Intent();
                intent.putExtra("bitmap", "");
                setResult(204, intent);
                finish();
                break;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Doubles the divisor while both halved sides, divided by it, still exceed the request. For
     * example, 2000 by 1500 against 500 by 500 gives halves of 1000 and 750; both exceed 500 at 1,
     * so the divisor becomes 2; 1000 / 2 = 500 no longer exceeds it, so the result is 2 and the
     * decode is 1000 by 750.
     */
    public int calculateInSampleSize(BitmapFactory.Options op, int reqWidth, int reqheight) {
        int inSampleSize = 1;//设置压缩的倍数
        int originalWidth = op.outWidth;
        int originalHeight = op.outHeight;

        //判断是否需要进行压缩
        if (originalWidth > reqWidth || originalHeight > reqheight) {
            //计算宽度的二分之一
            final int halfWidth = originalWidth / 2;
            //计算高度的二分之一
            final int halfHeight = originalHeight / 2;
            while (halfWidth / inSampleSize > reqWidth && halfHeight / inSampleSize > reqheight) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * A non-zero degree from getBitmapDegree replaces mBitmap with a rotated copy of the full ww
     * by wh area, while zero only adds the scale to the matrix. For example, 90 degrees on a 1000
     * by 750 bitmap yields 750 by 1000.
     */
    public void getDegree(String imgPath, Matrix matrix, int ww, int wh, float scaleWidth) {
        int degree = com.dalvetor.weifenshenduokai.ImageEdit.FileUtils.getBitmapDegree(imgPath);
        Log.i("degree_new", degree + "");
        if (degree != 0) {
            matrix.postRotate(degree);
            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, ww, wh, matrix, false);
        } else {
            matrix.postScale(scaleWidth, scaleWidth);
        }
    }
}
