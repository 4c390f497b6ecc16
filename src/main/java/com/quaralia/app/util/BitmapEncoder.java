/*
 * Rotates a bitmap by 270 degrees, compresses it to JPEG and returns the bytes as a Base64 string,
 * or null if compression throws.
 */
package com.quaralia.app.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapEncoder {


    public static String toBase64Jpeg(Bitmap bitmap) {


        Matrix matrix = new Matrix();
        matrix.postRotate(270);
        // The rotation swaps width and height, so a 640×480 frame becomes 480×640. The filter flag
        // smooths the resampled pixels.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        ByteArrayOutputStream baos = null;

        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, baos);

                baos.flush();
                baos.close();

                byte[] byteArray = baos.toByteArray();
                // The JPEG uses quality 95. NO_WRAP keeps the Base64 text on one line with no
                // newline characters.
                return Base64.encodeToString(byteArray, Base64.NO_WRAP);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
