/*
 * Coordinates a touch-driven drag between a DragSource, a floating DragView and the registered
 * DropTargets. The owning view must pass every event through onInterceptTouchEvent and
 * onTouchEvent, because the last ACTION_DOWN point is what startDrag measures the grab offset
 * from. Moves track which target is under the finger, sending exit, enter or over calls. Release
 * runs drop, and cancel ends the drag. endDrag always closes with the source's onDropCompleted.
 */
package renveno.android.mobile.total.videomaker.slideshow.dynamicView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Runs one drag at a time: the picture of the dragged view follows the finger, the drop targets
 * under it are told when it enters, moves over and leaves them, and on release the target under
 * the finger gets the drop and the source hears how it ended. The view that owns the touch
 * passes its events to onInterceptTouchEvent and onTouchEvent.
 */
public class DragController {
    private Context mContext;
    private boolean mDragging;
    /**
     * These hold the raw screen point of the last ACTION_DOWN, which startDrag uses.
     */
    private int mMotionDownX, mMotionDownY;
    /**
     * This is where the touch lies inside the dragged view, passed to every target call.
     */
    private int mTouchOffsetX, mTouchOffsetY;
    private DragSource mDragSource;
    private Object mDragInfo;
    private DragView mDragView;
    /**
     * This is the target that was under the finger on the previous move, used to send exit and
     * enter calls.
     */
    private DropTarget mLastDropTarget;
    private ArrayList<DropTarget> mDropTargets = new ArrayList<DropTarget>();
    /**
     * This is a scratch array shared by startDrag and findDropTarget, holding either a screen
     * location or target-local coordinates.
     */
    private int[] mCoordinates = new int[2];

    public DragController(Context context) {
        mContext = context;
    }

    public void addDropTarget(DropTarget target) {
        mDropTargets.add(target);
    }

    public void clearDropTargets() {
        mDropTargets.clear();
    }

    /**
     * Starts dragging v from the point last pressed; dragInfo is handed to the drop targets.
     */
    public void startDrag(View v, DragSource source, Object dragInfo) {
        int[] loc = mCoordinates;
        v.getLocationOnScreen(loc);
        // For example, a press at screen (300, 500) on a view at (250, 420) gives an offset of
        // (50, 80), so that point stays under the finger.
        mTouchOffsetX = mMotionDownX - loc[0];
        mTouchOffsetY = mMotionDownY - loc[1];

        // The view must already be laid out. A zero width or height makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));

        mDragging = true;
        mDragSource = source;
        mDragInfo = dragInfo;
        mLastDropTarget = null;
        mDragView = new DragView(mContext, b, mTouchOffsetX, mTouchOffsetY);
        mDragView.show(v, mMotionDownX, mMotionDownY);
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mMotionDownX = (int) ev.getRawX();
            mMotionDownY = (int) ev.getRawY();
        }
        // Once a drag has started, returning true takes the rest of the gesture away from the
        // child views.
        return mDragging;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // The state is read before the switch, so an ACTION_UP that ends the drag still reports
        // the event as consumed.
        final boolean dragging = mDragging;
        final int screenX = (int) ev.getRawX();
        final int screenY = (int) ev.getRawY();

        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mMotionDownX = screenX;
            mMotionDownY = screenY;
            break;
        case MotionEvent.ACTION_MOVE:
            if (dragging) {
                mDragView.move(screenX, screenY);
                DropTarget target = findDropTarget(screenX, screenY, mCoordinates);
                // Leaving one target for another, or for empty space, sends exit to the old one
                // first.
                if (target != mLastDropTarget && mLastDropTarget != null) {
                    mLastDropTarget.onDragExit(mDragSource, mCoordinates[0], mCoordinates[1],
                            mTouchOffsetX, mTouchOffsetY, mDragView, mDragInfo);
                }
                if (target != null) {
                    if (target != mLastDropTarget) {
                        // The first move over a target gets enter, and later moves over the same
                        // target get over.
                        target.onDragEnter(mDragSource, mCoordinates[0], mCoordinates[1],
                                mTouchOffsetX, mTouchOffsetY, mDragView, mDragInfo);
                    } else {
                        target.onDragOver(mDragSource, mCoordinates[0], mCoordinates[1],
                                mTouchOffsetX, mTouchOffsetY, mDragView, mDragInfo);
                    }
                }
                // This is updated even to null, so moving back onto a target sends enter again.
                mLastDropTarget = target;
            }
            break;
        case MotionEvent.ACTION_UP:
            if (dragging) {
                // The picture is moved to the release point before the drop, so the targets see
                // the final position.
                mDragView.move(screenX, screenY);
                drop(screenX, screenY);
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            if (dragging) {
                // On a cancel no target is consulted, and the source hears the drag failed with no
                // target.
                endDrag(null, false);
            }
            break;
        }
        return dragging;
    }

    private void drop(int x, int y) {
        DropTarget target = findDropTarget(x, y, mCoordinates);
        // If the finger lands on a different target than the last move saw, the old one still gets
        // its exit.
        if (mLastDropTarget != null && mLastDropTarget != target) {
            mLastDropTarget.onDragExit(mDragSource, mCoordinates[0], mCoordinates[1],
                    mTouchOffsetX, mTouchOffsetY, mDragView, mDragInfo);
        }
        if (target == null) {
            endDrag(null, false);
            return;
        }
        // Even the target that receives the drop gets onDragExit first, so it can clear its hover
        // look before acceptDrop.
        target.onDragExit(mDragSource, mCoordinates[0], mCoordinates[1],
                mTouchOffsetX, mTouchOffsetY, mDragView, mDragInfo);
        boolean accepted = target.acceptDrop(mDragSource, mCoordinates[0], mCoordinates[1],
                mTouchOffsetX, mTouchOffsetY, mDragView, mDragInfo);
        if (accepted) {
            target.onDrop(mDragSource, mCoordinates[0], mCoordinates[1],
                    mTouchOffsetX, mTouchOffsetY, mDragView, mDragInfo);
        }
        // The target is cast to View, so every DropTarget added must be a View. A refused drop
        // still names this target, with success false.
        endDrag((View) target, accepted);
    }

    private void endDrag(View target, boolean success) {
        mDragging = false;
        mLastDropTarget = null;
        // remove also recycles the drag bitmap, so the reference is cleared and not reused.
        mDragView.remove();
        mDragView = null;
        mDragSource.onDropCompleted(target, success);
    }

    /**
     * The last added shown target whose bounds hold the screen point x, y; the point in its own
     * coordinates goes into dropCoordinates.
     */
    private DropTarget findDropTarget(int x, int y, int[] dropCoordinates) {
        int[] loc = new int[2];
        // The list is searched from the end, so a target added later wins where two overlap.
        for (int i = mDropTargets.size() - 1; i >= 0; i--) {
            View view = (View) mDropTargets.get(i);
            if (!view.isShown()) {
                continue;
            }
            view.getLocationOnScreen(loc);
            if (x >= loc[0] && x < loc[0] + view.getWidth()
                    && y >= loc[1] && y < loc[1] + view.getHeight()) {
                dropCoordinates[0] = x - loc[0];
                dropCoordinates[1] = y - loc[1];
                return mDropTargets.get(i);
            }
        }
        return null;
    }
}
