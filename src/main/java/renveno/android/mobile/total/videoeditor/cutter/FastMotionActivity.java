/*
 * Applies one of four FFmpeg edits to a video passed in by path: speed-up, slow-down, resize or
 * rotate. The "position" extra picks the edit and a spinner picks its option. onCreate reads the
 * premium flag and the extras, builds the views and loads an interstitial. Pressing Done fills in
 * the trim range, shows any ready ad and then starts the matching AsyncTask. Each task builds its
 * filter and output path on the UI thread, runs FFmpeg off it, and on success shows a dialog
 * leading to MainActivity or back to EditorActivity with the new file. The tasks share IDposition,
 * timeStamp and output, and read the trim times held statically in Utils.
 */
package renveno.android.mobile.total.videoeditor.cutter;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;
import static renveno.android.mobile.total.videoeditor.cutter.EditorActivity.origionalduration;
import static renveno.android.mobile.total.videoeditor.cutter.Utils.CloseProgress;
import static renveno.android.mobile.total.videoeditor.cutter.Utils.DisplayProgress;
import static renveno.android.mobile.total.videoeditor.cutter.Utils.MaxTime;
import static renveno.android.mobile.total.videoeditor.cutter.Utils.MinTime;
import static renveno.android.mobile.total.videoeditor.cutter.Utils.TotalTime;
import static renveno.android.mobile.total.videoeditor.cutter.Utils.rootpath;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

