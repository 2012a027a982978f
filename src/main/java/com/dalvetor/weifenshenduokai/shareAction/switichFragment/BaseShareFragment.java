/*
 * Loads a picked or captured image from a Uri into a size-bounded Bitmap, and reports page resume
 * and pause to the Umeng analytics agent. Subclasses extend it. getBitmapSize must run before
 * getBitmap: the first stores the Uri and the raw pixel size in fields. The second reopens that
 * same Uri and derives a power-of-two sample size from the stored size. It then decodes and either
 * rotates by the photo's recorded degree or scales the shorter side to Constants.IMAGEWIDTH.
 */
package com.dalvetor.weifenshenduokai.shareAction.switichFragment;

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

import com.dalvetor.weifenshenduokai.ImageEdit.Constants;
import com.dalvetor.weifenshenduokai.ImageEdit.FileUtils;
import com.dalvetor.weifenshenduokai.R;
import com.umeng.analytics.MobclickAgent;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link BaseShareFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BaseShareFragment extends Fragment {
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final int DEFAULT_WIDTH = 720;
    private static final int DEFAULT_HEIGHT = 1280;
    /**
     * Uri recorded by getBitmapSize and reopened by getBitmap; it stays null until getBitmapSize
     * has run once.
     */
    private Uri getUri;
    /**
     * Request codes that subclasses pass to startActivityForResult and match again in
     * onActivityResult.
     */
    public static final int REQ_CODE_GALLERY =201;
    public static final int REQ_CODE_CAMERA = 203;
    /**
     * Raw image size from the last bounds-only decode. If opening the stream fails, the values
     * from the previous call remain.
     */
    private int width;
    private int height;
    /**
     * Reset to 2 on every getBitmap call, then doubled by the loop there.
     */
    private int sampleSize = 2;
    private Bitmap mBitmap;
    private String mParam1;
    private String mParam2;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BaseShareFragment.
     */
    public static BaseShareFragment newInstance(String param1, String param2) {
        // Keeping the values in the arguments Bundle rather than in fields lets them survive when
        // the framework recreates the fragment through the no-argument constructor.
        BaseShareFragment fragment = new BaseShareFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads only the image header, so no pixel memory is allocated; the stored width and height
     * drive the sample-size loop in getBitmap.
     */
    public void getBitmapSize(Uri uri){
        getUri=uri;
        InputStream is = null;
        try{
            is=getInputStream(getUri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            //只解码图片的边，获得其大小。因此decodeStream返回的Bitmap=null，但是在options中包含了图片的基本信息。
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            width =options.outWidth;
            height = options.outHeight;
        }catch (IOException e) {
            e.printStackTrace();
        } finally{
            if(is != null){
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }
    /**
     * Opens "file" Uris straight from their path and every other scheme through the host
     * activity's ContentResolver, so content Uris need the fragment to be attached.
     */
    private InputStream getInputStream(Uri mUri) throws IOException{
        InputStream is = null;
        try {
            if(mUri.getScheme().equals("file")){
                Log.i("mUri---",""+mUri.getPath());
                is = new FileInputStream(mUri.getPath());
            }else{
                Log.i("nUri------",""+mUri);
                is =getActivity().getContentResolver().openInputStream(mUri);
            }
        } catch (FileNotFoundException e) {
            throw e;
        }
        return is;
    }

    /**
     * Returns a new Bitmap, also kept in mBitmap, or null when the stream cannot be opened or the
     * decode fails; getUri, width and height must already be set by getBitmapSize.
     */
    public Bitmap getBitmap(boolean condition,String tempPhotoPath){
        InputStream is = null;
        try {
        try {
            is=getInputStream(getUri);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        Log.i("width---",""+width);
        Log.i("height---",""+height);
        sampleSize = 2;
        // The loop doubles while width exceeds roughly 720 times sampleSize squared, or height
        // 1280 times it. Example: 4000x3000 starts at 2 with 2000 > 1440, so sampleSize becomes 4;
        // then 1000 > 2880 and 750 > 5120 both fail, leaving 4.
        while(width/sampleSize>DEFAULT_WIDTH*sampleSize || height/sampleSize > DEFAULT_HEIGHT*sampleSize){
            sampleSize *= 2;
        }
        // The heap limit is only logged, converted to MB.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        Log.d("TAG", "Max memory is " + maxMemory / 1024 + "MB");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;//1、2、4、8、16
        Log.i("samoleSize----",""+sampleSize);
        // Decodes from the freshly opened stream; the bounds decode in getBitmapSize used up its
        // own stream, which is why the Uri is opened again.
        mBitmap = BitmapFactory.decodeStream(is, null, options);
        if (mBitmap == null) {
            return null;
        }
        int ww = mBitmap.getWidth();// 获取图片宽
        int wh = mBitmap.getHeight();// 获取图片高
        float scaleWidth;
        // Divides by the shorter side, so a decoded 1000x750 bitmap gets Constants.IMAGEWIDTH /
        // 750 and its shorter side ends at Constants.IMAGEWIDTH.
        if(ww>wh){
            scaleWidth = (float) Constants.IMAGEWIDTH / wh;
        }else{
            scaleWidth = (float) Constants.IMAGEWIDTH / ww;
        }
        Matrix matrix = new Matrix();
        // Rotation and scaling never combine: a nonzero degree from FileUtils.getBitmapDegree
        // rotates without scaling, and zero scales only. When condition is true, the marker
        // "NoMedia" skips the degree lookup and scales.
        if(condition){
        if(tempPhotoPath.equals("NoMedia")){
                matrix.postScale(scaleWidth, scaleWidth);
        }else {
        int degree = FileUtils.getBitmapDegree(tempPhotoPath);
        Log.i("degree",""+degree);
            if (degree != 0) {
                matrix.postRotate(degree);
            } else {
                matrix.postScale(scaleWidth, scaleWidth);
            }
             }
        }else{
            int degree = FileUtils.getBitmapDegree(tempPhotoPath);
            Log.i("degree",""+degree);
                if (degree != 0) {
                    matrix.postRotate(degree);
                } else {
                    matrix.postScale(scaleWidth, scaleWidth);
            } }
            // Applies the matrix over the whole bitmap with filtering off; the result replaces
            // mBitmap.
            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, ww, wh, matrix, false);
            return mBitmap;
         } finally{
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
    }
    /**
     * The framework needs a public no-argument constructor to recreate fragments.
     */
    public BaseShareFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was built with the plain constructor, leaving
        // both params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_base_share, container, false);
    }

    @Override
    public void onResume() {
        // Analytics session tracking is tied to the host activity's resume and pause.
        MobclickAgent.onResume(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPause(getActivity());
        super.onPause();
    }
}
