/*
 * Small replacement for the PhotoPicker library (not served by any registry; see README).
 */
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Stand-in for the PhotoPicker library (not served on Maven Central), with only the members the
 * app calls: its builder makes an intent for the system's image picker (several images when the
 * count allows). The chosen images come back as the result's data / clip data.
 */
public class PhotoPicker {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private int photoCount = 9;

        public Builder setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            return this;
        }

        public Builder setShowGif(boolean showGif) {
            return this;
        }

        public Builder setSelected(ArrayList<String> selected) {
            return this;
        }

        public Builder setPreviewEnabled(boolean previewEnabled) {
            return this;
        }

        public Intent getIntent(Activity activity) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, photoCount > 1);
            return intent;
        }
    }
}
