package com.dalvetor.weishangdaren.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class PhotoUtils {

    /** Where the camera is to save its photo: Android 7 and later refuse a file Uri there, so the app's provider hands out a content Uri. */
    public static Uri cameraUri(Context context, File file) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file);
    }
}
