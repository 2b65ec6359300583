/*
 * Acts as a drop target that only changes its look while something is dragged over it. Registered
 * with DragController, it switches its image level on enter and exit, and DragController calls
 * onDragExit just before acceptDrop, so the level is back at 0 when the drop lands. It accepts
 * every drop, so the source's onDropCompleted always gets this view with success true.
 */
package renveno.android.mobile.total.videomaker.slideshow.dynamicView;

import android.content.Context;
import android.graphics.Rect;
import android.widget.ImageView;

/**
 * The bin a cell is dropped on to remove it. Its image (a level-list drawable) is set to level 2
 * while a dragged item is over it and back to 0 when the item leaves or is dropped. The grid that
 * started the drag does the removing.
 */
public class DeleteZone extends ImageView implements DropTarget {

    public DeleteZone(Context context) {
        super(context);
    }

    /**
     * Nothing is done here. DragController passes this view and success to the source's
     * onDropCompleted, and the source acts on that.
     */
    @Override
    public void onDrop(DragSource source, int x, int y, int xOffset, int yOffset,
                       DragView dragView, Object dragInfo) {

    }

    @Override
    public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset,
                            DragView dragView, Object dragInfo) {
        // Level 2 selects the hover look of the level-list image. 0 restores the normal look.
        setImageLevel(2);
    }

    @Override
    public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset,
                           DragView dragView, Object dragInfo) {

    }

    @Override
    public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset,
                           DragView dragView, Object dragInfo) {
        setImageLevel(0);
    }

    @Override
    public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset,
                              DragView dragView, Object dragInfo) {
        // Because every drop is accepted, DragController always calls onDrop and reports success
        // for drops on this view.
        return true;
    }

    @Override
    public Rect estimateDropLocation(DragSource source, int x, int y, int xOffset, int yOffset,
                                     DragView dragView, Object dragInfo, Rect recycle) {
        // The zone gives no landing spot.
        return null;
    }
}
