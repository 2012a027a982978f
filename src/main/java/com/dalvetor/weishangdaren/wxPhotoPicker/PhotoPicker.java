/*
 * Entry point for choosing photos. Each builder setter writes one option into a single Intent
 * through PhotoPickerIntent. start() then targets PhotoPickerActivity and launches it for a result
 * with request code 233, and the caller reads the chosen paths from SELECTED_PHOTOS in
 * onActivityResult.
 */
package com.dalvetor.weishangdaren.wxPhotoPicker;

import android.app.Activity;
import android.content.Intent;

import com.dalvetor.weishangdaren.wxPhotoPicker.utils.PhotoPickerIntent;

import java.util.ArrayList;

/**
 * 选图：打开 PhotoPickerActivity，结果放在 SELECTED_PHOTOS 里（请求码 233）
 */
public class PhotoPicker {

    public static final int REQUEST_CODE = 233;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {

        /**
         * There is one Intent per builder, so options accumulate across setter calls, and a second
         * start() reuses them.
         */
        private final Intent mPickerIntent = new Intent();

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            PhotoPickerIntent.setPhotoCount(mPickerIntent, photoCount);
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            PhotoPickerIntent.setShowCamera(mPickerIntent, showCamera);
            return this;
        }

        public PhotoPickerBuilder setSelected(ArrayList<String> selected) {
            PhotoPickerIntent.setSelected(mPickerIntent, selected);
            return this;
        }

        public void start(Activity activity) {
            mPickerIntent.setClass(activity, PhotoPickerActivity.class);
            activity.startActivityForResult(mPickerIntent, REQUEST_CODE);
        }
    }
}
