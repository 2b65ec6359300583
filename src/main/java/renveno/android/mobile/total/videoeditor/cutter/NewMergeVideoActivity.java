/*
 * Collects up to five video clips into a merge list, shows them as thumbnails, plays whichever one
 * is selected, and on Done joins them into one MP4 with FFmpeg. Each clip's path, trim range in
 * seconds, width and height go into parallel lists in vi, and onClick turns those widths and
 * heights into one shared frame size. On Done, VIDEOFIXMUX writes each clip into the temp folder
 * at that size, VIDEOMerge concatenates the temp files without re-encoding, and delete then clears
 * the temp folder. Free users see interstitials before the merge and on back, plus a banner on
 * each resume.
 */
package renveno.android.mobile.total.videoeditor.cutter;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

import renveno.android.mobile.total.videoeditor.cutter.ffmpeg.cmdClass;
import renveno.android.mobile.total.videoeditor.cutter.trimvideo.view.VideoInfo;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class NewMergeVideoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Raised just before the gallery is opened to add another clip, and lowered again both when
     * this screen is created and when Done is pressed.
     */
    public static boolean addvideo = false;

    VideoView videoView;
    ImageView btnPlay;
    ImageView videopath1, videopath2, videopath3, videopath4, videopath5;
    ImageButton btnAddvideo;
    View vVideoPath1, vVideoPath2, vVideoPath3, vVideoPath4, vVideoPath5;
    TextView doneVideo;
    /**
     * Shared by two tasks: VIDEOFIXMUX sets it to each temp clip path in turn, then
     * VIDEOMerge.onPreExecute replaces it with the final merged file path.
     */
    String output;
    Uri uri;
    String VideoPath;
    /**
     * Start of every clip's range in seconds; nothing here changes it from 0, so each stored range
     * starts at the beginning of its clip.
     */
    float minvalue1 = 0;
    /**
     * Clip length in seconds, as set by videogetDuration; addpathInarray stores it truncated to an
     * int.
     */
    float maxvalue;

    int videowidth;
    int videoheight;
    /**
     * Target size as "WIDTHxHEIGHT", built when Done is pressed and passed to
     * cmdClass.setframerateFIX for every clip.
     */
    String framesize;
    double ratio;
    /**
     * Index of the clip now loaded in videoView; it is what updatepathInarray receives before
     * another clip is selected or the screen is left.
     */
    int poss;

    /**
     * Holds the parallel per-clip lists: input path, min and max seconds, width, height, plus the
     * temp paths handed to the concat step.
     */
    VideoInfo vi = new VideoInfo();
    AdView adView;
    private InterstitialAd interstitial;
    AdRequest adRequest = new AdRequest.Builder().build();
    SharedPreferences prefs;
    /**
     * Either "free" or another stored value; only "free" loads and shows ads.
     */
    String premium;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newmerge_video);

        // FLAG_SECURE stops the window content from appearing in screenshots or on non-secure
        // displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //for full_screen mode
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        addvideo = false;

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        premium = prefs.getString("AppPremiumAddremove", "free");
        Intent intent = getIntent();
        VideoPath = intent.getStringExtra("videofilename");

        uri = Uri.parse(VideoPath);

       // The order matters: videogetDuration fills maxvalue, videowidth and videoheight, which
       // addpathInarray reads right after. Both run before any view is looked up.
       videogetDuration(VideoPath);
        addpathInarray(VideoPath);

        vVideoPath1 = findViewById(R.id.mvideopath1);
        vVideoPath2 = findViewById(R.id.mvideopath2);
        vVideoPath3 = findViewById(R.id.mvideopath3);
        vVideoPath4 = findViewById(R.id.mvideopath4);
        vVideoPath5 = findViewById(R.id.mvideopath5);

        videoView = (VideoView) findViewById(R.id.video_loader);
        btnPlay = (ImageView) findViewById(R.id.icon_video_play);
        videopath1 = (ImageView) vVideoPath1.findViewById(R.id.videopath);
        videopath2 = (ImageView) vVideoPath2.findViewById(R.id.videopath);
        videopath3 = (ImageView) vVideoPath3.findViewById(R.id.videopath);
        videopath4 = (ImageView) vVideoPath4.findViewById(R.id.videopath);
        videopath5 = (ImageView) vVideoPath5.findViewById(R.id.videopath);
        btnAddvideo = (ImageButton) findViewById(R.id.btnaddvideo);
        doneVideo = (TextView) findViewById(R.id.btnDone);

        btnAddvideo.setOnClickListener(this);
        doneVideo.setOnClickListener(this);
        vVideoPath1.setOnClickListener(this);
        vVideoPath2.setOnClickListener(this);
        vVideoPath3.setOnClickListener(this);
        vVideoPath4.setOnClickListener(this);
        vVideoPath5.setOnClickListener(this);

        // The list index decides the slot, so index 0 goes to slot 1 and so on. Slots 2 to 5 are
        // made visible only when a clip exists for them, and indices past 4 are never drawn.
        for (int i = 0; i < vi.getVideoinputpath().size(); i++) {
            if (i == 0)
                Glide.with(getApplicationContext()).load(vi.getVideoinputpath().get(i)).placeholder(R.drawable.overlay).into(videopath1);
            else if (i == 1) {
                vVideoPath2.setVisibility(View.VISIBLE);
                Glide.with(getApplicationContext()).load(vi.getVideoinputpath().get(i)).placeholder(R.drawable.overlay).into(videopath2);
            } else if (i == 2) {
                vVideoPath3.setVisibility(View.VISIBLE);
                Glide.with(getApplicationContext()).load(vi.getVideoinputpath().get(i)).placeholder(R.drawable.overlay).into(videopath3);
            } else if (i == 3) {
                vVideoPath4.setVisibility(View.VISIBLE);
                Glide.with(getApplicationContext()).load(vi.getVideoinputpath().get(i)).placeholder(R.drawable.overlay).into(videopath4);
            } else if (i == 4) {
                vVideoPath5.setVisibility(View.VISIBLE);
                Glide.with(getApplicationContext()).load(vi.getVideoinputpath().get(i)).placeholder(R.drawable.overlay).into(videopath5);
            }
        }

        // The newest clip (the last index) is loaded first. The list cannot be empty here because
        // addpathInarray has just appended to it.
        initobject(vi.getVideoinputpath().get(vi.getVideoinputpath().size()-1), vi.getVideoinputpath().size()-1);
        onBackAeroPressed();

        // Touching the video toggles play and pause, just like the play button below, and the
        // overlay button shows only while the video is paused.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (videoView.isPlaying()) {
                    videoView.pause();
                    btnPlay.setVisibility(View.VISIBLE);
                    btnPlay.setBackgroundResource(R.drawable.playbtn);

                } else {
                    videoView.start();
                    btnPlay.setVisibility(View.GONE);
                }

                // Returning false leaves the event unconsumed, so the VideoView still receives its
                // own touch handling.
                return false;
            }
        });
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    btnPlay.setVisibility(View.VISIBLE);
                    btnPlay.setBackgroundResource(R.drawable.playbtn);

                } else {
                    videoView.start();
                    btnPlay.setVisibility(View.GONE);
                }
            }
        });
        // Starts loading the interstitial now so it can already be loaded when Done or back is
        // pressed.
        interstitial();
    }

    /**
     * pos is remembered in poss, the index of the clip currently shown.
     */
    void initobject(String uri, int pos) {
        poss = pos;
        this.uri = Uri.parse(uri);
        // If the video is playing it is paused first and the play button is shown again, so the
        // button matches the state of the newly loaded clip.
        if (videoView != null) {
            if (videoView.isPlaying()) {
                btnPlay.setVisibility(View.VISIBLE);
                videoView.pause();
            }
            videoView.setVideoURI(this.uri);
            // Seeking to 1 ms makes the VideoView display the clip's first frame instead of a
            // blank surface.
            videoView.seekTo(1);
        }
    }

    @Override
    public void onClick(View v) {
        // Done computes the shared frame size from all stored clips, then starts the merge,
        // possibly after an interstitial, but only when at least two clips are listed.
        if (v.getId() == R.id.btnDone) {
            addvideo = false;
            updatepathInarray(poss);
            try {
                // Every list is seeded from index 0, which relies on at least one clip having been
                // added, as onCreate always does.
                int maxWidth = vi.getVideoWidth().get(0);
                int minWidth = vi.getVideoWidth().get(0);
                int maxHeight = vi.getVideoHeight().get(0);
                int minHeight = vi.getVideoHeight().get(0);
                for (Integer i : vi.getVideoWidth()) {
                    if (i < minWidth) minWidth = i;
                    if (i > maxWidth) maxWidth = i;
                }
                for (Integer i : vi.getVideoHeight()) {
                    if (i<minHeight) minHeight = i;
                    if (i > maxHeight) maxHeight = i;
                }
                // Output frame size comes from the largest width and height over all clips. With
                // widths 1920 and 1280 and heights 1080 and 720, ratio is 1920/1080 ≈ 1.78, so
                // minWidth becomes (int)(720 × 1.78) = 1280, minHeight stays 720, and framesize
                // is "1280x720".
                ratio = maxWidth/(double)maxHeight;
                if (ratio > 1){
                    minWidth = (int)(minHeight*ratio);
                } else if (ratio < 1){
                    // Portrait example: widths 720 and 1080, heights 1280 and 1920 give ratio
                    // 1080/1920 = 0.5625, so minHeight becomes 720, minWidth becomes (int)(720 ×
                    // 0.5625) = 405, and framesize is "405x720".
                    minHeight = minWidth;
                    minWidth = (int)(minWidth*ratio);
                }
                // When ratio is exactly 1, neither branch runs, so the smallest width and the
                // smallest height are used as they are, even if they come from different clips.
                framesize=minWidth+"x"+minHeight;
            }catch (ArithmeticException arithmeticException){}

            if (vi.getVideoinputpath().size() > 1) {
                displayInterstitial();

                // When the interstitial reports loaded, the merge is started from the ad listener:
                // after the ad closes, or if the ad reload fails.
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            interstitial.loadAd(new AdRequest.Builder().build());
                            new VIDEOFIXMUX().execute();
                        }

                        @Override
                        public void onAdClosed() {
                            // Let go first, so a failed reload starts no second merge.
                            interstitial.setAdListener(new AdListener() {});
                            interstitial.loadAd(new AdRequest.Builder().build());
                            new VIDEOFIXMUX().execute();
                        }
                    });
                } else {
                    // No loaded ad, or a paid user, so the merge starts at once.
                    new VIDEOFIXMUX().execute();
                }
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_at_least_two_videoselect), Toast.LENGTH_SHORT).show();
            }

        } else if (v.getId() == R.id.btnaddvideo) {
            updatepathInarray(poss);
            if (videoView.isPlaying())
                videoView.pause();
            // At most five clips fit, one per thumbnail slot. Below that limit this screen
            // finishes and the gallery opens to pick the next clip.
            if (vi.getVideoinputpath().size() < 5) {
                addvideo = true;
                startActivity(new Intent(NewMergeVideoActivity.this, GallaryActivity.class));
                finish();
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            } else
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_max_5_video_merge), Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.mvideopath1) {
            // Each slot responds only if a clip exists at that index.
            if (vi.getVideoinputpath().size() >= 1) {
                updatepathInarray(poss);
                initobject(vi.getVideoinputpath().get(0), 0);
            }
        } else if (v.getId() == R.id.mvideopath2) {
            if (vi.getVideoinputpath().size() >= 2) {
                updatepathInarray(poss);
                initobject(vi.getVideoinputpath().get(1), 1);
            }
        } else if (v.getId() == R.id.mvideopath3) {
            if (vi.getVideoinputpath().size() >= 3) {
                updatepathInarray(poss);
                initobject(vi.getVideoinputpath().get(2), 2);
            }
        } else if (v.getId() == R.id.mvideopath4) {
            if (vi.getVideoinputpath().size() >= 4) {
                updatepathInarray(poss);
                initobject(vi.getVideoinputpath().get(3), 3);
            }
        } else if (v.getId() == R.id.mvideopath5) {
            // With five slots and a limit of five clips, "== 5" holds exactly when a fifth clip
            // exists.
            if (vi.getVideoinputpath().size() == 5) {
                updatepathInarray(poss);
                initobject(vi.getVideoinputpath().get(4), 4);
            }
        }
    }

    public void updatepathInarray(int pos) {
        // Each clip arrives already trimmed by Mp3Activity and this screen has no range bar, so the
        // range addpathInarray stored (the whole clip) stands; Utils.MinTime and Utils.TotalTime
        // still hold the last trim's range in its source video and must not be applied again.
    }

    /**
     * Appends one entry to each parallel list in vi, so index i of the path, min, max, width and
     * height lists always refers to the same clip. It takes the values most recently set by
     * videogetDuration.
     */
    public void addpathInarray(String p) {
        vi.setVideoinputpath(p);
        vi.setVideominvalue((int) minvalue1);
        vi.setVideomaxvalue((int) maxvalue);
        vi.setVideoWidth(videowidth);
        vi.setVideoHeight(videoheight);
    }


    /**
     * Reads the clip's duration, width and height into maxvalue, videowidth and videoheight. If
     * the source cannot be opened or gives no duration, maxvalue becomes 0 and the width and
     * height keep their earlier values.
     */
    public void videogetDuration(String filePath) {
        try {

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        if (filePath != null) {
            HashMap<String, String> headers = new HashMap<String, String>();
            // The plain path is tried first. On other runtime failures it retries as a content Uri
            // and, if that fails too, with an empty header map, releasing the retriever if the
            // last attempt fails.
            try {
                // A NullPointerException or NumberFormatException here is ignored with no retry,
                // and the metadata reads below are still attempted.
                retriever.setDataSource(filePath);
            } catch (NullPointerException | NumberFormatException e) {
            } catch (RuntimeException e) {
                try {
                    retriever.setDataSource(getApplicationContext(), Uri.parse(filePath));
                } catch (RuntimeException uriFailed) {
                    try {
                        retriever.setDataSource(filePath, headers);
                    } catch (Exception ex) {
                        try {
                            retriever.release();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        }

        try {
            String durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration gives parseLong(null), which throws NumberFormatException, a
            // subclass of IllegalArgumentException, so the catch below handles it.
            long duration = Long.parseLong(durationText);
            videowidth = retriever.getFrameAtTime().getWidth();
            videoheight = retriever.getFrameAtTime().getHeight();
            // For example, a duration of "12345" ms gives maxvalue 12.345 s, which addpathInarray
            // stores as 12.
            maxvalue = ((float) duration) / 1000;
        } catch (IllegalArgumentException e) {

            // No duration could be read, so the clip counts as 0 s long; videoView is not
            // assigned yet when onCreate calls this.
            String durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long duration = durationText == null ? 0 : Long.parseLong(durationText);
            if (videoView != null) {
                videoheight = videoView.getHeight();
                videowidth = videoView.getWidth();
            }
            maxvalue = ((float) duration) / 1000;
        }
        // The retriever is released on the normal path as well; any IOException from release is
        // ignored.
        try {
            retriever.release();
        } catch (IOException ignored) {
        }

        }
        finally {
        }
    }

    @Override
    public void onBackPressed() {
        intentEditorAds();
    }

    /**
     * A free user sees a loaded interstitial first and moves to the editor when it closes. Paid
     * users, and free users whose ad is not loaded, go to the editor at once.
     */
    public void intentEditorAds() {
        if (premium.equals("free")) {
            // In free mode this is never null after onCreate, because interstitial() created it
            // there.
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
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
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

    /**
     * Returns to the editor with the original opened video, not with a merged result, and closes
     * this screen.
     */
    public void intentEditor() {
        EditorActivity.videoNotLoaded = true;
        Intent intent = new Intent(NewMergeVideoActivity.this, EditorActivity.class);
        // VideoPath still holds the path this screen was started with, even after other clips were
        // selected.
        intent.putExtra("videofilename", VideoPath);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
    }
    /**
     * Binds the on-screen back arrow to the same ad-then-editor path as the system back key.
     */
    public void onBackAeroPressed() {
        ImageView imgIcon = (ImageView) findViewById(R.id.imgicon);

        imgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Joins the temp clips produced by VIDEOFIXMUX into one file using FFmpeg's concat demuxer,
     * then clears the temp folder and reports success.
     */
    class VIDEOMerge extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            SimpleDateFormat sdf = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy");
            Date d = new Date();
            String currentDateTime = sdf.format(d);
            // The final file is named from the current time and date in the pattern
            // HH-mm-ss_dd-MM-yyyy, so repeated merges get distinct names down to the second.
            output = "" + Utils.rootpath + "/VEditor/Videos/VidMerge_" + currentDateTime + ".mp4";
        }

        @Override
        protected String doInBackground(String... strings) {
            // The list file comes from cmdClass.generateList over the temp paths. "-c copy" joins
            // streams without re-encoding, and the temp clips were all written with the same
            // framesize.
            String[] commandGood = new String[]{"-f", "concat", "-i",
                    cmdClass.generateList(vi.getCmdinputpath()), "-c", "copy", output};
            int rc = FFmpeg.execute(commandGood);
            // A cancel and any other failure both give null, which the post-step treats as "no
            // result".
            if (rc == RETURN_CODE_SUCCESS) {
                return output;
            } else if (rc == RETURN_CODE_CANCEL) {
                return null;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Utils.CloseProgress();
            // The temp folder is cleared whether or not the merge succeeded.
            new delete().execute();

            if (s != null) {
                // The dialog is created as a progress dialog and then switched to the success
                // type. Pressing OK goes to MainActivity and closes this screen.
                SweetAlertDialog sweetsucess = new SweetAlertDialog(NewMergeVideoActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                sweetsucess.show();
                sweetsucess.setCancelable(false);

                sweetsucess.setTitleText(getResources().getString(R.string.lbl_successfully) + " " + getResources().getString(R.string.pd_merge_video_title));
                sweetsucess.setConfirmText(getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                Intent i = new Intent(getApplicationContext(), MainActivity.class);

                                startActivity(i);
                                finish();
                                overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);

                            }
                        })
                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
            }
        }
    }

    /**
     * Rewrites each listed clip through cmdClass.setframerateFIX, using its stored min and max
     * seconds and the shared framesize, into Vid_0.mp4, Vid_1.mp4 and so on in the temp folder. It
     * then starts VIDEOMerge.
     */
    class VIDEOFIXMUX extends AsyncTask<String, String, String> {

        String outPath;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            int i = 0;
            // The temp path list is built anew on each Done.
            vi.clearCmdinputpath();
            for (String s: vi.getVideoinputpath()) {
                // Temp names are numbered by list index, so a second run overwrites the same files
                // instead of adding new ones.
                output = "" + Utils.rootpath + "/VEditor/temp/Vid_" + i + ".mp4";
                vi.getCmdinputpath().add(output);
                String minv= ""+vi.getVideominvalue().get(i);
                String maxv= ""+vi.getVideomaxvalue().get(i);

                // The clips are processed one after another on the background thread, and only the
                // last call's return value is kept.
                outPath = cmdClass.setframerateFIX(s,   minv,  maxv,  framesize,  output);
                i=i+1;
            }return outPath;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The merge starts once every clip has been rewritten; the returned path is not used.
            new VIDEOMerge().execute();
        }
    }

    /**
     * Deletes the temp folder and all its contents in the background, then recreates it empty on
     * the main thread so the next merge has somewhere to write.
     */
    class delete extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            Utils.DeleteRecursive(new File(Utils.rootpath + "/VEditor/temp/"));
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The folder is recreated only if it is missing.
            if (!new File(Utils.rootpath + "/VEditor/temp/").exists()) {
                new File(Utils.rootpath + "/VEditor/temp/").mkdir();
            }
        }
    }

    /**
     * Only free users get an interstitial object; for others it stays null, and every ad path
     * checks the "free" value first.
     */
    public void interstitial() {
        if (premium.equals("free")) {
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(getResources().getString(R.string.full_screen_ads_id));
            interstitial.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Shows the interstitial only if it has finished loading; otherwise it does nothing.
     */
    public void displayInterstitial() {
        if (premium.equals("free")) {
            if (interstitial != null && interstitial.isLoaded()) {
                interstitial.show();
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner reloads on every resume, reusing the request built when the activity was
        // created, and becomes visible only once an ad has loaded.
        if (premium.equals("free")) {
            adView = (AdView) findViewById(R.id.merge_video_adView);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }

            });
            adView.loadAd(adRequest);
        }

    }
}
