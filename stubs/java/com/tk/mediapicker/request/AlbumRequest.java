/* Stand-in for the tk MediaPicker album library (com.tk.mediapicker), which no registry serves: a small album that lists MediaStore pictures (and videos) to pick from. */
package com.tk.mediapicker.request;

import android.app.Activity;

/** One album request: who asks, with which request code, and how the album behaves. */
public class AlbumRequest {
    public final Activity activity;
    public final int requestCode;
    public final boolean single;
    public final int checkLimit;
    public final boolean showVideo;

    private AlbumRequest(Builder b) {
        activity = b.activity;
        requestCode = b.requestCode;
        single = b.single;
        checkLimit = b.checkLimit;
        showVideo = b.showVideo;
    }

    public static class Builder {
        private final Activity activity;
        private final int requestCode;
        private boolean single = true;
        private int checkLimit = 9;
        private boolean showVideo = false;

        public Builder(Activity activity, int requestCode) {
            this.activity = activity;
            this.requestCode = requestCode;
        }

        /** cropping is not offered by this stand-in */
        public Builder needCrop(boolean needCrop) {
            return this;
        }

        /** the album is always this stand-in's own */
        public Builder asSystem(boolean asSystem) {
            return this;
        }

        public Builder asSingle(boolean single) {
            this.single = single;
            return this;
        }

        /** no camera entry in this stand-in */
        public Builder showCameraIndex(boolean show) {
            return this;
        }

        public Builder setCheckLimit(int limit) {
            this.checkLimit = limit;
            return this;
        }

        public Builder showVideoContent(boolean show) {
            this.showVideo = show;
            return this;
        }

        public AlbumRequest build() {
            return new AlbumRequest(this);
        }
    }
}
