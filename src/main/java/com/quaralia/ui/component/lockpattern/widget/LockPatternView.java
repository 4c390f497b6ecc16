package com.quaralia.ui.component.lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 3x3 手势图案输入：按下后经过的点依次连成图案，抬起时交给 OnPatternListener；
 * setPattern 以 DEFAULT（蓝）或 ERROR（红）显示当前图案
 */
public class LockPatternView extends View {

    public interface OnPatternListener {
        /** 开始绘制新图案，旧图案已清除 */
        void onPatternCleared();

        void onPatternDetected(List<Cell> pattern);
    }

    public enum DisplayMode {
        DEFAULT, ERROR
    }

    /** 图案中的一个点 */
    public static class Cell {
        public final int row;
        public final int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    private final List<Cell> pattern = new ArrayList<>();
    /**
     * Indexed by row * 3 + column, the same encoding as GestureLockUtils.toBytes; it stops a cell
     * from being added twice.
     */
    private final boolean[] selected = new boolean[9];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.DEFAULT;
    private boolean tactileFeedbackEnabled;
    private boolean drawing;
    private float touchX, touchY;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedbackEnabled = enabled;
    }

    public void setPattern(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        Arrays.fill(selected, false);
        displayMode = DisplayMode.DEFAULT;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Kept square so the cells and their circles are not stretched.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    private float centerX(int column) {
        // Centers lie at 1/6, 3/6 and 5/6 of the size; for a width of 600 that gives 100, 300 and
        // 500.
        return getWidth() * (column * 2 + 1) / 6f;
    }

    private float centerY(int row) {
        return getHeight() * (row * 2 + 1) / 6f;
    }

    /** 手指落在某点的圆内（半径为宽度的十分之一）且该点未选时加入图案 */
    private void addCellAt(float x, float y) {
        // Casting truncates toward zero, so small negative coordinates map to 0; the distance
        // check below still rejects them.
        int column = (int) (x * 3 / getWidth());
        int row = (int) (y * 3 / getHeight());
        if (row < 0 || row > 2 || column < 0 || column > 2 || selected[row * 3 + column]) {
            return;
        }
        // With a width of 600 the hit radius is 60, so a line passing between circles adds nothing
        // and skipped cells are not filled in.
        if (Math.hypot(x - centerX(column), y - centerY(row)) > getWidth() * 0.1f) {
            return;
        }
        selected[row * 3 + column] = true;
        pattern.add(new Cell(row, column));
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled view does not consume the touch, so it passes on to the parent.
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts from nothing and resets ERROR display to DEFAULT.
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                drawing = true;
                addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
            // A cancelled touch is reported like a lift; a touch that hit no cell is not reported.
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                if (!pattern.isEmpty() && listener != null) {
                    // A copy is passed because the list is cleared on the next touch.
                    listener.onPatternDetected(new ArrayList<>(pattern));
                }
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = displayMode == DisplayMode.ERROR ? Color.rgb(0xE6, 0x43, 0x40) : Color.rgb(0x1E, 0x88, 0xE5);
        float radius = getWidth() * 0.1f;
        paint.setStrokeWidth(radius / 4);
        paint.setColor(color);
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1), b = pattern.get(i);
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), paint);
        }
        // While the finger is down, a line follows it from the last chosen cell.
        if (drawing && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, paint);
        }
        // Circles are drawn after the lines so they cover the line ends.
        for (int i = 0; i < 9; i++) {
            paint.setColor(selected[i] ? color : Color.rgb(0xA5, 0xA5, 0xA5));
            canvas.drawCircle(centerX(i % 3), centerY(i / 3), radius, paint);
        }
    }
}
