/*
 * Backs the tool grid with one image per drawable in mThumbIds and nothing else: there are no
 * labels and no data items. Whatever reacts to a tap must map the position to a tool itself. When
 * the grid hands a view back for reuse, only its image is changed.
 */
package renveno.android.mobile.total.videoeditor.cutter.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import renveno.android.mobile.total.videoeditor.cutter.R;

/**
 * Supplies the fixed grid of tool icons. A cell's position is its index in mThumbIds.
 */
public class MenuAdapter extends BaseAdapter {
	public Context context;
	/**
	 * Array order is the order the icons appear in the grid.
	 */
	public Integer[] mThumbIds = {
			R.drawable.zmp3,R.drawable.ztrim,
			R.drawable.zcrop, R.drawable.zfast,
			R.drawable.zslow, R.drawable.reverse,
			R.drawable.zconvert,R.drawable.zsnap,
			R.drawable.z100images,R.drawable.zmute,
			R.drawable.zsplit,R.drawable.zwatermark,R.drawable.emoji,
			R.drawable.merge,R.drawable.zresize,R.drawable.zrotate,
			R.drawable.zaddmp3, R.drawable.gif
	};
	public MenuAdapter(Context c) {
		this.context = c;
	}
	public int getCount() {
		// One cell per icon, 18 in all; adding a tool means adding its drawable to the array at
		// the place it should appear.
		return mThumbIds.length;
	}
	/**
	 * The item is always null and the id always 0, so clicks can only be told apart by position.
	 */
	public Object getItem(int position) {
		return null;
	}
	public long getItemId(int position) {
		return 0;
	}
	// create a new ImageView for each item referenced by the Adapter
	public View getView(final int position, View convertView, ViewGroup parent) throws NullPointerException {
		try {
			ImageView imageView;
			// Only a fresh ImageView gets its size, scale type and padding; a recycled one already
			// has them from when it was made.
			if (convertView == null) {
				// if it's not recycled, initialize some attributes
				imageView = new ImageView(context);
				// 65 width and 65 height in dp
				float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, Resources.getSystem().getDisplayMetrics());
				// Resources.getSystem uses the whole device's display metrics rather than this
				// context's; at density 3 the 65 dp become 195 pixels.
				imageView.setLayoutParams(new AbsListView.LayoutParams((int) height, (int) height));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Padding is in raw pixels, not dp.
				imageView.setPadding(9, 11, 9, 11);
			}
			else {
				imageView = (ImageView) convertView;
			}

			imageView.setImageResource(mThumbIds[position]);
			return imageView;
		} catch (NumberFormatException e) {

		} catch (Exception ee) {
		}
		// Reached when anything above throws, e.g. a position outside mThumbIds. The grid then
		// gets null for that cell.
		return null;
	}
}
