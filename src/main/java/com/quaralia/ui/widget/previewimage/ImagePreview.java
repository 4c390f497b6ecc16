/*
 * Builds the Intent that opens PhotoPagerActivity. withPhotos stores the path list under "photos"
 * in a Bundle, and createIntent, or start through it, copies that Bundle into the Intent and
 * targets the activity.
 */
package com.quaralia.ui.widget.previewimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import java.util.ArrayList;

/**
 * 图片预览控件
 */
public class ImagePreview {

    public static ImagePreviewBuilder newBuilder() {
        return new ImagePreviewBuilder();
    }

    public static class ImagePreviewBuilder {

        private Bundle extras = new Bundle();
        /**
         * A single Intent per builder, so repeated createIntent calls return the same object with
         * extras merged in again.
         */
        private Intent intent = new Intent();

        public void start(@NonNull Activity activity) {
            activity.startActivity(createIntent(activity));
        }

        public Intent createIntent(@NonNull Context context) {
            intent.setClass(context, PhotoPagerActivity.class);
            intent.putExtras(extras);
            return intent;
        }

        /** 设置要预览的图片地址 */
        public ImagePreviewBuilder withPhotos(ArrayList<String> paths) {
            // The key must match what PhotoPagerActivity reads in onCreate.
            extras.putStringArrayList("photos", paths);
            return this;
        }

    }
}
