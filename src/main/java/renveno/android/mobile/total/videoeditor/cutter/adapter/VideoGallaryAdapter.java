/*
 * Binds RecyclerView rows for a caller-supplied list of video paths, while delete works against
 * the shared Utils.VIDEOGALLARY list. onCreateViewHolder inflates and sizes a row, and the
 * ViewHolder finds its child views once. onBindViewHolder reads the duration through one
 * MediaMetadataRetriever reused for all rows, fills the title and size from the path and file, and
 * loads a thumbnail through Glide. It also wires the row-click, share and delete handlers, and row
 * clicks are forwarded to the OnItemClickListener with the bound position.
 */
package renveno.android.mobile.total.videoeditor.cutter.adapter;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import renveno.android.mobile.total.videoeditor.cutter.ffmpeg.SubStringBetween;

import renveno.android.mobile.total.videoeditor.cutter.R;
import renveno.android.mobile.total.videoeditor.cutter.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the video paths in Utils.VIDEOGALLARY. Each row has title, duration, size and a
 * thumbnail, plus share and delete buttons.
 */
public class VideoGallaryAdapter extends RecyclerView.Adapter<VideoGallaryAdapter.ViewHolder> {
    private Activity vContext;
    /**
     * Binding and getItemCount read this caller-supplied list, but the delete handler reads
     * Utils.VIDEOGALLARY. The two must hold the same paths in the same order for delete to remove
     * the row that was tapped.
     */
    ArrayList<String> videogallary;

    private final OnItemClickListener listener;
    /**
     * A single retriever is shared by all rows, and each bind repoints it with setDataSource
     * before reading the duration.
     */
    MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
    public VideoGallaryAdapter(Activity vContext, ArrayList<String> listMp, OnItemClickListener listener) {
        this.vContext = vContext;
        this.videogallary = listMp;
        this.listener = listener;
    }
    public int getItemCount() {
        return videogallary.size(); }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final DisplayMetrics dm = vContext.getResources().getDisplayMetrics();
        final int width = dm.widthPixels;
        final int height = dm.heightPixels;
        View row = vContext.getLayoutInflater().inflate(R.layout.list_videogallary, viewGroup, false);
        // Rows take the full screen width and a fifth of its height, for example 384 px on a 1920
        // px tall screen.
        row.setLayoutParams(new RecyclerView.LayoutParams(width, height/5));
        row.setPadding(1, 1, 1, 5);
        return new ViewHolder(row);
    }

    /**
     * Any RuntimeException leaves the row as far as it was bound.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when this row was bound.
                listener.onItemClick(position);
            }
        });
        try {
            String time = null;
            // Paths containing ".flv" anywhere skip the metadata, so their duration shows "Unknown".
            if (!videogallary.get(position).contains(".flv")) {
                try {
                    // If the plain overload throws, the header-map overload is tried. If that fails
                    // too, the duration shows "Unknown" and the rest of the row is still bound.
                    try {
                        metaRetriever.setDataSource(String.valueOf(videogallary.get(position)));
                    } catch (RuntimeException e) {
                        metaRetriever.setDataSource(String.valueOf(videogallary.get(position)), new HashMap<String, String>());
                    }
                    time = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                } catch (RuntimeException e) {}
            }

            // Titles over 22 characters keep their first 19 plus "..".
            String title = SubStringBetween.subStringBetween(videogallary.get(position), "/", ".");

            if (title.length() > 22) {
                title = title.substring(0, 19) + "..";
            }
            holder.title.setText(title);
            String timeDuration ="Unknown";
            try {
                // time stays null for .flv paths or a failed read, so parseLong throws and the row
                // shows "Unknown".
                Long timeInmillisec = Long.parseLong(time);
                timeDuration = Utils.milliSecondsToTimer(timeInmillisec);
            } catch (NumberFormatException nfe){}
            holder.duration.setText(timeDuration);
            File file = new File(videogallary.get(position));
            // Bytes are truncated to kilobytes. For example, 2,500,000 bytes is 2441 KB, which
            // shows as 2 MB. Anything under 1024 bytes, including a missing file of length 0,
            // shows "Unknown".
            int file_size = (int) (file.length() / 1024);
            if (file_size > 1024) {
                holder.size.setText(file_size / 1024 + " MB");
            } else if (file_size > 0 && file_size <= 1024) {
                holder.size.setText(file_size + " KB");
            } else {
                holder.size.setText("Unknown");
            }
            // Glide loads the path into the image view centre-cropped, showing the overlay
            // drawable until the load finishes.
            Glide.with(vContext)
                    .load(videogallary.get(position))
                    .placeholder(R.drawable.overlay)
                    .centerCrop()
                    .into(holder.image);
            holder.share.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                                    // The authority must match a FileProvider declared
                                                    // as the package name plus ".fileprovider", or
                                                    // getUriForFile throws IllegalArgumentException.
                                                    Uri VideoUri = FileProvider.getUriForFile(vContext, vContext.getPackageName() + ".fileprovider", new File(videogallary.get(position)));
                                                    sharingIntent.setType("video/mp4");
                                                    sharingIntent.putExtra(Intent.EXTRA_STREAM, VideoUri);
                                                    vContext.startActivity(Intent.createChooser(sharingIntent, "Share Video using"));
                                                }
                                            }
            );

            // The position is captured at bind time and read from Utils.VIDEOGALLARY when
            // clicked. get throws if the list has since shrunk below it.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View v) {

                                                     if (Utils.VIDEOGALLARY.contains(Utils.VIDEOGALLARY.get(position))) {
                                                         // After the file is deleted, the shared list is
                                                         // cleared and rebuilt by scanning VEditor/Videos in
                                                         // external storage, then every row is rebound.
                                                         // videogallary reflects the rebuilt list only if it
                                                         // is the same object as Utils.VIDEOGALLARY.
                                                         Utils.DeleteRecursive(new File(Utils.VIDEOGALLARY.get(position)));
                                                         Utils.VIDEOGALLARY.clear();
                                                         Utils.listAllVideos(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VEditor/Videos/"));
                                                         notifyDataSetChanged();
                                                     }
                                                 }
                                             }
            );
        }catch(IllegalArgumentException E){}
        catch(StringIndexOutOfBoundsException S){}
        catch(RuntimeException ee){}
    }

    /**
     * Receives the adapter position of the clicked row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Finds the seven child views once when the row is created, so binding only sets their content
     * and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView image;
        TextView title;
        TextView size;
        TextView duration;
        ImageView share;
        ImageView delete;

        public ViewHolder(View row) {
            super(row);
            cardView = (CardView) row.findViewById(R.id.cardView);
            image=(ImageView)row.findViewById(R.id.imgIconVideo);
            share=(ImageView)row.findViewById(R.id.imgIconshare);
            delete=(ImageView)row.findViewById(R.id.imgIcondelete);
            title=(TextView)row.findViewById(R.id.txtAudioTitle);
            duration=(TextView)row.findViewById(R.id.textDURATION);
            size=(TextView)row.findViewById(R.id.txtSize);
        }
    }
}
