/*
 * Previews the prepared slide frames as a looping slideshow and renders them into an MP4 with
 * FFmpeg. A Handler chain of showSlide and nextSlide advances one frame every SECONDS_PER_FRAME
 * seconds. onResume starts the chain and onPause stops it. Done stamps a name and runs
 * MakeSlideShow. It shows progress, runs FFmpeg off the main thread, and on success shows a dialog
 * that leads to MainActivity.
 */
package renveno.android.mobile.total.videomaker.slideshow;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;
import static renveno.android.mobile.total.videoeditor.cutter.Utils.CloseProgress;
import static renveno.android.mobile.total.videoeditor.cutter.Utils.DisplayProgress;
import static renveno.android.mobile.total.videoeditor.cutter.Utils.rootpath;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.arthenica.mobileffmpeg.FFmpeg;

import renveno.android.mobile.total.videoeditor.cutter.MainActivity;
import renveno.android.mobile.total.videoeditor.cutter.R;
import renveno.android.mobile.total.videoeditor.cutter.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows the frames DynamicGridView wrote (Utils.DisplaySlide) one after another, and on Done
 * makes them into VEditor/Videos/VidSlideShow_<stamp>.mp4, each frame held for
 * SECONDS_PER_FRAME seconds.
 */
public class SlideShowImageActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * This sets both the preview delay (2000 ms) and the video timing. With 5 frames, the video
	 * lasts 10 seconds.
	 */
	static final int SECONDS_PER_FRAME = 2;

	ImageView ivSlide;
	/**
	 * This is the index of the frame on screen. It starts at 0 and survives pause, so resuming
	 * continues from the same frame.
	 */
	int current;
	String timeStamp, output;
	/**
	 * The handler runs on the main looper, so nextSlide touches the ImageView on the UI thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());
	Runnable nextSlide = new Runnable() {
		@Override
		public void run() {
			showSlide(current + 1);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slideshow);
		ivSlide = (ImageView) findViewById(R.id.ivSlide);
		findViewById(R.id.imgicon).setOnClickListener(this);
		findViewById(R.id.btnDone).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause removed any pending nextSlide, so this starts exactly one chain of posts again.
		showSlide(current);
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(nextSlide);
	}

	/** Shows frame index (wrapping round to the first) and schedules the next one. */
	void showSlide(int index) {
		// With no frames, nothing is posted and the loop stops.
		if (Utils.DisplaySlide.isEmpty()) {
			return;
		}
		// The modulo wraps the index round. With 3 frames and current 2, the next call passes 3
		// and shows frame 0.
		current = index % Utils.DisplaySlide.size();
		// Each frame is decoded from its file every time it comes round, so no bitmaps are kept.
		ivSlide.setImageBitmap(BitmapFactory.decodeFile(Utils.DisplaySlide.get(current)));
		handler.postDelayed(nextSlide, SECONDS_PER_FRAME * 1000);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imgicon) {
			onBackPressed();
		} else if (v.getId() == R.id.btnDone) {
			// The stamp must be set before execute, because onPreExecute builds output from it.
			// The dashes and underscores keep it usable in a file name.
			timeStamp = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy").format(new Date());
			new MakeSlideShow().execute();
		}
	}

	/**
	 * This inner task reads and writes the activity's output field. onPreExecute runs on the UI
	 * thread before doInBackground.
	 */
	class MakeSlideShow extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DisplayProgress(SlideShowImageActivity.this, getResources().getString(R.string.pd_create_video));
			// For example, the output path looks like
			// rootpath/VEditor/Videos/VidSlideShow_14-05-09_01-02-2024.mp4.
			output = rootpath + "/VEditor/Videos/VidSlideShow_" + timeStamp + ".mp4";
			// FFmpeg does not create missing folders, so the Videos directory is made first.
			new File(output).getParentFile().mkdirs();
		}

		@Override
		protected String doInBackground(String... params) {
			// image_1.jpg, image_2.jpg, ... each held SECONDS_PER_FRAME seconds at 25 fps; -t
			// keeps older, higher-numbered frames of an earlier run out. H.264 needs even sizes.
			int rc = FFmpeg.execute(new String[]{"-framerate", "1/" + SECONDS_PER_FRAME,
					"-i", rootpath + "/VEditor/temp/Images/image_%d.jpg",
					"-t", "" + Utils.DisplaySlide.size() * SECONDS_PER_FRAME,
					"-vf", "fps=25,scale=trunc(iw/2)*2:trunc(ih/2)*2",
					"-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", output});
			// Any other return code becomes null, which onPostExecute treats as failure.
			if (rc == RETURN_CODE_SUCCESS) {
				return output;
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String output) {
			// The parameter shadows the field of the same name, but both hold the same path on
			// success.
			super.onPostExecute(output);
			CloseProgress();
			// On failure the progress is closed and no message is shown.
			if (output != null) {
				intentDataI(getResources().getString(R.string.pd_create_video));
			}
		}
	}

	/** The success dialog; confirming leads to the main screen. */
	public void intentDataI(String msg) {
		// The dialog starts as a progress dialog and is turned into a success dialog only after
		// its title and button are set.
		SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
		pDialog.show();
		// With cancel off, the confirm button is the only way out, and it always leads to the main
		// screen.
		pDialog.setCancelable(false);
		pDialog.setTitleText(getResources().getString(R.string.lbl_successfully) + " " + msg)
				.setConfirmText(getResources().getString(R.string.ok))
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
						intentMain();
					}
				})
				.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
	}

	public void intentMain() {
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		// CLEAR_TOP returns to the existing MainActivity. finish then removes this screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		// Called right after finish, this sets the animation for this exit.
		overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
	}
}
