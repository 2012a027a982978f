/* Stand-in for the tk MediaPicker album library (com.tk.mediapicker), which no registry serves: a small album that lists MediaStore pictures (and videos) to pick from. */
package com.tk.mediapicker;

import android.app.Activity;
import android.content.Intent;

import com.tk.mediapicker.callback.Callback;
import com.tk.mediapicker.request.AlbumRequest;
import com.tk.mediapicker.ui.activity.AlbumActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Opens the album for a request and hands its result to a Callback. */
public final class MediaPicker {
    /** the album's result: the picked files' paths (ArrayList of String) */
    public static final String EXTRA_PATHS = "media_picker_paths";
    /** the album's result: true when it was opened in single mode */
    public static final String EXTRA_SINGLE = "media_picker_single";

    private MediaPicker() {
    }

    public static void startRequest(AlbumRequest request) {
        Intent intent = new Intent(request.activity, AlbumActivity.class);
        intent.putExtra(EXTRA_SINGLE, request.single);
        intent.putExtra(AlbumActivity.EXTRA_LIMIT, request.checkLimit);
        intent.putExtra(AlbumActivity.EXTRA_VIDEO, request.showVideo);
        request.activity.startActivityForResult(intent, request.requestCode);
    }

    public static void onMediaResult(int resultCode, Intent data, Callback callback) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringArrayListExtra(EXTRA_PATHS) == null) {
            return;
        }
        List<File> files = new ArrayList<File>();
        for (String path : data.getStringArrayListExtra(EXTRA_PATHS)) {
            files.add(new File(path));
        }
        if (data.getBooleanExtra(EXTRA_SINGLE, true)) {
            if (!files.isEmpty()) {
                callback.onComplete(files.get(0));
            }
        } else {
            callback.onComplete(files);
        }
    }
}
