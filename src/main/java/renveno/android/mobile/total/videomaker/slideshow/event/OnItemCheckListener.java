/*
 * Callback for a photo's check change, given its position, new state and checked count.
 */
package renveno.android.mobile.total.videomaker.slideshow.event;

import renveno.android.mobile.total.videomaker.slideshow.entity.Photo;

public interface OnItemCheckListener {

    boolean OnItemCheck(int position, Photo photo, boolean isChecked, int checkedCount);

}
