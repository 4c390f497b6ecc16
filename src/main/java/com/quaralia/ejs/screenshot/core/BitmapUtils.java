/*
 * Static bitmap helpers for screenshots. They render a view through its drawing cache, re-encode a
 * bitmap as JPEG at falling quality until it is near 100 KB, stack equal-height slices into one
 * long image, and write a bitmap to a JPEG file.
 */
package com.quaralia.ejs.screenshot.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Description：Bitmap 工具类
 * <p>
 */

public class BitmapUtils {
    /**
     * 将视图转bitmap
     *
     * @param view 要转换的view
     * @return bitmap
     */
    public static final Bitmap getViewBitmap(@NonNull View view) {
        //获取视图bitmap
        if (view == null) {
            return null;
        }
        // The drawing cache is switched on only long enough to read it, then turned off again.
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }


    /**
     * 压缩bitmap
     */
    public static final Bitmap compressBitmap(@NonNull Bitmap bitmap) {
        if (bitmap == null)
            return null;
        //压缩图片至制定kb
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // Quality starts at 100 and drops by 10 while the output exceeds 100 KB under integer
        // division, that is from 101 × 1024 bytes up. The lowest quality tried is 10. When it
        // reaches 0 the loop stops, and the last output is decoded whatever its size.
        int options = 100;
        // 如果图片大于限定大小则进行压缩
        while (out.toByteArray().length / 1024 > 100) {
            options -= 10;// 图片质量每次减少10
            if (options < 10) break;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, out);
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(
                out.toByteArray()));
    }


    /**
     * 将多张图片拼接为长图
     *
     * @param bitmaps bitmap 列表
     * @return 长图bitmap
     */
    public static final Bitmap concatBitmaps(@NonNull List<Bitmap> bitmaps, int totalHeigth, int lastCutHeightTmp) {
        // The result takes its width from the first slice and its height from totalHeigth. It uses
        // RGB_565, which has no alpha channel.
        if (bitmaps == null || bitmaps.size() <= 0)
            return null;
        Bitmap bitmap = bitmaps.get(0);
        int realWidth = bitmap.getWidth();
        Bitmap canvasBitmap = Bitmap.createBitmap(realWidth, totalHeigth, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(canvasBitmap);
        Paint paint = new Paint();
        //绘制整图
        int count = bitmaps.size();
        for (int i = 0; i < count; i++) {
            Bitmap tmp = bitmaps.get(i);
            // Each slice is placed at its index times its own height, so all slices are expected
            // to share one height. For example, three 1000 px slices with lastCutHeightTmp 400 and
            // totalHeigth 2400 place the slices at 0 and 1000, and the bottom 400 rows of the
            // third slice at 2000 to 2400.
            float topOffset = i * tmp.getHeight();
            if (i == count - 1 && lastCutHeightTmp > 0) {
                Rect src = new Rect(0, tmp.getHeight() - lastCutHeightTmp, tmp.getWidth(), tmp.getHeight());
                RectF dst = new RectF(0, topOffset, tmp.getWidth(), topOffset + lastCutHeightTmp);
                canvas.drawBitmap(tmp, src, dst, paint);
            } else {
                Rect src = new Rect(0, 0, tmp.getWidth(), tmp.getHeight());
                RectF dst = new RectF(0, topOffset, tmp.getWidth(), topOffset + tmp.getHeight());
                canvas.drawBitmap(tmp, src, dst, paint);
            }
        }
        return canvasBitmap;
    }

    public static final void saveBitmap(@NonNull Bitmap bitmap, @NonNull String targetPath) {
        if (bitmap == null || TextUtils.isEmpty(targetPath))
            return;
        File saveFile = new File(targetPath);

        bitmap = Bitmap.createBitmap(bitmap);
        FileOutputStream out = null;
        try {
            // If the file cannot be opened, the error is only logged and the method returns
            // without saving. The stream is always closed in finally.
            out = new FileOutputStream(saveFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
