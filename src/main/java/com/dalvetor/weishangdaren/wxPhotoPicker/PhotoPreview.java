/*
 * Launches the preview pager. The builder puts the photo paths and the starting index into one
 * Intent and starts PhotoPagerActivity for a result with request code 666. The pager reads the
 * photos and current_item keys and answers with the remaining paths under SELECTED_PHOTOS.
 */
package com.dalvetor.weishangdaren.wxPhotoPicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 预览已选的图片，可删除；结果放在 SELECTED_PHOTOS 里（请求码 666）
 */
public class PhotoPreview {

    public static final int REQUEST_CODE = 666;
    public static final String EXTRA_CURRENT_ITEM = "current_item";
    public static final String EXTRA_PHOTOS = "photos";

    public static PhotoPreviewBuilder builder() {
        return new PhotoPreviewBuilder();
    }

    public static class PhotoPreviewBuilder {

        private final Intent mPreviewIntent = new Intent();

        public PhotoPreviewBuilder setPhotos(ArrayList<String> photoPaths) {
            mPreviewIntent.putStringArrayListExtra(EXTRA_PHOTOS, photoPaths);
            return this;
        }

        /**
         * The pager falls back to index 0 when this is never set.
         */
        public PhotoPreviewBuilder setCurrentItem(int currentItem) {
            mPreviewIntent.putExtra(EXTRA_CURRENT_ITEM, currentItem);
            return this;
        }

        public void start(Activity activity) {
            mPreviewIntent.setClass(activity, PhotoPagerActivity.class);
            activity.startActivityForResult(mPreviewIntent, REQUEST_CODE);
        }
    }
}
