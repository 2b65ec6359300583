/*
 * Holds the rectangle as four static edges. onSizeChanged resets them, touch events change them
 * and onDraw paints them. A gesture picks its mode on ACTION_DOWN, and every later move applies
 * that mode until the finger lifts. Because the edges are static, all instances share one
 * rectangle, and a resize of any instance resets it.
 */
package renveno.android.mobile.total.videoeditor.cutter.cropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a crop rectangle over the trimmer's video. Dragging inside the rectangle moves it and
 * dragging one of its corners resizes it; it always stays inside this view. The bounds are
 * static, in view pixels, so CropActivity reads them when Done is pressed.
 */
public class CropImageView extends View {
    /**
     * Edges in this view's pixels. While the view is wider and taller than minSize, the corner
     * drags keep each pair of edges at least minSize apart.
     */
    public static float left, top, right, bottom;

    private static final int NONE = 0, MOVE = 1, TOP_LEFT = 2, TOP_RIGHT = 3, BOTTOM_LEFT = 4,
            BOTTOM_RIGHT = 5;
    /**
     * The gesture chosen on ACTION_DOWN. NONE means the touch missed the rectangle and is not
     * consumed.
     */
    private int mode = NONE;
    private float lastX, lastY;
    // A corner is caught within handle pixels; the rectangle never gets smaller than minSize.
    private final float handle, minSize;
    private final Paint border = new Paint(), shade = new Paint(), corner = new Paint();

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        handle = 24 * density;
        // At density 3 a handle is 72 pixels, so the rectangle stays at least 144 pixels wide and
        // tall.
        minSize = 2 * handle;
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2 * density);
        // Black at 0x88 of 0xFF alpha, so the area that will be cut away stays visible but darker.
        shade.setColor(0x88000000);
        corner.setColor(Color.WHITE);
        corner.setAntiAlias(true);
    }

    /**
     * Each new size starts the rectangle over the whole view, so Done without a drag keeps the
     * full frame.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        left = 0;
        top = 0;
        right = w;
        bottom = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The part of the video that will be cut away is shaded.
        canvas.drawRect(0, 0, getWidth(), top, shade);
        canvas.drawRect(0, bottom, getWidth(), getHeight(), shade);
        // The side bands only span top to bottom, because the full-width bands above and below
        // already cover the corners; no pixel is shaded twice.
        canvas.drawRect(0, top, left, bottom, shade);
        canvas.drawRect(right, top, getWidth(), bottom, shade);
        canvas.drawRect(left, top, right, bottom, border);
        // The dots are a third of the grab distance, so the area that catches a corner is larger
        // than what is drawn.
        float radius = handle / 3;
        canvas.drawCircle(left, top, radius, corner);
        canvas.drawCircle(right, top, radius, corner);
        canvas.drawCircle(left, bottom, radius, corner);
        canvas.drawCircle(right, bottom, radius, corner);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Corners win over the inside, so a small rectangle can still be resized.
                if (near(x, y, left, top)) {
                    mode = TOP_LEFT;
                } else if (near(x, y, right, top)) {
                    mode = TOP_RIGHT;
                } else if (near(x, y, left, bottom)) {
                    mode = BOTTOM_LEFT;
                } else if (near(x, y, right, bottom)) {
                    mode = BOTTOM_RIGHT;
                } else if (x > left && x < right && y > top && y < bottom) {
                    mode = MOVE;
                } else {
                    mode = NONE;
                }
                lastX = x;
                lastY = y;
                // Returning false for a miss lets the touch go to the views beneath, and no
                // further events of that gesture reach this view.
                return mode != NONE;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    // The shift is limited so the whole rectangle stays inside the view.
                    float dx = Math.max(-left, Math.min(x - lastX, getWidth() - right));
                    float dy = Math.max(-top, Math.min(y - lastY, getHeight() - bottom));
                    left += dx;
                    right += dx;
                    top += dy;
                    bottom += dy;
                } else {
                    // The held corner follows the finger; the opposite edges stay put.
                    if (mode == TOP_LEFT || mode == BOTTOM_LEFT) {
                        // Clamped twice: never past the view's left edge and never closer than
                        // minSize to right. With right 200 and minSize 144, a finger at x 100
                        // gives left 56.
                        left = Math.max(0, Math.min(x, right - minSize));
                    } else if (mode == TOP_RIGHT || mode == BOTTOM_RIGHT) {
                        right = Math.min(getWidth(), Math.max(x, left + minSize));
                    }
                    if (mode == TOP_LEFT || mode == TOP_RIGHT) {
                        top = Math.max(0, Math.min(y, bottom - minSize));
                    } else if (mode == BOTTOM_LEFT || mode == BOTTOM_RIGHT) {
                        // Mirror of the top case: bottom stays within the view's height and at
                        // least minSize below top.
                        bottom = Math.min(getHeight(), Math.max(y, top + minSize));
                    }
                }
                lastX = x;
                lastY = y;
                invalidate();
                return mode != NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends the gesture; the rectangle keeps its last bounds until the next touch or
                // resize.
                mode = NONE;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean near(float x, float y, float cornerX, float cornerY) {
        // A square test rather than a circle: being within handle pixels on both axes counts as
        // near.
        return Math.abs(x - cornerX) <= handle && Math.abs(y - cornerY) <= handle;
    }
}
