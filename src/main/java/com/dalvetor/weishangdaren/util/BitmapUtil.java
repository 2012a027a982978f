/*
 * Bitmap helpers for downloading, saving to the app's storage folders, resizing, cropping,
 * blurring and drawing images and text onto images. Most transforms return the input unchanged
 * when it is null or a size is not positive. The drawing methods work on a mutable ARGB_8888 copy,
 * so the source bitmap is not drawn on. Network methods block, and they report failure by printing
 * the stack trace and returning null. Folder paths come from FileUtils, whose getters create the
 * folders on demand.
 */
package com.dalvetor.weishangdaren.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片处理：下载、保存、缩放、裁剪、叠加图片和文字
 */
public class BitmapUtil {

    /** 下载网络图片，失败返回 null（需在子线程调用） */
    public static Bitmap returnBitmap(String url) {
        try {
            // Blocks for up to 10 s to connect and 20 s to read. A stream that cannot be decoded
            // makes decodeStream return null, so it also ends in a null result.
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(20 * 1000);
            try (InputStream is = conn.getInputStream()) {
                return BitmapFactory.decodeStream(is);
            } finally {
                // Runs after try-with-resources has closed the stream.
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 保存图片到相册目录，返回文件路径 */
    public static String savePicture(Bitmap bitmap) {
        // get_DCIM_Camera already ends with a slash, so the timestamped name is appended without a
        // separator.
        return save(bitmap, FileUtils.get_DCIM_Camera() + System.currentTimeMillis() + ".jpg", Bitmap.CompressFormat.JPEG);
    }

    /** 保存水印图片（png 保留透明），返回文件路径 */
    public static String saveWaterMark(Bitmap bitmap) {
        // getStorageDirectory has no trailing slash, hence File.separator. Every call writes the
        // same watermark.png and replaces the previous one.
        return save(bitmap, FileUtils.getStorageDirectory() + File.separator + "watermark.png", Bitmap.CompressFormat.PNG);
    }

    private static String save(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return null;
        }
        try {
            try (FileOutputStream fos = new FileOutputStream(path)) {
                // Quality 100; the PNG format ignores the quality value.
                bitmap.compress(format, 100, fos);
                fos.flush();
            }
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 缩放到指定宽高 */
    public static Bitmap scaleImage(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** 按目标宽高比从中间裁剪 */
    public static Bitmap scaleImageCenter(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Target aspect ratio. The first try keeps the full width and derives the height; if that
        // is taller than the image, the height is kept instead.
        float ratio = (float) width / height;
        int cropW = w;
        // Example: a 1000x600 image with target 1:1 gives cropH 1000, which is more than 600, so
        // cropH becomes 600 and cropW 600. The crop then starts at x (1000-600)/2 = 200, y 0.
        int cropH = (int) (w / ratio);
        if (cropH > h) {
            cropH = h;
            cropW = (int) (h * ratio);
        }
        return Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
    }

    /** 从中间裁成正方形并缩放到边长 edgeLength */
    public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
        if (bitmap == null || edgeLength <= 0) {
            return bitmap;
        }
        // Cropping to a 1:1 centre first keeps the square scale from stretching the image, e.g.
        // 800x600 becomes a centred 600x600, then edgeLength by edgeLength.
        return scaleImage(scaleImageCenter(bitmap, 1, 1), edgeLength, edgeLength);
    }

    /** 模糊图片做背景 */
    public static Drawable BoxBlurFilter(Bitmap bitmap) {
        // Passes 10 to StackBlurManager.process and wraps the returned bitmap as a drawable.
        return new BitmapDrawable(new StackBlurManager(bitmap).process(10));
    }

    /** 在 source 上 (x, y) 处画 bitmap，返回新图 */
    public static Bitmap drawBitmapOnSourceBitmap(Bitmap source, Bitmap bitmap, int x, int y) {
        if (source == null) {
            return null;
        }
        // Drawing goes onto a mutable copy; with a null overlay the plain copy is returned.
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        if (bitmap != null) {
            new Canvas(result).drawBitmap(bitmap, x, y, null);
        }
        return result;
    }

    /** 在底图 bottom 上 (x, y) 处画 top，返回新图 */
    public static Bitmap drawBitmapOnButton(Context context, Bitmap bottom, Bitmap top, int x, int y) {
        // Same as drawBitmapOnSourceBitmap, with bottom as the base and top drawn at (x, y).
        return drawBitmapOnSourceBitmap(bottom, top, x, y);
    }

    /** 在图片 (x, y) 处画一段自动换行的文字，最多 maxLines 行 */
    public static Bitmap drawTextOnBitmap(Context context, Bitmap bitmap, String text, int color, int size, Typeface typeface,
                                          int x, int y, int width, Layout.Alignment alignment, float spacing, int maxLines) {
        if (bitmap == null || text == null) {
            return bitmap;
        }
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(size);
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
        // Width is clamped to at least 1 because StaticLayout needs a positive width. maxLines of
        // 0 or less means no limit, and text cut off by the limit ends with an ellipsis. spacing
        // is added in pixels between lines while the multiplier stays 1.
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(1, width))
                .setAlignment(alignment == null ? Layout.Alignment.ALIGN_NORMAL : alignment)
                .setLineSpacing(spacing, 1.0f)
                .setMaxLines(maxLines > 0 ? maxLines : Integer.MAX_VALUE)
                .setEllipsize(android.text.TextUtils.TruncateAt.END)
                .build();
        Canvas canvas = new Canvas(result);
        // Moves the canvas origin so (x, y) becomes the top-left corner of the text block.
        canvas.translate(x, y);
        layout.draw(canvas);
        return result;
    }

    /** 等比缩放到不超过给定宽高 */
    public static Bitmap upImageSize(Context context, Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        // The smaller ratio keeps the aspect ratio and fits both bounds, e.g. 400x200 into 300x300
        // gives 0.75 and 300x150. A smaller image is enlarged the same way. Each side is kept at
        // least 1 px.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
    }

    /** 下载 gif 模板到模板目录，返回文件路径（已下载过则直接返回） */
    public static String loadGifFile(String url) {
        // A non-empty file at this path counts as already downloaded and skips the network.
        String path = FileUtils.get_ksy_TS_TemplateDir() + FileUtils.fileUrlToFileName(url) + ".gif";
        File file = new File(path);
        if (file.exists() && file.length() > 0) {
            return path;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream is = conn.getInputStream();
                 OutputStream os = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
            } finally {
                conn.disconnect();
            }
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            // Removes a partial file, so the next call does not take it for a finished download.
            file.delete();
            return null;
        }
    }

    /** 删除文件并通知相册刷新 */
    public static void deleteFile(Context context, File file) {
        if (file.exists()) {
            file.delete();
            // The scan broadcast lets the media store notice that the file is gone.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 10 dp at density 1.5 gives
     * 15.5, cast to 15.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
