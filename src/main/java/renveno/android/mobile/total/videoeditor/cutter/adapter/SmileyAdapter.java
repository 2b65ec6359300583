/*
 * Unlike the tool grid, getItem returns the drawable id and getItemId returns the position, so a
 * listener can use either one. Because mThumbIds is static, the activity can read the drawable for
 * a tapped position without holding this adapter.
 */
package renveno.android.mobile.total.videoeditor.cutter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import renveno.android.mobile.total.videoeditor.cutter.R;

/**
 * Supplies the emoji grid of TouchDragActivity. A cell's position is its index in mThumbIds,
 * which the activity decodes into the item it places over the video.
 */
public class SmileyAdapter extends BaseAdapter {
    private Context mContext;
    public static Integer[] mThumbIds = {
            R.drawable.emoji_1, R.drawable.emoji_2,
            R.drawable.emoji_3, R.drawable.emoji_4,
            R.drawable.emoji_5, R.drawable.emoji_6,
            R.drawable.emoji_7, R.drawable.emoji_8
    };

    public SmileyAdapter(Context c) {
        mContext = c;
    }

    public int getCount() {
        return mThumbIds.length;
    }

    public Object getItem(int position) {
        return mThumbIds[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // A fresh view gets its size and padding once; a recycled one only receives a new image
        // below.
        if (convertView == null) {
            // 80 dp square cells
            int size = (int) (80 * mContext.getResources().getDisplayMetrics().density);
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Padding here is 8 raw pixels, not dp.
            imageView.setPadding(8, 8, 8, 8);
        } else {
            imageView = (ImageView) convertView;
        }
        imageView.setImageResource(mThumbIds[position]);
        return imageView;
    }
}
