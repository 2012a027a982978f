/*
 * The camera follows the activity lifecycle: onResume opens the default camera and starts preview
 * with this activity as the frame callback, and onPause detaches the callback and releases the
 * camera. The SurfaceView callback attaches the preview display once the surface exists. Each
 * preview frame goes to onPreviewFrame, which decodes the whole frame and finishes with the text
 * on the first successful decode. Frames arrive on the main thread because the camera is opened
 * there.
 */
package com.dalvetor.weishangdaren.activitys.scancode;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫码界面：打开后置摄像头预览，逐帧用zxing识别条码/二维码，识别成功后以RESULT_OK返回，
 * extra "result"为识别出的文字；点返回则RESULT_CANCELED
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera camera;
    /**
     * A single reader is reused for every frame and reset after each attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private TextView tvTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        tvTip = (TextView) findViewById(R.id.tv_scan_tip);
        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open with no argument opens the first back-facing camera and throws
            // RuntimeException if the camera is busy or unavailable.
            camera = Camera.open();
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (RuntimeException e) {
            // A null camera makes onPause and surfaceCreated skip their camera work.
            camera = null;
            tvTip.setText("无法打开摄像头");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared before release, so no frame is delivered for a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // If the camera failed to open, the surface is left without a preview.
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (Exception e) {
                tvTip.setText("无法打开摄像头");
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /** 每一帧预览（NV21，前width*height字节为亮度）交给zxing识别 */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The crop covers the full frame, so the code may sit anywhere in view. false means the
        // image is not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            // HybridBinarizer converts luminance to black and white using local thresholds before
            // decoding.
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            Intent intent = new Intent();
            intent.putExtra("result", result.getText());
            setResult(RESULT_OK, intent);
            finish();
        } catch (NotFoundException e) {
            // 这一帧没有条码，等下一帧
        } finally {
            // Clears the reader's state after every attempt, whether or not it succeeded.
            reader.reset();
        }
    }
}
