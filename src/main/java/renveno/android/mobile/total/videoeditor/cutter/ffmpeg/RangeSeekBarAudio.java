/*
 * Keeps each thumb as a fraction from 0 to 1 and converts only at the edges. toNormalized turns a
 * touch x into a fraction, toScreen turns a fraction into a drawing x, and toValue turns a
 * fraction into a number between absoluteMin and absoluteMax for the listener. A touch-down picks
 * the thumb the gesture drives, and every later move or lift updates it, redraws and notifies.
 */
package renveno.android.mobile.total.videoeditor.cutter.ffmpeg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import renveno.android.mobile.total.videoeditor.cutter.R;

/**
 * A bar with two thumbs that pick a range between min and max. Both thumbs start at the ends;
 * the listener hears the new values each time a thumb moves.
 */
public class RangeSeekBarAudio<T extends Number> extends View {

    private final T absoluteMin, absoluteMax;
    // Thumb positions as fractions of the bar, 0 to 1.
    private float normalizedMin = 0f, normalizedMax = 1f;
    /**
     * Which thumb the current gesture drives; it is chosen on ACTION_DOWN and kept until the next
     * one.
     */
    private boolean pressedMin;
    private final float radius;
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint range = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumb = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRangeSeekBarChangeListener2<T> listener;

    public RangeSeekBarAudio(T absoluteMin, T absoluteMax, Context context) {
        super(context);
        this.absoluteMin = absoluteMin;
        this.absoluteMax = absoluteMax;
        // Thumb radius in pixels. It also insets the track at both ends, so a thumb at 0 or 1 is
        // drawn whole.
        radius = 12 * getResources().getDisplayMetrics().density;
        line.setColor(0xFFBDBDBD);
        line.setStrokeWidth(radius / 3);
        range.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        range.setStrokeWidth(radius / 3);
        thumb.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener2<T> listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from the parent's spec, while the height is always three radii: at density 2
        // the bar is 72 pixels tall.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                (int) (3 * radius));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        float minX = toScreen(normalizedMin), maxX = toScreen(normalizedMax);
        // The grey track spans the full usable width; the coloured segment drawn next covers only
        // the picked range.
        canvas.drawLine(radius, y, getWidth() - radius, y, line);
        canvas.drawLine(minX, y, maxX, y, range);
        canvas.drawCircle(minX, y, radius, thumb);
        canvas.drawCircle(maxX, y, radius, thumb);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float value = toNormalized(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The thumb nearer the finger is taken; when both sit together, the side the
                // finger is on decides.
                float toMin = Math.abs(value - normalizedMin), toMax = Math.abs(value - normalizedMax);
                pressedMin = toMin < toMax || (toMin == toMax && value < normalizedMin);
                if (getParent() != null) {
                    // Stops parents from intercepting the rest of this gesture, so a scrolling
                    // container cannot take the drag over.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (pressedMin) {
                    // Neither thumb can pass the other: the min thumb stops at normalizedMax and
                    // the max thumb at normalizedMin, so min ≤ max always holds.
                    normalizedMin = Math.min(value, normalizedMax);
                } else {
                    normalizedMax = Math.max(value, normalizedMin);
                }
                invalidate();
                if (listener != null) {
                    // Fires on every move and on the lift even when nothing changed, so a listener
                    // may hear the same pair several times.
                    listener.onRangeSeekBarValuesChanged(this, toValue(normalizedMin), toValue(normalizedMax));
                }
                return true;
            default:
                // Other actions, such as a cancel, are consumed without moving a thumb.
                return true;
        }
    }

    private float toScreen(float normalized) {
        // Example: a width of 500 and a radius of 30 leave 440 usable pixels, so the fraction 0.5
        // maps to x = 30 + 220 = 250.
        return radius + normalized * (getWidth() - 2 * radius);
    }

    private float toNormalized(float x) {
        float width = getWidth() - 2 * radius;
        if (width <= 0) {
            // Before layout, or when the view is narrower than two radii, every touch maps to 0
            // instead of dividing by zero or by a negative width.
            return 0f;
        }
        // Touches left of the track give 0 and touches right of it give 1. With radius 30 and 440
        // usable pixels, x 140 gives (140 − 30) / 440 = 0.25.
        return Math.min(1f, Math.max(0f, (x - radius) / width));
    }

    /** The value at a fraction of the bar; the app's bars are all of Float. */
    @SuppressWarnings("unchecked")
    private T toValue(float normalized) {
        float min = absoluteMin.floatValue();
        // Linear interpolation in float, so min 0, max 20 and fraction 0.25 give 5.0. The returned
        // object is always a Float, whatever T is.
        return (T) Float.valueOf(min + normalized * (absoluteMax.floatValue() - min));
    }

    public interface OnRangeSeekBarChangeListener2<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBarAudio<?> bar, T minValue, T maxValue);
    }
}
