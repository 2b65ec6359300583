/*
 * Builds an explicit Intent for PhotoPickerActivity. Its setters store the pick limit and the
 * camera-tile flag as extras under that activity's own keys. Both setters are optional; when an
 * extra is absent, PhotoPickerActivity decides what that means.
 */
package renveno.android.mobile.total.videomaker.slideshow.utils;

import android.content.Context;
import android.content.Intent;

import renveno.android.mobile.total.videomaker.slideshow.PhotoPickerActivity;

/**
 * Opens PhotoPickerActivity with how many photos may be picked and whether a camera tile leads
 * the grid.
 */
public class PhotoPickerIntent extends Intent {

	public PhotoPickerIntent(Context packageContext) {
		super(packageContext, PhotoPickerActivity.class);
	}

	public void setPhotoCount(int photoCount) {
		this.putExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, photoCount);
	}

	public void setShowCamera(boolean showCamera) {
		this.putExtra(PhotoPickerActivity.EXTRA_SHOW_CAMERA, showCamera);
	}
}
