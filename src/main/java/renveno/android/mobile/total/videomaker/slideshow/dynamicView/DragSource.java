/*
 * Marks a view that DragController can drag and that learns how each drag ended through
 * onDropCompleted.
 */
package renveno.android.mobile.total.videomaker.slideshow.dynamicView;

import android.view.View;

/**
 * Something that can be dragged.
 */
public interface DragSource {
    boolean allowDrag();

    void setDragController(DragController dragger);

    /**
     * Called once the drag ends: target is the drop target the item was dropped on (null when it
     * was dropped on none), success whether that target accepted it.
     */
    void onDropCompleted(View target, boolean success);
}
