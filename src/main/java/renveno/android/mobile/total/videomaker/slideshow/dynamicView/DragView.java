/*
 * Draws the dragged view's picture at 180/255 opacity in the window's root view and keeps it under
 * the finger. show adds it and records the root's screen position, move places it by translation,
 * and remove takes it out and frees the bitmap.
 */
package renveno.android.mobile.total.videomaker.slideshow.dynamicView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The floating, half-transparent picture of the dragged cell. It is laid over the window's root
 * view and follows the finger, keeping the point that was touched under it.
 */
public class DragView extends View {
    private Bitmap mBitmap;
    private Paint mPaint;
    private int mRegistrationX, mRegistrationY;
    private int[] mRootLocation = new int[2];

    /**
     * registrationX and registrationY: where the touch lies within the bitmap.
     */
    public DragView(Context context, Bitmap bitmap, int registrationX, int registrationY) {
        super(context);
        mBitmap = bitmap;
        mRegistrationX = registrationX;
        mRegistrationY = registrationY;
        mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // 180 out of 255 leaves the picture about 70% opaque, so what lies below shows through.
        mPaint.setAlpha(180);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is always exactly the bitmap's size, whatever its parent offers.
        setMeasuredDimension(mBitmap.getWidth(), mBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, 0, 0, mPaint);
    }

    /**
     * Shows the view over the window of anchor, at the touch point touchX, touchY (screen
     * coordinates).
     */
    public void show(View anchor, int touchX, int touchY) {
        ViewGroup root = (ViewGroup) anchor.getRootView();
        root.getLocationOnScreen(mRootLocation);
        // The root view must be a ViewGroup. The view is added at full bitmap size and positioned
        // only by translation.
        root.addView(this, new FrameLayout.LayoutParams(mBitmap.getWidth(), mBitmap.getHeight()));
        move(touchX, touchY);
    }

    public void move(int touchX, int touchY) {
        // Translation is relative to the root, whose position was recorded in show. For example, a
        // touch at (300, 500) with a grab point of (50, 80) and the root at (0, 0) places the view
        // at (250, 420).
        setTranslationX(touchX - mRegistrationX - mRootLocation[0]);
        setTranslationY(touchY - mRegistrationY - mRootLocation[1]);
    }

    public void remove() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // The bitmap is recycled, so the view must not be drawn or shown again after this call.
        mBitmap.recycle();
    }
}
