// Stand-in for com.andrognito's PatternLockView: a 3x3 grid of dots that a finger draws a pattern
// on.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A finger going down starts a new pattern, each dot it passes over is added once, and lifting it
 * completes the pattern. Draw states: 0 as drawn (right), 2 wrong.
 */
public class PatternLockView extends View {

    public static final int CORRECT = 0;
    /**
     * The library also defines AUTO_DRAW as 1 for a pattern it draws itself; this stub has only
     * the right and wrong states.
     */
    public static final int WRONG = 2;

    /** Listeners told about the pattern. */
    public final List<PatternLockViewListener> listeners = new ArrayList<>();
    /** The pattern's dots in drawing order. */
    public final List<Dot> pattern = new ArrayList<>();
    /** Draw state: 0 right, 2 wrong. */
    public int patternViewMode;

    public final boolean[][] drawn = new boolean[3][3];
    public boolean stealth;
    public boolean drawing;
    public float touchX, touchY;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * attrs goes only to the View constructor, so none of the library's own XML attributes is
     * read: this stub's grid is always 3x3 instead of the library's configurable dotCount, and its
     * sizes and colors are fixed.
     */
    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** One dot of the grid. */
    public static final class Dot {
        public final int row;
        public final int column;

        public Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    /** The pattern as text, one digit (row * 3 + column) per dot. */
    public static String patternToString(List<Dot> pattern) {
        StringBuilder sb = new StringBuilder();
        for (Dot d : pattern) {
            sb.append(d.row * 3 + d.column);
        }
        return sb.toString();
    }

    /** Clears the drawn state of the dots. */
    public void clearPatternDrawLookup() {
        for (boolean[] row : drawn) {
            Arrays.fill(row, false);
        }
        drawing = false;
    }

    /** Shows the given pattern in the given draw state. */
    public void setPattern(int mode, List<Dot> pattern) {
        List<Dot> dots = new ArrayList<>(pattern);
        this.pattern.clear();
        clearPatternDrawLookup();
        for (Dot d : dots) {
            this.pattern.add(d);
            drawn[d.row][d.column] = true;
        }
        setViewMode(mode);
    }

    public int getPatternViewMode() {
        return patternViewMode;
    }

    public List<Dot> getPattern() {
        return pattern;
    }

    public void setViewMode(int mode) {
        patternViewMode = mode;
        invalidate();
    }

    /** In stealth mode a pattern being drawn is not shown; a wrong one still is. */
    public void setInStealthMode(boolean inStealthMode) {
        stealth = inStealthMode;
        invalidate();
    }

    public float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    public float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    public float centerX(int column) {
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    public float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    /** Adds the dot under (x, y) when there is one not yet in the pattern. */
    public void addHit(float x, float y) {
        float radius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                if (!drawn[r][c] && Math.hypot(x - centerX(c), y - centerY(r)) <= radius) {
                    drawn[r][c] = true;
                    pattern.add(new Dot(r, c));
                    for (PatternLockViewListener l : listeners) {
                        l.onProgress(new ArrayList<>(pattern));
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                clearPatternDrawLookup();
                patternViewMode = CORRECT;
                drawing = true;
                for (PatternLockViewListener l : listeners) {
                    l.onStarted();
                }
                addHit(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                for (int h = 0; h < event.getHistorySize(); h++) {
                    addHit(event.getHistoricalX(h), event.getHistoricalY(h));
                }
                addHit(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                addHit(event.getX(), event.getY());
                drawing = false;
                if (!pattern.isEmpty()) {
                    for (PatternLockViewListener l : listeners) {
                        l.onComplete(new ArrayList<>(pattern));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pattern.clear();
                clearPatternDrawLookup();
                for (PatternLockViewListener l : listeners) {
                    l.onCleared();
                }
                break;
            default:
                break;
        }
        touchX = event.getX();
        touchY = event.getY();
        invalidate();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (240 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        boolean shown = !stealth || patternViewMode == WRONG;
        // Fixed colors stand in for the correct and wrong state colors that the library takes from
        // its XML attributes; undrawn dots are always gray.
        int color = patternViewMode == WRONG ? Color.rgb(0xE5, 0x39, 0x35) : Color.rgb(0x00, 0x89, 0x7B);

        if (shown && !pattern.isEmpty()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4 * density);
            paint.setColor(color);
            for (int k = 1; k < pattern.size(); k++) {
                Dot a = pattern.get(k - 1), d = pattern.get(k);
                canvas.drawLine(centerX(a.column), centerY(a.row), centerX(d.column), centerY(d.row), paint);
            }
            if (drawing) {
                Dot last = pattern.get(pattern.size() - 1);
                canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, paint);
            }
        }

        paint.setStyle(Paint.Style.FILL);
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                boolean on = shown && drawn[r][c];
                paint.setColor(on ? color : Color.GRAY);
                canvas.drawCircle(centerX(c), centerY(r), (on ? 12 : 8) * density, paint);
            }
        }
    }
}
