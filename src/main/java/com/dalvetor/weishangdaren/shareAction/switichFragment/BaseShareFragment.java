/*
 * Turns a picked or captured image into a Bitmap that is sampled down and then scaled or rotated,
 * for use by the share-card fragments. Loading is a two-step sequence over shared state.
 * getBitmapSize(uri) must run first: it stores the URI and reads the image's full width and height
 * without decoding any pixels. getBitmap then reopens that URI and uses those sizes to choose a
 * power-of-two sample size. getInputStream reads file URIs directly and sends every other URI
 * through the content resolver, while resume and pause report session time to Umeng analytics.
 */
package com.dalvetor.weishangdaren.shareAction.switichFragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvetor.weishangdaren.ImageEdit.Constants;
import com.dalvetor.weishangdaren.ImageEdit.FileUtils;
import com.dalvetor.weishangdaren.R;
import com.umeng.analytics.MobclickAgent;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BaseShareFragment extends Fragment {
    /**
     * Set by getBitmapSize and reopened by getBitmap, so it is null until getBitmapSize has run
     * once.
     */
    private Uri getUri;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public static final int REQ_CODE_GALLERY = 201; // 相册
    public static final int REQ_CODE_CAMERA = 203; // 相机
    private static final int DEFAULT_WIDTH = 720;
    private static final int DEFAULT_HEIGHT = 1280;
    /**
     * Decode divisor; getBitmap resets it to 2 on each call before searching upward.
     */
    private int sampleSize = 2;
    /**
     * Full-size dimensions from the last bounds decode; if that decode fails BitmapFactory reports
     * -1, and -1/2 is 0, so getBitmap stops at sample size 2.
     */
    private int width;
    private int height;
    /**
     * Result of the latest getBitmap call and also its return value.
     */
    private Bitmap mBitmap;
    private String mParam1;
    private String mParam2;

    /**
     * The strings travel in the arguments bundle so they survive re-creation of the fragment and
     * are read back in onCreate.
     */
    public static BaseShareFragment newInstance(String param1, String param2) {
        BaseShareFragment fragment = new BaseShareFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public BaseShareFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built with the plain constructor has no arguments, and both params then stay
        // null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_share, container, false);


    }

    /**
     * 获取图片大小
     */
    public void getBitmapSize(Uri uri) {
        InputStream is = null;
        // Saved before opening because the stream below is used up by the bounds decode and
        // closed, so getBitmap must open a fresh one from this URI.
        getUri=uri;
        try {
            is = getInputStream(getUri);
            // 为了不加载图片到内存中
            BitmapFactory.Options options = new BitmapFactory.Options();
            // decodeStream then returns null and only fills outWidth and outHeight, which are the
            // full size before any sampling.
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
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * File URIs are opened straight from their path and every other scheme goes through the host
     * activity's content resolver, so the fragment must be attached; FileNotFoundException reaches
     * the caller unchanged.
     */
    private InputStream getInputStream(Uri mUri)
            throws IOException {
        InputStream is = null;
        try {
            if (mUri.getScheme().equals("file")) {
                Log.i("mUri---", mUri.getPath() + "");
                is = new FileInputStream(mUri.getPath());
            } else {
                Log.i("nUri------", mUri + "");
                is = getActivity().getContentResolver().openInputStream(mUri);
            }
        } catch (FileNotFoundException e) {
            throw e;
        }
        return is;
    }

    /**
     * condition marks a gallery pick; tempPhotoPath is either a file path whose rotation
     * FileUtils.getBitmapDegree reads, or the marker "NoMedia", which skips that check for gallery
     * picks. Returns null if the stream cannot be opened or the decode fails.
     */
    public Bitmap getBitmap(boolean condition, String tempPhotoPath) {
        InputStream is = null;
        try {
            try {
                is = getInputStream(getUri);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            Log.i("width---", width + "");
            Log.i("height---", height + "");
            // 根据原始尺寸计算缩放比(再次缩放一次)
            sampleSize = 2;
            // Doubles sampleSize until each sampled side is within sampleSize times its bound,
            // i.e. side <= sampleSize² × bound; a 4000×3000 image fails at 2 (2000 > 1440) and
            // stops at 4 (1000 <= 2880, 750 <= 5120).
            while (true) {
                if (width / sampleSize <= sampleSize * DEFAULT_WIDTH
                        && height / sampleSize <= sampleSize * DEFAULT_HEIGHT) {
                    break;
                } else {
                    sampleSize *= 2;
                }
            }
            // 计算缓存大小
            final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024); // bytes to kb
            Log.d("TAG", "Max memory is " + cacheSize / 1024 + "MB");
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Log.i("samoleSize----", sampleSize + "");
            mBitmap = BitmapFactory.decodeStream(is, null, options);
            if (mBitmap == null) {
                return null;
            }
            int ww = mBitmap.getWidth();
            int wh = mBitmap.getHeight();
            // Factor that brings the shorter decoded side to Constants.IMAGEWIDTH; the other side
            // changes by the same factor, so the aspect ratio is kept.
            float s = 0;
            if (ww > wh) {
                s = (float) Constants.IMAGEWIDTH / wh;
            } else {
                s = (float) Constants.IMAGEWIDTH / ww;
            }
            Matrix m = new Matrix();

            // 是图库的话
            if (condition) {
                // 非媒体库图片
                if (tempPhotoPath.equals("NoMedia")) {
                    m.postScale(s, s);
                } else {
                    // 选择前先判断是否旋转
                    int degrees = FileUtils.getBitmapDegree(tempPhotoPath);
                    Log.i("degree", degrees + "");
                    // A nonzero rotation is used instead of the scale, so a rotated image keeps
                    // its sampled size.
                    if (degrees != 0) {
                        m.postRotate(degrees); // 旋转一个角度
                    } else {
                        m.postScale(s, s);
                    }
                }
            } else {
                // 选择前先判断是否旋转
                int degrees = FileUtils.getBitmapDegree(tempPhotoPath);
                Log.i("degree", degrees + "");
                if (degrees != 0) {
                    m.postRotate(degrees); // 旋转一个角度
                } else {
                    m.postScale(s, s);
                }
            }
            // Builds the final bitmap from the whole decoded image through the matrix, with
            // filtering off.
            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, ww, wh, m,
                    false);
        } finally {
            // Runs on every path, including the early null returns.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                    ignored.printStackTrace();
                }
            }
        }
        return mBitmap;
    }

    @Override
    public void onResume() {
        // Umeng times sessions from each resume to the matching pause below.
        MobclickAgent.onResume(getActivity());// 统计时长
        super.onResume();

    }

    @Override
    public void onPause() {
        MobclickAgent.onPause(getActivity());
        super.onPause();

    }

}
