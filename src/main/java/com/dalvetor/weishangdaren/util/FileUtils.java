/*
 * Builds the app's folder paths under the external storage root and creates each folder when it is
 * first asked for. It also holds helpers that turn a URL into a file name, write a JPEG and close
 * streams quietly. Three folder getters end with a slash and getStorageDirectory does not, so
 * callers join file names differently.
 */
package com.dalvetor.weishangdaren.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 应用的存储目录与文件工具
 */
public class FileUtils {

    private static String root() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    private static String dir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // mkdirs also creates any missing parent folders.
            file.mkdirs();
        }
        return path;
    }

    /** 相册目录（以 / 结尾） */
    public static String get_DCIM_Camera() {
        return dir(root() + "/DCIM/Camera/");
    }

    /** 十秒视频 gif 模板目录（以 / 结尾） */
    public static String get_ksy_TS_TemplateDir() {
        return dir(root() + "/ksy/template/");
    }

    /** 视频合成的缓存目录（以 / 结尾） */
    public static String get_ksyCacher() {
        return dir(root() + "/ksy/cacher/");
    }

    /** 图片保存目录 */
    public static String getStorageDirectory() {
        return dir(root() + "/ksy/images");
    }

    /** 链接转文件名：取最后一段并去掉扩展名 */
    public static String fileUrlToFileName(String url) {
        // Example: "a/b/clip.v2.gif?x=1" becomes "clip.v2.gif?x=1", then "clip.v2.gif", then
        // "clip.v2".
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        int dot = name.lastIndexOf('.');
        // dot > 0 leaves names that start with a dot, such as ".cache", unchanged.
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return name;
    }

    /** 把图片保存到图片目录 */
    public static void savaBitmap(String fileName, Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            return;
        }
        // fileName is used as given, so it carries its own extension; the data written is always
        // JPEG.
        File file = new File(getStorageDirectory() + File.separator + fileName);
        FileOutputStream fos = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.flush();
        fos.close();
    }

    /** 关闭流；关闭失败只打印，不抛出 */
    public static void closeQuietly(Closeable c) {
        // A null stream is ignored.
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
