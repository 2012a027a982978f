/* Stand-in for part of the LanSong editor SDK (com.lansosdk.box) that the project's box sources use and no registry serves: no OpenGL, camera or codec work is done. */
package com.lansosdk.box;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import jp.co.cyberagent.lansongsdk.gpuimage.GPUImageFilter;

public class BeautyFilterUtil {
    /** Beauty level of a filter: 0, as no beauty filter is here. */
    public static int getBeautyLevel(GPUImageFilter filter) {
        return 0;
    }

    /** Copies a raw resource to a cache file and returns its path. */
    public static String copyResource(Context context, int resId) {
        File out = new File(context.getCacheDir(), "res_" + resId);
        try (InputStream in = context.getResources().openRawResource(resId);
             FileOutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
        } catch (Exception e) {
            return null;
        }
        return out.getAbsolutePath();
    }

    public static long alignSize(long size) {
        return (size + 15) / 16 * 16;
    }

    public static String createFilePath(String dir, String suffix) {
        new File(dir).mkdirs();
        return new File(dir, System.currentTimeMillis() + "." + suffix).getAbsolutePath();
    }

    public static String createTempFilePath() {
        return createFilePath(LanSoEditorBox.getTempFileDir(), "tmp");
    }

    public static void releaseResource(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }
}
