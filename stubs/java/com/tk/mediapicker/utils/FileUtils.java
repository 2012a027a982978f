/* Stand-in for the tk MediaPicker album library (com.tk.mediapicker), which no registry serves: a small album that lists MediaStore pictures (and videos) to pick from. */
package com.tk.mediapicker.utils;

import java.io.File;
import java.util.Locale;

public final class FileUtils {
    private FileUtils() {
    }

    public static boolean isVideo(String path) {
        String p = path.toLowerCase(Locale.US);
        return p.endsWith(".mp4") || p.endsWith(".3gp") || p.endsWith(".mov") || p.endsWith(".avi")
                || p.endsWith(".mkv") || p.endsWith(".flv") || p.endsWith(".wmv") || p.endsWith(".ts");
    }

    /** The size as text: "12B", "3.5KB", "4.25MB" or "1.2GB". */
    public static String getFileSize(File file) {
        double size = file.length();
        if (size < 1024) {
            return (long) size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / 1024 / 1024);
        }
        return String.format(Locale.US, "%.2fGB", size / 1024 / 1024 / 1024);
    }
}
