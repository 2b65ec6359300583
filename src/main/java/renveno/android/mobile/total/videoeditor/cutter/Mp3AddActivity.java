/*
 * Lets the user pick an audio track, preview and trim it, and lay it over a video passed in by
 * path, writing a new MP4 with FFmpeg. The video path arrives in the "videofilename" extra.
 * Picking audio goes through the system picker and onActivityResult, which resolves a file path
 * and then builds the player, range bar and playback controls in initAudioDetails. Trim bounds are
 * shared through static fields on Utils; Done fills them with whole-length defaults while they are
 * still zero, then runs the FFmpeg command in a background task. Interstitial ads, used only when
 * the stored plan is "free", can hold back both the export and the return to the editor until the
 * ad closes.
 */
package renveno.android.mobile.total.videoeditor.cutter;

import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

import renveno.android.mobile.total.videoeditor.cutter.ffmpeg.RangeSeekBarAudio;
import renveno.android.mobile.total.videoeditor.cutter.trimvideo.K4LVideoTrimmer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

public class Mp3AddActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code passed to startActivityForResult for the audio picker and matched again in
     * onActivityResult.
     */
    public final int LOAD_AUDIO_GALLARY = 1;
    LinearLayout llrangeSeekbar, llAudioPlayPart, layoutRangeSeekbar;
    private TextView doneVideo, txtTimeSet;
    Button btnAddAudioPlayer;
    private TextView txtRangeStart, txtRangeEnd, txtAudioPath;
    ImageButton btnRemoveAudio, btnAudioPlay;
    private SeekBar seekAudioBar;
    AdView adView;
    String VideoPath, output, premium;
    Uri uri;
    SharedPreferences prefs;

    private K4LVideoTrimmer mVideoTrimmer;
    private final Handler handlerAudio = new Handler();
    private long startTime;
    private String remainTime, musicuri;
    int timeSetTaps = 0;
    /**
     * Toggled by taps on the time label; true shows remaining time, false shows elapsed time.
     */
    boolean status;
    /**
     * audioEnd holds the picked track's length in whole seconds. maxvalue1 copies the static
     * editor duration once, when this object is created, and is the video length used when no
     * video trim was set.
     */
    float audioStart = 0, audioEnd, maxvalue1 = EditorActivity.origionalduration;
    private InterstitialAd interstitial;
    AdRequest adRequest = new AdRequest.Builder().build();

    /**
     * Starts as an empty player so isPlaying and the null checks have an object before any track
     * is picked; initAudioDetails releases it and swaps in a player built for the chosen file.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_add);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // Keeps the display awake while audio plays and while the export runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        premium = prefs.getString("AppPremiumAddremove", "free");
        VideoPath = getIntent().getStringExtra("videofilename");
        // uri must be set before initobject, which hands it to the timeline trimmer.
        uri = Uri.parse(VideoPath);
        initobject();
        onBackAeroPressed();
        // The interstitial is set up after premium is read, so paid users never get one.
        interstitial();
    }

    void initobject() {
        llAudioPlayPart = findViewById(R.id.llAudioPlayPart);
        llrangeSeekbar = findViewById(R.id.llrangeSeekbar);
        btnAddAudioPlayer = findViewById(R.id.btnAddAudioPlayer);
        txtTimeSet = findViewById(R.id.txtTimeSet);
        btnAudioPlay = findViewById(R.id.btnAudioPlay);
        txtAudioPath = findViewById(R.id.txtAudioPath);
        btnRemoveAudio = findViewById(R.id.btnRemoveAudio);
        seekAudioBar = findViewById(R.id.seekAudioBar);
        txtRangeStart = findViewById(R.id.txtRangeStart);
        txtRangeEnd = findViewById(R.id.txtRangeEnd);

        doneVideo = findViewById(R.id.btnDone);
        mVideoTrimmer = findViewById(R.id.timeLine);
        if (mVideoTrimmer != null) {
            // The timeline is limited to the video length taken from the editor.
            mVideoTrimmer.setMaxDuration(maxvalue1);
            mVideoTrimmer.setVideoURI(uri);
            mVideoTrimmer.setVideoInformationVisibility(true);
        }

        doneVideo.setOnClickListener(this);
        btnAddAudioPlayer.setOnClickListener(this);
    }

    void initAudioDetails() {
        btnAddAudioPlayer.setVisibility(View.GONE);
        llAudioPlayPart.setVisibility(View.VISIBLE);
        llrangeSeekbar.setVisibility(View.VISIBLE);
        try {
            // When musicuri is null, player setup is skipped and the range bar below is built from
            // the previous audioEnd, which is 0 before any track.
            if (musicuri != null) {
                Uri fileUri = Uri.parse(musicuri);
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = MediaPlayer.create(getApplicationContext(), fileUri);
                // Names are cut for display. A 25-character name keeps its first 20 characters
                // plus "...mp3", 26 in all. Names of 1 to 20 characters show as they are, and an
                // empty name after the last slash clears the label. The 30 limit never decides
                // anything, because longer names are taken by the first branch.
                String filename = musicuri.substring(musicuri.lastIndexOf("/") + 1);
                if (filename.length() > 20) {
                    filename = filename.substring(0, 20);
                    filename = filename + "...mp3";
                    txtAudioPath.setText(filename);
                } else if (filename.length() > 0 && filename.length() <= 30) {
                    txtAudioPath.setText(filename);
                } else {
                    txtAudioPath.setText("");
                }
                // The duration in milliseconds is divided as integers before it becomes a float,
                // so 185,400 ms gives 185 and the end label shows 185,000 ms.
                audioEnd = mediaPlayer.getDuration() / 1000;
                txtRangeEnd.setText(Utils.milliSecondsToTimer((long) (audioEnd * 1000)));
            }
        } catch (StringIndexOutOfBoundsException e) {
            Toast.makeText(getApplicationContext(), R.string.error_something_goes_wrong, Toast.LENGTH_SHORT).show();
        } catch (NumberFormatException e) {
        } catch (NullPointerException e) {
            Toast.makeText(getApplicationContext(), R.string.error_something_goes_wrong, Toast.LENGTH_SHORT).show();
        }

        // Set the range. A new track starts untouched, so Done uses it whole until it is moved.
        Utils.AudioStartTime = Utils.AudioTotalTime = 0;
        // The range spans 0 to audioEnd seconds. Its listener keeps Utils' audio start and length
        // in seconds, so moving the handles to 30 and 45 stores start 30 and length 15.
        RangeSeekBarAudio<Float> seekBar = new RangeSeekBarAudio<>(audioStart, audioEnd, this);
        seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBarAudio.OnRangeSeekBarChangeListener2<Float>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBarAudio<?> bar, Float minValue, Float maxValue) {
                Utils.AudioStartTime = minValue;
                Utils.AudioTotalTime = maxValue - minValue;
                txtRangeStart.setText(Utils.milliSecondsToTimer((long) (minValue * 1000)));
                txtRangeEnd.setText(Utils.milliSecondsToTimer((long) (maxValue * 1000)));
            }
        });

        // Add to layout
        layoutRangeSeekbar = findViewById(R.id.layoutRangeSeekbar);
        // A bar is added each time a track is picked; the remove button clears the container, so a
        // later pick does not stack a second bar.
        layoutRangeSeekbar.addView(seekBar);
        try {
            // Seek bar max and progress are in milliseconds, matching MediaPlayer positions, while
            // the range bar works in seconds.
            seekAudioBar.setMax(mediaPlayer.getDuration());

            startTime = mediaPlayer.getCurrentPosition();
            // Playback starts as soon as a track is picked. The updater begins after start, so its
            // isPlaying check sees a playing player.
            mediaPlayer.start();
            btnAudioPlay.setBackgroundResource(R.drawable.pause);

            //set progress to start
            startPlayProgressUpdater();


            //seek change
            seekAudioBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    seekChange(view);
                    // Returning false lets the SeekBar still move its thumb and handle the touch
                    // itself.
                    return false;
                }
            });

            //button click
            btnAudioPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A stopped or paused player resumes, a playing one pauses.
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                        //set progress to start
                        startPlayProgressUpdater();
                        btnAudioPlay.setBackgroundResource(R.drawable.pause);
                    } else {
                        mediaPlayer.pause();
                        seekAudioBar.setProgress(mediaPlayer.getCurrentPosition());
                        btnAudioPlay.setBackgroundResource(R.drawable.playbtn);
                    }
                }
            });

            //Remove audio
            btnRemoveAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    // With musicuri cleared, Done refuses to export until another track is picked;
                    // the player is paused, not released.
                    musicuri = null;
                    layoutRangeSeekbar.removeAllViews();
                    llAudioPlayPart.setVisibility(View.GONE);
                    llrangeSeekbar.setVisibility(View.GONE);
                    btnAddAudioPlayer.setVisibility(View.VISIBLE);


                }
            });

            // Total or Remaining time
            txtTimeSet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timeSetTaps++;
                    // Odd tap counts show remaining time and even ones show elapsed time; the
                    // label changes on the next updater tick.
                    if (timeSetTaps % 2 != 0) {
                        status = true;
                    } else {
                        status = false;
                    }
                }
            });
        } catch (NumberFormatException e) {
        } catch (NullPointerException e) {
            Toast.makeText(getApplicationContext(), R.string.error_something_goes_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    private void seekChange(View v) {
        // Seeking only happens while playing; when paused, a drag moves the bar but leaves the
        // player's position as it was.
        if (mediaPlayer.isPlaying()) {
            SeekBar sb = (SeekBar) v;
            mediaPlayer.seekTo(sb.getProgress());
        }
    }

    /**
     * Sets the bar to the current position. While playing, it posts a runnable one second later
     * that calls this method again, so updates chain once per second until playback stops. Then
     * the else branch pauses the player and resets the bar to 0.
     */
    public void startPlayProgressUpdater() {

        try {
            seekAudioBar.setProgress(mediaPlayer.getCurrentPosition());

            if (mediaPlayer.isPlaying()) {
                Runnable progressUpdate = new Runnable() {
                    public void run() {
                        startPlayProgressUpdater();
                        startTime = mediaPlayer.getCurrentPosition();
                        // Position minus duration is negative, e.g. 30,000 - 185,000 = -155,000
                        // ms. Every minus sign is stripped from the formatted text, and a single
                        // one is put in front when remaining time is shown.
                        remainTime = Utils.milliSecondsToTimerReverse(mediaPlayer.getCurrentPosition() - mediaPlayer.getDuration());
                        String remaining = remainTime.replaceAll("-", "");
                        if (!status)
                            txtTimeSet.setText(Utils.milliSecondsToTimer(startTime));
                        else
                            txtTimeSet.setText("-" + remaining);
                        // When the track ends between ticks, the button returns to the play icon.
                        if (!mediaPlayer.isPlaying()) {
                            btnAudioPlay.setBackgroundResource(R.drawable.playbtn);
                        }
                    }
                };
                handlerAudio.postDelayed(progressUpdate, 1000);
            } else {
                mediaPlayer.pause();
                seekAudioBar.setProgress(0);
            }
        } catch (NumberFormatException e) {
        } catch (NullPointerException e) {
            Toast.makeText(getApplicationContext(), R.string.error_something_goes_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnAddAudioPlayer) {
            try {
                Intent mediopicker = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(mediopicker, LOAD_AUDIO_GALLARY);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.error_something_goes_wrong, Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.btnDone) {
            try {
                // Pausing first keeps the preview audio from playing over the export and any ad.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            } catch (NullPointerException e) {
            }

            final SimpleDateFormat sdft = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy");
            final String datetime = sdft.format(new Date());
            // The output name is built from the current time with hyphens, so it contains no
            // colons and differs for exports a second apart.
            output = Utils.rootpath + "/VEditor/Videos/VidAddMp3_" + datetime + ".mp4";

            // Both video bounds at zero means no trim was chosen, so the whole video is used:
            // start 0 and length maxvalue1 seconds.
            if (Utils.MinTime == 0 && Utils.MaxTime == 0) {
                Utils.MinTime = 0;
                Utils.MaxTime = maxvalue1;
                Utils.TotalTime = Utils.MaxTime;
            }
            // In the same way, an untouched audio range means the whole track: start 0 and length
            // audioEnd seconds.
            if (Utils.AudioStartTime == 0 && Utils.AudioTotalTime == 0) {
                Utils.AudioStartTime = 0;
                Utils.AudioTotalTime = audioEnd;
            }

            if (musicuri != null) {

                // When an ad is loaded, the listener below starts the export once it closes or
                // fails. With no loaded ad, or no ad object at all, the export starts at once.
                displayInterstitial();
                if (interstitial != null) {

                    if (interstitial.isLoaded()) {
                        interstitial.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError i) {
                                super.onAdFailedToLoad(i);
                                interstitial.loadAd(new AdRequest.Builder().build());
                                new VIDEOtoMP3().execute();
                            }

                            @Override
                            public void onAdClosed() {
                                // Let go first, so a failed reload starts no second export.
                                interstitial.setAdListener(new AdListener() {});
                                interstitial.loadAd(new AdRequest.Builder().build());
                                new VIDEOtoMP3().execute();
                            }
                        });
                    } else {
                        new VIDEOtoMP3().execute();
                    }
                } else {
                    new VIDEOtoMP3().execute();
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.toast_first_select_audio, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LOAD_AUDIO_GALLARY && resultCode == RESULT_OK) {
            // Only a successful pick with this request code is handled; every result still reaches
            // the superclass.
            Uri selectedAudioUri = data.getData();

            // The picked Uri is turned into a file path because both MediaPlayer and FFmpeg are
            // given that path.
            musicuri = getRealPathFromURI(getApplicationContext(), selectedAudioUri);
            initAudioDetails();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This resolves a content Uri to the file path from the DATA column, which is the path FFmpeg
     * is given. If no row is found but the Uri path is an existing file, a MediaStore audio row is
     * inserted and the file's path is returned. Otherwise the result is null, and the cursor is
     * always closed.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        String result = null;
        Cursor cursor = null;
        try {
            final String uriString = contentUri.toString();
            String[] proj = {MediaStore.Audio.Media.DATA};
            // loadInBackground runs the query on the calling thread, here the main thread.
            CursorLoader loader = new CursorLoader(getApplicationContext(), contentUri, proj, null, null, null);
            cursor = loader.loadInBackground();
            if (cursor != null && cursor.moveToFirst()) {
                int idx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                cursor.moveToFirst();
                result = cursor.getString(idx);
            } else {
                // A Uri without a path makes the File constructor throw NullPointerException,
                // which is caught below and leaves the result null.
                File file = new File(contentUri.getPath());
                if (file.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, uriString);
                    context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                    result = file.getPath();
                } else {
                    result = null;
                }
            }
        } catch (NullPointerException e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        try {
            // Playback is paused before leaving, so the track stops while an ad shows.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } catch (NullPointerException e) {
        }
        intentEditorAds();
    }

    public void intentEditorAds() {
        // Free users see a loaded interstitial first and move on when it closes or fails; an ad
        // that is not loaded, or a paid plan, goes straight to the editor.
        if (premium.equals("free")) {
            if (interstitial != null) {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                    overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            intentEditor();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError i) {
                            super.onAdFailedToLoad(i);
                            intentEditor();
                        }
                    });
                } else {
                    intentEditor();
                }
            }
        } else {
            intentEditor();
        }
    }

    public void intentEditor() {
        // The static flag is set before EditorActivity starts, and the same video path goes back
        // in the "videofilename" extra. finish removes this screen from the back stack.
        EditorActivity.videoNotLoaded = true;
        Intent intent = new Intent(Mp3AddActivity.this, EditorActivity.class);
        intent.putExtra("videofilename", VideoPath);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);

    }

    /**
     * Reads the video's duration metadata in milliseconds and stores it in seconds, e.g. 95,500 ms
     * gives maxvalue1 = 95.5. An IllegalArgumentException from the data source leaves the old
     * value.
     */
    public void videogetDuration() {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(getApplicationContext(), Uri.parse(VideoPath));
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long timeInMillisec = Long.parseLong(time);
            maxvalue1 = (float) timeInMillisec / 1000;
        } catch (IllegalArgumentException e) {
        }
    }

    public void onBackAeroPressed() {
        ImageView imgBack = findViewById(R.id.imgicon);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Runs the FFmpeg mux off the main thread, with a progress dialog shown before it and closed
     * after it.
     */
    class VIDEOtoMP3 extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.DisplayProgress(Mp3AddActivity.this, getResources().getString(R.string.pd_adding_mp3));
        }

        @Override
        protected String doInBackground(String... params) {
            // Each -ss/-t pair before an -i trims that input: the video from MinTime for TotalTime
            // seconds, the audio from AudioStartTime for AudioTotalTime seconds. The video stream
            // is copied, the audio is re-encoded to AAC, the first video of input 0 and the first
            // audio of input 1 are mapped, and the last -t caps the output. With video 2 and 10
            // and audio 30 and 15, the output is 10 seconds of video from 2 to 12 over audio from
            // 30 to 40.
            String[] command = {"-ss", "" + Utils.MinTime, "-t", "" + Utils.TotalTime, "-i", VideoPath, "-ss", "" + Utils.AudioStartTime, "-t", "" + Utils.AudioTotalTime, "-i", musicuri, "-c:v", "copy", "-c:a", "aac", "-strict", "-2", "-map", "0:v:0", "-map", "1:a:0", "-t", "" + Utils.TotalTime, output};

            int rc = FFmpeg.execute(command);
            // Success returns the output path. Cancel and any other code return null, which closes
            // the progress dialog with no message.
            if (rc == RETURN_CODE_SUCCESS) {
                return output;
            } else if (rc == RETURN_CODE_CANCEL) {
                return null;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            Utils.CloseProgress();
            if (path != null) {
                // The dialog is built as a progress dialog and switched to the success type after
                // its text and button are set. Confirming opens MainActivity and closes this
                // screen.
                final SweetAlertDialog pDialog = new SweetAlertDialog(Mp3AddActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                pDialog.show();
                pDialog.setCancelable(false);
                pDialog.setTitleText(getResources().getString(R.string.lbl_successfully) + " " + getResources().getString(R.string.pd_adding_mp3))
                        .setConfirmText(getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                                startActivity(mainIntent);
                                finish();
                                overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
                            }
                        })
                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

            }
        }

    }

    public void interstitial() {
        if (premium.equals("free")) {
            // The ad is created and loaded only for free users, so interstitial stays null for
            // paid ones.
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(getResources().getString(R.string.full_screen_ads_id));
            interstitial.loadAd(new AdRequest.Builder().build());
        }
    }

    public void displayInterstitial() {
        // Shows the ad only when it is already loaded; otherwise nothing happens here, and callers
        // move on through their own checks.
        if (premium.equals("free")) {
            if (interstitial != null) {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner loads on each resume and stays hidden until a load succeeds.
        if (premium.equals("free")) {
            adView = (AdView) findViewById(R.id.mp3_add_adView);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            });

            adView.loadAd(adRequest);
        }
    }

    @Override
    protected void onDestroy() {
        // The progress updater is stopped first so that it never reads the released player.
        handlerAudio.removeCallbacksAndMessages(null);
        // Releases the player held now; any earlier one was already released in initAudioDetails.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }
}
