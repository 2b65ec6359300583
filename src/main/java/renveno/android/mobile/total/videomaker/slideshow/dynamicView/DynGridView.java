/*
 * Turns a long press on a grid cell into a drag run by the DragController, and applies the drop to
 * the adapter. onItemLongClick stores the dragged position in mDragPosition, registers the visible
 * cells and the delete zone as drop targets, and starts the drag with this view as the source. The
 * controller later calls onDropCompleted, which reads and clears that position, then removes or
 * swaps the item through DynGridViewAdapter and tells the listener. Touch events go to the
 * controller first, so it can own a gesture once a drag is running. Without setDragController, a
 * long press is left to the plain grid.
 */
package renveno.android.mobile.total.videomaker.slideshow.dynamicView;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A grid of DynGridViewItemView cells (from a DynGridViewAdapter) whose cells can be rearranged.
 * A long press starts dragging the cell through the DragController; dropping it on another cell
 * swaps the two, dropping it on the delete zone removes it. The listener hears about both.
 */
public class DynGridView extends GridView implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, DragSource {

    public interface DynGridViewListener {
        void onItemClick(View v, int position, int id);

        void onItemFavClick(View v, int position, int id);

        /** The items at from and to were swapped. */
        void onItemsChanged(int from, int to);

        void onDragStart();

        void onDragStop();

        void onSwipeLeft();

        void onSwipeRight();

        void onSwipeUp();

        void onSwipeDown();

        /** The item at position (with the given id) was dropped on the delete zone. */
        void onItemDeleted(int position, int resId);
    }

    private DynGridViewListener mListener;
    private DeleteZone mDeleteView;
    private DragController mDragController;
    /**
     * Adapter position of the cell being dragged. It is set on long press and reset to
     * INVALID_POSITION when the drop completes, and it is the only link between those two
     * callbacks.
     */
    private int mDragPosition = INVALID_POSITION;

    public DynGridView(Context context) {
        super(context);
        // The grid listens to its own clicks and long presses, so it can forward clicks and start
        // drags without outside wiring.
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
    }

    public void setDynGridViewListener(DynGridViewListener listener) {
        mListener = listener;
    }

    public void setDeleteView(DeleteZone deleteView) {
        mDeleteView = deleteView;
    }

    @Override
    public void setDragController(DragController dragger) {
        mDragController = dragger;
    }

    /** The screen keeps swipes off (its swipe callbacks do nothing), so none is detected. */
    public void setSwipeEnabled(boolean enabled) {
    }

    @Override
    public boolean allowDrag() {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mListener != null) {
            mListener.onItemClick(view, position, (int) id);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // With no controller, or when the pressed cell refuses the drag, returning false leaves
        // the long press to normal handling. The cast requires every cell view to implement
        // DragSource.
        if (mDragController == null || !((DragSource) view).allowDrag()) {
            return false;
        }
        mDragPosition = position;
        // The cells on screen and the delete zone are where the item can land.
        mDragController.clearDropTargets();
        for (int i = 0; i < getChildCount(); i++) {
            mDragController.addDropTarget((DropTarget) getChildAt(i));
        }
        if (mDeleteView != null) {
            mDragController.addDropTarget(mDeleteView);
        }
        mDragController.startDrag(view, this, position);
        if (mListener != null) {
            mListener.onDragStart();
        }
        return true;
    }

    @Override
    public void onDropCompleted(View target, boolean success) {
        // The position is copied and reset before any callback runs, so the field never keeps a
        // stale position once the drag has ended.
        int from = mDragPosition;
        mDragPosition = INVALID_POSITION;
        DynGridViewAdapter adapter = (DynGridViewAdapter) getAdapter();
        if (success && target == mDeleteView) {
            if (mListener != null) {
                // The listener hears of the deletion while the item is still in the adapter. The
                // id is read here because remove then shifts every later item down by one.
                mListener.onItemDeleted(from, (int) adapter.getItemId(from));
            }
            adapter.remove(from);
        } else if (success) {
            // getPositionForView maps the target cell to its adapter position. A drop on the
            // starting cell, or on a view that is not in the grid, changes nothing. Example:
            // dragging position 2 onto position 5 reports onItemsChanged(2, 5), then the two items
            // trade places. A failed drop skips both branches.
            int to = getPositionForView(target);
            if (to != INVALID_POSITION && to != from) {
                if (mListener != null) {
                    mListener.onItemsChanged(from, to);
                }
                adapter.swap(from, to);
            }
        }
        // onDragStop is sent for every completed drag, whether it deleted an item, swapped two, or
        // landed nowhere.
        if (mListener != null) {
            mListener.onDragStop();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once the controller claims an event, the grid no longer scrolls or clicks with it.
        // Otherwise normal GridView handling applies.
        if (mDragController != null && mDragController.onInterceptTouchEvent(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragController != null && mDragController.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
