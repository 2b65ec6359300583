/*
 * Opens one video, previews it, and sends it to editing tools or runs FFmpeg jobs on it directly.
 * onCreate sets window flags, reads the premium preference and checks storage permission;
 * initpermission then resolves the video path from a share intent or from the "videofilename"
 * extra. initOnjects binds the views, reads the duration into the static origionalduration and
 * wires play/pause. A grid click either starts another tool screen, often behind an interstitial
 * ad for free users, or opens a dialog whose AsyncTask runs FFmpeg and writes under
 * Utils.rootpath/VEditor. The dialogs and tasks share the fields VideoPath, output, in, insplit
 * and formatType, so each dialog sets its values before its task starts.
 */
package renveno.android.mobile.total.videoeditor.cutter;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.snackbar.Snackbar;

import renveno.android.mobile.total.videoeditor.cutter.adapter.MenuAdapter;
import renveno.android.mobile.total.videoeditor.cutter.trimvideo.view.VideoInfo;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The activity is its own SeekBar listener, used for scrubbing playback, and its own grid item
 * listener, used for tool selection.
 */
public class EditorActivity extends AppCompatActivity implements
        SeekBar.OnSeekBarChangeListener, AdapterView.OnItemClickListener {

    /**
     * Created only when premium equals "free"; for other values it stays null, and the ad helpers
     * below test it before use.
     */
    private InterstitialAd interstitial;
    private Utils utils;
    private VideoView vvVideo;
    private SeekBar sbVideo;
    ImageButton btnPlay;
    private TextView txtTime;
    private TextView txtDuration;
    View mLayout;
    ImageView tempImage;
    public static boolean videoNotLoaded;
    GridView gvDrawable;
    MenuAdapter adp;
    /**
     * The tap counter shared by the video touch listener and the play button. An even value before
     * the increment plays and an odd one pauses, so both controls alternate on one sequence.
     */
    int count = 0;
    /**
     * A file path or URI string set by initpermission. It is passed to every tool screen under the
     * "videofilename" key and used as the FFmpeg input.
     */
    String VideoPath;
    Uri uri;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the storage permission
     * answer.
     */
    int REQ_EXTERNAL = 201;
    /**
     * Duration in seconds as a float, such as 95.4. It is 0 when the metadata can't be read, and
     * it limits the snap-series interval and the split length.
     */
    public static float origionalduration;
    /**
     * Created in setMediaRetriver and kept open so snapShot can pull frames from it later;
     * onDestroy releases it.
     */
    MediaMetadataRetriever retriever;
    /**
     * Playback position in milliseconds, captured just before snapShot reads a frame.
     */
    int currentPosition;
    /**
     * Main-thread handler that drives the 100 ms playback poll in updateTimeTask.
     */
    private Handler mHandler = new Handler();
    /**
     * formatType holds an extension with a leading dot, such as ".mp4". Each task's onPreExecute
     * sets output, and its doInBackground reads it as the FFmpeg destination.
     */
    String formatType, output;
    SharedPreferences prefs;
    /**
     * Preference value, "free" by default. The ad gates test it with contains("free"), and
     * interstitial() tests it with equals("free").
     */
    String premium;
    /**
     * Snap-series interval in whole seconds. It is validated in the dialog and read by
     * VIDEOtoIMAGES.
     */
    int in;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        // FLAG_SECURE blocks screenshots of this window and its display on non-secure screens.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // Keeps the screen on during playback and during FFmpeg jobs that can run for a long time.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Clears a static flag in NewMergeVideoActivity each time this screen opens.
        NewMergeVideoActivity.addvideo = false;

            prefs = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext());
                // Read before the permission branch, because interstitial() and every navigation
                // helper depend on it.
                premium = prefs.getString("AppPremiumAddremove", "free");

        //... storage permission

        mLayout = findViewById(R.id.editor_activity);

        // From API 23, storage access is granted at runtime. If either permission is missing, the
        // request result continues in onRequestPermissionsResult; otherwise, or on older versions,
        // the video loads immediately.
        if (android.os.Build.VERSION.SDK_INT >= 23) {

            if (ContextCompat.checkSelfPermission(EditorActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    ||
                    ContextCompat.checkSelfPermission(EditorActivity.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                requestexternalPermission();
            }

else
{
    initpermission();
}
        } else {
            initpermission();
        }


//        ... interstitial ad

        interstitial();


        // Registers a callback that ignores every FFmpeg log message.
        Config.enableLogCallback(new LogCallback() {
            @Override
            public void apply(LogMessage message) {
            }
        });
    }

    //... retrieve data through intent

    void initpermission()
    {
        // Resolves VideoPath from the launching intent, then either builds the editor or falls
        // back to the gallery. It runs only after storage permission is held, because the
        // MediaStore query and file reads need it.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        String action = intent.getAction();

        // A share from another app supplies a content URI. Its MediaStore DATA column is queried
        // to get a file path that FFmpeg and the retriever can open.
        if (Intent.ACTION_SEND.equals(action)){

            if (extras.containsKey(Intent.EXTRA_STREAM))
            {
                Uri selectedVideo = intent
                        .getParcelableExtra(Intent.EXTRA_STREAM);

                if (selectedVideo != null) {
                    String[] filePathColumn = { MediaStore.Video.Media.DATA };

                    ContentResolver resolver = getContentResolver();
                    Cursor cursor = resolver.query(selectedVideo,
                            filePathColumn, null, null, null);
                    // When the provider returns no cursor, the raw path component of the URI is
                    // used instead.
                    if (cursor == null) {
                        VideoPath = selectedVideo.getPath();
                    } else {
                        // An empty cursor leaves VideoPath unset, which leads to the error branch
                        // further down.
                        if (cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

                            // A missing column gives index -1, and getString then throws; the
                            // catch falls back to the URI path.
                            try {
                                VideoPath = cursor.getString(columnIndex);
                            } catch (IllegalStateException | CursorIndexOutOfBoundsException e) {
                                VideoPath = selectedVideo.getPath();
                            }
                        }

                        // The cursor is closed whether or not a row was read.
                        cursor.close();
                    }
                }
            }
        }

        else
        {
            // In-app launches put the path in "videofilename", the same key this screen uses when
            // it starts the tools.
            VideoPath = intent.getStringExtra("videofilename");
        }

        // The header back icon is wired before the null check, so it routes to onBackPressed
        // whenever a path was found.
        onBackAeroPressed();

        if (VideoPath != null) {
            initOnjects();
            // Glide draws a still of the video into tempImage as a placeholder until playback
            // starts. videoNotLoaded = true marks that the VideoView has no URI yet; it is static, so every
            // instance of this screen shares it.
            Glide.with(getApplicationContext()).load(VideoPath).into(tempImage);
            videoNotLoaded = true;
            //Get device dimensions
            float pxdp = 80 * getResources().getDisplayMetrics().density;
            Display display = getWindowManager().getDefaultDisplay();
            int deviceWidth = display.getWidth();
            int numColums = (int) (deviceWidth / pxdp);
            // A count above 6 is cut to 5, while exactly 6 is kept. On a 1440 px, density-1
            // screen, the 18 computed columns become 5.
            if (numColums > 6) numColums = 5;
            gvDrawable.setNumColumns(numColums);
            gvDrawable.setAdapter(adp);
            // Resets the shared rotation value for the newly opened video.
            Utils.newRotate = "";
        } else
        {
            // With no path, the user is told, and the screen is replaced by the gallery and
            // finished.
            Toast.makeText(this, R.string.error_something_goes_wrong, Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(),GallaryActivity.class));
                    finish();
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);

        }
    }

