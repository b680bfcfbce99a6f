// Stand-in for the PatternLockView library (com.andrognito.patternlockview, not served): a square grid of
// dotCount x dotCount dots that takes touch input (a dot joins the pattern when the finger passes over
// it), tells its listeners start/progress/complete/cleared, and draws the dots and the path in the
// normal, correct or wrong colour.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of dotCount by dotCount dots where a dot joins the pattern only when a touch point falls
 * inside its hit circle, with listener calls on start, each new dot, lift and clear, and path and
 * dots coloured by the view mode. Unlike the library's view, this stub neither animates the dots
 * nor fills in a dot skipped between two joined dots, and it draws no path out to the finger.
 */
public class PatternLockView extends View {

    /** How the view keeps its grid square. */
    public static final class AspectRatio {
        public static final int ASPECT_RATIO_SQUARE = 0;
        public static final int ASPECT_RATIO_WIDTH_BIAS = 1;
        public static final int ASPECT_RATIO_HEIGHT_BIAS = 2;
    }

    /** Colour state of the drawn pattern. */
    public static final class PatternViewMode {
        public static final int CORRECT = 0;
        /**
         * The library's PatternViewMode also has AUTO_DRAW with the value 1, which this stub
         * lacks.
         */
        public static final int WRONG = 2;
    }

    /** One dot of the grid; its id is row * dotCount + column. */
    public static class Dot {
        private final int row;
        private final int column;
        private final int id;

        Dot(int row, int column, int dotCount) {
            this.row = row;
            this.column = column;
            this.id = row * dotCount + column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        public int getId() {
            return id;
        }
    }

    private int dotCount = 3;
    private int normalStateColor = Color.WHITE;
    private int correctStateColor = Color.WHITE;
    private int wrongStateColor = Color.RED;
    private int dotNormalSize = 10;
    private int dotSelectedSize = 24;
    private int pathWidth = 6;
    private boolean aspectRatioEnabled;
    private int aspectRatio = AspectRatio.ASPECT_RATIO_SQUARE;
    private int viewMode = PatternViewMode.CORRECT;
    private int dotAnimationDuration;
    private int pathEndAnimationDuration;
    private boolean inStealthMode;
    private boolean tactileFeedbackEnabled = true;
    private boolean inputEnabled = true;

    private final List<Dot> pattern = new ArrayList<>();
    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean drawing;

