/*
 * Lets the user pick a rectangular region of a video and writes a cropped MP4 with FFmpeg. The
 * video path arrives as the "videofilename" intent extra; the real pixel size is read with
 * MediaMetadataRetriever, and the trimmer view supplies the playback, the trim range and an
 * on-screen crop box. On Done, the box is scaled from view coordinates to video pixels and stored
 * in GllobalValue's static fields. The trim range is taken from Utils' static fields, and
 * VIDEOCROP then runs FFmpeg off the main thread. Free users may see an interstitial before the
 * crop and again before returning to MainActivity; back navigation reopens EditorActivity with the
 * same path.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

import renveno.android.mobile.total.videoeditor.cutter.cropper.CropImageView;
import renveno.android.mobile.total.videoeditor.cutter.cropper.GllobalValue;
import renveno.android.mobile.total.videoeditor.cutter.trimvideo.K4LVideoTrimmer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CropActivity extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout ad_view;
    AdView adView;
    /**
     * Copied from EditorActivity's static duration when the activity object is constructed, so it
     * holds whatever value EditorActivity left there; it caps the trimmer and is the default trim
     * length.
     */
    float maxvalue1 = EditorActivity.origionalduration;
    private K4LVideoTrimmer mVideoTrimmer;
    TextView textView1, doneVideo, btnplay;
    Uri uri;
    /**
     * premium holds the stored ad-removal flag, where "free" enables ads; output is the target
     * file path, set in VIDEOCROP.onPreExecute and read in doInBackground.
     */
    String VideoPath, premium, output;
    /**
     * Source resolution in pixels, used as the numerator when mapping the on-screen crop box to
     * the real frame.
     */
    float videowidth, videoheight;
    ImageView icon_video_play;
    private VideoView vvVideo;
    private InterstitialAd interstitial;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim);
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Must be read before initOnjects and interstitial(), since both the ad setup and the Done
        // handler branch on it.
        premium = prefs.getString("AppPremiumAddremove", "free");

        VideoPath = getIntent().getStringExtra("videofilename");
        uri = Uri.parse(VideoPath);

        // Needs VideoPath and uri already set, because it feeds both to the retriever and the
        // trimmer.
        initOnjects();

        onBackAeroPressed();
        interstitial();

    }


    private void initOnjects() {

        vvVideo = findViewById(R.id.video_loader);
        icon_video_play = findViewById(R.id.icon_video_play);
        icon_video_play.setVisibility(View.GONE);
        mVideoTrimmer = findViewById(R.id.timeLine);
        btnplay = findViewById(R.id.btnplay);
        btnplay.setVisibility(View.VISIBLE);

        textView1 = findViewById(R.id.textView1);
        textView1.setText(R.string.title_crop);
        doneVideo = findViewById(R.id.btnDone);

        btnplay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The label is chosen from the state before the toggle: while playing it switches
                // to the play text, since the trimmer call below pauses the video.
                if (vvVideo.isPlaying()) {
                    btnplay.setText(getResources().getString(R.string.dia_playtxt));
                } else {
                    btnplay.setText(getResources().getString(R.string.btn_pause));
                }
                mVideoTrimmer.onClickVideoPlayPause();
            }
        });

        // Used only to read the width and height, then released.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(String.valueOf(VideoPath));
        } catch (NumberFormatException ex1) {
        } catch (RuntimeException ex2) {
            // Retry with the header-map overload before giving up on the video
            try {
                Map<String, String> headers = new HashMap<>();
                // Second attempt with an empty header map; if it also fails, the retriever is
                // released and the screen is left via onBackPressed.
                retriever.setDataSource(String.valueOf(VideoPath), headers);
            } catch (Exception e) {
                try {
                    retriever.release();
                } catch (IOException ignored) {
                }
                onBackPressed();
            }
        }

        try {
            // Float.parseFloat throws NullPointerException when a key is missing and
            // extractMetadata returns null, which the catch below handles.
            videoheight = Float.parseFloat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            videowidth = Float.parseFloat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        } catch (IllegalStateException | NullPointerException e) {
            // Falls back to the VideoView's current on-screen size when the metadata cannot be
            // read.
            videoheight = vvVideo.getHeight();
            videowidth = vvVideo.getWidth();
        }
        try {
            retriever.release();
        } catch (IOException ignored) {
        }

        doneVideo.setOnClickListener(this);

        if (mVideoTrimmer != null) {
            // The maximum is set before the URI, so the trimmer knows the cap when the video
            // loads.
            mVideoTrimmer.setMaxDuration(maxvalue1);

            mVideoTrimmer.setVideoURI(uri);
            mVideoTrimmer.setVideoInformationVisibility(true);
            mVideoTrimmer.setCropImageVisibility(true);
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnDone) {

            // Scale the on-screen crop rectangle to the video's real resolution
            float xpr = videowidth / K4LVideoTrimmer.videoviewwidth;
            float ypr = videoheight / K4LVideoTrimmer.videoviewheight;
            float proportion = 0.0f;
            // The larger of the two ratios wins; for example, a 1080x1920 video in a 540x720 view
            // gives xpr 2.0 and ypr 2.667, so 2.667 is used.
            if (ypr > xpr) {
                proportion = ypr;
            } else if (ypr <= xpr) {
                proportion = xpr;
            }

            // CropImageView.left/top/right/bottom are static view-space edges; scaling them gives
            // the FFmpeg crop origin in video pixels.
            GllobalValue.value_x = (int) (CropImageView.left * proportion);
            GllobalValue.value_y = (int) (CropImageView.top * proportion);
            float cropw = CropImageView.right * proportion;
            float croph = CropImageView.bottom * proportion;

            // Width and height are edge differences after scaling; for example, with left 100,
            // right 400 and proportion 2, x is 200, the scaled right edge is 800 and w is 600.
            GllobalValue.value_w = (int) (cropw - GllobalValue.value_x);
            GllobalValue.value_h = (int) (croph - GllobalValue.value_y);

            // Both bounds at zero are taken to mean the trim range was never set, so the whole
            // clip, from 0 to maxvalue1, is used.
            if (Utils.MinTime == 0 && Utils.MaxTime == 0) {
                Utils.MinTime = 0;
                Utils.TotalTime = maxvalue1;
                Utils.MaxTime = maxvalue1;
            }

            // Free users go through the interstitial path; other users start the crop at once.
            if (premium.equals("free")) {
                if (interstitial != null) {
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                        interstitial.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError LoadAdError) {
                                super.onAdFailedToLoad(LoadAdError);
                                // The crop starts once the ad either fails or is closed, so the
                                // export still runs without an ad.
                                new VIDEOCROP().execute();
                            }

                            @Override
                            public void onAdClosed() {
                                new VIDEOCROP().execute();
                            }
                        });
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    } else {
                        // If no ad has loaded yet, the crop starts immediately instead of waiting.
                        new VIDEOCROP().execute();
                    }
                }
            } else {
                new VIDEOCROP().execute();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Returns to EditorActivity with the same path so the editor can reopen the same video.
        Intent intent = new Intent(CropActivity.this, EditorActivity.class);
        intent.putExtra("videofilename", VideoPath);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        super.onBackPressed();
    }

    public void intentMainAds() {
        // Same ad gate as the Done handler, but it ends in intentMain, which opens MainActivity.
        if (premium.equals("free")) {
            if (interstitial != null) {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    interstitial.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            // Code to be executed when the interstitial ad is closed.
                            intentMain();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError LoadAdError) {
                            super.onAdFailedToLoad(LoadAdError);
                            intentMain();
                        }
                    });
                } else {
                    intentMain();
                }

            }
        }else{
            intentMain();
        }

    }

        /**
         * Runs one FFmpeg crop. onPreExecute shows progress and picks the output path,
         * doInBackground returns that path on success or null otherwise, and onPostExecute reports
         * the result.
         */
        class VIDEOCROP extends AsyncTask<String, String, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Utils.DisplayProgress(CropActivity.this, getResources().getString(R.string.pd_crop_video));
                // The time-then-date stamp makes each output name unique per second.
                SimpleDateFormat f = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy");
                String formattedDate = f.format(new Date());
                // Output goes under Utils.rootpath in VEditor/Videos with the VidCrop_ prefix.
                output = Utils.rootpath + "/VEditor/Videos/VidCrop_" + formattedDate + ".mp4";
            }

            @Override
            protected String doInBackground(String... strings) {
                // Seeks to MinTime, takes TotalTime of input, applies crop=w:h:x:y from
                // GllobalValue, copies audio without re-encoding and uses the ultrafast preset.
                int rc = FFmpeg.execute(new String[]{"-ss", String.valueOf(Utils.MinTime), "-t", String.valueOf(Utils.TotalTime), "-i", VideoPath, "-vf",
                        "crop=" + GllobalValue.value_w + ":" + GllobalValue.value_h + ":" + GllobalValue.value_x + ":" + GllobalValue.value_y, "-c:a", "copy", "-preset", "ultrafast", "-strict", "experimental",
                        output});

                // Only RETURN_CODE_SUCCESS yields a path; cancellation and every other code fall
                // through to null.
                if (rc == RETURN_CODE_SUCCESS) {
                    return output;
                } else if (rc == RETURN_CODE_CANCEL) {
                } else {
                }
                return null;
            }

            @Override
            protected void onPostExecute(String message) {
                super.onPostExecute(message);
                Utils.CloseProgress();

                // On null the progress is closed and an error toast is shown instead of the dialog.
                if (null != message) {
                    // Created as a progress dialog and switched to SUCCESS_TYPE after its text and
                    // confirm handler are set.
                    final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(CropActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                    sweetAlertDialog.show();
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.setTitleText(getResources().getString(R.string.lbl_successfully) + " " + getResources().getString(R.string.pd_crop_video))
                            .setConfirmText(getResources().getString(R.string.ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                            // Confirming leaves the screen through the ad gate and ends in
                            // MainActivity.
                            intentMainAds();
                        }
                    }).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                } else {
                    Toast.makeText(CropActivity.this, R.string.error_something_goes_wrong, Toast.LENGTH_LONG).show();
                }
            }
        }

        public void intentMain() {
            // finish() removes this activity so back from MainActivity does not return to the crop
            // screen.
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        }

        public void onBackAeroPressed() {
            // The toolbar back icon routes through the same onBackPressed as the system back
            // button.
            ImageView imgicon = findViewById(R.id.imgicon);
            imgicon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }

        public void interstitial() {
            if (premium.equals("free")) {
                // Only free users get an interstitial; it is loaded here ahead of time so it may
                // be ready when Done or OK is pressed.
                interstitial = new InterstitialAd(CropActivity.this);
                interstitial.setAdUnitId(getResources().getString(R.string.full_screen_ads_id));
                interstitial.loadAd(new AdRequest.Builder().build());
            }
        }

        /**
         * For free users a bottom banner is created on the first resume and shown once it loads.
         */
        @Override
        protected void onResume() {
            super.onResume();
            if (premium.equals("free") && adView == null) {
                ad_view = findViewById(R.id.ad_view);
                adView = new AdView(this);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(getResources().getString(R.string.admob_banner_id_bottom));
                ad_view.addView(adView);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // The banner is only made visible after a successful load.
                        adView.setVisibility(View.VISIBLE);
                    }
                });
                adView.loadAd(new AdRequest.Builder().build());
            }
        }
    }