import renveno.android.mobile.total.videoeditor.cutter.trimvideo.K4LVideoTrimmer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class FastMotionActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * VideoPath is the source file from the intent. output is rewritten by each task's
     * onPreExecute and later read by intentEditor, so it always names the most recently started
     * task's file.
     */
    String VideoPath, premium, timeStamp, output;
    /**
     * position is the edit code from the intent: 3 fast, 4 slow, 14 resize, 15 rotate. IDposition
     * is the spinner index the tasks turn into filter arguments.
     */
    int position, screenWidth, screenHeight, IDposition;
    Uri uri;
    Spinner spinner;
    private K4LVideoTrimmer mVideoTrimmer;
    TextView textView1, doneVideo, txtlable;

    String setResize, setRotate;

    String settimelapse;

    SharedPreferences prefs;
    /**
     * Starts from EditorActivity's static duration at the moment this activity is built. It
     * becomes the trimmer's maximum and the default end time when no range was chosen.
     */
    float maxvalue1 = origionalduration;
    RelativeLayout ad_view;
    private String[] spinnerarray;


    private InterstitialAd interstitial;
    private AdRequest adRequest = new AdRequest.Builder().build();
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_motion);
        // FLAG_SECURE stops the window's contents from appearing in screenshots and on non-secure
        // displays. Keep-screen-on stops the device from sleeping while a long encode runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The premium value decides whether any ad objects are made. It must be read before
        // interstitial() and onResume use it.
        premium = prefs.getString("AppPremiumAddremove", "free");
        Intent intent = getIntent();
        VideoPath = intent.getStringExtra("videofilename");
        position = intent.getIntExtra("position", 0);
        uri = Uri.parse(VideoPath);
        initobject();
        onBackAeroPressed();
        interstitial();
    }




    /**
     * Fills the title, label and option list for the chosen edit, and hooks the trimmer and Done
     * button. It also caches the screen size for the resize "display fit" choice.
     */
    void initobject() {
        spinner = (Spinner) findViewById(R.id.spinnerfast);
        textView1 = (TextView) findViewById(R.id.textView1);
        txtlable = (TextView) findViewById(R.id.txtlable);
        // Only codes 3, 4, 14 and 15 give spinnerarray a value, so the adapter below depends on
        // the intent carrying one of them.
        if (position == 3) {
            textView1.setText(R.string.title_fastmotion);
            txtlable.setText(R.string.lable_fastmotion);
            spinnerarray = new String[]{"1.5x", "2x", "3x", "4x", "5x", "6x"};
        } else if (position == 4) {
            textView1.setText(R.string.title_slowmotion);
            txtlable.setText(R.string.lable_slowmotion);
            spinnerarray = new String[]{"1/2x", "1/3x", "1/4x", "1/5x", "1/6x"};
        } else if (position == 14) {
            textView1.setText(R.string.title_resize_video);
            txtlable.setText(R.string.lable_resize);
            spinnerarray = new String[]{"240x120", "480x320", "840x420", "1080x720", "120x240", "320x480", "420x840", "720x1080", getResources().getString(R.string.lbl_displayfit)};
        } else if (position == 15) {
            textView1.setText(R.string.title_rotate_video);
            txtlable.setText(R.string.lable_rotate);
            spinnerarray = new String[]{"90", "180", "270", "MiR\u042foR"};
        }
        doneVideo = (TextView) findViewById(R.id.btnDone);
        mVideoTrimmer = findViewById(R.id.timeLine);
        if (mVideoTrimmer != null) {
            // The trimmer is bounded by maxvalue1, so the range a user can pick never exceeds the
            // duration taken from EditorActivity.
            mVideoTrimmer.setMaxDuration(maxvalue1);
            mVideoTrimmer.setVideoURI(uri);
            mVideoTrimmer.setVideoInformationVisibility(true);
        }
        doneVideo.setOnClickListener(this);
        // Width and height are read once here. VIDEOtoRESIZE uses them unchanged when option index
        // 8 is picked.
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth(); // deprecated
        screenHeight = display.getHeight(); // deprecated
        ArrayAdapter adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, spinnerarray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Copies the spinner index into IDposition for indexes 0 to 8, which covers every entry of
        // the longest list (resize, nine items). An index above 8 would leave the previous value
        // in place.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position1, long id) {

                if (position1 == 0) {
                    IDposition = 0;
                } else if (position1 == 1) {
                    IDposition = 1;
                } else if (position1 == 2) {
                    IDposition = 2;
                } else if (position1 == 3) {
                    IDposition = 3;
                } else if (position1 == 4) {
                    IDposition = 4;
                } else if (position1 == 5) {
                    IDposition = 5;
                } else if (position1 == 6) {
                    IDposition = 6;
                } else if (position1 == 7) {
                    IDposition = 7;
                } else if (position1 == 8) {
                    IDposition = 8;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected the tasks fall back to the first option of the list.
                IDposition = 0;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both times still at zero means no trim was made, so the whole clip is used. For a 12.5 s
        // video that gives -ss 0 and -t 12.5.
        if (v.getId() == R.id.btnDone) {
            if (MinTime == 0 && MaxTime == 0) {
                MinTime = 0;
                MaxTime = maxvalue1;
                TotalTime = MaxTime;
            }
            // The pattern uses only hyphens and an underscore, so the stamp has no slashes or
            // colons and can sit inside a file name.
            timeStamp = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy")
                    .format(new Date());
            // If an interstitial is loaded, it is shown here and the task below starts only once
            // the ad closes or fails. If no ad is loaded, or a premium user has none, the task
            // starts at once.
            displayInterstitial();
            // The listener is attached after show() has been called, and it reacts to the ad that
            // is now showing.
            if (interstitial != null && interstitial.isLoaded()) {
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError i) {
                        // A failure requests a new ad for later use and still starts the edit, so
                        // the user is never left waiting on an ad.
                        super.onAdFailedToLoad(i);
                        interstitial.loadAd(adRequest);
                        if (position == 3) {
                            new FastMotionActivity.VIDEOtoFAST().execute();
                        } else if (position == 4) {
                            new FastMotionActivity.VIDEOtoSLOW().execute();
                        } else if (position == 14) {
                            new FastMotionActivity.VIDEOtoRESIZE().execute();
                        } else if (position == 15) {
                            new FastMotionActivity.VIDEOtoROTATE().execute();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        // Let go first, so a failed reload starts no second task.
                        interstitial.setAdListener(new AdListener() {});
                        interstitial.loadAd(adRequest);
                        if (position == 3) {
                            new FastMotionActivity.VIDEOtoFAST().execute();
                        } else if (position == 4) {
                            new FastMotionActivity.VIDEOtoSLOW().execute();
                        } else if (position == 14) {
                            new FastMotionActivity.VIDEOtoRESIZE().execute();
                        } else if (position == 15) {
                            new FastMotionActivity.VIDEOtoROTATE().execute();
                        }
                    }
                });
            } else {
                if (position == 3) {
                    new FastMotionActivity.VIDEOtoFAST().execute();
                } else if (position == 4) {
                    new FastMotionActivity.VIDEOtoSLOW().execute();
                } else if (position == 14) {
                    new FastMotionActivity.VIDEOtoRESIZE().execute();
                } else if (position == 15) {
                    new FastMotionActivity.VIDEOtoROTATE().execute();
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        // The flag is set before EditorActivity starts, so the editor can act on it as it loads
        // the unchanged source path passed here.
        EditorActivity.videoNotLoaded = true;
        Intent intent = new Intent(FastMotionActivity.this, EditorActivity.class);
        intent.putExtra("videofilename", VideoPath);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        super.onBackPressed();
    }



    /**
     * Reads the file's duration in milliseconds and stores it in seconds, e.g. "12500" gives
     * 12.5f.
     */
    public void videogetDuration() {
        try {
            if (VideoPath != null) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource("" + VideoPath);
                String time = retriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // A null or non-numeric duration makes parseLong throw NumberFormatException, a
                // subclass of IllegalArgumentException. It is caught first, so maxvalue1 just
                // keeps its old value.
                long timeInMilliSec = Long.parseLong(time);
                maxvalue1 = (timeInMilliSec / 1000f);
            }
        } catch (IllegalArgumentException ex) {
        } catch (NullPointerException ne) {
        } catch (RuntimeException e) {
            // Retry with an explicit (empty) header map
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(VideoPath + "", new HashMap<String, String>());
                String time = retriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                long timeInMilliSec = Long.parseLong(time);
                maxvalue1 = (timeInMilliSec / 1000f);
            } catch (Exception ex) {
                try {
                    retriever.release();
                } catch (IOException ignored) {
                }
                // If the retry also fails, the retriever is released and the screen closes back to
                // the editor.
                onBackPressed();
            }
        }
    }


    public void onBackAeroPressed() {
        // The header icon behaves exactly like the system back key.
        ImageView backbtn = findViewById(R.id.imgicon);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Banner ads are built only for free users, once per screen, and the banner stays hidden
        // until the first ad loads.
        if (premium.equals("free") && adView == null) {
            // The banner is added to the placeholder layout in code. Premium users never get an
            // AdView, and the placeholder stays empty.
            ad_view = findViewById(R.id.ad_view);
            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(getResources().getString(R.string.admob_banner_id_bottom));
            ad_view.addView(adView);
            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            };
            adView.setAdListener(adListener);
            adView.loadAd(adRequest);
        }
    }

    /**
     * For premium users interstitial stays null, and every caller below checks for null before
     * using it.
     */
    public void interstitial() {
        if (premium.equals("free")) {
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(getResources().getString(R.string.full_screen_ads_id));
            interstitial.loadAd(adRequest);
        }
    }

    public void displayInterstitial() {
        // Shows a ready ad without waiting for it. The caller decides what happens after it
        // closes.
        if (premium.contains("free")) {
            if (interstitial != null && interstitial.isLoaded()) {
                interstitial.show();
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }
    }

    /**
     * Used after a resize or speed change. It shows a ready ad and moves to MainActivity when the
     * ad closes or fails, and moves at once if no ad is ready or the user is premium.
     */
    public void displayInterstitialbeformainactivity() {
        if (premium.contains("free")) {
            // A fresh request is issued before the check, so isLoaded() below still reflects the
            // previously loaded ad.
            interstitial.loadAd(adRequest);
            if (interstitial != null) {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError i) {
                            super.onAdFailedToLoad(i);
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
     * finish() drops this screen from the back stack, so back from MainActivity does not return to
     * the finished edit.
     */
    public void intentMain() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
        overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
    }

    /**
     * Opens in progress style, then switches to success style once the title and OK button are
     * set. It cannot be cancelled, so only OK leads on, here to MainActivity through an ad.
     */
    public void intentDataI(String msg) {
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.show();
        pDialog.setCancelable(false);
        pDialog.setTitleText(getResources().getString(R.string.lbl_successfully) + " " + msg)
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

    /**
     * Same dialog as intentDataI, but OK leads back to EditorActivity with the new file. Only the
     * rotate task uses it.
     */
    public void intentData(String msg) {
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.show();
        pDialog.setCancelable(false);
        pDialog.setTitleText(getResources().getString(R.string.lbl_successfully) + " " + msg)
                .setConfirmText(getResources().getString(R.string.ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        intentEditorAds();
                    }
                })
                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
    }

    /**
     * Mirrors displayInterstitialbeformainactivity but ends in intentEditor. A free user with no
     * interstitial object goes nowhere from here.
     */
    public void intentEditorAds() {
        if (premium.equals("free")) {
            if (interstitial != null) {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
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
        Intent intent = new Intent(getApplicationContext(), EditorActivity.class);
        // Passing output under the same key the editor reads lets it open the freshly written file
        // instead of the source.
        intent.putExtra("videofilename", output);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
    }

    /**
     * Rotates or mirrors the trimmed clip and re-encodes it with libx264 at 25 fps.
     */
    class VIDEOtoROTATE extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DisplayProgress(FastMotionActivity.this, getResources().getString(R.string.pd_rotating_video));
            // transpose=1 turns the frame 90° clockwise and is applied twice for 180°. transpose=2
            // turns it 90° counterclockwise, which equals 270° clockwise. transpose=0 followed by
            // transpose=1 mirrors the frame left to right.
            if (IDposition == 0) {
                setRotate = "transpose=1";
            } else if (IDposition == 1) {
                setRotate = "transpose=1,transpose=1";
            } else if (IDposition == 2) {
                setRotate = "transpose=2";
            } else if (IDposition == 3) {
                setRotate = "transpose=0,transpose=1";
            }
            // The stamp from onClick makes each output name distinct to the second.
            output = rootpath + "/VEditor/Videos/VidRotate_" + timeStamp + ".mp4";
        }

        @Override
        protected String doInBackground(String... params) {

            // Putting -ss before -i seeks the input before decoding. -t then limits the output to
            // TotalTime seconds from that point. The ultrafast preset trades file size for speed.
            int rc = FFmpeg.execute(new String[]{"-ss", "" + MinTime, "-t", "" + TotalTime, "-i", VideoPath, "-r", "25", "-vf", setRotate, "-c:v", "libx264", "-preset", "ultrafast", output});
            // Cancel and failure both return null, which onPostExecute treats alike: the progress
            // closes and no dialog appears.
            if (rc == RETURN_CODE_SUCCESS) {
                return output;
            } else if (rc == RETURN_CODE_CANCEL) {
                return null;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String output) {
            super.onPostExecute(output);
            // Runs on the UI thread. The parameter shadows the output field and is null unless
            // FFmpeg succeeded.
            CloseProgress();
            if (output != null) {
                intentData(getResources().getString(R.string.pd_rotating_video));
            }
        }
    }

    /**
     * Scales the trimmed clip to the chosen size. Audio is kept because no -an is passed.
     */
    class VIDEOtoRESIZE extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DisplayProgress(FastMotionActivity.this, getResources().getString(R.string.pd_resizing_video) + "\n" + getResources().getString(R.string.pd_sitback_and_relax_msg));
            if (IDposition == 0) {
                setResize = "scale=240:120";
            } else if (IDposition == 1) {
                setResize = "scale=480:320";
            } else if (IDposition == 2) {
                setResize = "scale=840:420";
            } else if (IDposition == 3) {
                setResize = "scale=1080:720";
            } else if (IDposition == 4) {
                setResize = "scale=120:240";
            } else if (IDposition == 5) {
                setResize = "scale=320:480";
            } else if (IDposition == 6) {
                setResize = "scale=420:840";
            } else if (IDposition == 7) {
                setResize = "scale=720:1080";
            } else if (IDposition == 8) {
                // The last option fits the device screen: on a 1080×2220 screen it gives
                // "scale=1080:2220".
                setResize = "scale=" + screenWidth + ":" + screenHeight;
            }
            output = rootpath + "/VEditor/Videos/VidResize_" + timeStamp + ".mp4";
        }

        @Override
        protected String doInBackground(String... params) {
            // "-strict experimental" lets FFmpeg pick encoders it marks as experimental. No codec
            // is named, so FFmpeg chooses defaults from the .mp4 extension.
            int rc = FFmpeg.execute(new String[]{"-ss", "" + MinTime, "-t", "" + TotalTime, "-i", VideoPath, "-vf", setResize, "-strict", "experimental", output});
            if (rc == RETURN_CODE_SUCCESS) {
                return output;
            } else if (rc == RETURN_CODE_CANCEL) {
                return null;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String output) {
            super.onPostExecute(output);
            CloseProgress();
            if (output != null) {
                intentDataI(getResources().getString(R.string.pd_resizing_video));
            }
        }
    }

    /**
     * Slows the trimmed clip by multiplying each frame's timestamp and writes it at 12 fps.
     */
    class VIDEOtoSLOW extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DisplayProgress(FastMotionActivity.this, getResources().getString(R.string.pd_slowing_video));
            output = rootpath + "/VEditor/Videos/VidSlow_" + timeStamp + ".mp4";
            // The value chosen here feeds FFmpeg's setpts; each multiplier is the reciprocal of
            // the speed label, so "1/2x" gives 2.0, which stretches a 10 s clip to 20 s.
            if (IDposition == 0) {
                settimelapse = "setpts=2.0*PTS";
            } else if (IDposition == 1) {
                settimelapse = "setpts=3.0*PTS";
            } else if (IDposition == 2) {
                settimelapse = "setpts=4.0*PTS";
            } else if (IDposition == 3) {
                settimelapse = "setpts=5.0*PTS";
            } else if (IDposition == 4) {
                settimelapse = "setpts=6.0*PTS";
            } else if (IDposition == 5) {
                settimelapse = "setpts=4.0*PTS";
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // -an drops the audio because setpts retimes only the video stream, so the original
            // sound would no longer line up.
            int rc = FFmpeg.execute(new String[]{"-ss", "" + MinTime, "-t", "" + TotalTime, "-i", VideoPath, "-r", "12", "-vf", settimelapse, "-an", output});
            if (rc == RETURN_CODE_SUCCESS) {
                return output;
            } else if (rc == RETURN_CODE_CANCEL) {
                return null;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String output) {
            super.onPostExecute(output);
            CloseProgress();
            if (output != null) {
                intentDataI(getResources().getString(R.string.pd_slowing_video));
            }
        }
    }

    /**
     * Speeds up the trimmed clip with the same command shape as VIDEOtoSLOW, differing only in the
     * multipliers and file name.
     */
    class VIDEOtoFAST extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DisplayProgress(FastMotionActivity.this, getResources().getString(R.string.pd_fastforwading));
            // Each multiplier is the reciprocal of its label. "1.5x" gives 0.667, so a 30 s clip
            // plays in about 20 s; "6x" gives 0.1667, turning 30 s into about 5 s.
            if (IDposition == 0) {
                settimelapse = "setpts=0.667*PTS";
            } else if (IDposition == 1) {
                settimelapse = "setpts=0.5*PTS";
            } else if (IDposition == 2) {
                settimelapse = "setpts=0.333*PTS";
            } else if (IDposition == 3) {
                settimelapse = "setpts=0.25*PTS";
            } else if (IDposition == 4) {
                settimelapse = "setpts=0.2*PTS";
            } else if (IDposition == 5) {
                settimelapse = "setpts=0.1667*PTS";
            }
            output = rootpath + "/VEditor/Videos/VidFast_" + timeStamp + ".mp4";
        }

        @Override
        protected String doInBackground(String... strings) {
            // The timestamps are compressed while output stays at 12 fps, so frames are dropped
            // rather than played faster. Audio is removed for the same reason as in the slow task.
            int rc = FFmpeg.execute(new String[]{"-ss", "" + MinTime, "-t", "" + TotalTime, "-i", VideoPath, "-r", "12", "-vf", settimelapse, "-an", output});
            if (rc == RETURN_CODE_SUCCESS) {
                return output;
            } else if (rc == RETURN_CODE_CANCEL) {
                return null;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String output) {
            super.onPostExecute(output);
            CloseProgress();
            if (output != null) {
                // On success this shows the same dialog as the slow task, which leads to
                // MainActivity.
                intentDataI(getResources().getString(R.string.pd_fastforwading));
            }
        }
    }

}
