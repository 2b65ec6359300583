/*
 * Fills list rows for the audio paths held in the shared Utils.AUDIOGALLARY list. getCount sizes
 * the list from it, and getView inflates or recycles a row, then reads the file's duration through
 * one MediaMetadataRetriever reused for every row. It fills in the title, duration and a size
 * taken from File.length, and wires a share button that sends a FileProvider URI for the same
 * path. If a RuntimeException other than the two caught first escapes the binding, getView repeats
 * the whole binding with the header-map overload of setDataSource.
 */
package com.renveno.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import renveno.android.mobile.total.videoeditor.cutter.ffmpeg.SubStringBetween;

import renveno.android.mobile.total.videoeditor.cutter.R;
import renveno.android.mobile.total.videoeditor.cutter.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the audio paths in Utils.AUDIOGALLARY. Each row shows a title, duration and size, and
 * has a share button.
 */
public class AudioGallaryAdapter extends BaseAdapter {
	private Context vContext;
	/**
	 * Holds the list object that Utils.AUDIOGALLARY referred to when this adapter was built, so
	 * adds and removes on that object are what getCount and getView see.
	 */
	ArrayList<String> audiogallary = Utils.AUDIOGALLARY;
	/**
	 * A single retriever is shared by all rows, and each getView call repoints it with
	 * setDataSource before reading the duration.
	 */
	MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
	public AudioGallaryAdapter(Context c)
	{
		vContext = c;

	}
	public int getCount() {

		return audiogallary.size(); }
	/**
	 * Returns the position itself, not the path, so callers must index the list themselves.
	 */
	public Object getItem(int position) {

		return position; }
	public long getItemId(int position) {

		return position; }
	/**
	 * IllegalArgumentException and StringIndexOutOfBoundsException return the row as far as it was
	 * bound. Any other RuntimeException falls through to the header-map retry below.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		View row = convertView;
		try {

			final DisplayMetrics dm = vContext.getResources().getDisplayMetrics();
			final int width = dm.widthPixels;
			final int height = dm.heightPixels;

			// A new row is inflated only when there is no recycled view; recycled rows carry their
			// ViewHolder in the tag set below.
			if (row == null) {

				LayoutInflater inflater = LayoutInflater.from(vContext);
				row = inflater.inflate(R.layout.list_audio, parent, false);
				holder = new ViewHolder();
				try {
					// Rows take the full screen width and a fifth of its height, so a 1920 px tall
					// screen gives 384 px rows.
					row.setLayoutParams(new AbsListView.LayoutParams(width, height/5));
					row.setPadding(1, 1, 1, 5);
					holder.image=(ImageView)row.findViewById(R.id.imgIconVideo);
					holder.share=(ImageView)row.findViewById(R.id.imgIconshare);
					holder.title=(TextView)row.findViewById(R.id.txtAudioTitle);
					holder.duration=(TextView)row.findViewById(R.id.textDURATION);
					holder.size=(TextView)row.findViewById(R.id.txtSize);

					row.setTag(holder);
				} catch (IllegalArgumentException EA) { return row; }
				catch (StringIndexOutOfBoundsException SOI) { return row; }
			}
			else {

				holder = (ViewHolder) row.getTag();
			}
			// If this throws a RuntimeException other than IllegalArgumentException, control
			// reaches the retry after the catch blocks.
			metaRetriever.setDataSource(String.valueOf(audiogallary.get(position)));

			String time = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

			String title = SubStringBetween.subStringBetween(audiogallary.get(position), "/", ".");

			// Titles over 22 characters keep their first 19 plus "..", so a 25-character name
			// shows as 21 characters.
			if(title.length() > 22) {
				title = title.substring(0, 19) + "..";
			}
			holder.title.setText(title);
			String timeDuration = "Unknown";
			try {
				// A null or non-numeric duration makes parseLong throw, and the row then shows
				// "Unknown".
				Long timeInmillisec=Long.parseLong(time);
				timeDuration = Utils.milliSecondsToTimer(timeInmillisec);
			} catch (NumberFormatException nfe) {}
			holder.duration.setText(timeDuration);
			File file = new File(audiogallary.get(position));
			// Bytes are divided down with truncation. For example, 2,500,000 bytes gives 2441 KB,
			// which is over 1024, so the row shows 2 MB. 500,000 bytes shows 488 KB. Files under
			// 1024 bytes, or a missing file whose length is 0, show "Unknown".
			int file_size = (int) (file.length()/1024);
			if (file_size > 1024) {
				holder.size.setText(file_size/1024 + " MB");
			} else if (file_size > 0 && file_size <= 1024) {
				holder.size.setText(file_size + " KB");
			} else {
				holder.size.setText("Unknown");
			}
			holder.share.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													Intent sharingIntent = new Intent(Intent.ACTION_SEND);
													// The authority is the package name plus
													// ".fileprovider" and must match a FileProvider the
													// app declares, or getUriForFile throws
													// IllegalArgumentException.
													Uri audioUri = FileProvider.getUriForFile(vContext, vContext.getPackageName() + ".fileprovider", new File(audiogallary.get(position)));
													sharingIntent.setType("audio/mp3");
													sharingIntent.putExtra(Intent.EXTRA_STREAM, audioUri);
													vContext.startActivity(Intent.createChooser(sharingIntent, "Share Video using"));
												}
											}

			);
			return row;

		}catch(IllegalArgumentException E){ return row; }
		catch(StringIndexOutOfBoundsException S){ return row; }
		catch(RuntimeException RE){ }

		// Retry with an empty header map; failures here propagate to the caller
		metaRetriever.setDataSource(String.valueOf(audiogallary.get(position)), new HashMap<String,String>());

		// From here the binding repeats the steps in the try block above, so any change to the row
		// contents has to be made in both copies.
		String time = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

		String title = SubStringBetween.subStringBetween(audiogallary.get(position), "/", ".");

		if(title.length() > 22) {
			title = title.substring(0, 19) + "..";
		}
		holder.title.setText(title);
		String timeDuration = "Unknown";
		try {
			Long timeInmillisec=Long.parseLong(time);
			timeDuration = Utils.milliSecondsToTimer(timeInmillisec);
		} catch (NumberFormatException nfe) {}
		holder.duration.setText(timeDuration);
		File file = new File(audiogallary.get(position));
		int file_size = (int) (file.length()/1024);
		if (file_size > 1024) {
			holder.size.setText(file_size/1024 + " MB");
		} else if (file_size > 0 && file_size <= 1024) {
			holder.size.setText(file_size + " KB");
		} else {
			holder.size.setText("Unknown");
		}
		holder.share.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent sharingIntent = new Intent(Intent.ACTION_SEND);
												Uri audioUri = FileProvider.getUriForFile(vContext, vContext.getPackageName() + ".fileprovider", new File(audiogallary.get(position)));
												sharingIntent.setType("audio/mp3");
												sharingIntent.putExtra(Intent.EXTRA_STREAM, audioUri);
												vContext.startActivity(Intent.createChooser(sharingIntent, "Share Video using"));
											}
										}

		);
		return row;
	}

	/**
	 * Caches the child views found once per inflated row and is stored as that row's tag.
	 */
	static class ViewHolder {

		ImageView image;
		TextView title;
		TextView size;
		TextView duration;
		ImageView share;
	}
}
