/*
 * Hosts a MosaicView for painting over a picture and returns the edited file. onCreate reads the
 * "path" and "isChooseFromGalley" extras. With an empty flag, the path is reduced to a plain file
 * path. With "true" or "false", getBitmap decodes the image, downsamples it, rotates or scales it,
 * saves a copy and replaces path with that copy. The view is then given path. Done returns the
 * saved result as "url" with RESULT_OK. Cancel, or a failed save, broadcasts a hide-loading action
 * instead. All of these delete the file at path.
 */
package com.dalvetor.weishangdaren.ImageEdit.mosaic;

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
import android.provider.MediaStore;
import android.util.Log;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvetor.weishangdaren.ImageEdit.Constants;
import com.dalvetor.weishangdaren.ImageEdit.FileUtils;
import com.dalvetor.weishangdaren.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class MosaicActivity extends Activity {

    /**
     * Bounds used only to choose the decode sample size in getBitmap, not a hard cap on output
     * size.
     */
    private static final int DEFAULT_WIDTH = 720;
    private static final int DEFAULT_HEIGHT = 1280;

    /**
     * Bound by ButterKnife in onCreate, so it is null until bind runs.
     */
    @BindView(R.id.iv_content)
    MosaicView mosaicView;
    private Context context;
    /**
     * Source image location. It becomes a file path in onCreate or the saved copy from getBitmap,
     * and is deleted when cancel or done finishes the activity.
     */
    private String path;
    private ContentResolver mContentResolver;
    private Bitmap mBitmap;
    private int sampleSize;
    private int width;
    private int height;
    /**
     * Raw flag from the intent. "", "true" and "false" each choose a different handling of path.
     */
    private String isChooseFromGalley;


    /**
     * Discards the edit: deletes the file at path, broadcasts the hide-loading action and finishes
     * without setting a result.
     */
    @OnClick(R.id.iv_cancel)
    void cancel() {
        com.dalvetor.weishangdaren.util.BitmapUtil.deleteFile(context, new File(path));
        Intent intent = new Intent();
        intent.setAction("android.imageEdit.hide.loading");
        sendBroadcast(intent);
        finish();

    }

    @OnClick(R.id.iv_done)
    void done() {
        // save returns the output file path; null or empty means no file was produced.
        String donePath = mosaicView.save();
        Log.i("donePath----","donePath:"+donePath);
        if (donePath != null && !donePath.equals("")){
            Intent intent = new Intent();
            intent.putExtra("url", donePath);
            Log.i("donePath", donePath);
            setResult(RESULT_OK, intent);
            // The working file at path is deleted after the result path has been put into the
            // intent.
            com.dalvetor.weishangdaren.util.BitmapUtil.deleteFile(context, new File(path));
            finish();
        }else {
            // The failure path mirrors cancel, so listeners still receive the hide-loading
            // broadcast.
            com.dalvetor.weishangdaren.util.BitmapUtil.deleteFile(context, new File(path));
            Intent intent = new Intent();
            intent.setAction("android.imageEdit.hide.loading");
            sendBroadcast(intent);
            finish();
        }

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mosaic);
        context = this;
        ButterKnife.bind(this);

        mContentResolver = this.getContentResolver();

        path = getIntent().getStringExtra("path");
        isChooseFromGalley = getIntent().getStringExtra("isChooseFromGalley");
        // With an empty flag, path is only normalised here; no decoding or copying happens.
        if ("".equals(isChooseFromGalley)){
            if (path.startsWith("file://")) {
                path =path.substring(7,path.length());
            } else if (path.contains("content")) {
                // Content URIs are resolved through the DATA column. If the cursor is null or has
                // no row, path keeps the URI string.
                Uri uri = Uri.parse(path);

                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = this.getContentResolver().query(uri,filePathColumn,null,null,null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            path = cursor.getString(columnIndex);
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }
        }else {
            // The flag chooses how getBitmap reads the rotation: through a media-store query or
            // from path directly. Any other value leaves path untouched.
            if (isChooseFromGalley.equals("true")){
                getBitmap(true);
            }else if (isChooseFromGalley.equals("false")){
                getBitmap(false);
            }
        }

        // Must run after path is final, since the view receives whatever path holds now.
        mosaicView.setSrcPath(path);
        mosaicView.setErase(false);
    }

    /**
     * Decodes path in two passes, transforms the bitmap and saves it, leaving path pointing at the
     * saved copy. If an IOException occurs while opening or measuring, it returns early with path
     * and mBitmap unchanged.
     */
    private void getBitmap(boolean isChooseFromGalley) {
        Uri targetUri = Uri.parse(path);

        InputStream is = null;
        try {
            try {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                // The first pass reads only outWidth and outHeight and allocates no pixels. That
                // stream is consumed, so a second one is opened for the real decode.
                bounds.inJustDecodeBounds = true;
                InputStream bs = getInputStream(targetUri);
                try {
                    BitmapFactory.decodeStream(bs, null, bounds);
                } finally {
                    bs.close();
                }
                width = bounds.outWidth;
                height = bounds.outHeight;
                is = getInputStream(targetUri);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            sampleSize = 1;
            Log.i("width---",""+width);
            Log.i("height---",""+height);
            // Doubles sampleSize until width/s <= s*720 and height/s <= s*1280. For 4000x3000: s=1
            // fails (4000>720), s=2 fails (2000>1440), and s=4 passes (1000<=2880, 750<=5120).
            while ((width/sampleSize) > sampleSize * DEFAULT_WIDTH || (height/sampleSize) > sampleSize * DEFAULT_HEIGHT) {
                sampleSize *= 2;
            }

            // 最大可用内存
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            // Logged only; the value does not affect decoding.
            Log.d("TAG", "Max memory is " + maxMemory / 1024 + "MB");

            BitmapFactory.Options mOptions = new BitmapFactory.Options();
            // With s=4, a 4000x3000 source decodes to about 1000x750.
            mOptions.inSampleSize = sampleSize;
            Log.i("samoleSize----",""+sampleSize);
            mBitmap = BitmapFactory.decodeStream(is, null, mOptions);
            int ww = mBitmap.getWidth();
            int wh = mBitmap.getHeight();
            float scaleWidth = 0.f;
            // scaleWidth maps the shorter side to Constants.IMAGEWIDTH. For 1000x750 it gives
            // 720/750 = 0.96, producing 960x720.
            if (ww > wh) {
                scaleWidth = (float) Constants.IMAGEWIDTH / (float) wh;
            } else {
                scaleWidth = (float) Constants.IMAGEWIDTH / (float) ww;
            }
            Matrix matrix = new Matrix();
            if (isChooseFromGalley) {
                String uriStr = targetUri.toString();
                // Gallery URIs under media/external/ are resolved to a file path so its rotation
                // can be read. Other gallery URIs are only scaled.
                if (uriStr.contains("media/external/")) {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = managedQuery(targetUri, proj, null, null, null);
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    String paths = cursor.getString(column_index);
                    int degree = FileUtils.getBitmapDegree(paths);
                    Log.i("degree",""+degree);
                    // Rotation and scaling exclude each other: a rotated image keeps its decoded
                    // size, and only an unrotated one is scaled.
                    if(degree != 0){
                        matrix.postRotate(degree);
                    }else{
                        matrix.postScale(scaleWidth, scaleWidth);
                    }


                } else {
                    matrix.postScale(scaleWidth, scaleWidth);
                }
            } else {
                int degree = FileUtils.getBitmapDegree(path);
                Log.i("degree",""+degree);
                if(degree != 0){
                    matrix.postRotate(degree);
                }else{
                    matrix.postScale(scaleWidth, scaleWidth);
                }
            }

            // Applies the matrix to the whole decoded bitmap; filter=false means no smoothing
            // during the transform.
            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, ww, wh, matrix, false);
            Log.i("mBitmap----",""+mBitmap.getWidth());
            Log.i("mBitmap----",""+mBitmap.getHeight());
            // path now names the saved copy, which cancel and done later delete.
            path = com.dalvetor.weishangdaren.util.BitmapUtil.savePicture(mBitmap);
            System.gc();

        } finally {
            // Closes the second stream on every exit, including the early return; it stays null if
            // opening it failed.
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取uri的字节输入流
     */
    private InputStream getInputStream(Uri mUri) throws IOException {
        InputStream is = null;
        try {

            // File URIs are opened by their path directly; every other scheme goes through the
            // ContentResolver. A FileNotFoundException propagates to the caller.
            if (mUri.getScheme().equals("file")) {
                Log.i("mUri---",""+mUri.getPath());
                is = new FileInputStream(mUri.getPath());
            } else {
                Log.i("nUri------",""+mUri);
                is = mContentResolver.openInputStream(mUri);
            }
        } catch (FileNotFoundException e) {
            throw e;
        }
        return is;
    }


}
