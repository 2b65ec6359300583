/*
 * Binds a list of audio file paths to cards that show a shortened file name and a size label. Each
 * card has a share button that sends the file through a FileProvider uri, and tapping the card
 * reports its position to the supplied listener. The list is held by reference, so changes made by
 * the caller appear once the adapter is notified. If binding throws a RuntimeException other than
 * the two caught first, the fallback branch binds the row again with a shorter title limit.
 */
package renveno.android.mobile.total.videoeditor.cutter.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import renveno.android.mobile.total.videoeditor.cutter.R;
import renveno.android.mobile.total.videoeditor.cutter.ffmpeg.SubStringBetween;

import java.io.File;
import java.util.ArrayList;

public class AudioGallaryAdapter extends RecyclerView.Adapter<AudioGallaryAdapter.ViewHolder> {
    private Activity vContext;
    /**
     * The caller's list itself, read directly by getItemCount and by each bind.
     */
    ArrayList<String> audiogallary;

    private final OnItemClickListener listener;
    
    public AudioGallaryAdapter(Activity vContext, ArrayList<String> listMp, OnItemClickListener listener) {
        this.vContext = vContext;
        this.audiogallary = listMp;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = vContext.getLayoutInflater().inflate(R.layout.list_audio, viewGroup, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
        try {
            // The title is the text after the last slash, so "/x/song.mp3" shows "song.mp3"; a
            // name over 50 characters keeps its first 49 and gains "..".
            String title = audiogallary.get(i).substring(audiogallary.get(i).lastIndexOf("/") + 1);
            if (title.length() > 50) {
                title = title.substring(0, 49) + "..";
            }
            viewHolder.title.setText(title);
            // Size in whole kilobytes by integer division. Above 1024 KB it shows whole megabytes,
            // so 3,500,000 bytes gives 3417 KB and then "3 MB". A result of 0 KB, as for a file
            // under 1024 bytes or a missing one, shows the unknown label.
            int size_in_kb = (int) (new File(audiogallary.get(i)).length() / 1024);
            if (size_in_kb > 1024) {
                int size_in_mb = size_in_kb / 1024;
                viewHolder.size.setText((size_in_mb) + " MB");
            } else if (size_in_kb > 0 && size_in_kb <= 1024) {
                viewHolder.size.setText((size_in_kb) + " KB");
            } else {
                viewHolder.size.setText(vContext.getString(R.string.lbl_unknown));
            }

            viewHolder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, vContext.getApplicationContext().getResources().getString(R.string.app_name));


                    // getUriForFile throws IllegalArgumentException when the file lies outside the
                    // paths configured for this provider authority.
                    Uri audioUri = FileProvider.getUriForFile(vContext, "renveno.android.mobile.total.videoeditor.cutter.fileprovider", new File(audiogallary.get(i)));

                    sharingIntent.setType("audio/mp3");
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, audioUri);
                    vContext.startActivity(Intent.createChooser(sharingIntent, "Share Video using"));

                }
            });


            viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured at bind time, not one looked up when the click
                    // happens.
                    listener.onItemClick(i);

                }
            });

        } catch (IllegalArgumentException e2) {

        } catch (StringIndexOutOfBoundsException exception) {

        } catch (RuntimeException e) {
            // Runs for runtime exceptions other than the two caught above, which leave the row
            // with whatever was set before the throw. Here the title comes from SubStringBetween
            // with "/" and "." as bounds, and a title over 22 characters is cut to 19 plus "..".
            String title = SubStringBetween.subStringBetween(audiogallary.get(i), "/", ".");

            if (title.length() > 22) {
                title = title.substring(0, 19) + "..";
            }
            viewHolder.title.setText(title);
            int size_in_kb = (int) (new File(audiogallary.get(i)).length() / 1024);
            if (size_in_kb > 1024) {
                int size_in_mb = size_in_kb / 1024;
                viewHolder.size.setText((size_in_mb) + " MB");
            } else if (size_in_kb > 0 && size_in_kb <= 1024) {
                viewHolder.size.setText((size_in_kb) + " KB");
            } else {
                viewHolder.size.setText(vContext.getString(R.string.lbl_unknown));
            }

            viewHolder.share.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {


                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, vContext.getApplicationContext().getResources().getString(R.string.app_name));


                    Uri audioUri = FileProvider.getUriForFile(vContext, "renveno.android.mobile.total.videoeditor.cutter.fileprovider", new File(audiogallary.get(i)));
                    sharingIntent.setType("audio/mp3");
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, audioUri);
                    vContext.startActivity(Intent.createChooser(sharingIntent, "Share Video using"));

                }
            });

            viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(i);

                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return audiogallary.size();

    }

    /**
     * Receives the adapter position of the tapped card.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Finds the card, both icons and both text views once per inflated row, so binding does not
     * search the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView imgIcon, share;
        TextView title, size;

        public ViewHolder(View view) {
            super(view);
            cardView = (CardView) view.findViewById(R.id.cardView);

            imgIcon = (ImageView) view.findViewById(R.id.imgIconVideo);
            share = (ImageView) view.findViewById(R.id.imgIconshare);
            title = (TextView) view.findViewById(R.id.txtAudioTitle);
            size = (TextView) view.findViewById(R.id.txtSize);

        }
    }
}
