/* Stand-in for the wxlikevideo recorder library (sz.itguy), which no registry serves: opens the camera through android.hardware.Camera, records nothing. */
package sz.itguy.utils;

import android.os.Environment;

import java.io.File;

public class FileUtil {
    public static boolean isSDCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }
}
