/*
 * Small replacement for the PhotoPicker library (not served by any registry; see README).
 */
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

/**
 * Stand-in for the PhotoPicker library's preview (not served on Maven Central), with only the
 * members the app calls: its builder makes an intent that shows the chosen photo in the system's
 * image viewer.
 */
public class PhotoPreview {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private ArrayList<String> photos = new ArrayList<>();
        private int currentItem;

        public Builder setPhotos(ArrayList<String> photos) {
            this.photos = photos;
            return this;
        }

        public Builder setCurrentItem(int currentItem) {
            this.currentItem = currentItem;
            return this;
        }

        public Builder setShowDeleteButton(boolean showDeleteButton) {
            return this;
        }

        public Intent getIntent(Activity activity) {
            String photo = photos.get(currentItem);
            Uri uri;
            if (photo.contains("://")) {
                uri = Uri.parse(photo);
            } else {
                // a local file goes through the app's FileProvider
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(photo));
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return intent;
        }
    }
}