    public PatternLockView(Context context) {
        super(context);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDotCount(int dotCount) {
        this.dotCount = dotCount;
        clearPattern();
        requestLayout();
    }

    public void setNormalStateColor(int color) {
        normalStateColor = color;
        invalidate();
    }

    public void setCorrectStateColor(int color) {
        correctStateColor = color;
        invalidate();
    }

    public void setWrongStateColor(int color) {
        wrongStateColor = color;
        invalidate();
    }

    public void setDotNormalSize(int size) {
        dotNormalSize = size;
        invalidate();
    }

    public void setDotSelectedSize(int size) {
        dotSelectedSize = size;
        invalidate();
    }

    public void setPathWidth(int width) {
        pathWidth = width;
        invalidate();
    }

    public void setAspectRatioEnabled(boolean enabled) {
        aspectRatioEnabled = enabled;
        requestLayout();
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        invalidate();
    }

    public void setDotAnimationDuration(int duration) {
        // Nothing reads this duration: a selected dot is drawn at full size at once, whereas the
        // library animates it.
        dotAnimationDuration = duration;
    }

    public void setPathEndAnimationDuration(int duration) {
        // Nothing reads this either, whereas the library animates the path's end on lift.
        pathEndAnimationDuration = duration;
    }

    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedbackEnabled = enabled;
    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    public void clearPattern() {
        pattern.clear();
        drawing = false;
        viewMode = PatternViewMode.CORRECT;
        invalidate();
        for (PatternLockViewListener l : new ArrayList<>(listeners)) {
            l.onCleared();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!aspectRatioEnabled) {
            return;
        }
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        int side;
        if (aspectRatio == AspectRatio.ASPECT_RATIO_WIDTH_BIAS) {
            side = w;
        } else if (aspectRatio == AspectRatio.ASPECT_RATIO_HEIGHT_BIAS) {
            side = h;
        } else {
            side = Math.min(w, h);
        }
        // the square never leaves the room that either spec gives (a first pass may hand it the parent's height)
        side = Math.min(side, limit(widthMeasureSpec, side));
        side = Math.min(side, limit(heightMeasureSpec, side));
        setMeasuredDimension(side, side);
    }

    private static int limit(int measureSpec, int side) {
        return MeasureSpec.getMode(measureSpec) == MeasureSpec.UNSPECIFIED ? side : MeasureSpec.getSize(measureSpec);
    }

    private float contentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private float contentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /** The side of a cell: the grid stays square, centred in the bounds its parent lays it out in. */
    private float cell() {
        return Math.min(contentWidth(), contentHeight()) / dotCount;
    }

    private float centerX(int column) {
        return getPaddingLeft() + (contentWidth() - dotCount * cell()) / 2 + (column + 0.5f) * cell();
    }

    private float centerY(int row) {
        return getPaddingTop() + (contentHeight() - dotCount * cell()) / 2 + (row + 0.5f) * cell();
    }

    /** The dot whose hit circle (a third of the cell around its centre) holds the point, or null. */
    private Dot hit(float x, float y) {
        float radius = cell() / 3f;
        for (int row = 0; row < dotCount; row++) {
            for (int column = 0; column < dotCount; column++) {
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                if (dx * dx + dy * dy <= radius * radius) {
                    return new Dot(row, column, dotCount);
                }
            }
        }
        return null;
    }

    private boolean contains(Dot dot) {
        for (Dot d : pattern) {
            if (d.getId() == dot.getId()) {
                return true;
            }
        }
        return false;
    }

    private void addDot(float x, float y) {
        // Only the dot under the point is added: a dot crossed between two hit points joins only
        // if a sampled point lands in its circle, so a fast swipe can skip it.
        Dot dot = hit(x, y);
        if (dot == null || contains(dot)) {
            return;
        }
        pattern.add(dot);
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        for (PatternLockViewListener l : new ArrayList<>(listeners)) {
            l.onProgress(new ArrayList<>(pattern));
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                viewMode = PatternViewMode.CORRECT;
                drawing = true;
                for (PatternLockViewListener l : new ArrayList<>(listeners)) {
                    l.onStarted();
                }
                addDot(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        addDot(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    addDot(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    addDot(event.getX(), event.getY());
                    drawing = false;
                    if (!pattern.isEmpty()) {
                        List<Dot> done = new ArrayList<>(pattern);
                        for (PatternLockViewListener l : new ArrayList<>(listeners)) {
                            l.onComplete(done);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                return true;
            default:
                return false;
        }
    }

    private int stateColor() {
        if (viewMode == PatternViewMode.WRONG) {
            return wrongStateColor;
        }
        return drawing ? normalStateColor : correctStateColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean show = !inStealthMode || viewMode == PatternViewMode.WRONG;
        if (show && pattern.size() > 1) {
            pathPaint.setStyle(Paint.Style.STROKE);
            pathPaint.setStrokeWidth(pathWidth);
            pathPaint.setColor(stateColor());
            // Lines join only selected dots; no segment runs from the last dot to the finger while
            // drawing, as the library draws.
            for (int i = 1; i < pattern.size(); i++) {
                Dot a = pattern.get(i - 1);
                Dot b = pattern.get(i);
                canvas.drawLine(centerX(a.getColumn()), centerY(a.getRow()),
                        centerX(b.getColumn()), centerY(b.getRow()), pathPaint);
            }
        }
        for (int row = 0; row < dotCount; row++) {
            for (int column = 0; column < dotCount; column++) {
                boolean selected = show && contains(new Dot(row, column, dotCount));
                dotPaint.setColor(selected ? stateColor() : normalStateColor);
                float size = selected ? dotSelectedSize : dotNormalSize;
                canvas.drawCircle(centerX(column), centerY(row), size / 2f, dotPaint);
            }
        }
    }
}
