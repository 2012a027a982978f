/*
 * Holds three helpers for saved images: the camera folder on external storage, a file name made
 * from the current time, and the rotation that a photo's EXIF orientation tag asks for.
 */
package com.dalvetor.weishangdaren.ImageEdit;

import android.media.ExifInterface;
import android.os.Environment;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 图片文件：相机目录、新文件名、图片旋转角度
 */
public class FileUtils {

    /**
     * Built once when the class loads from the external storage root, and ends in a slash so that
     * a file name can be appended directly, as MosaicView.save does.
     */
    public static final String DCIMCamera_PATH = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";

    /**
     * Gives seventeen digits, from the year down to the millisecond, so two names made within the
     * same millisecond are equal.
     */
    public static String getNewFileName() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
    }

    /**
     * Only the three plain rotation values map to 90, 180 or 270; mirrored, missing or unknown
     * orientations give 0, and so does a file that cannot be read.
     */
    public static int getBitmapDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
