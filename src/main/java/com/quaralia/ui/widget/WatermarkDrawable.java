/*
 * Draws a faint text watermark, repeated in staggered rows and tilted by -20 degrees, across the
 * drawable's bounds. The text comes from the constructor or, when that is empty, from
 * WaterMarkHelper at the first draw, and is then kept in the field. Alpha and color filter calls
 * are ignored.
 */
package com.quaralia.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.ui.R;
import com.quaralia.ui.config.WaterMarkHelper;

public class WatermarkDrawable extends Drawable {
    private Paint paint = new Paint();
    private String text = "";
    private int spacing = 4;//每行水印的列数

    private Context context;

    public WatermarkDrawable(Context ctx, String watermark) {
        text = watermark;
        context = ctx;
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void draw(@NonNull Canvas c) {
        if (TextUtils.isEmpty(text)) {
            text = WaterMarkHelper.getWaterMark();
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Bounds right and bottom serve as width and height, so a zero-size drawable draws
        // nothing.
        int width = getBounds().right;
        int height = getBounds().bottom;
        if (width == 0 || height == 0) {
            return;
        }
        c.drawColor(Color.TRANSPARENT);//绘制水印
        paint.setARGB(51, 192, 192, 192);
        paint.setAntiAlias(true);
        paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.frm_watermark_size));//设置字体大小
        c.save();
        // The rotation is about the canvas origin, so each row starts at x = -width to keep the
        // left edge covered after tilting.
        c.rotate(-20);
        float textWidth = paint.measureText(text);
        // y轴绘制范围设为 高度 / 根号3 * 2
        int maxY = (int) Math.ceil(height / Math.sqrt(3) * 2);
        int rowCount = (int) (maxY / textWidth);
        float degree = 2;// 同一行相邻水印x轴间距的倍数
        // Example: width 1080 and text 200 wide. Since 4 * 200 = 800 fits, textWidth becomes 270,
        // rowCount stays 1040 / 200 = 5, yGap is 208 and x steps by 2 * 270 = 540. Wider text
        // steps by 1.3 text widths instead.
        if (spacing * textWidth <= width) {
            textWidth = width / spacing;
        } else if (spacing * textWidth >= width) {
            degree = 1.3f;
            rowCount = maxY / (width / spacing);
        }
        int yGap = maxY / (rowCount != 0 ? rowCount : 1);
        int drawY = yGap;
        int i = 0;  //控制换行
        while (drawY <= maxY) {
            // x初始坐标设为负view宽度，奇数行再平移一个文本宽度，实现错位摆放
            float drawX = -width + i % 2 * textWidth;
            while (drawX < width) {
                c.drawText(text, drawX, drawY, paint);
                drawX += degree * textWidth;// x轴坐标偏移量
            }
            drawY += yGap;// 递增Y轴坐标(换行)
            i++;//换行数累加
        }
        c.restore();
    }
}
