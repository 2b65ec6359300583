package renveno.android.mobile.total.videomaker.slideshow.event;

import renveno.android.mobile.total.videomaker.slideshow.entity.Photo;

import java.util.List;

/**
 * Manage the act of selecting the item in list.
 * It includes operations as toggle and clear all
 */
public interface Selectable {

  /**
   * Toggle the selection status of the specified photo
   * @param item photo whose selection status is toggled
   */
  void toggleSelection(Photo item);

  /**
   * Clear the selection status of all data
   */
  void clearSelection();

  /**
   * Count the selected data.
   * @return selected item count
   */
  int getSelectedItemCount();

  /**
   * Indicates if the given photo is selected
   * @param item Photo to verify
   * @return true if the photo is selected, false otherwise
   */
  boolean isSelected(Photo item);

  /**
   * Return all selected photos
   * @return List<Photo> list of selected photos
   */
  List<Photo> getSelectedPhotos();
}
