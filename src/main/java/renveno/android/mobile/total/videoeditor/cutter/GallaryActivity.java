/*
 * Lists the device's videos from the media store, newest first, and lets the user pick one or
 * record a new one with the camera app, then passes the chosen file path on to the editor or the
 * audio screen. Once storage read permission is held, initialization opens one cursor that the
 * list adapter and the item click listener share by row position. Recording goes through
 * permission checks, a camera feature check and a capture intent aimed at a timestamped file; that
 * file's path is kept in filepath, survives recreation, and is read back in onActivityResult. When
 * the stored premium value is "free", an interstitial is loaded at start and shown before leaving
 * for the editor or main screen, and navigation carries on when it closes or fails; a banner is
 * also loaded on every resume.
 */
package renveno.android.mobile.total.videoeditor.cutter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GallaryActivity extends Activity {

    /**
     * Read once in onCreate from the default preferences, with "free" as the default. Each ad path
     * compares it with exactly "free", so any other stored value skips every ad.
     */
    String premium;
    AdView adView;
    SharedPreferences prefs;
    /**
     * Created by interstitial() only for free users. It is shared by the editor and main-screen
     * navigation, and each of these sets its own listener when it shows the ad.
     */
    private InterstitialAd interstitial;

    private View mLayout;
    ListView videolist;
    /**
     * Opened in initialization and closed in onDestroy. The adapter and the click listener both
     * move it to a list position before reading, so list positions match rows in DATE_MODIFIED
     * descending order.
     */
    private Cursor videoCursor;
    /**
     * Scratch column index reused for several columns. Every reader resolves it again right before
     * use, so the value left between calls carries no meaning.
     */
    private int videoColumnIndex;
    VideoListAdapter adapter;
    ImageView thumbImage;
    String thumbPath;
    /**
     * A plain file Uri below API 23 and a FileProvider content Uri from 23 on; in both cases it
     * goes to the camera app as EXTRA_OUTPUT.
     */
    private Uri fileUri; // uri of the recorded video file

  /**
   * The only type getOutputMediaFile accepts; any other value makes it return null.
   */
  public static final int MEDIA_TYPE_VIDEO = 3;

    ImageView cap_view;
    /**
     * Absolute path of the file the camera app is told to record into. It is set before launch,
     * written out in onSaveInstanceState and read in onActivityResult on API 23 and up.
     */
    String filepath;

    /**
     * REQ_TAKE_VIDEO identifies the capture activity result, while the next two codes tell the
     * camera and storage permission requests apart in onRequestPermissionsResult.
     */
    int REQ_TAKE_VIDEO = 2;
    int REQ_TAKE_VIDEO_PER = 101;
    int REQ_EXTERNAL = 4;

    /**
     * Built once and reused for the banner on every onResume.
     */
    AdRequest adRequest = new AdRequest.Builder().build();

    /**
     * The list is built right away below API 23 or when read permission is already held; otherwise
     * it is built later from the permission callback.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gallary);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        premium = prefs.getString("AppPremiumAddremove", "free");
        // A screen recreated while the camera app was in front gets back the recording's path.
        if (savedInstanceState != null) {
            filepath = savedInstanceState.getString("filepath");
        }
        cap_view = (ImageView) findViewById(R.id.cap_video);
        mLayout = findViewById(R.id.gallary_activity);

        cap_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below API 23, permissions are granted at install time, so the permission check
                // is skipped. Failures are only printed.
                if (Build.VERSION.SDK_INT < 23) {
                    try {
                        checkCameraHardware(getApplicationContext());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {

                    // Check if the Camera permission has been granted
                    try {
                        showCamera();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        if (Build.VERSION.SDK_INT < 23) {
            initialization();

        } else {
            // Only the read permission is checked here. If it is missing, both storage permissions
            // are requested, and initialization runs from onRequestPermissionsResult instead.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted
                requestexternalPermission();
            } else {
                initialization();
            }
        }

        // Wires the on-screen back arrow, clears the static forAct flag in Utils, and starts
        // loading the interstitial.
        onBackAeroPressed();
        Utils.forAct = false;
        interstitial();

    }

    /**
     * Loading is asynchronous. The navigation methods only check isLoaded, so leaving the screen
     * before loading finishes goes on without an ad.
     */
    public void interstitial() {
        if (premium.equals("free")) {
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(getResources().getString(R.string.full_screen_ads_id));
            interstitial.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * If the ad is loaded, it is shown and the editor opens once it closes or reports a load
     * failure. If it is not loaded, the editor opens directly, and non-free users always go
     * straight to the editor.
     */
    public void intentEditorAds(final String filename) {
        if (premium.equals("free")) {
            if (interstitial != null) {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                    interstitial.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            intentEditor(filename);
                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            intentEditor(filename);
                        }
                    });
                } else {
                    intentEditor(filename);
                }
            }
        } else {
            intentEditor(filename);
        }
    }

    /**
     * Sends the path as the "videofilename" extra and finishes this screen, so leaving the editor
     * does not land back here; the slide transition is applied after finish.
     */
    public void intentEditor(String filename) {
        Intent intent = new Intent(GallaryActivity.this, EditorActivity.class);
        intent.putExtra("videofilename", filename);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Builds DCIM/MyVideo/VID_ plus an 8-digit date, an underscore and a 6-digit time, then
     * ".mp4". Only the directory is created, not the file. It returns null when the directory
     * can't be made or the type isn't MEDIA_TYPE_VIDEO, and two requests within the same second
     * get the same name.
     */
    private static File getOutputMediaFile(int type) {
        File mediaStorageDir = new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "MyVideo");
        // This location works best if you want the created images to be shared
        // between applications and persist after your app has been uninstalled.
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
            mediaStorageDir.mkdirs();
        }
        // Create a media file name
        Date tms = new Date();
        // Formats in the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp = sdf.format(tms.getTime());
        File mediaFile;
        if (type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "VID_" + timeStamp + ".mp4");
        } else {
            return null;
        }
        return mediaFile;
    }

    /**
     * Asks for write and read storage in one dialog under REQ_EXTERNAL. The callback tests only
     * the first result, which is write in this array order.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void requestexternalPermission() {

        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                REQ_EXTERNAL);

    }

    /**
     * Both branches need exactly two results and test only index 0, which is CAMERA for the camera
     * request and WRITE_EXTERNAL_STORAGE for the storage request. An empty result from a cancelled
     * dialog fails the length check and shows the denial snackbar, and unknown codes go to the
     * superclass.
     */
    @Override
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {

        if (requestCode == REQ_TAKE_VIDEO_PER) {
            // Received permission result for camera permission.

            if (grantResults.length == 2
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                try {
                    checkCameraHardware(getApplicationContext());
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                Snackbar.make(mLayout, R.string.permissions_not_granted, Snackbar.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQ_EXTERNAL) {
            if (grantResults.length == 2
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initialization();
            } else {
                Snackbar.make(mLayout, R.string.permissions_not_granted, Snackbar.LENGTH_SHORT)
                        .show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Recording needs both CAMERA and RECORD_AUDIO. If either is missing, both are requested and
     * the flow resumes in onRequestPermissionsResult under REQ_TAKE_VIDEO_PER.
     */
    public void showCamera() throws IOException {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {

            checkCameraHardware(getApplicationContext());
        } else {
            // Permission is not granted
            requestCameraPermission();
        }
    }

    private void requestCameraPermission() {
        // Permission has not been granted and must be requested.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                REQ_TAKE_VIDEO_PER);

    }


    /**
     * Does nothing unless some app handles ACTION_VIDEO_CAPTURE and a target path could be built.
     * filepath is stored before launch because onActivityResult relies on it.
     */
    private void dispatchNTakeVideoIntent() throws IOException {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {

            File videoFile = null;
            videoFile = getOutputMediaFile(MEDIA_TYPE_VIDEO);
            // Continue only if the File was successfully created
            if (videoFile != null) {
                filepath = videoFile.getAbsolutePath();
                if (Build.VERSION.SDK_INT < 23) {
                    fileUri = Uri.fromFile(videoFile); // create a file to save
                    // the video
                    takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

                } else {
                    // The authority string has to match the FileProvider authority declared in the
                    // app manifest, or getUriForFile throws IllegalArgumentException. setFlags
                    // replaces any earlier intent flags with the read grant for this Uri.
                    fileUri = FileProvider.getUriForFile(this,
                            "renveno.android.mobile.total.videoeditor.cutter.fileprovider", videoFile);
                    takeVideoIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

                }

                startActivityForResult(takeVideoIntent, REQ_TAKE_VIDEO);
            }
        }
    }

    /**
     * Returns true only when the camera feature exists and a capture was attempted; otherwise it
     * returns false without telling the user.
     */
    private boolean checkCameraHardware(Context context) throws IOException {
        if (context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            dispatchNTakeVideoIntent();
            return true;
        }

        return false;
    }

    /**
     * Only RESULT_OK results for REQ_TAKE_VIDEO are handled, so a cancelled recording is silently
     * ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_TAKE_VIDEO) {
                try {

                    String filename;
                    // Below API 23 the path comes from the returned data URI when the camera app
                    // gives one. Otherwise, and on 23 and up, the path saved in filepath before
                    // the camera was launched is used, because the content URI handed out by
                    // FileProvider is not a file path.
                    if (Build.VERSION.SDK_INT < 23 && data != null && data.getData() != null) {
                        filename = data.getData().getPath();
                    } else {

                        filename = filepath;
                    }

                    intentEditor(filename);
                } catch (NullPointerException e) {
                    // A NullPointerException anywhere in the branch above is reported to the user
                    // as a missing file.
                    Toast.makeText(getApplicationContext(), R.string.error_file_not_exist, Toast.LENGTH_SHORT).show();

                }
            }
        }
    }


    /**
     * Queries six columns, newest first. The adapter and listener are attached only when at least
     * one row exists, so an empty library leaves the list with no adapter. The cursor stays open
     * for the adapter to use until onDestroy.
     */
    public void initialization() {

        System.gc();
        String[] proj = {
                MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_MODIFIED};

        videoCursor = this.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, null, null,
                MediaStore.Video.Media.DATE_MODIFIED + " DESC");

        if (videoCursor != null) {
            if (videoCursor.moveToFirst()) {

                adapter = new VideoListAdapter(getApplicationContext());
                videolist = (ListView) findViewById(R.id.PhoneVideoList);
                videolist.setAdapter(adapter);
                videolist.setOnItemClickListener(videogridlistener);
            }
        }
    }


    /**
     * The click position is used directly as the cursor row, because the adapter maps each
     * position to the cursor row of the same index.
     */
    private AdapterView.OnItemClickListener videogridlistener = new AdapterView.OnItemClickListener() {


        public void onItemClick(AdapterView parent, View v, int position, long id) {

            System.gc();
            videoColumnIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            videoCursor.moveToPosition(position);
            String filename = videoCursor.getString(videoColumnIndex);
            File file = new File(filename);

            if (file.exists()) {
                // While the static addvideo flag of NewMergeVideoActivity is set, the pick goes to
                // Mp3Activity with no interstitial; otherwise it goes through the ad-gated editor
                // path.
                if (NewMergeVideoActivity.addvideo) {
                    Intent i = new Intent(GallaryActivity.this, Mp3Activity.class);
                    i.putExtra("videofilename", filename);
                    i.putExtra("position", 13);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                } else {
                    intentEditorAds(filename);
                }

            } else {
                // removing the stale entry from the media store
                ContentResolver cr = getContentResolver();
                // The _ID comes from the row the cursor was moved to above, so the delete removes
                // only the media store entry whose file is gone.
                int videoId = videoCursor.getInt(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                cr.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID + "=" + videoId, null);
                adapter.notifyDataSetChanged();
                Toast.makeText(getApplicationContext(), R.string.error_file_not_exist,
                        Toast.LENGTH_SHORT).show();

            }

        }
    };

    /**
     * getItem and getItemId both return the position itself. The view type equals the position and
     * the type count equals the row count, so ListView can only offer a recycled view from the
     * same row. The adapter is created only when the cursor has a row, so the type count is never
     * zero.
     */
    public class VideoListAdapter extends BaseAdapter {

        private Context vContext;

        public VideoListAdapter(Context c) {
            vContext = c;
        }


        public int getCount() {
            return videoCursor.getCount();
        }


        public Object getItem(int position) {
            return position;
        }


        public long getItemId(int position) {
            return position;
        }

        public int getItemViewType(int arg0) {
            return arg0;
        }

        @Override
        public int getViewTypeCount() {
            return videoCursor.getCount();

        }


        public View getView(int position, View convertView, ViewGroup parent) {

            // A new view is inflated on every call without using convertView, and with no parent,
            // so the root's layout params come from ListView defaults.
            View vi = LayoutInflater.from(vContext).inflate(R.layout.list_native_ads, null);
            try {

                TextView title = (TextView) vi.findViewById(R.id.txtTitle);
                TextView size = (TextView) vi.findViewById(R.id.txtSize);
                thumbImage = (ImageView) vi.findViewById(R.id.imgIcon);

                // The cursor is moved to the row before each column read and the index is resolved
                // again, because other rows may have moved the shared cursor in the meantime.
                videoColumnIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                videoCursor.moveToPosition(position);
                thumbPath = videoCursor.getString(videoColumnIndex);

                videoColumnIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
                videoCursor.moveToPosition(position);
                String videoname = videoCursor.getString(videoColumnIndex);
                // Names over 26 characters keep their first 25 and gain "...", so a 30-character
                // name shows as 28 characters; a 26-character name is shown whole.
                if (videoname.length() > 26) {
                    videoname = videoname.substring(0, 25) + "...";
                }
                title.setText(videoname);
                videoColumnIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
                videoCursor.moveToPosition(position);

                // The size string is parsed as a long and divided by 1024 in integer math before
                // becoming a float, e.g. 5,000,000 bytes gives 4882 KB, which is 1024 or more, so
                // 4.77 is shown truncated as "4MB".
                float s = Long.parseLong(videoCursor.getString(videoColumnIndex)) / 1024;
                // Under 1024 KB the size stays in KB, so 500,000 bytes gives 488 after the integer
                // division and is shown as "488KB".
                if (s < 1024) {
                    size.setText((int) s + "KB");
                } else {
                    s = s / 1024;
                    size.setText((int) s + "MB");

                }

                // Glide loads the frame from the file path asynchronously and shows the loading
                // drawable until it arrives.
                Glide.with(vContext)
                        .load(thumbPath)
                        .placeholder(R.drawable.loading_indicator)
                        .into(thumbImage);


            } catch (RuntimeException e) {

            }
            // Any runtime failure above, such as a null display name or a size that doesn't parse
            // as a long, is swallowed, and the row is returned with whatever fields were already
            // set.
            return vi;
        }

    }


    /**
     * This checks MergeVideoActivity.addvideo rather than the NewMergeVideoActivity flag used on
     * item clicks. The result extra is "" + null, which is the four-character string "null",
     * returned with result code 2.
     */
    public void onBackPressed() {
        if (MergeVideoActivity.addvideo) {
            Intent loaderResult = new Intent();
            loaderResult.putExtra("videofilemerge", "" + null);
            setResult(2, loaderResult);
            finish();
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        } else {
            intentMainAds();
        }
    }


    /**
     * Works like intentEditorAds but leads to MainActivity. The back transition is applied right
     * after show, and main opens when the ad closes or fails to load.
     */
    public void intentMainAds() {
        if (premium.equals("free")) {
            if (interstitial != null) {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                    overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
                    interstitial.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            intentMain();
                        }

                        public void onAdFailedToLoad(LoadAdError error) {
                            super.onAdFailedToLoad(error);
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
     * Starts a fresh MainActivity and finishes this screen, using the backward slide animation.
     */
    public void intentMain() {
        startActivity(new Intent(GallaryActivity.this, MainActivity.class));
        finish();
        overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
    }

    /**
     * Sends taps on the back image through onBackPressed, so the hardware key and the arrow share
     * the same merge and ad logic. It must run after setContentView, because it looks up the view.
     */
    public void onBackAeroPressed() {
        ImageView btnback = (ImageView) findViewById(R.id.imgicon);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    /**
     * The banner is requested again on every resume for free users and only becomes visible once
     * an ad has loaded.
     */
    protected void onResume() {
        super.onResume();
        if (premium.equals("free")) {
            adView = (AdView) findViewById(R.id.gallary_adView);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            });
            adView.loadAd(adRequest);
        }
    }

    public void onStop() {
        super.onStop();
    }

    /**
     * Keeps the path the camera app records to, for onActivityResult in a recreated instance.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("filepath", filepath);
    }

    /**
     * Closes the shared cursor; the adapter and click listener read it, so neither may run after
     * this.
     */
    public void onDestroy() {
        super.onDestroy();
        if (videoCursor != null) {
            videoCursor.close();
        }
    }
}
