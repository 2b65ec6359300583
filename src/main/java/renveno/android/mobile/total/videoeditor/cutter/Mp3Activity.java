/*
 * Runs one FFmpeg job over a chosen time range of a video given by path, and the integer position
 * extra picks the job: audio to MP3, trim, reverse, mute or GIF. onCreate reads the path and
 * position, sets up the trimmer view and, for free users, loads an interstitial ad. The Done
 * button fills a default range into the shared Utils.MinTime, MaxTime and TotalTime fields when
 * both bounds are zero, then starts the matching AsyncTask, after the ad closes if one was shown.
 * Each task shows a progress dialog, writes its target path into the shared output field, runs
 * FFmpeg off the UI thread and, on success, calls intentData. intentData shows a success dialog
 * or, for position 13, forwards the trimmed file to NewMergeVideoActivity.
 */
package renveno.android.mobile.total.videoeditor.cutter;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements OnClickListener only for the Done button; the back icon gets its own anonymous
 * listener in onBackAeroPressed.
 */
public class Mp3Activity extends AppCompatActivity implements View.OnClickListener {

    private K4LVideoTrimmer mVideoTrimmer;
    TextView doneVideo, textView1;
    AdView adView;
    RelativeLayout ad_view;
    private InterstitialAd interstitial;
    /**
     * output is reassigned in each task's onPreExecute and read again in onPostExecute and
     * intentData; timeStamp is set on every Done click and goes into every output name at
     * one-second resolution.
     */
    String premium, VideoPath, timeStamp, output, gifoutput, gifioutput;
    /**
     * Read when the activity object is constructed, before onCreate, so it holds
     * EditorActivity.origionalduration at that moment; it caps the trimmer and is the default
     * range length.
     */
    float maxvalue1 = EditorActivity.origionalduration;
    /**
     * Selects the job: 0 MP3, 1 and 13 trim, 5 reverse, 9 mute, 17 GIF.
     */
    int position;
    SharedPreferences prefs;
    Uri uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim);
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays; the next flags
        // keep the screen awake during long encodes and hide the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A missing key counts as "free"; any other stored value turns off both the interstitial
        // and the banner.
        premium = prefs.getString("AppPremiumAddremove", "free");

        Intent intent = getIntent();
        VideoPath = intent.getStringExtra("videofilename");
        // A missing position extra falls back to 0, the MP3 extraction.
        position = intent.getIntExtra("position", 0);
        uri = Uri.parse(VideoPath);
        if (uri != null) {
            initobject();
        }
        // Must follow setContentView, since it looks up the header icon in the inflated layout.
        onBackAeroPressed();
        interstitial();
    }

    @SuppressLint("SetTextI18n")
    void initobject() {
        doneVideo = (TextView) findViewById(R.id.btnDone);
        textView1 = (TextView) findViewById(R.id.textView1);

        // Titles for the six supported positions, and position 13 also relabels Done; any other
        // position keeps the layout's own texts and starts no task in onClick.
        if (position == 0) {
            textView1.setText(R.string.title_extract_mp3);
        } else if (position == 1) {
            textView1.setText(R.string.title_trim_video);
        } else if (position == 5) {
            textView1.setText(R.string.title_reverse_video);
        } else if (position == 9) {
            textView1.setText(R.string.title_mute_video);
        } else if (position == 13) {
            textView1.setText(R.string.title_trim_video);
            doneVideo.setText(R.string.lbl_trim);
        } else if (position == 17) {
            textView1.setText(R.string.title_gif);
        }

        doneVideo.setOnClickListener(this);
        mVideoTrimmer = findViewById(R.id.timeLine);
        if (mVideoTrimmer != null) {
            mVideoTrimmer.setVideoURI(uri);
            // Bounds the selectable range by the source duration read into maxvalue1.
            mVideoTrimmer.setMaxDuration(maxvalue1);
            mVideoTrimmer.setVideoInformationVisibility(true);
        }

    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnDone) {
            // Hour-minute-second then day-month-year, joined by dashes and an underscore, so the
            // stamp has no colons or slashes and fits in a file name.
            SimpleDateFormat sdf = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy");
            timeStamp = sdf.format(new Date());
            // Example: with a 30-second source and both bounds still zero, MinTime becomes 0 and
            // MaxTime and TotalTime become 30, so the job covers the whole clip. The commands use
            // only MinTime as -ss and TotalTime as -t.
            if (Utils.MinTime == 0 && Utils.MaxTime == 0) {
                Utils.MinTime = 0L;
                Utils.TotalTime = Utils.MaxTime = maxvalue1;
            }
            // Shows the ad only for a free user with a loaded ad; for premium users interstitial
            // stays null, so the direct start in the else branch runs.
            displayInterstitial();
            if (interstitial != null && interstitial.isLoaded()) {
                // The task starts once the shown ad is closed or fails
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        // Asks for the next ad before the task starts, so a later Done or the
                        // success dialog may find one loaded.
                        interstitial.loadAd(new AdRequest.Builder().build());
                        if (position == 0) {
                            new VIDEOtoMP3().execute();
                        } else if (position == 1) {
                            new VIDEOtoTRIM().execute();
                        } else if (position == 5) {
                            new encodeMuteREVERSEvideo().execute();
                        } else if (position == 9) {
                            new VIDEOtoMUTE().execute();
                        } else if (position == 13) {
                            new VIDEOtoTRIM().execute();
                        } else if (position == 17) {
                            new VIDEOtoGIFI().execute();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        // Let go first, so a failed reload starts no second task.
                        interstitial.setAdListener(new AdListener() {});
                        interstitial.loadAd(new AdRequest.Builder().build());
                        if (position == 0) {
                            new VIDEOtoMP3().execute();
                        } else if (position == 1) {
                            new VIDEOtoTRIM().execute();
                        } else if (position == 5) {
                            new encodeMuteREVERSEvideo().execute();
                        } else if (position == 9) {
                            new VIDEOtoMUTE().execute();
                        } else if (position == 13) {
                            new VIDEOtoTRIM().execute();
                        } else if (position == 17) {
                            new VIDEOtoGIFI().execute();
                        }
                    }
                });
            } else {
                // No loaded ad, so the job for the position starts at once; an unlisted position
                // starts nothing.
                if (position == 0) {
                    new VIDEOtoMP3().execute();
                } else if (position == 1) {
                    new VIDEOtoTRIM().execute();
                } else if (position == 5) {
                    new encodeMuteREVERSEvideo().execute();
                } else if (position == 9) {
                    new VIDEOtoMUTE().execute();
                } else if (position == 13) {
                    new VIDEOtoTRIM().execute();
                } else if (position == 17) {
                    new VIDEOtoGIFI().execute();
                }
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class VIDEOtoMP3 extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.DisplayProgress(Mp3Activity.this, getResources().getString(R.string.pd_extracting_mp3));
            // The target lies under Utils.rootpath in VEditor/Audios; the .aac name lasts only
            // until the rename in onPostExecute.
            output = Utils.rootpath + "/VEditor/Audios/Audio_" + timeStamp + ".aac";
        }

        @Override
        protected String doInBackground(String... paths) {
            // Placing -ss and -t before -i applies them to the input: seek to MinTime, then read
            // TotalTime seconds. -vn drops the video, "-acodec libmp3lame" encodes the audio to
            // MP3, and "-f mp3" writes it as MP3 under the temporary .aac name.
            String[] command = {"-ss", "" + (Utils.MinTime), "-t", "" + (Utils.TotalTime), "-i", VideoPath, "-y", "-vn", "-acodec", "libmp3lame", "-f", "mp3", "-strict", "experimental", output};
            // FFmpeg.execute blocks this worker thread until the run ends and returns its code.
            int rc = FFmpeg.execute(command);
            // A cancelled run and a failed run both return null, so onPostExecute only closes the
            // progress dialog and shows nothing more.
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
            Utils.CloseProgress();
            if (result != null) {
                // A second stamp is taken here, so the final name carries the time the encode
                // finished, not the time Done was pressed.
                SimpleDateFormat sdf = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy");
                String renameStamp = sdf.format(new Date());
                // The extracted MP3 is renamed from .aac to .mp3 under a fresh timestamp, and
                // success shows only if the rename worked.
                if (new File(output).renameTo(new File(Utils.rootpath + "/VEditor/Audios/Audio_" + renameStamp + ".mp3"))) {
                    intentData(getResources().getString(R.string.pd_extracting_mp3));
                }
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class delete extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... ss) {
            File dir = new File(Utils.rootpath + "/VEditor/temp/");
            Utils.DeleteRecursive(dir);
            return null;
        }
    }

    @SuppressLint("StaticFieldLeak")
    class VIDEOtoTRIM extends AsyncTask<String, String, String> {
        @SuppressLint("WrongThread")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.DisplayProgress(Mp3Activity.this, getResources().getString(R.string.pd_trimming_video));
            // For position 13 the clip is written to temp because intentData passes it on to
            // NewMergeVideoActivity; other trims are saved in VEditor/Videos.
            if (position == 13) {
                output = Utils.rootpath + "/VEditor/temp/VidTrim_" + timeStamp + ".mp4";
            } else {
                output = Utils.rootpath + "/VEditor/Videos/VidTrim_" + timeStamp + ".mp4";
            }
            // The temp directory is created on every trim, whatever the position, because FFmpeg
            // does not create missing folders for its output.
            if (!new File(Utils.rootpath + "/VEditor/temp/").exists()) {
                new File(Utils.rootpath + "/VEditor/temp/").mkdirs();
            }
        }

        @Override
        protected String doInBackground(String... paths) {
            // -y overwrites an existing file, no codec is named so FFmpeg re-encodes with its mp4
            // defaults, and -async 1 corrects only the start of the audio to line up with the cut
            // video.
            String[] command = {"-y", "-ss", "" + (Utils.MinTime), "-t", "" + (Utils.TotalTime), "-i", VideoPath,
                    "-async", "1", "-strict", "experimental", output};
            int rc = FFmpeg.execute(command);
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
            Utils.CloseProgress();
            if (result != null) {
                intentData(getResources().getString(R.string.pd_trimming_video));
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class encodeMuteREVERSEvideo extends AsyncTask<String, String, String> {
        @SuppressLint("WrongThread")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.DisplayProgress(Mp3Activity.this, getResources().getString(R.string.pd_reversing_title) + "\n" + getResources().getString(R.string.pd_sitback_and_relax_msg));
            output = Utils.rootpath + "/VEditor/Videos/VidReverse_" + timeStamp + ".mp4";
        }

        @Override
        protected String doInBackground(String... paths) {
            // The reverse filter holds every decoded frame of the range before writing any output,
            // so long ranges take longer and use more memory, which is why the progress text asks
            // the user to wait.
            String[] command = {"-ss", "" + (Utils.MinTime), "-t", "" + (Utils.TotalTime), "-i", VideoPath, "-vf", "reverse", output};
            int rc = FFmpeg.execute(command);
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
            Utils.CloseProgress();
            if (result != null) {
                intentData(getResources().getString(R.string.pd_reversing_title));
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class VIDEOtoMUTE extends AsyncTask<String, String, String> {
        @SuppressLint("WrongThread")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.DisplayProgress(Mp3Activity.this, getResources().getString(R.string.pd_mute_video));
            output = Utils.rootpath + "/VEditor/Videos/VidMute_" + timeStamp + ".mp4";
        }

        @Override
        protected String doInBackground(String... paths) {
            // -vcodec copy passes the video through without re-encoding, which makes this job
            // fast, and -an leaves out every audio stream.
            String[] command = {"-ss", "" + (Utils.MinTime), "-t", "" + (Utils.TotalTime), "-i", VideoPath, "-vcodec", "copy", "-an", output};
            int rc = FFmpeg.execute(command);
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
            Utils.CloseProgress();
            if (result != null) {
                intentData(getResources().getString(R.string.pd_mute_video));
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class VIDEOtoGIFI extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.DisplayProgress(Mp3Activity.this, getResources().getString(R.string.pd_converting_gif));
            gifoutput = Utils.rootpath + "/VEditor/Images/GIF_" + timeStamp + ".gif";
        }

        @Override
        protected String doInBackground(String... paths) {
            // fps=10 drops to ten frames a second and scale sets the width to 480 with height -1
            // to keep the aspect ratio. split feeds the frames both to palettegen, which with
            // stats_mode=single builds a palette per frame, and to paletteuse, which with new=1
            // applies each new palette. -loop 0 makes the GIF repeat forever.
            String[] command = {"-y", "-ss", "" + (Utils.MinTime), "-t", "" + (Utils.TotalTime), "-i", VideoPath,
                    "-vf", "fps=10,scale=w=480:h=-1,split[a][b];[a]palettegen=stats_mode=single[p];[b][p] "
                    + "paletteuse=new=1", "-loop", "0", gifoutput};

            int rc = FFmpeg.execute(command);

            if (rc == RETURN_CODE_SUCCESS) {
                return gifoutput;
            } else if (rc == RETURN_CODE_CANCEL) {
                return null;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The temp cleanup is queued before the result is checked, so it runs after success
            // and failure alike.
            new delete().execute();
            Utils.CloseProgress();
            if (result != null) {
                intentData(getResources().getString(R.string.pd_converting_gif));
            }
        }
    }


    @SuppressLint("StaticFieldLeak")
    class VIDEOtoGIF extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            gifoutput = Utils.rootpath + "/VEditor/Images/GIF_" + timeStamp + ".gif";
        }

        @Override
        protected String doInBackground(String... paths) {
            String[] command = {"-ss", "" + (Utils.MinTime), "-t", "" + (Utils.TotalTime), "-i", VideoPath, "-i", gifioutput, "-filter_complex",
                    "fps=6,scale=120:-1:flags=lanczos[x];[x][1:v]paletteuse", gifoutput};
            int rc = FFmpeg.execute(command);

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
            new delete().execute();
            Utils.CloseProgress();
            if (result != null) {
                intentData(getResources().getString(R.string.pd_converting_gif));
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Both the system back key and the header icon come here; no ad is shown on this path.
        intentEditorAds();
    }

    public void intentEditorAds() {
        // Shows no ad; it only delegates to intentEditor.
        intentEditor();
    }

    /**
     * EditorActivity.videoNotLoaded is set before leaving. When NewMergeVideoActivity.addvideo is true,
     * back returns to the gallery instead of the editor.
     */
    public void intentEditor() {
        EditorActivity.videoNotLoaded = true;
        if (NewMergeVideoActivity.addvideo) {
            startActivity(new Intent(Mp3Activity.this, GallaryActivity.class));
            finish();
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        } else {
            Intent intent = new Intent(Mp3Activity.this, EditorActivity.class);
            // The same source path goes back so the editor reopens the clip the user came from.
            intent.putExtra("videofilename", VideoPath);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        }
    }

    public void intentMainAds() {
        // A free user with a loaded interstitial sees it and reaches MainActivity only when it
        // closes or fails; an unloaded ad or a premium user goes straight on.
        if (premium.equals("free")) {
            if (interstitial != null) {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    // Replaces any listener left from onClick, so the next close or load failure
                    // opens MainActivity instead of starting a job.
                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            intentMain();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            super.onAdFailedToLoad(adError);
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

    public void intentMain() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        // finish() removes this screen, so back from MainActivity does not return to the finished
        // job.
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    public void onBackAeroPressed() {
        ImageView imgBack = (ImageView) findViewById(R.id.imgicon);
        // findViewById returns null if the layout is not set yet, so this needs setContentView to
        // have run.
        imgBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public void interstitial() {
        if (premium.equals("free")) {
            // Only free users get an interstitial; for others the field stays null, which onClick,
            // intentMainAds and displayInterstitial check.
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(getResources().getString(R.string.full_screen_ads_id));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitial.loadAd(adRequest);

        }
    }

    public void displayInterstitial() {
        if (premium.equals("free")) {
            // Sets no listener itself; onClick attaches one right after this call to start the job
            // when the ad closes.
            if (interstitial != null && interstitial.isLoaded()) {
                interstitial.show();
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is made and requested on the first resume and becomes visible only after it
        // has loaded.
        if (premium.equals("free") && adView == null) {
            // ad_view is the layout container the banner is added to; the adView null check keeps
            // later resumes from adding a second banner.
            ad_view = (RelativeLayout) findViewById(R.id.ad_view);
            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(getResources().getString(R.string.admob_banner_id_bottom));
            ad_view.addView(adView);
            adView.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

        }
    }

    public void intentData(String mess) {
        // The dialog is built as a progress type and switched to success after its texts are set;
        // position 13 never shows it.
        SweetAlertDialog pDialog = new SweetAlertDialog(Mp3Activity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setCancelable(false);
        if (position == 13) {
            startActivity(new Intent(getApplicationContext(), NewMergeVideoActivity.class)
                    .putExtra("videofilename", output));
            finish();
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        } else {
            pDialog.setTitleText(getResources().getString(R.string.lbl_successfully) + " " + mess)
                    .setConfirmText(getResources().getString(R.string.ok))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                            // Dismisses first, then leaves through intentMainAds, which may show
                            // an interstitial before MainActivity opens.
                            intentMainAds();
                        }
                    })
                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
            pDialog.show();
        }
    }

}
