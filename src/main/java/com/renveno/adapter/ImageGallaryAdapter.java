/*
 * Fills grid cells for the image paths held in Utils.IMAGEGALLARY. getView sizes each square cell
 * from the screen width and a column count, then hands the path to Glide, which loads it into the
 * cell's ImageView with a placeholder and a cross-fade. Recycled cells keep their ViewHolder in
 * the view tag, so only new cells are inflated.
 */
package com.renveno.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import renveno.android.mobile.total.videoeditor.cutter.R;
import renveno.android.mobile.total.videoeditor.cutter.Utils;

import java.util.ArrayList;

/**
 * Grid of image paths from Utils.IMAGEGALLARY, with each image loaded through Glide.
 */
public class ImageGallaryAdapter extends BaseAdapter {
    private Context vContext;
    ArrayList<String> imagegallary = Utils.IMAGEGALLARY;
    public ImageGallaryAdapter(Context c) {

        vContext = c;
    }
    public int getCount() {
        return imagegallary.size(); }
    public Object getItem(int position) {
        return position; }
    public long getItemId(int position) {
        return position; }
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View row = convertView;
        final DisplayMetrics dm = vContext.getResources().getDisplayMetrics();
        final int width = dm.widthPixels;
        int height = dm.heightPixels;
        if(height<width) {
            height = height + 50;
        }
        final float density = vContext.getResources().getDisplayMetrics().density;
        float dpWidth = 100 * density;
        // The cast requires the Context to be an Activity, otherwise it throws ClassCastException.
        int screenWidth = ((Activity) vContext).getWindowManager().getDefaultDisplay().getWidth();
        // Counts how many 100 dp cells fit across, capped at 4. With density 2.0 a cell is 200 px,
        // so a 1080 px screen fits 5, is capped to 4, and each square cell is 270 px.
        int columns = (int) (screenWidth / dpWidth);
        if(columns > 4){
            columns = 4;
        }
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(vContext);
            row = inflater.inflate(R.layout.layout_images, parent,false);
            holder = new ViewHolder();
            row.setLayoutParams(new AbsListView.LayoutParams(width/columns, width/columns));
            row.setPadding(1, 1, 1, 1);
            holder.image=(ImageView)row.findViewById(R.id.image);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // Each call to into replaces any earlier load on the same ImageView, so a recycled cell
        // does not keep showing the previous image.
        Glide.with(vContext)
                .load(imagegallary.get(position))
                .placeholder(R.drawable.overlay)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.image);
        return row;
    }
    static class ViewHolder {
        ImageView image;
    }
}
