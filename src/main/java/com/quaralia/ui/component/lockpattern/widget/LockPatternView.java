package com.quaralia.ui.component.lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势图案控件：手指划过的格子按顺序连成图案，抬起时交给 OnPatternListener
 */
public class LockPatternView extends View {

    /**
     * 图案显示模式：默认、正确、错误（错误时一段时间后自动清除）
     */
    public enum DisplayMode {
        DEFAULT, RIGHT, ERROR
    }

    /**
     * 九宫格中的一个格子
     */
    public static class Cell {
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    CELLS[i][j] = new Cell(i, j);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        /**
         * 格子序号 0~8（row * 3 + column）
         */
        public int getIndex() {
            return row * 3 + column;
        }

        @Override
        public String toString() {
            return "(" + row + "," + column + ")";
        }
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternComplete(List<Cell> pattern);
    }

    /**
     * 错误图案显示多久后清除
     */
    private static final int CLEAR_DELAY = 1000;

    private final List<Cell> pattern = new ArrayList<>();
    private final boolean[][] selected = new boolean[3][3];
    private DisplayMode displayMode = DisplayMode.DEFAULT;
    private OnPatternListener onPatternListener;
    private boolean tactileFeedbackEnabled = true;
    private boolean inProgress = false;
    private float touchX, touchY;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Runnable clearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            clearPattern();
        }
    };

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(2 * density);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4 * density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        this.onPatternListener = onPatternListener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        this.tactileFeedbackEnabled = enabled;
    }

    /**
     * 设置显示模式；DEFAULT 清除当前图案，ERROR 在 CLEAR_DELAY 后清除
     */
    public void setPattern(DisplayMode mode) {
        displayMode = mode;
        if (mode == DisplayMode.DEFAULT) {
            clearPattern();
        } else if (mode == DisplayMode.ERROR) {
            postClearPatternRunnable();
        }
        invalidate();
    }

    public void postClearPatternRunnable() {
        removeCallbacks(clearPatternRunnable);
        postDelayed(clearPatternRunnable, CLEAR_DELAY);
    }

    public void removePostClearPatternRunnable() {
        removeCallbacks(clearPatternRunnable);
    }

    public void clearPattern() {
        pattern.clear();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                selected[i][j] = false;
            }
        }
        displayMode = DisplayMode.DEFAULT;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (size == 0) {
            size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        }
        setMeasuredDimension(size, size);
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellSize() * column + cellSize() / 2;
    }

    private float centerY(int row) {
        return getPaddingTop() + cellSize() * row + cellSize() / 2;
    }

    /**
     * 点 (x, y) 落在哪个格子的圆内，没有返回 null
     */
    private Cell hitCell(float x, float y) {
        float radius = cellSize() * 0.35f;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                float dx = x - centerX(j);
                float dy = y - centerY(i);
                if (dx * dx + dy * dy <= radius * radius) {
                    return Cell.of(i, j);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        if (selected[cell.getRow()][cell.getColumn()]) {
            return;
        }
        if (!pattern.isEmpty()) {
            // 直线跨过中间格子时，中间格子也算经过
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.getRow() - last.getRow();
            int dColumn = cell.getColumn() - last.getColumn();
            if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
                Cell middle = Cell.of(last.getRow() + dRow / 2, last.getColumn() + dColumn / 2);
                if (!selected[middle.getRow()][middle.getColumn()]) {
                    selected[middle.getRow()][middle.getColumn()] = true;
                    pattern.add(middle);
                }
            }
        }
        selected[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                inProgress = true;
                if (onPatternListener != null) {
                    onPatternListener.onPatternStart();
                }
                Cell first = hitCell(touchX, touchY);
                if (first != null) {
                    addCell(first);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                for (int h = 0; h < event.getHistorySize(); h++) {
                    Cell c = hitCell(event.getHistoricalX(h), event.getHistoricalY(h));
                    if (c != null) {
                        addCell(c);
                    }
                }
                Cell cell = hitCell(touchX, touchY);
                if (cell != null) {
                    addCell(cell);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                inProgress = false;
                if (!pattern.isEmpty() && onPatternListener != null) {
                    onPatternListener.onPatternComplete(new ArrayList<>(pattern));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                clearPattern();
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color;
        if (displayMode == DisplayMode.ERROR) {
            color = 0xFFE53935;
        } else if (displayMode == DisplayMode.RIGHT) {
            color = 0xFF43A047;
        } else {
            color = 0xFF1E88E5;
        }
        float radius = cellSize() * 0.3f;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                circlePaint.setColor(selected[i][j] ? color : 0xFFA5A5A5);
                canvas.drawCircle(centerX(j), centerY(i), radius, circlePaint);
            }
        }
        linePaint.setColor(color);
        for (int k = 1; k < pattern.size(); k++) {
            Cell a = pattern.get(k - 1);
            Cell b = pattern.get(k);
            canvas.drawLine(centerX(a.getColumn()), centerY(a.getRow()), centerX(b.getColumn()), centerY(b.getRow()), linePaint);
        }
        if (inProgress && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), touchX, touchY, linePaint);
        }
    }
}
