/*
 * Feeds DynGridView from a list of DynGridViewItemData. The list passed in is kept, not copied, so
 * swap and remove change the creator's list in place. Item ids come from each item's own itemId
 * rather than its position, so an id follows its item after a move.
 */
package renveno.android.mobile.total.videomaker.slideshow.dynamicView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Builds one DynGridViewItemView per item. A cell is built from its item once, so a recycled cell
 * is reused only for the same item.
 */
public class DynGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<DynGridViewItemData> mItems;

    public DynGridViewAdapter(Context context, ArrayList<DynGridViewItemData> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public DynGridViewItemData getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mItems.get(position).getItemId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DynGridViewItemData item = mItems.get(position);
        // A recycled view is returned only when it was built for this exact item instance,
        // compared by reference. Any other convertView is dropped and a new cell is built.
        if (convertView instanceof DynGridViewItemView && ((DynGridViewItemView) convertView).mitem == item) {
            return convertView;
        }
        return new DynGridViewItemView(mContext, item);
    }

    /** Swaps the items at the two positions. */
    void swap(int from, int to) {
        DynGridViewItemData item = mItems.get(from);
        mItems.set(from, mItems.get(to));
        mItems.set(to, item);
        // notifyDataSetChanged makes the grid call getView again. Because each cell is tied to one
        // item, moved positions get views built for their new items.
        notifyDataSetChanged();
    }

    void remove(int position) {
        // Later items shift down by one, so every position after the removed one now refers to a
        // different item.
        mItems.remove(position);
        notifyDataSetChanged();
    }
}
