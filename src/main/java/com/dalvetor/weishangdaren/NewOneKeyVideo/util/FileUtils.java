/*
 * Turns a Uri into a file path. File and scheme-less Uris give their path directly; other Uris are
 * looked up through the content resolver.
 */
package com.dalvetor.weishangdaren.NewOneKeyVideo.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class FileUtils {

    /**
     * 由Uri得到文件路径：file:// 直接取路径，content:// 查询 _data 列
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A Uri without a scheme is treated as a plain path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Reads the DATA column of the first row. A missing column throws from
            // getColumnIndexOrThrow, which is caught and gives null.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed even when a value is returned from inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached for an empty or null cursor or after an exception.
        return null;
    }
}
