/*
 * Lets the user pick device photos for the slideshow, and take new ones, before returning to
 * DynamicGridView. onCreate fills photos from MediaStore and hands it, together with the static
 * selectedPhotos list, to PhotoGridAdapter, so the grid and this activity share the same lists.
 * Photo taps come back through OnItemCheck, which can refuse a pick. Camera-tile taps come through
 * onClick. A camera tap checks the permission, then openCamera, then onActivityResult, which adds
 * the new photo to the front of photos and, if there is room, to selectedPhotos.
 */
package renveno.android.mobile.total.videomaker.slideshow;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import renveno.android.mobile.total.videoeditor.cutter.R;
import renveno.android.mobile.total.videomaker.slideshow.adapter.PhotoGridAdapter;
import renveno.android.mobile.total.videomaker.slideshow.entity.Photo;
import renveno.android.mobile.total.videomaker.slideshow.event.OnItemCheckListener;
import renveno.android.mobile.total.videomaker.slideshow.event.OnPhotoClickListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Shows the device's photos (MediaStore.Images), newest first, with a camera tile first when
 * asked. Tapping a photo adds it to or removes it from selectedPhotos, up to the photo count; a
 * photo taken with the camera joins the selection. Done reopens DynamicGridView.
 */
public class PhotoPickerActivity extends AppCompatActivity implements OnItemCheckListener,
		OnPhotoClickListener {

	/**
	 * These are the intent extras read in onCreate. A missing extra falls back to
	 * DEFAULT_MAX_COUNT and to no camera tile.
	 */
	public final static String EXTRA_MAX_COUNT = "MAX_COUNT";
	public final static String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
	public final static int DEFAULT_MAX_COUNT = 9;
	/**
	 * Different request codes let onActivityResult and onRequestPermissionsResult tell their own
	 * replies apart.
	 */
	private final static int REQUEST_CAMERA = 1;
	private final static int REQ_CAMERA_PERMISSION = 2;

	/** The picked paths, in the order picked. DynamicGridView makes Utils.SelectedItem this list. */
	public static ArrayList<String> selectedPhotos = new ArrayList<String>();

	/**
	 * This is the upper bound on selectedPhotos.size() that both OnItemCheck and the camera result
	 * enforce.
	 */
	private int maxCount;
	private ArrayList<Photo> photos = new ArrayList<Photo>();
	private PhotoGridAdapter photoGridAdapter;
	/**
	 * openCamera sets this before the capture starts, and onActivityResult reads it. It stays null
	 * until the camera has been opened, which is why the result handler checks it.
	 */
	private File cameraFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_picker);

		maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, DEFAULT_MAX_COUNT);
		boolean showCamera = getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, false);

		// Only the file path column is asked for, so getString(0) reads it. DATE_ADDED DESC puts
		// the newest images first in the grid.
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA },
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// query can return null; the grid then has no photos, only the camera tile if asked for.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				photos.add(new Photo(cursor.getString(0)));
			}
			cursor.close();
		}

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_photos);
		// Three columns, matching the adapter's tile size of a third of the screen width.
		recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
		// The adapter gets these very lists, not copies. Toggles in the grid therefore change
		// selectedPhotos directly, and photos added here appear after a notify.
		photoGridAdapter = new PhotoGridAdapter(this, photos, selectedPhotos, showCamera);
		photoGridAdapter.setOnItemCheckListener(this);
		photoGridAdapter.setOnPhotoClickListener(this);
		recyclerView.setAdapter(photoGridAdapter);

		findViewById(R.id.imgicon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PhotoPickerActivity.this, DynamicGridView.class);
				// CLEAR_TOP brings back an existing DynamicGridView and drops the activities above
				// it, rather than stacking a second one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * The return value tells the adapter whether to toggle. isChecked is the photo's state before
	 * the tap. For example, with maxCount 9 and 9 photos picked, tapping an unpicked photo gives
	 * false and a toast. Tapping a picked one is always allowed.
	 */
	@Override
	public boolean OnItemCheck(int position, Photo photo, boolean isChecked, int checkedCount) {
		// A photo can always be unpicked; a new pick must stay within the photo count.
		if (!isChecked && checkedCount >= maxCount) {
			Toast.makeText(this, getString(R.string.picker_over_max_count, maxCount),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/** The camera tile was tapped. */
	@Override
	public void onClick(View view, int position, boolean showCamera) {
		// If the permission is already held the camera opens at once. Otherwise it opens from
		// onRequestPermissionsResult, and only if the permission is granted.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA },
					REQ_CAMERA_PERMISSION);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A denied or empty result does nothing, so the user can tap the camera tile again.
		if (requestCode == REQ_CAMERA_PERMISSION && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		}
	}

	private void openCamera() {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dir.mkdirs();
		// The capture is saved in DCIM and named by the time to the second, as
		// IMG_yyyyMMdd_HHmmss.jpg.
		cameraFile = new File(dir, "IMG_"
				+ new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg");
		// The camera app writes through a FileProvider content URI, not a file path. The authority
		// must match a provider declared for this app, or getUriForFile throws.
		Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cameraFile);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// This gives the receiving camera app write access to that URI.
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		try {
			// With no app to handle ACTION_IMAGE_CAPTURE, the exception is only logged and no
			// photo is added.
			startActivityForResult(intent, REQUEST_CAMERA);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture gives a result other than RESULT_OK and leaves the grid unchanged.
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraFile != null) {
			String path = cameraFile.getAbsolutePath();
			// The scan lets MediaStore list the new file, so later picker queries find it.
			MediaScannerConnection.scanFile(this, new String[] { path }, null, null);
			// Inserting at 0 keeps the newest-first order. With the camera tile on, the photo
			// appears at grid position 1.
			photos.add(0, new Photo(path));
			// The camera respects the same cap as tapping. With 9 of 9 already picked, the photo
			// is shown but not selected.
			if (selectedPhotos.size() < maxCount) {
				selectedPhotos.add(path);
			}
			// A full refresh is needed because the insert at 0 shifts every photo tile.
			photoGridAdapter.notifyDataSetChanged();
		}
	}
}
