/*
 * Keeps its own Matrix and pushes it to the view after each change. The scale detector multiplies
 * it around the pinch centre, and one-finger moves shift it by the finger's change since the last
 * event. lastX and lastY are refreshed at the end of every handled event, so each move adds only
 * the step since the previous one.
 */
package renveno.android.mobile.total.videoeditor.cutter.ffmpeg;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView the user can pinch to zoom and drag with one finger. It shows the image as its
 * scale type lays it out until the first touch, then moves that picture with the fingers.
 */
public class ZoomImageView extends ImageView {

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // postScale builds on the earlier zoom, so successive factors multiply: 1.1 and
                // then 1.1 leave the image at 1.21 times.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getScaleType() != ScaleType.MATRIX) {
            // Start from the picture as it is shown now.
            matrix.set(getImageMatrix());
            // After the first touch the scale type is MATRIX, so this copy of the shown matrix
            // happens only once per change of scale type.
            setScaleType(ScaleType.MATRIX);
            setImageMatrix(matrix);
        }
        // The detector sees every event first, so isInProgress below already reflects this event.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Dragging pauses while a pinch runs, so the picture does not jump as the fingers
                // spread.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen goes on dragging from where it is.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                return true;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
