/*
 * Lists the audio paths in Utils.AUDIOGALLARY and plays a tapped one in a dialog with a seek bar,
 * a time label, a play/pause button and a delete button. The fragment's fields mediaPlayer,
 * handler, seekBar, txttime, btnPlay and status are shared by the dialog's listeners and by
 * startPlayProgressUpdater, which reposts itself once a second while the track plays. Each item
 * tap releases the previous player and clears the handler before a new player is made. Deleting
 * asks for confirmation, removes the file, then rebuilds the list from the audio folder.
 */
package renveno.android.mobile.total.videoeditor.cutter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import renveno.android.mobile.total.videoeditor.cutter.adapter.AudioGallaryAdapter;
import me.drakeet.materialdialog.MaterialDialog;
import renveno.android.mobile.total.videoeditor.cutter.ffmpeg.SubStringBetween;

import java.io.File;

public class TabAudio extends Fragment {

    private SeekBar seekBar;
    /**
     * Player for the track in the open dialog. It is kept after the dialog closes and released
     * only when another item is tapped.
     */
    private MediaPlayer mediaPlayer;
    CardView cv_wc_screen;
    /**
     * Read by the updater on each tick: true shows the remaining time, false the elapsed time.
     */
    boolean status;
    RecyclerView listView;
    TextView txttime;
    MaterialDialog mMaterialDialog;
    ImageButton btnPlay;
    /**
     * Taps on the time label. Odd shows the remaining time, even the elapsed time.
     */
    int count = 0;
    AudioGallaryAdapter listAdapter;
    /**
     * Last read playback position in ms, shown as the elapsed time.
     */
    private long startTime = 0;
    private String remainTime;
    /**
     * The no-argument Handler is bound to the looper of the thread that builds the fragment, so
     * posted updates run there. A single handler serves every dialog, and its queue is cleared on
     * pause and on each new item.
     */
    private final Handler handler = new Handler();
    AudioManager manager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_audio, container, false);
        listView = (RecyclerView) view.findViewById(R.id.audio_list);
        cv_wc_screen = (CardView) view.findViewById(R.id.cv_wc_screen);


        // A grid with one column, so the audios show as a plain vertical list.
        GridLayoutManager lLayout = new GridLayoutManager(getActivity(), 1);
        listView.setLayoutManager(lLayout);


        /* here set data is listview */
        listAdapter = new AudioGallaryAdapter(getActivity(), Utils.AUDIOGALLARY, new AudioGallaryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {

                // Kept in the field so the dialog's key listener can change the music volume.
                manager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

                // Hardware volume keys act on the music stream while this activity is in front.
                getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);

                // The previous item's player and its pending update are released before the next
                // player is made.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    handler.removeCallbacksAndMessages(null);
                }

                // Above API 23 the file is opened through a FileProvider content URI whose
                // authority is the package name plus ".fileprovider"; older versions use a plain
                // file URI.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    mediaPlayer = MediaPlayer.create(getActivity(), FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".fileprovider", new File(Utils.AUDIOGALLARY.get(position))));
                } else {
                    mediaPlayer = MediaPlayer.create(getActivity(), Uri.fromFile(new File(Utils.AUDIOGALLARY.get(position))));
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomDialog);
                View view = getLayoutInflater().inflate(R.layout.dialog_audioplay, null);
                builder.setView(view);
                final AlertDialog dialog = builder.create();
                dialog.show();

                // The title is taken from the part of the path between "/" and ".".
                String editresult = SubStringBetween.subStringBetween(Utils.AUDIOGALLARY.get(position), "/", ".");

                TextView txtTitle = (TextView) view.findViewById(R.id.txtAudioTitle);
                ImageButton btndelete = (ImageButton) view.findViewById(R.id.btndeleteaudio);
                txttime = (TextView) view.findViewById(R.id.txttime);
                btnPlay = (ImageButton) view.findViewById(R.id.btnplay);

                if (Utils.AUDIOGALLARY.get(position) != null) {
                    // A name longer than 20 characters keeps its first 20 and gets "...mp3" added;
                    // a 25-character name shows 20 characters then "...mp3". Shorter names show
                    // unchanged.
                    if (editresult.length() > 20) {
                        txtTitle.setText(editresult.substring(0, 20) + "...mp3");
                    } else
                        txtTitle.setText(editresult);


                    seekBar = (SeekBar) view.findViewById(R.id.seekBarAudio);


                    // If a NullPointerException is thrown here, as when the file could not be
                    // decoded and create gave null, the dialog is dismissed, a load-failed toast is
                    // shown, and playback is never started.
                    try {

                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        // A freshly created player normally reports position 0 here.
                        startTime = mediaPlayer.getCurrentPosition();
                        // The bar's range is the track length in ms, so bar progress and seekTo
                        // use the same unit.
                        seekBar.setMax(mediaPlayer.getDuration());

                    } catch (NullPointerException e) {
                        dialog.dismiss();
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.error_audio_load_failed), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    mediaPlayer.start();
                    startPlayProgressUpdater();
                    btnPlay.setBackgroundResource(R.drawable.pause);


                    // Each touch event seeks the player to the bar's current progress. Returning
                    // false lets the SeekBar still handle the drag.
                    seekBar.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            seekChange(view);
                            return false;
                        }
                    });

                    btnPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A playing track pauses, and its pending update is dropped so the
                            // bar keeps the paused position. A paused or finished one resumes and
                            // restarts the once-a-second updater.
                            if (!mediaPlayer.isPlaying()) {
                                mediaPlayer.start();
                                startPlayProgressUpdater();
                                btnPlay.setBackgroundResource(R.drawable.pause);
                            } else {
                                mediaPlayer.pause();
                                handler.removeCallbacksAndMessages(null);
                                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                                btnPlay.setBackgroundResource(R.drawable.playbtn);
                            }

                        }
                    });

                    // The player is only paused, not released, before the delete confirmation
                    // opens.
                    btndelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.pause();
                            }
                            dialog.dismiss();

                            MaterialDialogOpen(position);
                        }
                    });

                    txttime.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The label switches only at the next once-a-second update, not at the
                            // tap.
                            count++;
                            if (count % 2 != 0) {
                                status = true;
                            } else {
                                status = false;
                            }
                        }
                    });


                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                            // Back pauses and closes the dialog but keeps the player; the next
                            // item tap releases it.
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                // To dismiss the dialog when the back-button is pressed.
                                if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.pause();
                                }
                                dialog.dismiss();
                            }
                            // Only ACTION_DOWN is acted on, so one press changes the volume one
                            // step; FLAG_SHOW_UI shows the system volume panel.
                            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                                manager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                            }
                            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                                manager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                            }
                            // Every key is consumed, including back, so the dialog's own key
                            // handling never runs and back is handled above.
                            return true;
                        }
                    });

                    // A tap outside closes the dialog, so playback is paused as on back.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface arg0) {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.pause();
                            }
                        }
                    });

                }


            }
        });
        listView.setAdapter(listAdapter);

        ViewCompat.setNestedScrollingEnabled(listView, true);


        // The empty-list card shows only when there are no audios.
        if (Utils.AUDIOGALLARY.size() > 0) {
            cv_wc_screen.setVisibility(View.GONE);
        } else {
            cv_wc_screen.setVisibility(View.VISIBLE);
        }

        // Opens the gallery screen and finishes the host activity.
        cv_wc_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), GallaryActivity.class);
                startActivity(i);
                getActivity().finish();
            }
        });

        return view;
    }

    /**
     * Asks before deleting the audio at position. On yes it deletes the file, empties
     * Utils.AUDIOGALLARY, refills it from rootpath + "/VEditor/Audios/", and tells the adapter to
     * redraw. Outside taps are ignored, so one of the two buttons must be pressed.
     */
    public void MaterialDialogOpen(final int position) {
        mMaterialDialog = new MaterialDialog(getActivity());
        mMaterialDialog
                .setTitle(R.string.dia_alert_title)
                .setMessage(R.string.picker_confirm_to_delete)
                .setPositiveButton(R.string.yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        mMaterialDialog.dismiss();

                        /*Deleting from folder code*/
                        if (Utils.AUDIOGALLARY.contains(Utils.AUDIOGALLARY.get(position))) {

                            File file = new File(Utils.AUDIOGALLARY.get(position));
                            Utils.DeleteRecursive(file);
                            // The shared list is emptied before the folder is scanned again, so
                            // the refilled list reflects the folder after the delete.
                            Utils.AUDIOGALLARY.clear();
                            Utils.listAllAudios(new File(Utils.rootpath + "/VEditor/Audios/"));
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mMaterialDialog.dismiss();

                    }
                })
                .setCanceledOnTouchOutside(false)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {


                    }
                })
                .show();

    }

    /**
     * Seeks only while playing. A touch on a paused track moves the bar without moving the player,
     * and the next resume sets the bar back to the player's position.
     */
    private void seekChange(View v) {
        if (mediaPlayer.isPlaying()) {
            SeekBar sp = (SeekBar) v;
            mediaPlayer.seekTo(sp.getProgress());
        }
    }

    /**
     * Sets the bar to the current position. While playing, it posts a task for one second later
     * that calls this method again and updates the label, which forms a once-a-second chain. When
     * not playing, it pauses, sets the bar to 0 and posts nothing, which ends the chain. For the
     * remaining time, position 30000 and duration 90000 give -60000; any "-" in the formatted text
     * is removed and a single one is put in front.
     */
    public void startPlayProgressUpdater() {
        seekBar.setProgress(mediaPlayer.getCurrentPosition());

        if (mediaPlayer.isPlaying()) {
            Runnable progressUpdate = new Runnable() {
                public void run() {
                    // Called first, so the next tick is scheduled, or the chain ends with the bar
                    // at 0, before the label is updated.
                    startPlayProgressUpdater();

                    startTime = mediaPlayer.getCurrentPosition();

                    remainTime = Utils.milliSecondsToTimerReverse(mediaPlayer.getCurrentPosition() - mediaPlayer.getDuration());
                    String actualTime = remainTime.replaceAll("-", "");

                    if (!status)
                        txttime.setText("" + Utils.milliSecondsToTimer(startTime));
                    else
                        txttime.setText("-" + actualTime);

                    // When the track has just finished, the call above has already reset the bar
                    // to 0, while the label still shows the final position.
                    if (!mediaPlayer.isPlaying()) {
                        btnPlay.setBackgroundResource(R.drawable.playbtn);
                    }
                }
            };
            handler.postDelayed(progressUpdate, 1000);
        } else {
            mediaPlayer.pause();
            seekBar.setProgress(0);
        }
    }

}
