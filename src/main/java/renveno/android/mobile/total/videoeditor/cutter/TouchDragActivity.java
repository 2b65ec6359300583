/*
 * Lets the user place one draggable text or emoji overlay on a video and burn it into a new MP4
 * with FFmpeg. The add button opens setTextLayout or setSmileyLayout, which renders the choice
 * into SmileyBitmap and hands it to Dragview to put a SandboxView over the preview. Once
 * SmileyBitmap is set, the same button toggles playback instead and Done is allowed to start
 * VIDEOtoWATERMARK. That task snapshots the SandboxView, stretches it to the video frame size,
 * writes it to a fixed temp PNG, and runs an FFmpeg overlay over the Utils.MinTime/Utils.TotalTime
 * range. Interstitial ads may be shown before encoding and before leaving the screen, depending on
 * the stored premium flag.
 */
package renveno.android.mobile.total.videoeditor.cutter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import yuku.ambilwarna.AmbilWarnaDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

import renveno.android.mobile.total.videoeditor.cutter.adapter.SmileyAdapter;
import renveno.android.mobile.total.videoeditor.cutter.gestures.SandboxView;
import renveno.android.mobile.total.videoeditor.cutter.trimvideo.K4LVideoTrimmer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TouchDragActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The one dialog currently open; its Back key listener and its own done handlers dismiss it
     * through this field.
     */
    Dialog SmileyDialog;
    private K4LVideoTrimmer mVideoTrimmer;
    RelativeLayout ad_view, surfaceLayout;
    TextView txtTextView;
    /**
     * Chooses the mode: 11 is text, 12 is emoji. Any other value keeps the layout's default
     * labels, makes the add button do nothing while no overlay exists, and leaves output unset.
     */
    int position;

    String VideoPath, output;
    Uri uri;
    SmileyAdapter adp;
    Button btnaddSmiley;
    TextView btnDone, titleactivity;
    String timeStamp;
    /**
     * Non-null once an overlay has been placed; this gates Done and switches the add button from
     * opening a dialog to play/pause.
     */
    Bitmap SmileyBitmap;
    SharedPreferences prefs;
    /**
     * Read from preferences in onCreate, defaulting to "free"; a "free" value turns on the
     * interstitial and banner ads.
     */
    String premium;
    /**
     * Captured from EditorActivity's static duration when the activity object is constructed,
     * before onCreate runs; it is both the trimmer's maximum and the default end time when no
     * range was picked.
     */
    float maxvalue1 = EditorActivity.origionalduration;
    AdView adView;
    private InterstitialAd interstitial;
    /**
     * The SandboxView most recently added by Dragview; the encode snapshots this view, not
     * SmileyBitmap.
     */
    View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_make);
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        premium = prefs.getString("AppPremiumAddremove", "free");

        Intent in = getIntent();
        // The incoming path is used three ways: parsed into uri for the trimmer, read by the
        // retriever and FFmpeg as a file path, and passed back to EditorActivity.
        VideoPath = in.getStringExtra("videofilename");
        position = in.getIntExtra("position", 0);
        uri = Uri.parse(VideoPath);
        // Must follow reading position, because initobject picks the title and button labels from
        // it.
        initobject();
        onBackAeroPressed();
        // Created before any smiley dialog can open, since setSmileyLayout attaches this adapter
        // to its grid.
        adp = new SmileyAdapter(getApplicationContext());
        if (SmileyBitmap != null) {
            SmileyBitmap.recycle();
        }
        // Starts loading the interstitial now so it may be ready by the time Done or Back is
        // pressed.
        interstitial();
    }

    /**
     * Renders the view at its current laid-out size into a new ARGB bitmap, drawing the background
     * first and then the view on top. A view with zero width or height makes createBitmap throw
     * IllegalArgumentException, which the encode task's catch handles.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(c);
        } else {
            // With no background, nothing is painted under the content, so uncovered pixels stay
            // transparent and the video shows through them in the overlay.
            c.drawColor(Color.TRANSPARENT);
        }
        view.draw(c);
        return returnedBitmap;
    }

    /**
     * Writes the bitmap to rootpath/VEditor/temp/temp.png, the exact path the FFmpeg command reads
     * as its second input. Any earlier file there is deleted first. A write error is only printed,
     * and the method returns normally.
     */
    public static void SaveSmiley(Bitmap bmp) {
        File f = new File(Utils.rootpath + "/VEditor" + "/temp/");
        if (!f.exists())
            f.mkdirs();
        String fname = String.format("temp.png");
        File ShareFile = new File(f, fname);
        if (ShareFile.exists())
            ShareFile.delete();
        try {
            FileOutputStream out = new FileOutputStream(ShareFile);
            // PNG is lossless, so the quality value 80 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 80, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts a new touch-draggable SandboxView showing the bitmap on the preview surface and keeps
     * it in view. The add button opens the dialogs that call this only while SmileyBitmap is null,
     * so through those paths it runs once per activity.
     */
    public void Dragview(Bitmap bmp) {
        surfaceLayout = (RelativeLayout) findViewById(R.id.layout_surface_view);
        view = new SandboxView(this, bmp);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        surfaceLayout.addView(view);
    }

    void initobject() {
        titleactivity = (TextView) findViewById(R.id.title_text_watermark);
        btnaddSmiley = (Button) findViewById(R.id.btnadd);
        btnDone = (TextView) findViewById(R.id.btnDone);
        // Position 11 labels the screen for a text watermark and 12 for an emoji. The same values
        // later pick the dialog and the output file prefix.
        if (position == 11) {
            titleactivity.setText(R.string.title_text_watermark);
            btnaddSmiley.setText(R.string.btn_add_text);
        } else if (position == 12) {
            titleactivity.setText(R.string.title_emoji_watermark);
            btnaddSmiley.setText(R.string.btn_add_emoji);
        }
        btnaddSmiley.setOnClickListener(this);
        btnDone.setOnClickListener(this);

        mVideoTrimmer = (K4LVideoTrimmer) findViewById(R.id.timeLine);
        // The trimmer is capped at the original duration and loads the same video. onClick later
        // reads its play state through the static K4LVideoTrimmer.mVideoView.
        if (mVideoTrimmer != null) {
            mVideoTrimmer.setMaxDuration(maxvalue1);
            mVideoTrimmer.setVideoURI(uri);
            mVideoTrimmer.setVideoInformationVisibility(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnDone) {
            if (SmileyBitmap != null) {
                // The name uses hour-minute-second followed by day-month-year, so each second
                // gives a distinct file name.
                timeStamp = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy").format(new Date());
                // Both zero means no range was picked, so the whole clip is used. For example,
                // maxvalue1 = 30 gives MinTime 0, MaxTime 30 and TotalTime 30, which becomes "-ss
                // 0 -t 30" in the FFmpeg command.
                if (Utils.MinTime == 0 && Utils.MaxTime == 0) {
                    Utils.MinTime = 0;
                    Utils.MaxTime = maxvalue1;
                    Utils.TotalTime = Utils.MaxTime;
                }

                if (position == 11) {
                    output = Utils.rootpath + "/VEditor" + "/Videos/VidWatermark_" + timeStamp + ".mp4";
                } else if (position == 12) {
                    output = Utils.rootpath + "/VEditor" + "/Videos/VidEmoji_" + timeStamp + ".mp4";
                }
                // displayInterstitial shows a loaded ad and installs its own reload listener. The
                // block below replaces that listener with one that also starts the encode, so the
                // video is built after the ad closes. With no loaded ad, or no ad object (non-free
                // users), encoding starts at once.
                displayInterstitial();
                if (interstitial != null) {
                    if (interstitial.isLoaded()) {
                        interstitial.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError i) {
                                super.onAdFailedToLoad(i);
                                interstitial.loadAd(new AdRequest.Builder().build());
                                new VIDEOtoWATERMARK().execute();
                            }

                            @Override
                            public void onAdClosed() {
                                // Let go first, so a failed reload starts no second encode.
                                interstitial.setAdListener(new AdListener() {});
                                interstitial.loadAd(new AdRequest.Builder().build());
                                new VIDEOtoWATERMARK().execute();
                            }
                        });
                    } else {
                        new VIDEOtoWATERMARK().execute();
                    }
                } else {
                    new VIDEOtoWATERMARK().execute();
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.toast_first_add_emoji, Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.btnadd) {
            if (SmileyBitmap == null) {
                if (position == 11) {
                    setTextLayout();
                } else if (position == 12) {
                    setSmileyLayout();
                }
            } else {
                // After an overlay exists, this button becomes the preview's play/pause control,
                // and its label is set from the state after the toggle.
                mVideoTrimmer.onClickVideoPlayPause();
                if (K4LVideoTrimmer.mVideoView.isPlaying())
                    btnaddSmiley.setText(R.string.btn_pause);
                else
                    btnaddSmiley.setText(R.string.btn_play);
            }
        }
    }

    /**
     * Shows a loaded interstitial and goes to MainActivity when it closes. With no loaded ad, or
     * for premium users, it goes there directly. Reached from the success dialog after encoding.
     */
    public void intentMainAds() {
        if (premium.contains("free")) {
            if (interstitial != null) {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                    overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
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

    public void intentMain() {
        Intent in = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(in);
        // Finishing after the start means Back from MainActivity does not return to this screen.
        finish();
        overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
    }

    @Override
    public void onBackPressed() {
        // Both the system Back key and the toolbar arrow (via onBackAeroPressed) go through the ad
        // check and then back to EditorActivity.
        intentEditorAds();
    }

    /**
     * Same pattern as intentMainAds, but it returns to EditorActivity instead of MainActivity.
     */
    public void intentEditorAds() {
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
        // Sets EditorActivity's static flag before starting it, and sends the same video path
        // back.
        EditorActivity.videoNotLoaded = true;
        Intent intent = new Intent(TouchDragActivity.this, EditorActivity.class);
        intent.putExtra("videofilename", VideoPath);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
    }

    /**
     * Builds the text dialog. The user types text, picks a font and color, previews them in
     * txtTextView, and on OK that view is rendered into SmileyBitmap.
     */
    public void setTextLayout() {
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        int popWidth, popHeight;
        // Landscape uses width/2.1 as the height and portrait uses height/1.5. For example, a
        // 1080x1920 portrait screen gives popHeight 1280, so the window is 1070x1280. A 1920x1080
        // landscape screen gives 914, so the window is 1910x914.
        if (width > height) {
            popHeight = (int) (width / 2.1);
            popWidth = width;
        } else {
            popHeight = (int) (height / 1.5);
            popWidth = width;
        }

        SmileyDialog = new Dialog(this);
        SmileyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        SmileyDialog.setContentView(R.layout.dialog_text);
        SmileyDialog.setCancelable(false);
        SmileyDialog.getWindow().setLayout(popWidth - 10, popHeight);

        txtTextView = (TextView) SmileyDialog.findViewById(R.id.txtTextView);
        txtTextView.setBackgroundColor(Color.TRANSPARENT);

        ImageButton btnSelect = (ImageButton) SmileyDialog.findViewById(R.id.imgbtnSelect);
        final EditText edtAddText = (EditText) SmileyDialog.findViewById(R.id.edtAddText);
        Button btnAddText = (Button) SmileyDialog.findViewById(R.id.btnAddText);
        Button btnOkDone = (Button) SmileyDialog.findViewById(R.id.btnokDone);
        Spinner spin = (Spinner) SmileyDialog.findViewById(R.id.spinnerFont);


        // Entry 0 is a prompt that maps to the default typeface. Entries 1–7 map in order to the
        // seven asset fonts below. Adding a font means updating this array, getView,
        // getDropDownView and onItemSelected together.
        String[] fonts = new String[]{
                getResources().getString(R.string.lbl_select_font_type)
                , getResources().getString(R.string.lbl_type_1)
                , getResources().getString(R.string.lbl_type_2)
                , getResources().getString(R.string.lbl_type_3)
                , getResources().getString(R.string.lbl_type_4)
                , getResources().getString(R.string.lbl_type_5)
                , getResources().getString(R.string.lbl_type_6)
                , getResources().getString(R.string.lbl_type_7)};

        ArrayAdapter<String> adapterFonts = new ArrayAdapter<String>(this
                , android.R.layout.simple_spinner_item, fonts);

        final Typeface anthro = Typeface.createFromAsset(getAssets(), "fonts/anthro.ttf");
        final Typeface gbshinto = Typeface.createFromAsset(getAssets(), "fonts/gbshinto.otf");
        final Typeface hiruko = Typeface.createFromAsset(getAssets(), "fonts/hiruko.ttf");
        final Typeface kosova = Typeface.createFromAsset(getAssets(), "fonts/kosova.ttf");
        final Typeface prida = Typeface.createFromAsset(getAssets(), "fonts/prida.otf");
        final Typeface questrial = Typeface.createFromAsset(getAssets(), "fonts/questrial.ttf");
        final Typeface whatrg = Typeface.createFromAsset(getAssets(), "fonts/whatrg.ttf");
        ArrayAdapter<String> styledFonts = new ArrayAdapter<String>(this, R.layout.layout_spinne_rtext, fonts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                if (position == 0) {
                    ((TextView) view).setTypeface(null);
                }
                if (position == 1) {
                    ((TextView) view).setTypeface(anthro);
                }
                if (position == 2) {
                    ((TextView) view).setTypeface(gbshinto);
                }
                if (position == 3) {
                    ((TextView) view).setTypeface(hiruko);
                }
                if (position == 4) {
                    ((TextView) view).setTypeface(kosova);
                }
                if (position == 5) {
                    ((TextView) view).setTypeface(prida);
                }
                if (position == 6) {
                    ((TextView) view).setTypeface(questrial);
                }
                if (position == 7) {
                    ((TextView) view).setTypeface(whatrg);
                }
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                if (position == 0) {
                    ((TextView) view).setTypeface(null);
                }
                if (position == 1) {
                    ((TextView) view).setTypeface(anthro);
                }
                if (position == 2) {
                    ((TextView) view).setTypeface(gbshinto);
                }
                if (position == 3) {
                    ((TextView) view).setTypeface(hiruko);
                }
                if (position == 4) {
                    ((TextView) view).setTypeface(kosova);
                }
                if (position == 5) {
                    ((TextView) view).setTypeface(prida);
                }
                if (position == 6) {
                    ((TextView) view).setTypeface(questrial);
                }
                if (position == 7) {
                    ((TextView) view).setTypeface(whatrg);
                }
                return view;
            }
        };
        adapterFonts.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin.setAdapter(styledFonts);
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (position == 0) {
                    txtTextView.setTypeface(null);
                } else if (position == 1) {
                    txtTextView.setTypeface(anthro);
                } else if (position == 2) {
                    txtTextView.setTypeface(gbshinto);
                } else if (position == 3) {
                    txtTextView.setTypeface(hiruko);
                } else if (position == 4) {
                    txtTextView.setTypeface(kosova);
                } else if (position == 5) {
                    txtTextView.setTypeface(prida);
                } else if (position == 6) {
                    txtTextView.setTypeface(questrial);
                } else if (position == 7) {
                    txtTextView.setTypeface(whatrg);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Tapping the field clears whatever it holds.
        edtAddText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtAddText.setText("");
            }
        });
        // Copies the typed text into the preview without closing the dialog.
        btnAddText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = edtAddText.getText().toString();
                txtTextView.setText(text);
            }
        });
        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowColorDialog();
            }
        });
        btnOkDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text shows a hint. Non-empty text with a preview that has no laid-out size
                // does nothing, and the dialog stays open.
                if (!edtAddText.getText().toString().matches("")) {
                    if (txtTextView.getWidth() > 0 && txtTextView.getHeight() > 0) {
                        // The bitmap takes the preview's current size and transparent background,
                        // so only the glyphs, in the chosen color and font, are opaque in the
                        // overlay.
                        SmileyBitmap = Bitmap.createBitmap(txtTextView.getWidth()
                                , txtTextView.getHeight()
                                , Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(SmileyBitmap);
                        String text = edtAddText.getText().toString();
                        txtTextView.setText(text);
                        txtTextView.draw(canvas);
                        // SmileyBitmap is now non-null, so the add button becomes play/pause and
                        // Done is allowed.
                        Dragview(SmileyBitmap);
                        if (K4LVideoTrimmer.mVideoView.isPlaying())
                            btnaddSmiley.setText(R.string.btn_pause);
                        else
                            btnaddSmiley.setText(R.string.btn_play);
                        SmileyDialog.dismiss();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.lbl_enter_text), Toast.LENGTH_SHORT).show();
                }
            }
        });
        SmileyDialog.show();
        // setCancelable(false) would ignore Back, so this listener dismisses the dialog on Back
        // with no overlay added. It returns true for every key, so all key events reaching the
        // dialog are consumed.
        SmileyDialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    SmileyDialog.dismiss();
                }
                return true;
            }
        });


    }

    public void ShowColorDialog() {
        // The picker starts at red with alpha enabled. OK recolors only the preview text, and
        // cancel leaves it unchanged.
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, Color.RED, true,
                new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        txtTextView.setTextColor(color);
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {

                    }
                });
        dialog.show();
    }

    /**
     * Builds the emoji dialog. Its size follows the same landscape/portrait rule as setTextLayout,
     * and tapping a grid cell places that emoji as the overlay.
     */
    public void setSmileyLayout() {
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        int popWidth, popHeight;
        if (width > height) {
            popHeight = (int) (width / 2.1);
            popWidth = width;
        } else {
            popHeight = (int) (height / 1.5);
            popWidth = width;
        }

        SmileyDialog = new Dialog(this);
        SmileyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        SmileyDialog.setContentView(R.layout.dialog_smiley);
        SmileyDialog.setCancelable(false);
        // The second setLayout call below overrides this one, so the computed popWidth/popHeight
        // decides the final size.
        SmileyDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Without dimming, the video preview stays fully visible behind the dialog.
        SmileyDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        SmileyDialog.getWindow().setLayout(popWidth - 10, popHeight);

        GridView gridSM = (GridView) SmileyDialog.findViewById(R.id.gridSmiley);
        final int deviceWidth = getWindowManager().getDefaultDisplay().getWidth();
        float densityMultiplier = getResources().getDisplayMetrics().density;
        float scaledPx = densityMultiplier * 100;
        // Columns are screen pixels divided by 100dp in pixels. For example, 1080px at density 3
        // gives 1080/300 = 3 columns. 1440px at density 2 gives 7, which is above 5 and so is set
        // to 4. A result of exactly 5 is kept.
        int columns = (int) (deviceWidth / scaledPx);
        if (columns > 5) {
            columns = 4;
            gridSM.setNumColumns(columns);
            gridSM.setAdapter(adp);
        } else {
            gridSM.setNumColumns(columns);
            gridSM.setAdapter(adp);
        }
        SmileyDialog.show();
        SmileyDialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    SmileyDialog.dismiss();
                }
                return true;
            }
        });
        gridSM.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {

                // Decodes the drawable at the tapped index of SmileyAdapter.mThumbIds, at the
                // resource's own decoded size, as the overlay bitmap.
                SmileyBitmap = BitmapFactory.decodeResource(getResources(), SmileyAdapter.mThumbIds[position]);
                Dragview(SmileyBitmap);
                if (K4LVideoTrimmer.mVideoView.isPlaying())
                    btnaddSmiley.setText(R.string.btn_pause);
                else
                    btnaddSmiley.setText(R.string.btn_play);
                SmileyDialog.dismiss();
            }
        });
    }

    /**
     * Routes the toolbar back icon through onBackPressed, so it follows the same ad-then-editor
     * path as the Back key.
     */
    public void onBackAeroPressed() {
        ImageView imgback = (ImageView) findViewById(R.id.imgicon);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TouchDragActivity.this.onBackPressed();
            }
        });
    }

    public void interstitial() {
        // Only free users get an ad object; elsewhere interstitial stays null, and every show path
        // treats null as no ad.
        if (premium.equals("free")) {
            interstitial = new InterstitialAd(this);

            interstitial.setAdUnitId(getResources().getString(R.string.full_screen_ads_id));
            interstitial.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Shows a loaded ad and sets a listener that loads the next ad on close or on failure. In
     * onClick this listener is immediately replaced with one that also starts encoding.
     */
    public void displayInterstitial() {
        if (premium.equals("free")) {
            // If Ads are loaded, show Interstitial else show nothing.
            if (interstitial != null) {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                    overridePendingTransition(R.anim.back_slide_in,
                            R.anim.back_slide_out);
                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError i) {
                            super.onAdFailedToLoad(i);
                            interstitial.loadAd(new AdRequest.Builder().build());
                        }

                        @Override
                        public void onAdClosed() {
                            interstitial.loadAd(new AdRequest.Builder().build());
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is made once, on the first resume.
        if (premium.equals("free") && adView == null) {

            ad_view = (RelativeLayout) findViewById(R.id.ad_view);

            adView = new AdView(this);

            adView.setAdSize(AdSize.BANNER);

            adView.setAdUnitId(getResources().getString(R.string.admob_banner_id_bottom));

            ad_view.addView(adView);

            // The listener only makes the banner visible after a load succeeds.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                    adView.setVisibility(View.VISIBLE);
                }
            });

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    /**
     * Renders the overlay and burns it into the video. onPreExecute runs on the UI thread, so the
     * frame grab and PNG write happen there, before FFmpeg runs in the background.
     */
    class VIDEOtoWATERMARK extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.DisplayProgress(TouchDragActivity.this
                    , getResources().getString(R.string.pd_create_video));

            try {
                // The decoded frame gives the video's pixel size, which the overlay must match to
                // cover the frame at 0,0.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(VideoPath);
                Bitmap originalbmp = retriever.getFrameAtTime();
                retriever.release();
                int width = originalbmp.getWidth();
                int height = originalbmp.getHeight();
                Bitmap resizeBmp = getBitmapFromView(view);
                // The whole SandboxView snapshot is stretched to the frame size, so the dragged
                // item's relative position is kept. For example, a 1080x607 view onto a 1920x1080
                // frame scales both axes by about 1.78. A view whose aspect differs from the
                // video's is distorted.
                resizeBmp = Bitmap.createScaledBitmap(resizeBmp, width, height, false);
                SaveSmiley(resizeBmp);
            } catch (IllegalArgumentException | NullPointerException | IOException ex) {
                // Without a fresh overlay the encode would burn in an old temp.png or fail, so it
                // is not started.
                Utils.CloseProgress();
                Toast.makeText(getApplicationContext(), R.string.error_something_goes_wrong, Toast.LENGTH_SHORT).show();
                // Cancelling here, before doInBackground has started, means FFmpeg never runs and
                // onPostExecute is not reached.
                cancel(true);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // -ss and -t placed before the first -i act on the video input: with MinTime 5 and
            // TotalTime 10, the output covers seconds 5 to 15. The PNG is the second input, and
            // overlay places it at the top-left. FFmpeg.execute blocks until encoding ends and
            // returns a code.
            int rc = FFmpeg.execute(new String[]{
                    "-ss", "" + Utils.MinTime, "-t", "" + Utils.TotalTime
                    , "-i", VideoPath, "-i", Utils.rootpath + "/VEditor/temp/temp.png", "-filter_complex", "'overlay'"
                    , "-pix_fmt", "yuv420p", "-c:v", "libx264", "-preset", "ultrafast", output});
            // Success returns the output path for onPostExecute. Cancellation and every other code
            // both return null.
            if (rc == Config.RETURN_CODE_SUCCESS) {
                return output;
            } else if (rc == Config.RETURN_CODE_CANCEL) {
                return null;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            // The progress dialog closes in every outcome. A null path shows nothing further.
            Utils.CloseProgress();
            if (path != null) {
                // The dialog starts as a progress type and is switched to success after its text
                // and confirm action are set. Confirm dismisses it and goes through intentMainAds
                // to MainActivity.
                SweetAlertDialog pDialog = new SweetAlertDialog(TouchDragActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                pDialog.show();
                pDialog.setCancelable(false);
                pDialog.setTitleText(getResources().getString(R.string.lbl_successfully) + " " + getResources().getString(R.string.pd_adding_mp3))
                        .setConfirmText(getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                intentMainAds();
                            }
                        })
                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
            }
        }
    }
}
