/*
 * Lets the user collect up to five videos, set a trim range for each on a timeline, and join them
 * into one file with FFmpeg. The VideoInfo lists hold, at the same index, each clip's path, range
 * in seconds, probed width and height, and the temp output paths. The onCreate and
 * onActivityResult methods probe and append clips, and the thumbnail and add buttons save the
 * trimmer range for the current index before switching. Done computes one frame size for all
 * clips, then runs VIDEOFIXMUX1, then VIDEOFIXMUX2 once per remaining clip, then VIDEOMerge, and
 * finally clears the temp folder. Interstitial and banner ads run only when the premium preference
 * is "free".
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
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import renveno.android.mobile.total.videoeditor.cutter.trimvideo.K4LVideoTrimmer;
import renveno.android.mobile.total.videoeditor.cutter.trimvideo.view.VideoInfo;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One OnClickListener handles every button and thumbnail, and onClick tells them apart by view id.
 */
public class MergeVideoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Thumbnail slots 1 to 5 show the clips at list indexes 0 to 4.
     */
    ImageView videopath1, videopath2, videopath3, videopath4, videopath5;
    View vVideoPath1, vVideoPath2, vVideoPath3, vVideoPath4, vVideoPath5;
    ImageButton btnAddvideo;
    TextView doneVideo;

    /**
     * Looked up again from the layout on each initobject call.
     */
    private K4LVideoTrimmer mVideoTrimmer;
    Uri uri;
    String videofilepath;
    /**
     * Index of the clip now loaded in the trimmer; updatepathInarray(poss) writes the trimmer's
     * range back to this index before another clip is loaded.
     */
    int poss;
    /**
     * Set to true just before the gallery opens and to false once a usable path comes back; it is
     * static, so the value belongs to the class rather than to one activity instance.
     */
    static boolean addvideo;

    /**
     * Written by videogetDuration and read by addpathInarray, so the probe has to run before the
     * append for the same clip.
     */
    int videowidth, videoheight;
    /**
     * minvalue1 is never changed here, so every new clip starts with a range beginning at 0
     * seconds.
     */
    float maxvalue, minvalue1 = 0;

    /**
     * output is shared by every merge task in turn; framesize is set on Done and passed to each
     * re-encode step.
     */
    String output, framesize;
    /**
     * Index of the clip the merge chain is working on; each task reads it and advances it.
     */
    int cmd;
    double ratio;

    /**
     * The premium value defaults to "free" when the preference is absent, and that value switches
     * ads on.
     */
    SharedPreferences prefs;
    String premium;
    /**
     * The path this screen was opened with; it is sent back to EditorActivity when leaving.
     */
    String VideoPath;

    // inisialisasi Ads
    AdView adView;
    /**
     * Built once and reused for each banner load in onResume.
     */
    AdRequest adRequest = new AdRequest.Builder().build();
    private InterstitialAd interstitial;

    VideoInfo vi = new VideoInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_merge_video);

        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        // Keeps the screen on, since clips are probed and encoded on this screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        premium = prefs.getString("AppPremiumAddremove", "free");

        // The "videofilename" extra becomes the first clip in the lists.
        VideoPath = getIntent().getStringExtra("videofilename");
        uri = Uri.parse(VideoPath);

        // Empties every list used here so the first clip takes index 0 in each of them.
        vi.clearVideoinputpath();
        vi.clearVideominvalue();
        vi.clearVideomaxvalue();
        vi.clearCmdinputpath();
        vi.clearVideoWidth();
        vi.clearVideoHeight();

        // The probe fills videowidth, videoheight and maxvalue, and addpathInarray copies them; if
        // the probe fails, the fields keep their earlier values.
        videogetDuration(VideoPath);
        addpathInarray(VideoPath);

        vVideoPath1 = findViewById(R.id.mvideopath1);
        vVideoPath2 = findViewById(R.id.mvideopath2);
        vVideoPath3 = findViewById(R.id.mvideopath3);
        vVideoPath4 = findViewById(R.id.mvideopath4);
        vVideoPath5 = findViewById(R.id.mvideopath5);

        videopath1 = vVideoPath1.findViewById(R.id.videopath);
        videopath2 = vVideoPath2.findViewById(R.id.videopath);
        videopath3 = vVideoPath3.findViewById(R.id.videopath);
        videopath4 = vVideoPath4.findViewById(R.id.videopath);
        videopath5 = vVideoPath5.findViewById(R.id.videopath);

        btnAddvideo = findViewById(R.id.btnaddvideo);
        doneVideo = findViewById(R.id.btnDone);

        btnAddvideo.setOnClickListener(this);
        doneVideo.setOnClickListener(this);

        vVideoPath1.setOnClickListener(this);
        vVideoPath2.setOnClickListener(this);
        vVideoPath3.setOnClickListener(this);
        vVideoPath4.setOnClickListener(this);
        vVideoPath5.setOnClickListener(this);

        // Only the first thumbnail can be filled at this point; later thumbnails are loaded in
        // onActivityResult.
        if (vi.getVideoinputpath().size() == 1) {
            Glide.with(this.getApplicationContext())
                    .load(vi.getVideoinputpath().get(0)).placeholder(R.drawable.overlay)
                    .into(videopath1);
        }

        // Loads the newest clip, index 0 here, into the trimmer.
        initobject(vi.getVideoinputpath().get(vi.getVideoinputpath().size() - 1), vi.getVideoinputpath().size() - 1);

        onBackAeroPressed();

        // Empties the temp folder and recreates it before any Vid_N.mp4 is written there.
        new delete().execute();

        // Starts loading the interstitial early so it may be ready when Done or back is pressed.
        interstitial();
    }

    /**
     * Records which index the trimmer is editing and points the trimmer at that clip, with
     * maxvalue as its maximum duration.
     */
    void initobject(String path, int pos) {

        poss = pos;
        uri = Uri.parse(path);

        mVideoTrimmer = findViewById(R.id.timeLine);
        // The timeline view may be absent from the layout, so the trimmer is only set up when it
        // is found.
        if (mVideoTrimmer != null) {
            mVideoTrimmer.setMaxDuration(maxvalue);
            mVideoTrimmer.setVideoURI(uri);
            mVideoTrimmer.setVideoInformationVisibility(true);
        }
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btnDone) {

            // Saves the range of the clip now in the trimmer, so the last edits are included in
            // the merge.
            updatepathInarray(poss);

            // kalkulasi ukuran frame dari width / height semua video
            try {

                // smallest and largest width
                int minWidth = vi.getVideoWidth().get(0);
                // get(0) needs at least one width entry; the loop then visits index 0 again, which
                // changes nothing.
                int maxWidth = vi.getVideoWidth().get(0);
                for (int i : vi.getVideoWidth()) {
                    if (i < minWidth) minWidth = i;
                    if (i > maxWidth) maxWidth = i;
                }

                // smallest and largest height
                int minHeight = vi.getVideoHeight().get(0);
                int maxHeight = vi.getVideoHeight().get(0);
                // Width and height are scanned separately, so the minimum width and minimum height
                // can come from different clips.
                for (int i : vi.getVideoHeight()) {
                    if (i < minHeight) minHeight = i;
                    if (i > maxHeight) maxHeight = i;
                }

                // kalkulasi ratio width/height
                double widthv = maxWidth;
                // Converting to double makes the ratio a real division; integer 1920 / 1080 would
                // give 1.
                double heightv = maxHeight;

                // The ratio uses the largest width and height, while the frame below is built from
                // the smallest ones.
                ratio = widthv / heightv;

                // Landscape example: widths 1920 and 1280 with heights 1080 and 720 give a ratio
                // of 1.777..., so the frame becomes (int)(720 * 1.777...) = 1280 wide by 720 high,
                // "1280x720". Portrait example: widths 720 and 1080 with heights 1280 and 1920
                // give a ratio of 0.5625, so the frame becomes 405x720. A ratio of exactly 1 keeps
                // minWidth x minHeight.
                int frameWidth = minWidth;
                int frameHeight = minHeight;
                if (ratio > 1) {
                    frameWidth = (int) (minHeight * ratio);
                } else if (ratio < 1) {
                    // In portrait the smallest width becomes the frame height, and the width is
                    // scaled down from it by the ratio.
                    frameHeight = minWidth;
                    frameWidth = (int) (minWidth * ratio);
                }

                // framesize has the form "WxH" and is used by every setframerateFIX call; if the
                // block above throws, framesize keeps its earlier value.
                framesize = frameWidth + "x" + frameHeight;

            } catch (ArithmeticException a) {
            }

            // A merge needs at least two clips.
            if (vi.getVideoinputpath().size() > 1) {

                // When an ad is loaded it is shown here, and the listener below then starts the
                // merge once the ad is closed or reported as failed.
                displayInterstitial();

                // pengaturan iklan
                if (interstitial != null) {
                    if (interstitial.isLoaded()) {
                        interstitial.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                                // Starts a new ad load and the merge chain in the same step.
                                interstitial.loadAd(new AdRequest.Builder().build());
                                new VIDEOFIXMUX1().execute();
                            }

                            @Override
                            public void onAdClosed() {
                                // Let go first, so a failed reload starts no second merge.
                                interstitial.setAdListener(new AdListener() {});
                                interstitial.loadAd(new AdRequest.Builder().build());
                                new VIDEOFIXMUX1().execute();
                            }
                        });
                    } else {
                        // No ad is ready, so the merge starts at once.
                        new VIDEOFIXMUX1().execute();
                    }
                } else {
                    // interstitial is only created when premium is "free", so this branch is taken
                    // whenever ads are off.
                    new VIDEOFIXMUX1().execute();
                }

            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_at_least_two_videoselect), Toast.LENGTH_SHORT).show();
            }

        } else if (view.getId() == R.id.btnaddvideo) {
            // Saves the current clip's range before the gallery opens.
            updatepathInarray(poss);

            // Uses the trimmer's static video view to stop playback before leaving the screen.
            if (K4LVideoTrimmer.mVideoView.isPlaying()) {
                mVideoTrimmer.onClickVideoPlayPause();
            }

            // The limit of five matches the five thumbnail slots and the five branches in
            // onActivityResult.
            if (vi.getVideoinputpath().size() < 5) {
                Intent it = new Intent(this, GallaryActivity.class);
                addvideo = true;
                // Request code 2 is the one onActivityResult checks.
                startActivityForResult(it, 2);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_max_5_video_merge), Toast.LENGTH_SHORT).show();
            }

        } else if (view.getId() == R.id.mvideopath1) {

            // A thumbnail only responds if a clip exists at its index; the current range is saved
            // before the new clip is loaded.
            if (vi.getVideoinputpath().size() >= 1) {
                updatepathInarray(poss);
                initobject(vi.getVideoinputpath().get(0), 0);
            }

        } else if (view.getId() == R.id.mvideopath2) {

            if (vi.getVideoinputpath().size() >= 2) {
                updatepathInarray(poss);
                initobject(vi.getVideoinputpath().get(1), 1);
            }

        } else if (view.getId() == R.id.mvideopath3) {

            if (vi.getVideoinputpath().size() >= 3) {
                updatepathInarray(poss);
                initobject(vi.getVideoinputpath().get(2), 2);
            }

        } else if (view.getId() == R.id.mvideopath4) {

            if (vi.getVideoinputpath().size() >= 4) {
                updatepathInarray(poss);
                initobject(vi.getVideoinputpath().get(3), 3);
            }

        } else if (view.getId() == R.id.mvideopath5) {

            // Because the list is capped at five, size == 5 is the only case that has an index 4.
            if (vi.getVideoinputpath().size() == 5) {
                updatepathInarray(poss);
                initobject(vi.getVideoinputpath().get(4), 4);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only the request code is checked; resultCode is not examined.
        if (requestCode == 2) {
            videofilepath = intent.getStringExtra("videofilemerge");

            // Only a path longer than six characters is used; shorter values leave the lists
            // unchanged.
            if (videofilepath.length() > 6) {

                addvideo = false;

                // Probe first, then append, as in onCreate, so the appended size and duration
                // belong to this clip.
                videogetDuration(videofilepath);
                addpathInarray(videofilepath);

                // The newly added clip, at index size-1, becomes the one being trimmed.
                initobject(vi.getVideoinputpath().get(vi.getVideoinputpath().size() - 1), vi.getVideoinputpath().size() - 1);

                // For each size, the slot for the newest index is made visible and every thumbnail
                // up to it is reloaded.
                if (vi.getVideoinputpath().size() == 1) {
                    Glide.with(this.getApplicationContext())
                            .load(vi.getVideoinputpath().get(0)).placeholder(R.drawable.overlay)
                            .into(videopath1);

                } else if (vi.getVideoinputpath().size() == 2) {
                    vVideoPath2.setVisibility(View.VISIBLE);
                    Glide.with(this.getApplicationContext())
                            .load(vi.getVideoinputpath().get(0)).placeholder(R.drawable.overlay)
                            .into(videopath1);
                    Glide.with(this.getApplicationContext())
                            .load(vi.getVideoinputpath().get(1)).placeholder(R.drawable.overlay)
                            .into(videopath2);

                } else if (vi.getVideoinputpath().size() == 3) {
                    vVideoPath3.setVisibility(View.VISIBLE);
                    Glide.with(this.getApplicationContext())
                            .load(vi.getVideoinputpath().get(0)).placeholder(R.drawable.overlay)
                            .into(videopath1);
                    Glide.with(this.getApplicationContext())
                            .load(vi.getVideoinputpath().get(1)).placeholder(R.drawable.overlay)
                            .into(videopath2);
                    Glide.with(this.getApplicationContext())
                            .load(vi.getVideoinputpath().get(2)).placeholder(R.drawable.overlay)
                            .into(videopath3);

                } else if (vi.getVideoinputpath().size() == 4) {
                    vVideoPath4.setVisibility(View.VISIBLE);
                    Glide.with(this.getApplicationContext())
                            .load(vi.getVideoinputpath().get(0)).placeholder(R.drawable.overlay)
                            .into(videopath1);
                    Glide.with(this.getApplicationContext())
                            .load(vi.getVideoinputpath().get(1)).placeholder(R.drawable.overlay)
                            .into(videopath2);
                    Glide.with(this.getApplicationContext())
                            .load(vi.getVideoinputpath().get(2)).placeholder(R.drawable.overlay)
                            .into(videopath3);
                    Glide.with(this.getApplicationContext())
                            .load(vi.getVideoinputpath().get(3)).placeholder(R.drawable.overlay)
                            .into(videopath4);

                } else if (vi.getVideoinputpath().size() == 5) {
                    vVideoPath5.setVisibility(View.VISIBLE);
                    Glide.with(this.getApplicationContext())
                            .load(vi.getVideoinputpath().get(0)).placeholder(R.drawable.overlay)
                            .into(videopath1);
                    Glide.with(this.getApplicationContext())
                            .load(vi.getVideoinputpath().get(1)).placeholder(R.drawable.overlay)
                            .into(videopath2);
                    Glide.with(this.getApplicationContext())
                            .load(vi.getVideoinputpath().get(2)).placeholder(R.drawable.overlay)
                            .into(videopath3);
                    Glide.with(this.getApplicationContext())
                            .load(vi.getVideoinputpath().get(3)).placeholder(R.drawable.overlay)
                            .into(videopath4);
                    Glide.with(this.getApplicationContext())
                            .load(vi.getVideoinputpath().get(4)).placeholder(R.drawable.overlay)
                            .into(videopath5);
                }
            }
        }
    }

    /**
     * Stores the range from Utils.MinTime and Utils.TotalTime for index pos; the int casts drop
     * fractions, so 7.9 seconds becomes 7.
     */
    public void updatepathInarray(int pos) {
        vi.addVideominvalue(pos, (int) Utils.MinTime);
        vi.addVideomaxvalue(pos, (int) Utils.TotalTime);
    }

    /**
     * Records the path, a 0..maxvalue range and the probed size as the next clip; the rest of the
     * class reads the newest clip at size()-1.
     */
    public void addpathInarray(String path) {
        vi.setVideoinputpath(path);
        vi.setVideominvalue((int) minvalue1);
        // The duration in seconds is truncated; a 15.32-second clip gets a range end of 15.
        vi.setVideomaxvalue((int) maxvalue);
        vi.setVideoWidth(videowidth);
        vi.setVideoHeight(videoheight);
    }

    /**
     * Reads duration and frame size for one clip into fields instead of returning them; a null url
     * skips the probe and only releases the retriever.
     */
    public void videogetDuration(String url) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        if (url != null) {
            try {
                // The string is first tried as a Uri through the application context.
                mediaMetadataRetriever.setDataSource(getApplicationContext(), Uri.parse(url));
                // The duration metadata is in milliseconds; 15320 becomes 15.32 seconds at the
                // maxvalue assignment.
                float duration = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                // Width and height come from a decoded frame, not from metadata, so a failed frame
                // decode ends the probe.
                videowidth = mediaMetadataRetriever.getFrameAtTime().getWidth();
                videoheight = mediaMetadataRetriever.getFrameAtTime().getHeight();
                maxvalue = duration / 1000;
            } catch (IllegalArgumentException | NullPointerException e) {
            } catch (RuntimeException e) {
                mediaMetadataRetriever.setDataSource(url);
                float duration = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                videowidth = mediaMetadataRetriever.getFrameAtTime().getWidth();
                videoheight = mediaMetadataRetriever.getFrameAtTime().getHeight();
                maxvalue = duration / 1000;
            }
        }
        // release declares IOException, so it gets its own try block.
        try {
            mediaMetadataRetriever.release();
        } catch (IOException ignored) {
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not simply close the screen; it returns to EditorActivity, showing an ad first
        // when one is ready.
        intentEditorAds();
    }

    public void intentEditorAds() {
        // Premium users skip the ad and go straight back.
        if (premium.equals("free")) {
            if (interstitial != null) {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                    overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
                    // The listener is attached right after show, and navigation waits for the ad
                    // to close or fail.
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

    public void intentEditor() {
        // The static EditorActivity.videoNotLoaded flag is set before launch, and the original
        // VideoPath is passed back.
        EditorActivity.videoNotLoaded = true;
        Intent intent = new Intent(MergeVideoActivity.this, EditorActivity.class);
        intent.putExtra("videofilename", VideoPath);
        MergeVideoActivity.this.startActivity(intent);
        // Finishing removes this screen, so back from the editor does not return here.
        MergeVideoActivity.this.finish();
        overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
    }

    public void onBackAeroPressed() {
        // The toolbar icon follows the same route as the system back button.
        ImageView back = findViewById(R.id.imgicon);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    // interstisial Ads
    public void interstitial() {
        // For non-free users interstitial stays null, and every ad path in this class checks for
        // that.
        if (premium.equals("free")) {
            interstitial = new InterstitialAd(this);
            // Set the ad unit ID for the interstitial ad
            interstitial.setAdUnitId(getResources().getString(R.string.full_screen_ads_id));
            // Load this interstitial ad
            interstitial.loadAd(new AdRequest.Builder().build());
        }
    }

    public void displayInterstitial() {
        if (premium.equals("free")) {
            if (interstitial != null) {
                // Shows the ad only when it is already loaded; this method does not wait for
                // loading.
                if (interstitial.isLoaded()) {
                    interstitial.show();
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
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
        // The banner is requested again on each resume and is made visible only once onAdLoaded
        // fires.
        if (premium.equals("free")) {
            adView = findViewById(R.id.merge_video_adView);
            //set listener on adview to check for ads is loaded or not ?
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // ad loaded, show the adview
                    adView.setVisibility(View.VISIBLE);
                }
            });
            adView.loadAd(adRequest);
        }
    }

    /**
     * First step of the merge chain. It handles index 0 only, writes Vid_0.mp4 and starts the temp
     * path list with it. The chain continues only when setframerateFIX returns non-null; else the
     * progress closes with an error toast.
     */
    class VIDEOFIXMUX1 extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resetting cmd means that pressing Done again starts over from the first clip.
            cmd = 0;
            Utils.DisplayProgress(MergeVideoActivity.this, getResources().getString(R.string.pd_merge_video_title));
            output = Utils.rootpath + "/VEditor/temp/Vid_" + cmd + ".mp4";
            // The temp path list is rebuilt on each merge, so its order follows the input clip
            // order.
            vi.clearCmdinputpath();
            vi.setCmdinputpath(output);
        }

        @Override
        protected String doInBackground(String... strings) {

            String inputpath, mintime, maxtime;
            inputpath = vi.getVideoinputpath().get(cmd);
            // The range is passed as whole seconds in text, taken from the same index as the input
            // path.
            mintime = "" + vi.getVideominvalue().get(cmd);
            maxtime = "" + vi.getVideomaxvalue().get(cmd);

            return cmdClass.setframerateFIX(inputpath, mintime, maxtime, framesize, output);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null) {
                // cmd becomes 1, the first index VIDEOFIXMUX2 handles.
                cmd++;
                new VIDEOFIXMUX2().execute();
            } else {
                Utils.CloseProgress();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_something_goes_wrong), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Re-encodes the clip at index cmd and starts itself again until every index is done; with
     * three clips, MUX1 handles index 0, MUX2 handles 1 and then 2, cmd reaches 3, and VIDEOMerge
     * runs.
     */
    class VIDEOFIXMUX2 extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            output = Utils.rootpath + "/VEditor/temp/Vid_" + cmd + ".mp4";
            // Appending here keeps Vid_N.mp4 in the same order as the input clips, which is the
            // order the concat step joins them.
            vi.getCmdinputpath().add(output);
        }

        @Override
        protected String doInBackground(String... strings) {

            String inputpath, mintime, maxtime;
            inputpath = vi.getVideoinputpath().get(cmd);
            mintime = "" + vi.getVideominvalue().get(cmd);
            maxtime = "" + vi.getVideomaxvalue().get(cmd);

            return cmdClass.setframerateFIX(inputpath, mintime, maxtime, framesize, output);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Each step runs only after the previous task's onPostExecute, so at most one encode
            // is running at a time.
            cmd++;
            if (vi.getVideoinputpath().size() > cmd) {
                new VIDEOFIXMUX2().execute();
            } else {
                new VIDEOMerge().execute();
            }
        }
    }

    class VIDEOMerge extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The name uses hours-minutes-seconds_day-month-year, so two merges finished in the
            // same second get the same name.
            String date = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy").format(new Date());
            output = Utils.rootpath + "/VEditor/Videos/VidMerge_" + date + ".mp4";
        }

        @Override
        protected String doInBackground(String... strings) {
            // The concat demuxer reads the list file built from the temp paths, and "-c copy"
            // joins the streams without re-encoding, because the earlier steps gave every clip the
            // same frame size.
            int rc = FFmpeg.execute(new String[]{
                    "-f", "concat",
                    "-i", cmdClass.generateList(vi.getCmdinputpath()),
                    "-c", "copy", output
            });

            // A cancel and any other failure both give null, which skips the success dialog.
            if (rc == RETURN_CODE_SUCCESS) {
                return output;
            } else if (rc == RETURN_CODE_CANCEL) {
                return null;
            } else {
                return null;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The progress indicator opened in VIDEOFIXMUX1 is closed here, at the end of the
            // chain, unless the first step already failed and closed it.
            Utils.CloseProgress();
            // Temp clips are removed once the joined file has been written or has failed.
            new delete().execute();

            if (result != null) {

                // The dialog opens as a progress dialog and is switched to success type after its
                // texts are set.
                SweetAlertDialog mDialog = new SweetAlertDialog(MergeVideoActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                mDialog.show();
                mDialog.setCancelable(false);
                mDialog.setTitleText(getResources().getString(R.string.lbl_successfully) + " " + getResources().getString(R.string.pd_merge_video_title))
                        .setConfirmText(getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // On confirm the app goes to MainActivity and this screen is
                                // finished.
                                sDialog.dismiss();
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                startActivity(intent);
                                finish();
                                overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
                            }
                        })
                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
            }
        }
    }

    /**
     * Empties the temp folder off the main thread, then makes sure the folder exists again for the
     * next merge.
     */
    class delete extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            // Deletes the temp folder itself along with its contents, so onPostExecute has to
            // recreate it.
            Utils.DeleteRecursive(new File(Utils.rootpath + "/VEditor/temp/"));
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            File file = new File(Utils.rootpath + "/VEditor/temp/");
            if (!file.exists()) {
                // mkdir creates only the last folder level, so this needs the VEditor folder under
                // Utils.rootpath to exist already.
                new File(Utils.rootpath + "/VEditor/temp/").mkdir();
            }
        }
    }
}
