/*
 * Defines the calls a drop target gets during a drag. DragController sends onDragEnter when the
 * finger first comes over the target, onDragOver on later moves, and onDragExit when the finger
 * leaves and again just before acceptDrop. onDrop comes only when acceptDrop returns true.
 */
package renveno.android.mobile.total.videomaker.slideshow.dynamicView;

import android.graphics.Rect;

/**
 * A view a dragged item can be dropped on. x and y are the touch point in the target's own
 * coordinates, xOffset and yOffset where the touch lies within the dragged view.
 */
public interface DropTarget {
    void onDrop(DragSource source, int x, int y, int xOffset, int yOffset,
                DragView dragView, Object dragInfo);

    void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset,
                     DragView dragView, Object dragInfo);

    void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset,
                    DragView dragView, Object dragInfo);

    void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset,
                    DragView dragView, Object dragInfo);

    boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset,
                       DragView dragView, Object dragInfo);

    /**
     * Where the item would land if dropped now, or null when the target does not say.
     */
    Rect estimateDropLocation(DragSource source, int x, int y, int xOffset, int yOffset,
                              DragView dragView, Object dragInfo, Rect recycle);
}
