/*
 * Callback for a click on a photo cell, with its position and a show-camera flag.
 */
package renveno.android.mobile.total.videomaker.slideshow.event;

import android.view.View;

public interface OnPhotoClickListener {
    void onClick(View view, int position, boolean showCamera);
}