//    ... define request storage permission

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void requestexternalPermission() {
        // Permission has not been granted and must be requested.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, REQ_EXTERNAL);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Both permissions are requested, but only the first result, write access, is checked. An
        // empty result array, as after a cancelled request, shows the snackbar, and the video is
        // not loaded.
        if (requestCode == REQ_EXTERNAL) {
            // Check for permissions
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                initpermission();
            else {
                // Permission request was denied.
                Snackbar snackbar = Snackbar.make(mLayout, R.string.permissions_not_granted,
                        Snackbar.LENGTH_SHORT);
                snackbar.show();
            }
        }

        else {

            // Other request codes go to the superclass so that fragments still receive their
            // results.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //... initializing different objects

    private void initOnjects() {

        // Must run after setContentView and after VideoPath is set, because the views are looked
        // up here and uri is parsed from the path.
        vvVideo = (VideoView) findViewById(R.id.ivPreview);
        btnPlay = (ImageButton) findViewById(R.id.btnPlay);
        sbVideo = (SeekBar) findViewById(R.id.seekBarVideo);
        txtTime = (TextView) findViewById(R.id.txtTime);
        txtDuration = (TextView) findViewById(R.id.txtDuration);
        gvDrawable = (GridView) findViewById(R.id.gvDrawable);

        tempImage = (ImageView) findViewById(R.id.tempImage);

        uri = Uri.parse(VideoPath);

        adp = new MenuAdapter(getApplicationContext());

            // The duration is read before it is displayed on the next line, because that line uses
            // origionalduration.
            videogetDuration();

        // Seconds are converted back to milliseconds for the timer text, so 95.4 s becomes 95400
        // ms.
        txtDuration.setText(String.valueOf(Utils.milliSecondsToTimer(((long) (origionalduration * 1000)))));

        sbVideo.setOnSeekBarChangeListener(this);

        // Each MotionEvent that reaches this listener advances count, so the toggle follows
        // delivered events rather than whole gestures. Returning false leaves the event
        // unconsumed.
        vvVideo.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Play branch: the URI is loaded on the first toggle, then playback starts and the
                // play button hides.
                if (count++ % 2 == 0) {
                    // videoNotLoaded stays true until the first tap or click. Only then is the URI handed
                    // to the VideoView and the thumbnail hidden, so nothing is loaded for playback
                    // before the user asks.
                    if (videoNotLoaded) {
                        tempImage.setVisibility(View.INVISIBLE);
                        vvVideo.setVideoURI(uri);
                        videoNotLoaded = false;
                    }
                    playVideo();
                    btnPlay.setVisibility(View.GONE);
                } else {
                    // The pause branch also loads the URI when it has not been loaded yet, so the
                    // preview replaces the thumbnail whichever branch runs first.
                    if (videoNotLoaded) {
                        tempImage.setVisibility(View.INVISIBLE);
                        vvVideo.setVideoURI(uri);
                        videoNotLoaded = false;
                    }
                    vvVideo.pause();
                    btnPlay.setVisibility(View.VISIBLE);
                    btnPlay.setBackgroundResource(R.drawable.playbtn);
                }
                return false;
            }
        });

        //... play btn

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same counter as the touch listener, so a tap on the video followed by a
                // button press counts as two toggles.
                if (count++ % 2 == 0) {
                    if (videoNotLoaded) {
                        tempImage.setVisibility(View.INVISIBLE);
                        vvVideo.setVideoURI(uri);
                        videoNotLoaded = false;
                    }
                    playVideo();
                    btnPlay.setVisibility(View.GONE);
                } else {
                    if (videoNotLoaded) {
                        tempImage.setVisibility(View.INVISIBLE);
                        vvVideo.setVideoURI(uri);
                        videoNotLoaded = false;
                    }
                    vvVideo.pause();
                    btnPlay.setVisibility(View.VISIBLE);
                    btnPlay.setBackgroundResource(R.drawable.playbtn);
                }
            }
        });

        // Grid clicks go to onItemClick on this activity.
        gvDrawable.setOnItemClickListener(this);

        utils = new Utils();
        // Static trim bounds shared with other screens are reset to 0 for the new video.
        Utils.MinTime = 0;
        Utils.MaxTime = 0;
        Utils.TotalTime = 0;
    }


    // start play

    private void playVideo() {
        // Start the media player
        vvVideo.start();
        // Starting playback also starts the 100 ms poll that moves the seek bar and the time
        // labels.
        updateProgressBar();
    }

    //... update progress bar

    private void updateProgressBar() {
        // The first tick runs 100 ms later; each tick then schedules the next one.
        mHandler.postDelayed(updateTimeTask, 100);
    }

    //For playing current duration time

    private Runnable updateTimeTask = new Runnable() {

        // Progress and max are both in milliseconds, so the seek bar position maps straight to a
        // seekTo target: 12.3 s into the video, progress is 12300. The poll keeps running while
        // paused and stops only when the callbacks are removed.
        public void run() {
            sbVideo.setProgress(vvVideo.getCurrentPosition());
            sbVideo.setMax(vvVideo.getDuration());
            mHandler.postDelayed(this, 100);
            txtDuration.setText("" + Utils.milliSecondsToTimer(vvVideo.getDuration()));
            txtTime.setText("" + Utils.milliSecondsToTimer(vvVideo.getCurrentPosition()));
        }

    };

    // .... seekbar

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromTouch) {
    }

    /**
     * Stops the poll during a drag so ticks don't pull the thumb back to the playing position.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Remove message Handler from updating progress bar
        mHandler.removeCallbacks(updateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The poll is stopped again before the seek and restarted afterwards, so the first tick
        // already reports the new position.
        mHandler.removeCallbacks(updateTimeTask);

        // forward or backward to certain seconds
        vvVideo.seekTo(sbVideo.getProgress());

        // update timer progress again
        updateProgressBar();
    }


    //...  Handle grid item click event

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        // Routes grid positions to tools. Positions 0, 1, 5, 9, 13 and 17 open Mp3Activity with
        // the position; 3, 4, 14 and 15 open FastMotionActivity; 11 and 12 open TouchDragActivity;
        // 2 crops and 16 adds audio. Positions 6, 7, 8 and 10 are handled on this screen through
        // dialogs.
        if (position == 0) {
            intentMp3Ads(position);
        } else if (position == 1) {
            intentMp3Ads(position);
        } else if (position == 2) { //... crop
            intentCropAds();
        } else if (position == 3) //... fast motion
        {
            intentFastmotionAds(position);
        } else if (position == 4) {
            intentFastmotionAds(position);
        } else if (position == 5) {
            intentMp3Ads(position);
        } else if (position == 6) { //... convert
            Videoformat();
        } else if (position == 7) {
            // The position is captured first because snapShot converts it to microseconds for
            // frame extraction.
            currentPosition = vvVideo.getCurrentPosition();
            snapShot();
        } else if (position == 8) {
            snapSeries();
        } else if (position == 9) {
            intentMp3Ads(position);
        } else if (position == 10) {
            splitVideo();
        } else if (position == 11) { //... touch drag
            intentTouchDragAds(position);
        } else if (position == 12) {
            intentTouchDragAds(position);
        } else if (position == 13) {
            // Before Mp3Activity opens with position 13, the shared VideoInfo values are cleared
            // and the temp folder under VEditor is deleted, so no earlier job's state remains.
            VideoInfo info = new VideoInfo();
            info.clearVideoinputpath();
            info.clearVideominvalue();
            info.clearVideomaxvalue();
            info.clearCmdinputpath();
            info.clearVideoWidth();
            info.clearVideoHeight();
            Utils.DeleteRecursive(new File(Utils.rootpath + "/VEditor/temp/"));
            intentMp3Ads(position);
        } else if (position == 14) {
            intentFastmotionAds(position);
        } else if (position == 15) {
            intentFastmotionAds(position);
        } else if (position == 16) { //... add audio
            intentMp3AddA();
        } else if (position == 17) {
            intentMp3Ads(position);
        }
    }

//... audio

    public void intentMp3Ads(final int position) {
        // Ad gate: free users with a loaded interstitial see it first, and navigation happens when
        // it closes or fails. Free users whose ad is not ready go straight on, and so does any
        // other premium value. When premium contains "free" but interstitial is null, no branch
        // navigates.
        if (premium.contains("free")) {

            if (interstitial != null) {
                if (interstitial.isLoaded()) {
                    interstitial.show();

                    overridePendingTransition(R.anim.slide_in,
                            R.anim.slide_out);
                    // The listener is set after show(). It carries the position into the callback
                    // through the final parameter.
                    interstitial
                            .setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {

                                    intentMp3(position);
                                }

                                @Override
                                public void onAdFailedToLoad(
                                        LoadAdError errorCode) {
                                    super.onAdFailedToLoad(errorCode);
                                    intentMp3(position);
                                }
                            });
                } else {
                    intentMp3(position);
                }
            }
        } else {
            intentMp3(position);
        }

    }

    /**
     * Passes the path and the grid position to Mp3Activity and finishes this screen, so back
     * navigation doesn't return to this editor instance.
     */
    public void intentMp3(int position) {
        Intent i = new Intent(this, Mp3Activity.class);
        i.putExtra("videofilename", VideoPath);
        i.putExtra("position", position);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.slide_in,
                R.anim.slide_out);
    }

    //... add audio

    public void intentMp3AddA() {
        // Same ad gate as intentMp3Ads, leading to the add-audio screen without a position.
        if (premium.contains("free")) {
            if (interstitial != null) {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                    overridePendingTransition(R.anim.slide_in,
                            R.anim.slide_out);
                    interstitial
                            .setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {

                                    intentMp3Add();
                                }

                                @Override
                                public void onAdFailedToLoad(
                                        LoadAdError errorCode) {
                                    super.onAdFailedToLoad(errorCode);
                                    intentMp3Add();
                                }
                            });
                } else {
                    intentMp3Add();
                }
            }
        } else {
            intentMp3Add();
        }
    }

    /**
     * Starts Mp3AddActivity with the video path and finishes this screen.
     */
    public void intentMp3Add() {

        Intent ii = new Intent(this, Mp3AddActivity.class);
        ii.putExtra("videofilename", VideoPath);
        startActivity(ii);
        finish();
        overridePendingTransition(R.anim.slide_in,
                R.anim.slide_out);
    }

    //... fastmotion

    public void intentFastmotionAds(final int position) {
        // Same ad gate as intentMp3Ads; the position reaches FastMotionActivity through the
        // listener.
        if (premium.contains("free")) {
            if (interstitial != null) {
                if (interstitial.isLoaded()) {
                    interstitial.show();

                    overridePendingTransition(R.anim.slide_in,
                            R.anim.slide_out);
                    interstitial
                            .setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {

                                    intentFastmotion(position);
                                }

                                @Override
                                public void onAdFailedToLoad(
                                        LoadAdError errorCode) {
                                    super.onAdFailedToLoad(errorCode);
                                    intentFastmotion(position);
                                }
                            });
                } else {
                    intentFastmotion(position);
                }
            }
        } else {
            intentFastmotion(position);
        }
    }

    /**
     * Passes the path and the grid position, then finishes this screen.
     */
    public void intentFastmotion(int position) {
        Intent inf = new Intent(this, FastMotionActivity.class);
        inf.putExtra("videofilename", VideoPath);
        inf.putExtra("position", position);

        startActivity(inf);
        finish();
        overridePendingTransition(R.anim.slide_in,
                R.anim.slide_out);
    }

    //... crop video

    public void intentCropAds() {
        // Same ad gate as intentMp3Ads, leading to the crop screen.
        if (premium.contains("free")) {
            if (interstitial != null) {
                if (interstitial.isLoaded()) {
                    interstitial.show();

                    overridePendingTransition(R.anim.slide_in,
                            R.anim.slide_out);
                    interstitial
                            .setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {

                                    intentCrop();
                                }

                                @Override
                                public void onAdFailedToLoad(
                                        LoadAdError errorCode) {
                                    super.onAdFailedToLoad(errorCode);
                                    intentCrop();
                                }
                            });
                } else {
                    intentCrop();
                }
            }
        } else {
            intentCrop();
        }
    }

    /**
     * Starts CropActivity with only the video path, then finishes.
     */
    public void intentCrop() {
        Intent i = new Intent(this, CropActivity.class);
        i.putExtra("videofilename", VideoPath);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.slide_in,
                R.anim.slide_out);
    }


    //... merge

    public void intentMergeAds() {
        // Same ad gate as the others, except that no slide transition is applied after show().
        if (premium.contains("free")) {
            if (interstitial != null) {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                    interstitial
                            .setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {

                                    intentMerge();
                                }

                                @Override
                                public void onAdFailedToLoad(
                                        LoadAdError errorCode) {
                                    super.onAdFailedToLoad(errorCode);
                                    intentMerge();
                                }
                            });
                } else {
                    intentMerge();
                }
            }
        } else {
            intentMerge();
        }
    }

    /**
     * Starts MergeVideoActivity with the current path and finishes.
     */
    public void intentMerge() {
        Intent i = new Intent(this, MergeVideoActivity.class);
        i.putExtra("videofilename", VideoPath);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.slide_in,
                R.anim.slide_out);
    }


    //... touch drag

    public void intentTouchDragAds(final int position) {
        // Same ad gate as intentMp3Ads; the position reaches TouchDragActivity.
        if (premium.contains("free")) {
            if (interstitial != null) {
                if (interstitial.isLoaded()) {
                    interstitial.show();

                    overridePendingTransition(R.anim.slide_in,
                            R.anim.slide_out);
                    interstitial
                            .setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {

                                    intentTouchDrag(position);
                                }

                                @Override
                                public void onAdFailedToLoad(
                                        LoadAdError errorCode) {
                                    super.onAdFailedToLoad(errorCode);
                                    intentTouchDrag(position);
                                }
                            });
                } else {
                    intentTouchDrag(position);
                }
            }
        } else {
            intentTouchDrag(position);
        }
    }

    /**
     * Passes the position and the path, then finishes this screen.
     */
    public void intentTouchDrag(int position) {
        Intent im = new Intent(this, TouchDragActivity.class);
        im.putExtra("position", position);
        im.putExtra("videofilename", VideoPath);
        startActivity(im);
        finish();
        overridePendingTransition(R.anim.slide_in,
                R.anim.slide_out);
    }

    //... get duration

    public void videogetDuration() {
        // A fresh retriever is prepared before the duration key is read, and it stays in the field
        // for later snapshots.
        try {
            setMediaRetriver();
            String duration = (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // The metadata duration is a millisecond string; dividing by 1000.0F stores seconds as
            // a float, so "95400" becomes 95.4. A null or non-numeric value is caught and counts
            // as 0 s, so the static field keeps no value from an earlier video.
            origionalduration = (Long.parseLong(duration) / 1000.0F);
        } catch (NumberFormatException | Resources.NotFoundException e) {
            origionalduration = 0;
        }
    }

    /**
     * Each call replaces the retriever with a new one and opens the video through the application
     * context. A RuntimeException from setDataSource is swallowed.
     */
    public void setMediaRetriver() {
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(getApplicationContext(),
                    Uri.parse(VideoPath));
        } catch (RuntimeException e) {
        }
    }


    //... snap series

    public void snapSeries() {
        // Dialog for extracting one image every N seconds. The field starts at "1" and accepts at
        // most two characters, and the cursor is placed after the default digit.
        final AlertDialog.Builder builder = new AlertDialog.Builder(EditorActivity.this,
                R.style.CustomDialog);

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_imageseries, null);

        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();

        final EditText input = (EditText) dialogView.findViewById(R.id.editText1);

        input.setText("1");

        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(2);
        input.setFilters(filterArray);
        input.setSelection(1);
        //... ok btn

        Button btn = (Button) dialogView.findViewById(R.id.button1);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The field holds at most two digits, so the interval is typed as 1 to 99
                // seconds. It must not exceed the video's length in seconds.
                if (!input.getText().toString().matches("")) {
                    in = Integer.parseInt(input.getText().toString());
                    // Worked case: for a 95.4 s video, 30 passes and the task starts; 0 fails the
                    // lower bound; 99 on a 60 s video fails because 60.0 < 99.
                    if (in < 1 || origionalduration < in || input.getText().toString().matches(""))
                        Toast.makeText(getApplicationContext(), R.string.toast_invalid, Toast.LENGTH_SHORT).show();
                    else {
                        dialog.dismiss();
                        // The dialog closes before the task starts, and the task reads the
                        // interval from the field in.
                        new VIDEOtoIMAGES()
                                .execute();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.toast_enter_value, Toast.LENGTH_SHORT).show();
                }
            }

        });
        dialog.show();

    }

    /**
     * insplit is the length of each segment in seconds; splitpart is the chosen number of parts,
     * from 2 to 10.
     */
    int insplit, splitpart;
    Spinner spinner;

    public void splitVideo() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(EditorActivity.this,
                R.style.CustomDialog);

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_split, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();

        spinner = (Spinner) dialogView.findViewById(R.id.spinnersplit);
        // Spinner entries run from "2" to "10", so the selected index pos maps to splitpart = pos
        // + 2.
        String[] arr = {"2", "3", "4", "5", "6", "7", "8", "9", "10"};

        // ... ok btn

        Button ok = (Button) dialogView.findViewById(R.id.btnokk2);

        // ... total time

        TextView totalTime = (TextView) dialogView.findViewById(R.id.txtTimetotal);
        // The total shown is the duration truncated to whole seconds, so 95.4 is shown as 95.
        String tot = getResources().getString(R.string.dia_totle_time_insec) + (int) origionalduration;
        totalTime.setText(tot);

        // ... Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, arr);

        // ... Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // ... Apply the adapter to the spinner
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int pos, long id) {

                        if (pos == 0) {
                            splitpart = 2;
                        } else if (pos == 1) {
                            splitpart = 3;
                        } else if (pos == 2) {
                            splitpart = 4;
                        } else if (pos == 3) {
                            splitpart = 5;
                        } else if (pos == 4) {
                            splitpart = 6;
                        } else if (pos == 5) {
                            splitpart = 7;
                        } else if (pos == 6) {
                            splitpart = 8;
                        } else if (pos == 7) {
                            splitpart = 9;
                        } else if (pos == 8) {
                            splitpart = 10;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // With no selection, two parts are used.
                        splitpart = 2;

                    }
                });

        //... ok btn click listener

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The part length is truncated: 95.4 s split into 3 gives 31.8, which becomes 31.
                insplit = (int) (origionalduration / splitpart);

                // The job runs only when the whole-second duration exceeds one part length, so 95
                // > 31 passes. When the test fails, the dialog stays open, no task runs, and only
                // Utils.SplitVideo is assigned.
                if ((int) origionalduration > insplit) {
                    new VIDEOtoVIDEOS().execute();
                    dialog.dismiss();
                } else
                    Utils.SplitVideo = (int) (origionalduration / insplit);

            }
        });
        dialog.show();

    }

    //... video to video conversion ok btn click init

    public void Videoformat() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(EditorActivity.this,
                R.style.CustomDialog);

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_conver, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();

        //... string array

        final String[] Format = {"avi", "mp4", "mkv", "vob"};

        //... spinner format type

        Spinner spinnerFormat = (Spinner) dialogView.findViewById(R.id.spinnerFormat);

        //... Create an ArrayAdapter using the string array and a default spinnerFormat layout
        ArrayAdapter<String> adapterFormat = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, Format);
        // ... Specify the layout to use when the list of choices appears
        adapterFormat.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // ... Apply the adapter to the spinnerFormat
        spinnerFormat.setAdapter(adapterFormat);
        spinnerFormat.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {

                        // Stores the chosen extension with a leading dot, so index 1 gives ".mp4".
                        formatType = "." + Format[position];

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        formatType = ".avi";
                    }
                });


        //... ok button click for format type convert

        Button btnok = (Button) dialogView.findViewById(R.id.btnDone);
        btnok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // If the spinner never reported a selection, AVI is used.
                if (formatType == null) {
                    formatType = ".avi";
                }

                // Skips conversion when the extension text appears anywhere in the path, so
                // "clip.mp4" with ".mp4" only shows a toast.
                if (!VideoPath.contains(formatType))
                    new VIDEOtoVIDEOFORMAT().execute();
                else
                    Toast.makeText(getApplicationContext(), R.string.error_dia_format, Toast.LENGTH_SHORT).show();

            }
        });

        dialog.show();
    }

    //... video to video format conversion

    class VIDEOtoVIDEOFORMAT extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.DisplayProgress(EditorActivity.this,
                    getResources().getString(R.string.pd_converting));

            // The timestamp pattern is hours-minutes-seconds, then day-month-year, which keeps
            // names unique to the second.
            SimpleDateFormat sdfRate = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy");
            String currentDateandTime = sdfRate.format(new Date());
            output = Utils.rootpath + "/VEditor/Videos/" + "VidFormat_" + currentDateandTime + formatType;
        }

        @Override
        protected String doInBackground(String... strings) {
            // Re-encodes the video as H.264 with the fastest preset. The container comes from the
            // output extension, and the other streams take FFmpeg's defaults for that container. A
            // cancel or any other failure returns null.
            int rc = FFmpeg.execute(new String[]{"-i", VideoPath, "-c:v", "libx264", "-preset", "ultrafast", output});
            if (rc == Config.RETURN_CODE_SUCCESS) {
                return output;
            } else if (rc == Config.RETURN_CODE_CANCEL) {
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            Utils.CloseProgress();

            // On failure only the progress dialog closes and nothing else is shown.
            if (s != null) {
                if (interstitial != null) {
                    // Requests a fresh ad so that one may be ready when the user continues to the
                    // main screen.
                    interstitial.loadAd(new AdRequest.Builder().build());
                }
                // The dialog is built as a progress type and switched to the success type once its
                // text and button are set. It can't be cancelled, so the user must confirm before
                // leaving.
                SweetAlertDialog d = new SweetAlertDialog(EditorActivity.this
                        , SweetAlertDialog.PROGRESS_TYPE);
                d.show();
                d.setCancelable(false);
                d.setTitleText(getResources().getString(R.string.lbl_successfully) + " " +
                        getResources().getString(R.string.pd_converting))
                        .setConfirmText(getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();

                                displayInterstitialbeformainactivity();
                            }
                        })
                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
            }
        }
    }

    //... split video

    class VIDEOtoVIDEOS extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.DisplayProgress(EditorActivity.this,
                    getResources().getString(R.string.pd_create_video));

            SimpleDateFormat sdfRate = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy");
            String currentDateandTime = sdfRate.format(new Date());
            // The "%d" is filled in by FFmpeg's segment muxer with the part number starting at 0,
            // giving VidSeries_0_..., VidSeries_1_... and so on.
            output = Utils.rootpath + "/VEditor/Videos/" + "VidSeries_%d_" + currentDateandTime + ".mp4";
        }

        @Override
        protected String doInBackground(String... strings) {

            // Cuts by time with stream copy across all streams. Copied streams can only be cut at
            // keyframes, so parts can run longer than insplit; a 95 s video with insplit 31 gives
            // about four files.
            int rc = FFmpeg.execute(new String[]{"-i", VideoPath, "-f", "segment", "-segment_time", "" + insplit, "-c", "copy", "-map", "0", output});
            if (rc == Config.RETURN_CODE_SUCCESS) {
                return output;
            } else if (rc == Config.RETURN_CODE_CANCEL) {
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Utils.CloseProgress();
            if (s != null) {
                if (interstitial != null) {
                    interstitial.loadAd(new AdRequest.Builder().build());
                }

                SweetAlertDialog d = new SweetAlertDialog(EditorActivity.this
                        , SweetAlertDialog.PROGRESS_TYPE);
                d.show();
                d.setCancelable(false);
                d.setTitleText(getResources().getString(R.string.lbl_successfully) + " " +
                        getResources().getString(R.string.pd_create_video))
                        .setConfirmText(getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                displayInterstitialbeformainactivity();
                            }
                        })
                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
            }
        }
    }

    //... snap series

    class VIDEOtoIMAGES extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.DisplayProgress(EditorActivity.this,
                    getResources().getString(R.string.pd_create_snap));
            SimpleDateFormat sdfRate = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy");
            String currentDateandTime = sdfRate.format(new Date());
            // The "_%d" counter is filled in by FFmpeg's image sequence writer, one number per
            // frame.
            output = Utils.rootpath + "/VEditor/Images/" + "SnapSeries_" + currentDateandTime + "_%d.jpg";
        }

        @Override
        protected String doInBackground(String... strings) {

            // The fps filter keeps one frame every in seconds, so in = 5 on a 60 s video gives
            // about 12 JPEGs.
            int rc = FFmpeg.execute(new String[]{"-i", VideoPath, "-vf", "fps=1/" + in, output});
            if (rc == Config.RETURN_CODE_SUCCESS) {
                return output;
            } else if (rc == Config.RETURN_CODE_CANCEL) {
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Utils.CloseProgress();
            if (s != null) {
                if (interstitial != null) {
                    interstitial.loadAd(new AdRequest.Builder().build());
                }

                SweetAlertDialog d = new SweetAlertDialog(EditorActivity.this
                        , SweetAlertDialog.PROGRESS_TYPE);
                d.show();
                d.setCancelable(false);
                d.setTitleText(getResources().getString(R.string.lbl_successfully) + " " +
                        getResources().getString(R.string.pd_create_snap))
                        .setConfirmText(getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                displayInterstitialbeformainactivity();
                            }
                        })
                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
            }
        }
    }

    //... single shot

    public void snapShot() {
        // getFrameAtTime takes microseconds, hence the multiplication by 1000L; the long keeps
        // 3,000,000 ms, that is 3e9 µs, from overflowing int. The one-argument form returns the
        // nearest sync frame, which can differ from the exact paused frame.
        Bitmap bmp = retriever.getFrameAtTime(currentPosition * 1000L);
        if (bmp == null) {
            Toast.makeText(this, R.string.error_something_goes_wrong, Toast.LENGTH_LONG).show();
        } else {
            // A shutter sound from the raw screen resource plays with each capture, and its
            // player is released once the sound ends.
            MediaPlayer mMediaPlayer = MediaPlayer.create(this, R.raw.screen);
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mMediaPlayer.start();
            final AlertDialog.Builder builder = new AlertDialog.Builder(EditorActivity.this,
                    R.style.CustomDialog);

            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_snapshot, null);

            builder.setView(dialogView);
            // The frame is previewed in a dialog and saved through Utils.SaveScreenShot; the
            // dialog closes itself 1000 ms later.
            final AlertDialog SnapDialog = builder.create();

            final ImageView imgSnapshot = (ImageView) dialogView.findViewById(R.id.imgSnapshot);
            imgSnapshot.setImageBitmap(bmp);
            SnapDialog.show();

            Utils.SaveScreenShot(bmp);

            Toast.makeText(this, R.string.toast_capture_snapshot, Toast.LENGTH_SHORT).show();

            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    SnapDialog.dismiss();
                }
            }, 1000);
        }
    }

    //... onBackAeroPressed

    public void onBackAeroPressed() {
        // The header icon goes through onBackPressed, so it follows the same ad and destination
        // rules as the system back key.
        ImageView mHeaderImageView = (ImageView) findViewById(R.id.imgicon);

        //..onBackAeroPressed

        mHeaderImageView
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    //... .... on back press

    @Override
    public void onBackPressed() {

        // A new ad load is requested on every back press before the destination is chosen.
        if (interstitial != null) {
            interstitial.loadAd(new AdRequest.Builder().build());
        }

            // The static Utils.forAct decides whether back leads to the main screen or to the
            // gallery.
            if (Utils.forAct) {
                displayInterstitialbeformainactivity();
            }
            else {
                intentGalleryAds();
            }

    }

    //... gallery

    public void intentGalleryAds() {
        // Same ad gate as the tool helpers, leading to the gallery with the back slide animations.
        if (premium.contains("free")) {
            if (interstitial != null) {
                if (interstitial.isLoaded()) {
                    interstitial.show();

                    overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
                    interstitial
                            .setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    intentGallery();
                                }

                                @Override
                                public void onAdFailedToLoad(
                                        LoadAdError errorCode) {
                                    super.onAdFailedToLoad(errorCode);
                                    intentGallery();
                                }
                            });
                } else {
                    intentGallery();
                }
            }
        } else {
            intentGallery();
        }
    }

    /**
     * The gallery replaces this screen, and the reverse slide animation is used for backward
     * navigation.
     */
    public void intentGallery() {
        startActivity(new Intent(getApplicationContext(), GallaryActivity.class));
        finish();
        overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
    }

    @Override
    protected void onDestroy() {
        //To close progress dialog
        Utils.CloseProgress();
        // Any progress dialog still showing is closed so it does not outlive the activity. The
        // playback poll stops and the retriever kept for snapshots is released.
        mHandler.removeCallbacks(updateTimeTask);
        if (retriever != null) {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
        super.onDestroy();
    }

    //.. for interstitial advertisment
    public void interstitial() {
        // Free users only: the ad unit comes from resources, and the first load starts here so an
        // ad may be ready by the first grid click.
        if (premium.equals("free")) {
            interstitial = new InterstitialAd(EditorActivity.this);
            interstitial.setAdUnitId(getResources().getString(R.string.full_screen_ads_id));
            interstitial.loadAd(new AdRequest.Builder().build());
        }
    }

    //... for go to main activity
    public void displayInterstitialbeformainactivity() {
        // loadAd is asynchronous, so the isLoaded check that follows reflects an ad loaded
        // earlier, not this request. Navigation to the main screen happens when the ad closes or
        // fails, or straight away when no ad is ready.
        if (premium.contains("free")) {
            interstitial.loadAd(new AdRequest.Builder().build());
            if (interstitial != null) {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                    overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            intentMain();
                        }

                        @Override
                        public void onAdClosed() {
                            intentMain();
                        }
                    });
                } else {

                    intentMain();
                }
            }
        } else {
            intentMain();
        }
    }

    /**
     * The main screen replaces this one, and this activity finishes.
     */
    public void intentMain() {
        Intent main = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(main);
        finish();
        overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
    }

}
