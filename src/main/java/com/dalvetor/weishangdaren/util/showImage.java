/*
 * Helpers around the Universal Image Loader singleton and Bitmap handling. They cover loader
 * display options, asynchronous and blocking loads, watermark text, scaling, saving a view
 * snapshot as a JPEG, and handing base64 images to a page in a WebView. The display methods use
 * ImageLoader.getInstance(), which has to be initialised before they run.
 */
package com.dalvetor.weishangdaren.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片显示（Universal Image Loader）与图片转换工具
 */
public class showImage {

    /**
     * @param cacheInMemory 是否缓存到内存
     * @param cacheOnDisk   是否缓存到磁盘
     * @param defaultRes    加载中/失败时显示的图片，0 为不显示
     */
    public static DisplayImageOptions getDisplayImageOptions(boolean cacheInMemory, boolean cacheOnDisk, int defaultRes) {
        // RGB_565 uses half the memory per pixel of ARGB_8888 but has no alpha.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(cacheInMemory)
                .cacheOnDisk(cacheOnDisk)
                .bitmapConfig(Bitmap.Config.RGB_565);
        // 0 means no placeholder; otherwise the same resource covers loading, an empty URL and
        // failure.
        if (defaultRes != 0) {
            builder.showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes);
        }
        return builder.build();
    }

    public static void show(String url, ImageView imageView, boolean cacheInMemory, boolean cacheOnDisk, int defaultRes) {
        if (imageView == null) { // a row not bound yet (EditArticleActivity's new article)
            return;
        }
        ImageLoader.getInstance().displayImage(url, imageView, getDisplayImageOptions(cacheInMemory, cacheOnDisk, defaultRes));
    }

    /** 显示图片，不复用内存中的旧图（相框、素材切换时用） */
    public static void shows(String url, ImageView imageView, boolean cacheInMemory, boolean cacheOnDisk, int defaultRes) {
        // Clearing first keeps a reused view from showing its previous image while the new one
        // loads.
        imageView.setImageDrawable(null);
        show(url, imageView, cacheInMemory, cacheOnDisk, defaultRes);
    }

    /** 显示圆形图片 */
    public static void show_Circle(String url, ImageView imageView, boolean cacheInMemory, boolean cacheOnDisk, int defaultRes) {
        // Unlike getDisplayImageOptions, this keeps the loader's default bitmap config, and the
        // large corner radius draws the image fully rounded.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(cacheInMemory)
                .cacheOnDisk(cacheOnDisk)
                .displayer(new RoundedBitmapDisplayer(1000));
        if (defaultRes != 0) {
            builder.showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes);
        }
        ImageLoader.getInstance().displayImage(url, imageView, builder.build());
    }

    /** 同步加载图片（需在子线程调用） */
    public static Bitmap loadBitmap(String url, boolean cacheInMemory, boolean cacheOnDisk, int defaultRes) {
        // Blocks until the image is decoded and may return null if it can't be loaded.
        return ImageLoader.getInstance().loadImageSync(url, getDisplayImageOptions(cacheInMemory, cacheOnDisk, defaultRes));
    }

    /** 在图片右下角打上水印文字 */
    public static Bitmap wordBitmap(Context context, Bitmap bitmap, String text) {
        return drawWord(context, bitmap, text, false);
    }

    /** 在图片左下角打上水印文字（旧样式） */
    public static Bitmap oldWordBitmap(Context context, Bitmap bitmap, String text) {
        return drawWord(context, bitmap, text, true);
    }

    private static Bitmap drawWord(Context context, Bitmap bitmap, String text, boolean left) {
        // A null bitmap or empty text returns the input object itself, not a copy.
        if (bitmap == null || text == null || text.length() == 0) {
            return bitmap;
        }
        // Draws on a mutable ARGB_8888 copy, so the caller's bitmap is not changed.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2f, 1f, 1f, Color.GRAY);
        // Text size is 1/25 of the width with a floor of 12 px: a 1000 px wide image gets 40 px
        // text and a 20 px margin.
        paint.setTextSize(Math.max(12, result.getWidth() / 25));
        float margin = paint.getTextSize() / 2;
        // Right-aligned x subtracts the measured text width: 1000 wide, text 200 wide and margin
        // 20 gives x = 780.
        float x = left ? margin : result.getWidth() - paint.measureText(text) - margin;
        // The baseline sits one margin above the bottom edge.
        new Canvas(result).drawText(text, x, result.getHeight() - margin, paint);
        return result;
    }

    public static int getBitmapsize(Bitmap bitmap) {
        return bitmap.getByteCount();
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90 drops alpha. NO_WRAP keeps the result on a single line, so it can sit
        // inside a JavaScript string.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 等比缩放，宽高不超过 width x height
     *
     * @param proportion 屏幕密度倍数
     * @param type       1 按宽度缩放，2 宽高都不超过
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height, int proportion, Context context, int type) {
        if (bitmap == null) {
            return null;
        }
        // type 1 scales to the width only, while type 2 also fits the height. For 800x600 into
        // 400x150, the width scale is 0.5 and the height scale is 0.25, so type 2 gives 200x150.
        float scale = (float) width / bitmap.getWidth();
        if (type == 2) {
            scale = Math.min(scale, (float) height / bitmap.getHeight());
        }
        // Math.max keeps both sides at least 1 px, since createScaledBitmap rejects a zero size.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
    }

    /** 把控件截成图片保存到相册目录，返回文件路径 */
    public static String getPic(View view, int proportion, Context context, int width, int height, int type) {
        // A view that hasn't been laid out still yields a 1x1 bitmap rather than failing.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // type 0 selects width-only scaling; any other value fits both sides.
        bitmap = resizeBitmap(bitmap, width, height, proportion, context, type == 0 ? 1 : 2);
        // The file is named by the current time in milliseconds.
        String path = FileUtils.get_DCIM_Camera() + System.currentTimeMillis() + ".jpg";
        try {
            FileOutputStream fos = new FileOutputStream(new File(path));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            // On a write error the partial file is removed and null is returned.
            new File(path).delete();
            return null;
        }
        return path;
    }

    /** 把图片(base64)交给网页 */
    public static void uploadEditImg(String base64, WebView webView) {
        // The base64 string is placed inside single quotes in a javascript: URL that calls the
        // page's acceptImg.
        webView.loadUrl("javascript:acceptImg('" + base64 + "')");
    }

    /** 把裁剪后的图片交给网页 */
    public static void cropPhotoToServer(byte[] bytes, int width, int height, WebView webView) {
        // Always labelled as a PNG data URI, whatever format the bytes are in.
        String base64 = "data:image/png;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP);
        uploadEditImg(base64, webView);
    }
}
