package com.renveno.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renveno.ffmpeg.SubStringBetween;

import renveno.android.mobile.total.videoeditor.cutter.R;
import renveno.android.mobile.total.videoeditor.cutter.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the video paths in Utilities.VIDEOGALLARY. Each row has title, duration, size and a
 * thumbnail, plus share and delete buttons.
 */
public class VideoGallaryAdapter extends BaseAdapter {
    private Context vContext;
    ArrayList<String> videogallary = Utilities.VIDEOGALLARY;
    /**
     * One retriever serves every row, so each setDataSource replaces the file the previous row
     * used.
     */
    MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
    public VideoGallaryAdapter(Context c) {

        vContext = c;
    }
    public int getCount() {
        return videogallary.size(); }
    public Object getItem(int position) {
        return position; }
    public long getItemId(int position) {
        return position; }
    /**
     * Any RuntimeException returns the row as far as it was bound. If inflation itself threw, this
     * returns null.
     */
    public View getView(final int position, View convertView, ViewGroup parent) throws NumberFormatException {
        ViewHolder holder = null;
        View row = convertView;
        try {
            final DisplayMetrics dm = vContext.getResources().getDisplayMetrics();
            final int width = dm.widthPixels;
            final int height = dm.heightPixels;
            if (row == null) {

                LayoutInflater inflater = LayoutInflater.from(vContext);
                row = inflater.inflate(R.layout.list_videogallary, parent, false);
                holder = new ViewHolder();
                try {
                    // Rows are full width and a fifth of the screen height, e.g. 1080x1920 px
                    // gives 1080x384 px rows.
                    row.setLayoutParams(new AbsListView.LayoutParams(width, height/5));
                    row.setPadding(1, 1, 1, 5);
                    holder.image=(ImageView)row.findViewById(R.id.imgIconVideo);
                    holder.share=(ImageView)row.findViewById(R.id.imgIconshare);
                    holder.delete=(ImageView)row.findViewById(R.id.imgIcondelete);
                    holder.title=(TextView)row.findViewById(R.id.txtAudioTitle);
                    holder.duration=(TextView)row.findViewById(R.id.textDURATION);
                    holder.size=(TextView)row.findViewById(R.id.txtSize);

                    row.setTag(holder);
                } catch (IllegalArgumentException EA) { return row; }
                catch (StringIndexOutOfBoundsException SOI) { return row; }
                catch (RuntimeException ee){ return row; }
            } else {
                holder = (ViewHolder) row.getTag();
            }
            // Paths containing ".flv" anywhere skip all binding below, including metadata,
            // thumbnail and both listeners.
            if (!videogallary.get(position).contains(".flv")) {
                try {
                    // If the plain overload throws, the header-map overload is tried. A second
                    // failure reaches the outer catch and the row returns as is.
                    metaRetriever.setDataSource(String.valueOf(videogallary.get(position)));
                } catch (RuntimeException e) {
                    metaRetriever.setDataSource(String.valueOf(videogallary.get(position)), new HashMap<String, String>());
                }

                String time = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                String title = SubStringBetween.subStringBetween(videogallary.get(position), "/", ".");

                // Titles over 22 characters become 19 characters plus "..".
                if (title.length() > 22) {
                    title = title.substring(0, 19) + "..";
                }
                holder.title.setText(title);
                String timeDuration ="Unknown";
                // A missing or non-numeric duration shows "Unknown" instead of ending the bind.
                try {
                    Long timeInmillisec = Long.parseLong(time);
                    timeDuration = Utilities.milliSecondsToTimer(timeInmillisec);
                } catch (NumberFormatException nfe){}
                holder.duration.setText(timeDuration);
                File file = new File(videogallary.get(position));
                // Size is truncated to whole KB, then to whole MB above 1024 KB. For example,
                // 2,000,000 bytes is 1953 KB and shows as "1 MB". A length of 0 shows "Unknown".
                int file_size = (int) (file.length() / 1024);
                if (file_size > 1024) {
                    holder.size.setText(file_size / 1024 + " MB");
                } else if (file_size > 0 && file_size <= 1024) {
                    holder.size.setText(file_size + " KB");
                } else {
                    holder.size.setText("Unknown");
                }
                Glide.with(vContext)
                        .load(videogallary.get(position))
                        .placeholder(R.drawable.overlay)
                        .centerCrop()
                        .into(holder.image);
                // The listener is replaced on every bind so a recycled row shares the path at its
                // current position.
                holder.share.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                                        Uri VideoUri = Uri.parse(videogallary.get(position));
                                                        sharingIntent.setType("video/mp4");
                                                        sharingIntent.putExtra(Intent.EXTRA_STREAM, VideoUri);
                                                        vContext.startActivity(Intent.createChooser(sharingIntent, "Share Video using"));
                                                    }
                                                }
                );

                // The position is captured at bind time and read from Utilities.VIDEOGALLARY when
                // clicked. get throws if the list has since shrunk below it.
                holder.delete.setOnClickListener(new View.OnClickListener() {
                                                     @Override
                                                     public void onClick(View v) {

                                                         if (Utilities.VIDEOGALLARY.contains(Utilities.VIDEOGALLARY.get(position))) {
                                                             Utilities.DeleteRecursive(new File(Utilities.VIDEOGALLARY.get(position)));
                                                             // After the delete, the list is cleared and rebuilt
                                                             // by rescanning /VEditor/Videos/. videogallary is
                                                             // the same list object, so notifyDataSetChanged
                                                             // redraws from the rescan.
                                                             Utilities.VIDEOGALLARY.clear();
                                                             Utilities.listAllVideos(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VEditor/Videos/"));
                                                             notifyDataSetChanged();
                                                         }
                                                     }
                                                 }
                );
            }
        }catch(IllegalArgumentException E){}
        catch(StringIndexOutOfBoundsException S){}
        catch(RuntimeException ee){}
        return row;
    }
    /**
     * Caches the child views so recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView image;
        TextView title;
        TextView size;
        TextView duration;
        ImageView share;
        ImageView delete;
    }
}
