/*
 * Keeps the bitmap's placement in one Matrix that onDraw applies. One-finger moves add to it step
 * by step from lastX and lastY. A two-finger gesture saves the matrix when the second finger
 * arrives and rebuilds it from that copy on every move. Scale and angle are therefore measured
 * from the gesture's start rather than added up frame by frame.
 */
package renveno.android.mobile.total.videoeditor.cutter.gestures;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws one bitmap (a text or an emoji) over the video, first centred in the view. One finger
 * drags it; two fingers scale it by their spread and rotate it by their angle about their
 * midpoint. The view is transparent elsewhere, so TouchDragActivity captures it as the overlay.
 */
public class SandboxView extends View {
    private final Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Set after the first centring, so later size changes keep the placement the user made.
     */
    private boolean placed;
    private float lastX, lastY, startDistance, startAngle, midX, midY;

    public SandboxView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!placed && w > 0 && h > 0) {
            // Example: a 1080x1920 view and a 200x100 bitmap put the bitmap's top-left corner at
            // 440, 910.
            matrix.setTranslate((w - bitmap.getWidth()) / 2f, (h - bitmap.getHeight()) / 2f);
            placed = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    // Only the arrival of the second finger starts a pinch; a third finger leaves
                    // the saved values alone.
                    savedMatrix.set(matrix);
                    startDistance = distance(event);
                    startAngle = angle(event);
                    midX = (event.getX(0) + event.getX(1)) / 2;
                    // The midpoint is fixed here, so the pinch pivots about where it began even as
                    // the fingers drift.
                    midY = (event.getY(0) + event.getY(1)) / 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    // Skips scaling while no pinch has been started, which also avoids dividing by
                    // 0.
                    if (startDistance > 0) {
                        matrix.set(savedMatrix);
                        // Example: fingers 100 pixels apart that spread to 150 give a scale of 1.5
                        // against the saved matrix, not against the last frame.
                        float scale = distance(event) / startDistance;
                        matrix.postScale(scale, scale, midX, midY);
                        matrix.postRotate(angle(event) - startAngle, midX, midY);
                    }
                } else {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the view goes on dragging from where it is.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                // Zeroing stops two-finger moves until a new second finger saves fresh start
                // values.
                startDistance = 0;
                break;
        }
        // Every event is consumed, including the first down, so this view receives the whole
        // gesture wherever it starts on it.
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // The angle of the line from finger 0 to finger 1, in degrees; turning one finger a
        // quarter turn around the other changes it by 90.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
