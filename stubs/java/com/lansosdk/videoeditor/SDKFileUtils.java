/* Stand-in for the LanSong video editor SDK (com.lansosdk.videoeditor, native codecs), which no registry serves: no video is decoded or encoded; an "edit" copies its input video to the output so the steps after it find a file. */
package com.lansosdk.videoeditor;

import java.io.File;

public class SDKFileUtils {
    public static final String TMP_DIR = "/sdcard/lansongBox/";

    public static boolean fileExist(String path) {
        return path != null && new File(path).exists();
    }

    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    public static void deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        dir.delete();
    }

    public static String newMp4PathInBox() {
        new File(TMP_DIR).mkdirs();
        return TMP_DIR + System.currentTimeMillis() + ".mp4";
    }
}
