/*
 * Stand-in for PhotoPicker's PhotoPreview (me.iwf.photopicker, not served by the project's
 * registry): only the members the project calls. The current photo is shown by the system viewer.
 */
package me.iwf.photopicker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

public class PhotoPreview {
    public static PhotoPreviewBuilder builder() {
        return new PhotoPreviewBuilder();
    }

    public static class PhotoPreviewBuilder {
        private ArrayList<String> photos = new ArrayList<>();
        private int currentItem;

        public PhotoPreviewBuilder setPhotos(ArrayList<String> photos) {
            this.photos = photos;
            return this;
        }

        public PhotoPreviewBuilder setCurrentItem(int currentItem) {
            this.currentItem = currentItem;
            return this;
        }

        public PhotoPreviewBuilder setShowDeleteButton(boolean show) { return this; }

        public Intent getIntent(Context context) {
            // Opens only the current photo in the system viewer, not the library's swipeable
            // pager.
            String photo = photos.get(currentItem);
            Uri uri = photo.contains("://") ? Uri.parse(photo) : Uri.fromFile(new File(photo));
            return new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/*")
                    .putStringArrayListExtra("photos", photos);
        }
    }
}
