/*
 * Lets the user arrange the photos for a slideshow in a three-column drag-and-drop grid, then
 * renders each one as a full-screen frame. onCreate builds the whole screen in code. It adds image
 * paths shared by an ACTION_SEND or ACTION_SEND_MULTIPLE intent to Utils.PhotoPickerSelect, merges
 * them into Utils.SelectedItem, drops any path listed in Utils.DeleteItem, and turns the rest into
 * grid items. Drag and delete callbacks keep Utils.SelectedItem in step with the grid, using
 * DynGridViewItemData.imagePaths as the current order. The done button, after a storage permission
 * check on API 23 and above, runs VeryLongAsyncTask, which writes one frame per photo, records it
 * in Utils.DisplaySlide and then opens SlideShowImageActivity.
 */
package renveno.android.mobile.total.videomaker.slideshow;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.LevelListDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

import renveno.android.mobile.total.videoeditor.cutter.MainActivity;
import renveno.android.mobile.total.videoeditor.cutter.R;
import renveno.android.mobile.total.videoeditor.cutter.Utils;
import me.drakeet.materialdialog.MaterialDialog;
import renveno.android.mobile.total.videomaker.slideshow.common.BlurEffect;
import renveno.android.mobile.total.videomaker.slideshow.dynamicView.DeleteZone;
import renveno.android.mobile.total.videomaker.slideshow.dynamicView.DragController;
import renveno.android.mobile.total.videomaker.slideshow.dynamicView.DynGridView;
import renveno.android.mobile.total.videomaker.slideshow.dynamicView.DynGridViewAdapter;
import renveno.android.mobile.total.videomaker.slideshow.dynamicView.DynGridViewItemData;
import renveno.android.mobile.total.videomaker.slideshow.utils.PhotoPickerIntent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.io.FilenameUtils;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class DynamicGridView extends Activity implements View.OnClickListener,
		DynGridView.DynGridViewListener {

	public static DynamicGridView Actvity;
	// Set to true just before the photo picker is launched from the add button.
	public static boolean pickvalue;

	// Request code for the storage permission request; onRequestPermissionsResult only acts on
	// results carrying this code.
	int REQ_EXTERNAL = 10;
	// Tile edge in pixels, one third of the screen width, so three tiles fill a row; a 1080 px
	// wide screen gives 360 px tiles.
	private int imageSize;
	DynGridViewAdapter m_gridviewAdapter = null;
	DeleteZone mDeleteZone = null;
	// One entry per path in Utils.SelectedItem, in the same order, built in onCreate and handed to
	// the adapter.
	ArrayList<DynGridViewItemData> itemList = null;
	DynGridView gv = null;
	// Passed to setSwipeEnabled, so swipe gestures on the grid stay off.
	boolean mToggleScroll = false;

	SharedPreferences prefs;
	MaterialDialog mMaterialDialog;

	// The same list instance is given to every grid item's constructor.
	ArrayList<String> createbitmap = new ArrayList<String>();
	// Paths the user dropped on the delete zone, kept alongside Utils.DeleteItem.
	ArrayList<String> delete = new ArrayList<String>();
	// The "AppPremiumAddremove" preference; "free" turns on the banner and interstitial ads, and
	// any other value skips them.
	String premium;

	public String timeStamp = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy")
			.format(new Date());

	// Replaced by the stream list of an ACTION_SEND_MULTIPLE intent.
	ArrayList<Uri> imageUris = new ArrayList<Uri>();
	public static Activity act;

	private InterstitialAd interstitial;
	AdRequest adRequest = new AdRequest.Builder()
                .build();
	// Remembers which button was tapped (1 done, 2 add, 3 back), so the same action can run once
	// the permission result arrives.
	int clickevent;

	// Builds the layout, collects the incoming image paths into Utils.SelectedItem, fills the grid
	// and starts loading the interstitial ad.
	@Override
	public void onCreate(Bundle savedInstanceState) {

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, which is why it sits here and
		// not after the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		act = Actvity;
		// FLAG_SECURE stops the window's content from appearing in screenshots or on non-secure
		// displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		premium = prefs.getString("AppPremiumAddremove", "free");

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager mgr = (WindowManager) getSystemService(WINDOW_SERVICE);
		mgr.getDefaultDisplay().getMetrics(dm);

		imageSize = dm.widthPixels / 3;

		RelativeLayout.LayoutParams layoutParams;
		RelativeLayout.LayoutParams relativeParams;
		RelativeLayout.LayoutParams LLp;

		RelativeLayout relative = new RelativeLayout(this);

		layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		relative.setLayoutParams(layoutParams);
		setContentView(relative);

		ImageButton BtnTop;
		ImageButton BtnDone;
		ImageButton BtnAdd;

		RelativeLayout Toptop = new RelativeLayout(this);
		// The fixed ids 101 to 106 are what the RelativeLayout rules below (RIGHT_OF, LEFT_OF,
		// ABOVE, BELOW) and the switch in onClick refer to, so changing one means changing its
		// users too.
		Toptop.setId(101);

		Toptop.setPadding(6, 6, 6, 6);

		// 50 dp is converted to pixels for the bar height; at density 3.0 this is 150 px.
		final int topheight = (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
						.getDisplayMetrics());

		relativeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, topheight);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		relative.addView(Toptop, relativeParams);

		BtnTop = new ImageButton(this);
		BtnTop.setId(105);
		BtnTop.setOnClickListener(this);
		BtnTop.setBackgroundResource(R.drawable.backarrow);
		BtnTop.setPadding(10, 10, 10, 10);

		final int backheight = (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources()
						.getDisplayMetrics());
		final int backwidth = (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources()
						.getDisplayMetrics());

		final int marginleft = (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
						.getDisplayMetrics());
		final int marginright = (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources()
						.getDisplayMetrics());

		LLp = new RelativeLayout.LayoutParams(backwidth, backheight);
		LLp.setMargins(marginleft, 1, marginright, 1);
		LLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		LLp.addRule(RelativeLayout.CENTER_VERTICAL);
		Toptop.addView(BtnTop, LLp);

		Toptop.setBackgroundColor(Color.rgb(255, 0, 0));

		TextView txtheading = new TextView(this);
		txtheading.setText(getResources()
				.getString(R.string.lbl_arrange_photo));
		txtheading.setTextAppearance(this, R.style.ToolbarText);
		txtheading.setTextColor(Color.rgb(255, 255, 255));
		txtheading.setTypeface(Typeface.create("arial", Typeface.BOLD));
		relativeParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		relativeParams.addRule(RelativeLayout.RIGHT_OF, BtnTop.getId());
		relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);

		final int marginleft1 = (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
						.getDisplayMetrics());

		final int margintop1 = (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources()
						.getDisplayMetrics());
		final int marginright1 = (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources()
						.getDisplayMetrics());
		final int marginbottom1 = (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources()
						.getDisplayMetrics());

		relativeParams.setMargins(marginleft1, margintop1, marginright1,
				marginbottom1);
		Toptop.addView(txtheading, relativeParams);

		// Id 102 routes taps to the done branch of onClick.
		BtnDone = new ImageButton(this);
		BtnDone.setId(102);
		BtnDone.setOnClickListener(this);
		BtnDone.setBackgroundResource(R.drawable.done);

		relativeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeParams.setMargins(0, 0, 3, 0);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		Toptop.addView(BtnDone, relativeParams);

		// Placed LEFT_OF the done button, so it depends on BtnDone's id being set first.
		BtnAdd = new ImageButton(this);
		BtnAdd.setId(104);
		BtnAdd.setOnClickListener(this);
		BtnAdd.setBackgroundResource(R.drawable.addpic);

		relativeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeParams.setMargins(10, 10, 5, 10);
		relativeParams.addRule(RelativeLayout.LEFT_OF, BtnDone.getId());
		relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		Toptop.addView(BtnAdd, relativeParams);

		// //////////Bottom Button////////////////
		RelativeLayout bottom = new RelativeLayout(this);
		// The grid and the delete strip are both placed ABOVE this bar by its id 103.
		bottom.setId(103);

		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		relative.addView(bottom, layoutParams2);
		bottom.setBackgroundColor(Color.rgb(255, 0, 0));

		RelativeLayout.LayoutParams BannerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		BannerParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		// The banner is only created for free users; otherwise the bottom bar stays empty and
		// wraps to no height.
		if (premium.equals("free")) {
			AdView mAdView = new AdView(this);
			mAdView.setAdSize(AdSize.BANNER);
			mAdView.setAdUnitId(getResources().getString(
					R.string.admob_banner_id_bottom));
			mAdView.loadAd(adRequest);
			bottom.addView(mAdView, BannerParams);
		}

		LinearLayout linearLayout = new LinearLayout(this);
		ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		linearLayout.setLayoutParams(layoutParams1);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		gv = new DynGridView(this);

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		param.addRule(RelativeLayout.ABOVE, bottom.getId());
		param.addRule(RelativeLayout.BELOW, Toptop.getId());

		relative.addView(gv, param);

		// Transparent strip laid over the bottom of the grid, just above the bottom bar, that
		// holds the delete zone.
		RelativeLayout framevisible = new RelativeLayout(this);
		framevisible.setId(106);
		framevisible.setBackgroundColor(Color.argb(0, 255, 255, 255));
		framevisible.setPadding(6, 6, 6, 6);

		// COMPLEX_UNIT_PX leaves the value as 70 raw pixels, not scaled by density.
		final int topheight1 = (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_PX, 70, getResources()
						.getDisplayMetrics());

		RelativeLayout.LayoutParams relativeParams1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, topheight1);
		relativeParams1.addRule(RelativeLayout.ABOVE, bottom.getId());
		relative.addView(framevisible, relativeParams1);

		mDeleteZone = new DeleteZone(this);

		// LevelListDrawable picks the first range containing the current level, so levels 0 and 1
		// show the plain icon and level 2 the red one.
		LevelListDrawable levellist = new LevelListDrawable();
		levellist.addLevel(0, 1,
				getResources().getDrawable(R.drawable.delete_icon));
		levellist.addLevel(1, 2,
				getResources().getDrawable(R.drawable.delete_icon_red));

		mDeleteZone.setImageDrawable(levellist);

		// 60 by 60 raw pixels, not density-scaled.
		RelativeLayout.LayoutParams paramz = new RelativeLayout.LayoutParams(
				60, 60);
		paramz.addRule(RelativeLayout.CENTER_IN_PARENT);
		paramz.addRule(RelativeLayout.CENTER_HORIZONTAL);
		paramz.addRule(RelativeLayout.ALIGN_PARENT_TOP, gv.getId());

		framevisible.addView(mDeleteZone, paramz);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		String what = intent.getAction();
		// A single shared image is resolved to a file path through the MediaStore DATA column;
		// when the query returns no cursor, the Uri path itself is used. Unlike the multiple-image
		// branch, no extension check is made here.
		if (Intent.ACTION_SEND.equals(what)
				&& extras.containsKey(Intent.EXTRA_STREAM)) {
			Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

			if (uri != null) {
				String uriString = null;

				ContentResolver cr = getContentResolver();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = cr.query(uri, filePathColumn, null, null, null);

				if (cursor == null) {
					uriString = uri.getPath();
					Utils.PhotoPickerSelect.add(uriString);
				} else {
					if (cursor.moveToFirst()) {
						int columnIndex = cursor
								.getColumnIndex(filePathColumn[0]);
						uriString = cursor.getString(columnIndex);
						Utils.PhotoPickerSelect.add(uriString);
					}
					cursor.close();
				}
			}
		}
		// For each shared Uri, a path from the DATA column is preferred over the Uri path. Either
		// way it is only kept when its extension is exactly jpg, jpeg, JPG, JPEG, png or PNG, so a
		// mixed-case name such as "photo.Jpg" is dropped.
		if (Intent.ACTION_SEND_MULTIPLE.equals(what)
				&& extras.containsKey(Intent.EXTRA_STREAM)) {
			imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

			if (imageUris != null) {
				String uriString = null;

				for (Uri uri : imageUris) {
					uriString = uri.getPath();
					ContentResolver cr = getContentResolver();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = cr.query(uri, filePathColumn, null, null,
							null);

					if (cursor == null) {

						File file1 = new File(uriString);
						String filename = file1.getName();
						String fileextension = FilenameUtils
								.getExtension(filename);

						if (fileextension.equals("jpg")
								|| fileextension.equals("jpeg")
								|| fileextension.equals("JPG")
								|| fileextension.equals("JPEG")
								|| fileextension.equals("PNG")
								|| fileextension.equals("png")) {
							Utils.PhotoPickerSelect.add(uriString);
						}
					} else {
						if (cursor.moveToFirst()) {
							int columnIndex = cursor
									.getColumnIndex(filePathColumn[0]);
							uriString = cursor.getString(columnIndex);
							File file1 = new File(uriString);
							String filename = file1.getName();
							String fileextension = FilenameUtils
									.getExtension(filename);

							if (fileextension.equals("jpg")
									|| fileextension.equals("jpeg")
									|| fileextension.equals("JPG")
									|| fileextension.equals("JPEG")
									|| fileextension.equals("PNG")
									|| fileextension.equals("png")) {
								Utils.PhotoPickerSelect.add(uriString);
							}
						}
						cursor.close();
					}
				}
			}
		}
		// Unless the user came back through the add button, the selection becomes the picker's
		// list object itself, so the adds below also change PhotoPickerActivity.selectedPhotos.
		if (!Utils.SelectPick) {
			Utils.SelectedItem = PhotoPickerActivity.selectedPhotos;

		}
		// A path that is already selected is not added twice; each repeat shows its own toast and
		// sets Utils.check.
		for (int k = 0; k < Utils.PhotoPickerSelect.size(); k++) {
			String value = Utils.PhotoPickerSelect.get(k);

			if (Utils.SelectedItem.contains(value)) {
				Utils.check = true;
				Toast.makeText(getApplicationContext(),
						R.string.toast_some_pic_add, Toast.LENGTH_SHORT).show();
			} else {
				Utils.SelectedItem.add(value);
			}
		}
		// Paths deleted in the grid earlier are dropped, so they do not come back when the screen
		// is rebuilt.
		for (int i = 0; i < Utils.DeleteItem.size(); i++) {
			String val = Utils.DeleteItem.get(i);
			if (Utils.SelectedItem.contains(val)) {
				Utils.SelectedItem.remove(val);
			}
		}

		itemList = new ArrayList<DynGridViewItemData>();
		for (int i = 0; i < Utils.SelectedItem.size(); i++) {

			String uri = Utils.SelectedItem.get(i);

			// Each item gets the whole selection list and its own index, along with the tile size
			// and the path.
			DynGridViewItemData data = new DynGridViewItemData(imageSize,
					imageSize, 30, R.drawable.item2, Utils.SelectedItem, i,
					uri, createbitmap, null);
			itemList.add(data);
		}

		m_gridviewAdapter = new DynGridViewAdapter(this, itemList);
		gv.setAdapter(m_gridviewAdapter);
		// Three columns match imageSize, which is a third of the screen width.
		gv.setNumColumns(3);
		gv.setSelection(2);
		gv.setDynGridViewListener(this);
		gv.setDeleteView(mDeleteZone);
		gv.setDragController(new DragController(this));
		gv.setSwipeEnabled(mToggleScroll);

		interstitial();

	}

	// Dispatches on the fixed button ids. On API 23 and above, each action runs only when both
	// storage permissions are already held; otherwise it requests them and leaves clickevent so
	// the action can be resumed from onRequestPermissionsResult.
	@Override
	public void onClick(View v) {

		int currentapiVersion = android.os.Build.VERSION.SDK_INT;

		switch (v.getId()) {
		case 102:
			clickevent=1;
			if(currentapiVersion<23){
				onDoneintentactivity();
			}
			else{
				if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED){
					onDoneintentactivity();
				}
				else{
					requestexternalPermission();
				}
			}
			
			break;

		case 104:
			clickevent=2;
			if(currentapiVersion<23){
				onAddintentactivity();
			}
			else{
				if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED){
					onAddintentactivity();
				}
				else{
					requestexternalPermission();
				}
			}
			
			break;

		case 105:
			clickevent=3;
			if(currentapiVersion<23){
				onBackPressed();
			}
			else{
				if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED){
					onBackPressed();
				}
				else{
					requestexternalPermission();
				}
			}
			break;
		}

	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void requestexternalPermission(){
		ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, REQ_EXTERNAL);
	}

	@Override
	@SuppressLint("NewApi")
	public void onRequestPermissionsResult(int requestcode,@NonNull String[] permission,@NonNull int[] grant) {

		// The action is resumed only when exactly two results came back and the first (write
		// storage) was granted; a denial does nothing, and the user has to tap again.
		if (requestcode == REQ_EXTERNAL) {
			if (grant.length == 2 && grant[0] == PackageManager.PERMISSION_GRANTED) {
				if (clickevent == 1) {
					onDoneintentactivity();

				} else if (clickevent == 2) {
					onAddintentactivity();
				} else if (clickevent == 3) {
					onBackPressed();
				}
			}
		} else {
			super.onRequestPermissionsResult(requestcode, permission, grant);
		}
	}

	// An empty grid gets a toast instead of starting the frame rendering.
	public void onDoneintentactivity(){
		if (gv.getAdapter().getCount() > 0) {

			new VeryLongAsyncTask().execute();
		} else {
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(
							R.string.lbl_atleast_select_one_pic),
					Toast.LENGTH_SHORT).show();
		}
	}

	// Commits pending deletions to the selection, then opens the picker with room for 100 photos
	// and a camera option.
	public void onAddintentactivity(){
		for (int i = 0; i < Utils.DeleteItem.size(); i++) {

			String val = Utils.DeleteItem.get(i);
			if (Utils.SelectedItem.contains(val)) {
				Utils.SelectedItem.remove(val);
			}
		}
		Utils.check = true;

		// Clearing the deleted list means a photo removed here and picked again is not dropped
		// when onCreate rebuilds the grid.
		Utils.DeleteItem.clear();

		pickvalue = true;
		// With SelectPick true, the next onCreate keeps the current Utils.SelectedItem instead of
		// replacing it with the picker's list.
		Utils.SelectPick = true;
		PhotoPickerIntent intent = new PhotoPickerIntent(
				DynamicGridView.this);
		intent.setPhotoCount(100);
		intent.setShowCamera(true);

		startActivityForResult(intent, 0);

	}


	@Override
	public void onItemClick(View v, int position, int id) {

	}

	@Override
	public void onItemFavClick(View v, int position, int id) {

	}

	// Rebuilds the displayed order from the first getCount() entries of
	// DynGridViewItemData.imagePaths, swaps the entries at from and to, and stores the result as
	// the new selection order.
	@Override
	public void onItemsChanged(int from, int to) {

		ListAdapter adapter = gv.getAdapter();

		ArrayList<String> items = new ArrayList<String>();
		items.clear();
		String s;

		for (int i = 0; i < adapter.getCount(); i++) {
			s = DynGridViewItemData.imagePaths.get(i);

			items.add(s);
		}

		// With [A,B,C,D], from=1 and to=3: removing B and inserting it at 3 gives [A,C,D,B];
		// removing D and inserting it at 1 gives [A,D,C,B], so B and D have traded places. With
		// from equal to to, the list ends unchanged.
		String item1 = items.get(from);
		String item2 = items.get(to);
		items.remove(item1);
		items.add(to, item1);
		items.remove(item2);
		items.add(from, item2);

		Utils.SelectedItem.clear();
		Utils.SelectedItem.addAll(items);

	}

	@Override
	public void onDragStart() {

	}

	@Override
	public void onDragStop() {

	}

	@Override
	public void onSwipeLeft() {

	}

	@Override
	public void onSwipeRight() {

	}

	@Override
	public void onSwipeUp() {

	}

	@Override
	public void onSwipeDown() {

	}

	// The position is mapped to a path through DynGridViewItemData.imagePaths. The path leaves the
	// selection and is recorded in both delete lists, so rebuilding the grid and rendering frames
	// both skip it.
	@Override
	public void onItemDeleted(int position, int resId) {

		String uri = DynGridViewItemData.imagePaths.get(position);

		if (Utils.SelectedItem.contains(uri)) {
			Utils.SelectedItem.remove(uri);

		}

		delete.add(uri);
		Utils.DeleteItem.add(uri);

	}

	// ////////////BACK PRESS/////////////////////////
	@Override
	public void onBackPressed() {
		// Confirmation dialog. The positive button, labelled cancel, only dismisses it and may
		// show a loaded interstitial. The negative button, labelled ok, discards the selection and
		// returns to MainActivity through intentMainAds. Touching outside does not close the
		// dialog.
		mMaterialDialog = new MaterialDialog(this);

		mMaterialDialog
				.setTitle(R.string.dia_alert_title)
				.setMessage(R.string.dia_alert_message)
				.setPositiveButton(R.string.cancel, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMaterialDialog.dismiss();
						displayInterstitial();
					}
				})
				.setNegativeButton(com.github.amlcurran.showcaseview.R.string.ok, new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Utils.SelectedItem.clear();

						Utils.check = false;
						mMaterialDialog.dismiss();
						intentMainAds();

					}
				})
				.setCanceledOnTouchOutside(false)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {

					}
				}).show();
	}

	public void intentMainAds(){

		// Uses contains rather than equals, unlike the other premium checks. When an ad is ready,
		// navigation waits for it: the listener set after show() reloads the ad and calls
		// intentMain when it closes or fails to load.
		if (premium.contains("free")) {
			if (interstitial != null) {
				if (interstitial.isLoaded()) {
					interstitial.show();
					overridePendingTransition(R.anim.back_slide_in,
							R.anim.back_slide_out);
					interstitial.setAdListener(new AdListener() {

						@Override
						public void onAdFailedToLoad(LoadAdError errorCode) {
							super.onAdFailedToLoad(errorCode);
							interstitial.loadAd(new AdRequest.Builder().build());
							intentMain();
						}

						@Override
						public void onAdClosed() {
							interstitial.loadAd(new AdRequest.Builder().build());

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


	public void intentMain(){
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		// CLEAR_TOP reuses an existing MainActivity and removes the activities above it, and
		// finish() closes this screen as well.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
	}

	// Returns a new bitmap with bmp1's size and config: bmp1 drawn in full, with bmp2 centered on
	// top. A 1080x1920 background with a 1080x1440 photo gives offsets 0 and 240. A bmp2 larger
	// than bmp1 gets negative offsets and is clipped.
	public static Bitmap Bitoverlay(Bitmap bmp1, Bitmap bmp2) {
		Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(),
				bmp1.getHeight(), bmp1.getConfig());
		android.graphics.Canvas canvas = new android.graphics.Canvas(bmOverlay);
		canvas.drawBitmap(bmp1, new Matrix(), null);

		// ADDING IMAGE TO CENTER OF THE BITMAP IMAGE
		final int centreX = (bmp1.getWidth() / 2) - (bmp2.getWidth() / 2);
		final int centreY = (bmp1.getHeight() / 2) - (bmp2.getHeight() / 2);

		canvas.drawBitmap(bmp2, centreX, centreY, null);

		return bmOverlay;

	}

	// Writes the frame as image_<pos>.jpg (JPEG, quality 80) under
	// Utils.rootpath/VEditor/temp/Images/, replacing any older file of that name. The path goes
	// into Utils.DisplaySlide once the stream has opened.
	public void SaveImageSeries(Bitmap finalBitmap, int pos) {

		String root = Utils.rootpath + "/VEditor/temp/Images/";

		File storage = new File(root);
		storage.mkdirs();
		String fname = String.format("image_%d.jpg", pos);
		File file = new File(storage, fname);
		if (file.exists())
			file.delete();
		try {
			FileOutputStream out = new FileOutputStream(file);
			finalBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			Utils.DisplaySlide.add(storage + "/" + fname);

			out.flush();
			out.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Produces a copy of the image at imageUri sized to fit inside the screen, rotated per its
	// EXIF orientation, and returns that copy's path. It returns null when the full decode or the
	// target bitmap allocation fails.
	public String compressImageFIXED(String imageUri, Display display) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode returns no bitmap; it only fills outWidth and outHeight with the
		// file's size.
		options.inJustDecodeBounds = true;
		Bitmap bmp = BitmapFactory.decodeFile(imageUri, options);

		int actualHeight = options.outHeight;
		int actualWidth = options.outWidth;

		// The screen size is the box the image is fitted into.
		float maxHeight = display.getHeight();
		float maxWidth = display.getWidth();

		Bitmap scaledBitmap = null;
		float imgRatio;

		try {

			// Float division: 3000x4000 gives 0.75 and 4000x3000 gives 1.33. A file that cannot
			// be decoded fails the full decode below, and the null return makes doInBackground
			// skip this image.
			imgRatio = (float) actualWidth / actualHeight;

		} catch (ArithmeticException e) {
			return null;
		}
		float maxRatio = maxWidth / maxHeight;

		// With a 1080x1920 screen, maxRatio is 0.5625. A 3000x4000 photo (imgRatio 0.75) scales
		// by 1080/3000 = 0.36 to 1080x1440; a 1000x2000 one scales by 1920/2000 to 960x1920.
		if (imgRatio < maxRatio) {
			imgRatio = maxHeight / actualHeight;
			actualWidth = (int) ((imgRatio * actualWidth));
			actualHeight = (int) maxHeight;

		} else if (imgRatio > maxRatio) {
			imgRatio = maxWidth / actualWidth;
			actualHeight = (int) ((imgRatio * actualHeight));
			actualWidth = (int) maxWidth;

		} else {
			// Equal aspect ratios take the screen size exactly.
			actualHeight = (int) maxHeight;
			actualWidth = (int) maxWidth;

		}

		// Subsampling happens at decode time so large photos never load at full size; the exact
		// size is reached by the matrix below.
		options.inSampleSize = calculateInSampleSize(options, actualWidth,
				actualHeight);
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inTempStorage = new byte[16 * 1024];

		try {

			bmp = BitmapFactory.decodeFile(imageUri, options);
		} catch (OutOfMemoryError exception) {
			exception.printStackTrace();
		}
		if (bmp == null)
			return null;
		try {
			scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight,
					Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError exception) {
			exception.printStackTrace();
			return null;
		}

		// After a decode with inSampleSize, outWidth and outHeight hold the sampled size. For a
		// 3000x4000 photo, a sample size of 3 decodes 1000x1333, so both ratios come to about 1.08
		// for a 1080x1440 target.
		float ratioX = actualWidth / (float) options.outWidth;
		float ratioY = actualHeight / (float) options.outHeight;
		float middleX = actualWidth / 2.0f;
		float middleY = actualHeight / 2.0f;

		Matrix scaleMatrix = new Matrix();
		// Scaling about the target's center, then drawing the decoded bitmap centered on that
		// point, makes it exactly fill scaledBitmap.
		scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

		Canvas canvas = new Canvas(scaledBitmap);
		canvas.setMatrix(scaleMatrix);
		canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2,
				middleY - bmp.getHeight() / 2, new Paint(
						Paint.FILTER_BITMAP_FLAG));

		ExifInterface exif;
		try {
			exif = new ExifInterface(imageUri);

			// EXIF values 6, 3 and 8 mean the camera stored the picture turned; rotating by 90,
			// 180 or 270 degrees uprights it. Any other value, including the default 0, leaves it
			// as is. A 90 or 270 turn swaps width and height, so the result can be wider than the
			// screen box.
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, 0);
			Matrix matrix = new Matrix();
			if (orientation == 6) {
				matrix.postRotate(90);
			} else if (orientation == 3) {
				matrix.postRotate(180);
			} else if (orientation == 8) {
				matrix.postRotate(270);
			}
			scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0,
					scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix,
					true);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The output is PNG even though getFilename ends in .jpg. PNG is lossless, so the quality
		// argument 40 has no effect, and BitmapFactory reads the file by its content, not its
		// name.
		FileOutputStream out = null;
		String filename = getFilename();
		try {
			out = new FileOutputStream(filename);
			scaledBitmap.compress(Bitmap.CompressFormat.PNG, 40, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return filename;

	}

	// Starts at 1. If the image exceeds the request on either side, it takes the smaller rounded
	// side ratio, then raises the value until the sampled pixel count is at most twice the
	// requested pixel count.
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value, this will
			// guarantee
			// a final image with both dimensions larger than or equal to the
			// requested height and width.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		// 3000x4000 against 1080x1440: both rounded ratios are 3, and 12,000,000 / 9 = 1,333,333
		// is under the cap of 3,110,400, so 3 is returned.
		final float totalPixels = width * height;

		// Anything more than 2x the requested pixels we'll sample down further
		final float totalReqPixelsCap = reqWidth * reqHeight * 2;

		while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
			inSampleSize++;
		}

		return inSampleSize;
	}

	// Builds a path in the dot-prefixed folder Utils.rootpath/VEditor/temp/.Images, creating the
	// folder if needed, named with the current time in milliseconds.
	public String getFilename() {
		File file = new File(Utils.rootpath, "/VEditor/temp/.Images");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath() + "/"
				+ System.currentTimeMillis() + ".jpg";

	}

	// Creates and starts loading the interstitial only for free users; for others the field stays
	// null, and both ad methods below check for that.
	public void interstitial() {
		if (premium.equals("free")) {
			interstitial = new InterstitialAd(DynamicGridView.this);
			interstitial.setAdUnitId(getResources().getString(
					R.string.full_screen_ads_id));
			interstitial.loadAd(new AdRequest.Builder().build());
		}

	}

	// Shows the interstitial only if it has finished loading; otherwise nothing happens.
	public void displayInterstitial() {

		if (premium.equals("free")) {
			if (interstitial != null) {
				if (interstitial.isLoaded()) {
					interstitial.show();
				}
			}

		}

	}


	// Renders the slideshow frames off the UI thread, with a progress dialog shown before the work
	// starts and closed after it ends.
	class VeryLongAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Runs on the UI thread before doInBackground, so the progress dialog is up and the
			// lists are settled before any file is written.
			Utils.DisplayProgress(DynamicGridView.this, getResources()
					.getString(R.string.lbl_arrange_your_images));
			
				// Clearing the list means Utils.DisplaySlide ends up holding only this run's
				// frames.
				Utils.DisplaySlide.clear();

				for (int i = 0; i < Utils.DeleteItem.size(); i++) {

					String val = Utils.DeleteItem.get(i);

					if (Utils.SelectedItem.contains(val)) {

						Utils.SelectedItem.remove(val);

					}
				}
			

		}

		@Override
		protected Void doInBackground(Void... params) {

			// Utils.foldersize is set to the number of selected photos, including any that later
			// fail to render.
			Utils.foldersize = Utils.SelectedItem.size();

			Display display = getWindowManager().getDefaultDisplay();
			for (int i = 0; i < Utils.SelectedItem.size(); i++) {
				String value = Utils.SelectedItem.get(i);

				// For each photo, the fitted copy is blurred, the blur is stretched to the full
				// screen, and the sharp copy is centered on top, so every frame is exactly
				// screen-sized.
				String imagePath = compressImageFIXED(value, display);
				if (imagePath != null) {
					Bitmap bmp = BitmapFactory.decodeFile(imagePath);
					Bitmap blur;
					Bitmap scaled;

					// RenderScript blur with radius 25 from API 17; older devices use
					// BlurEffect.fastblur instead.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						blur = BlurEffect.blurRenderScript(DynamicGridView.this.getApplicationContext(),
								bmp, 25);
					} else {
						blur = BlurEffect.fastblur(bmp, 1.0f, 15);
					}

					// Stretching ignores aspect ratio, which is acceptable because the blurred
					// layer only fills the margins around the photo.
					scaled = Bitmap.createScaledBitmap(blur, display.getWidth(),
							display.getHeight(), true);

					Bitmap finalbitmap = Bitoverlay(scaled, bmp);

					// Files are numbered from 1 by list position, so a photo that fails to render
					// leaves a gap: if the second fails, image_1.jpg and image_3.jpg are written.
					SaveImageSeries(finalbitmap, i + 1);
					// The bitmaps are released on each pass so memory does not build up across
					// many photos.
					blur.recycle();
					bmp.recycle();
					scaled.recycle();
					finalbitmap.recycle();

					System.gc();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			Utils.CloseProgress();

			Intent video = new Intent(getApplicationContext(),
					SlideShowImageActivity.class);
			// This screen is not finished, so it stays below the slideshow screen in the back
			// stack.
			video.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(video);

			overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

		}

	}

}
