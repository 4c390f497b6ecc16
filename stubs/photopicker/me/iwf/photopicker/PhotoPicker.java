/*
 * Stand-in for PhotoPicker (me.iwf.photopicker, not served by the project's registry): only the
 * members the project calls. The pick goes to PhotoPickerActivity, which asks the system's image
 * picker and answers with the picked images' paths.
 */
package me.iwf.photopicker;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class PhotoPicker {
    static final String EXTRA_MAX_COUNT = "MAX_COUNT";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        private int photoCount = 9;
        private ArrayList<String> selected = new ArrayList<>();

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
            return this;
        }

        /**
         * Ignored here, as are setShowGif and setPreviewEnabled; the library's picker honours all
         * three.
         */
        public PhotoPickerBuilder setShowCamera(boolean showCamera) { return this; }

        public PhotoPickerBuilder setShowGif(boolean showGif) { return this; }

        public PhotoPickerBuilder setSelected(ArrayList<String> selected) {
            this.selected = selected;
            return this;
        }

        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) { return this; }

        public Intent getIntent(Context context) {
            return new Intent(context, PhotoPickerActivity.class).putExtra(EXTRA_MAX_COUNT, photoCount)
                    .putStringArrayListExtra("ORIGINAL_PHOTOS", selected);
        }
    }
}
