/*
 * Binds photos to RecyclerView tiles and keeps the selection in a list of paths owned by the
 * caller. If showCamera is set, grid position 0 is the camera tile and every photo sits one
 * position later. A photo tap asks OnItemCheckListener with the photo's current state and the
 * count, then flips the path in selectedPhotos and redraws that tile. The Selectable methods read
 * and change the same shared list, so whoever handed it in sees every change.
 */
package renveno.android.mobile.total.videomaker.slideshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import renveno.android.mobile.total.videoeditor.cutter.R;
import renveno.android.mobile.total.videomaker.slideshow.entity.Photo;
import renveno.android.mobile.total.videomaker.slideshow.event.OnItemCheckListener;
import renveno.android.mobile.total.videomaker.slideshow.event.OnPhotoClickListener;
import renveno.android.mobile.total.videomaker.slideshow.event.Selectable;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's grid: square photo tiles, three to a row, after a camera tile when showCamera is
 * set. A photo is selected when its path is in the selected list; tapping it toggles it once the
 * OnItemCheckListener agrees. A tap on the camera tile goes to the OnPhotoClickListener.
 */
public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoViewHolder>
		implements Selectable {

	private Context mContext;
	private List<Photo> photos;
	/**
	 * This is the caller's own list of paths, not a copy. Order of entry is the order picked.
	 */
	private ArrayList<String> selectedPhotos;
	private boolean showCamera;
	/**
	 * This is a third of the screen width. On a 1080-pixel-wide screen it is 360.
	 */
	private int imageSize;
	private OnItemCheckListener onItemCheckListener;
	private OnPhotoClickListener onPhotoClickListener;

	public PhotoGridAdapter(Context context, List<Photo> photos, ArrayList<String> selectedPhotos,
			boolean showCamera) {
		mContext = context;
		this.photos = photos;
		this.selectedPhotos = selectedPhotos;
		this.showCamera = showCamera;
		imageSize = context.getResources().getDisplayMetrics().widthPixels / 3;
	}

	public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
		this.onItemCheckListener = onItemCheckListener;
	}

	public void setOnPhotoClickListener(OnPhotoClickListener onPhotoClickListener) {
		this.onPhotoClickListener = onPhotoClickListener;
	}

	@Override
	public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_photo, parent, false);
		PhotoViewHolder holder = new PhotoViewHolder(itemView);
		// Only the height is set. Combined with a three-column grid, the tiles come out square.
		holder.ivPhoto.getLayoutParams().height = imageSize;
		return holder;
	}

	@Override
	public void onBindViewHolder(final PhotoViewHolder holder, int position) {
		if (showCamera && position == 0) {
			// Scale type and overlay visibility are set on every bind, because holders are reused
			// between the camera tile and photo tiles.
			holder.ivPhoto.setScaleType(ImageView.ScaleType.CENTER);
			holder.ivPhoto.setImageResource(android.R.drawable.ic_menu_camera);
			holder.vSelected.setVisibility(View.GONE);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onPhotoClickListener != null) {
						// The position is read at click time, not bind time, so it is correct
						// after inserts.
						onPhotoClickListener.onClick(v, holder.getAdapterPosition(), showCamera);
					}
				}
			});
			return;
		}
		// The photo index drops the camera slot. With showCamera, position 1 is photos[0].
		final Photo photo = photos.get(showCamera ? position - 1 : position);
		holder.ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// override decodes the image at tile size rather than full size.
		Glide.with(mContext)
				.load(photo.getPath())
				.override(imageSize, imageSize)
				.placeholder(R.drawable.load)
				.error(R.drawable.ic_broken_image_black_48dp)
				.into(holder.ivPhoto);
		// The overlay is reset both ways, because a recycled holder may still show a previous
		// photo's selection.
		holder.vSelected.setVisibility(isSelected(photo) ? View.VISIBLE : View.GONE);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This is read at click time: after a camera photo is inserted at 0, the bind-time
				// position would point one tile off.
				int pos = holder.getAdapterPosition();
				// With no listener, every tap toggles. Otherwise the listener sees the state and
				// count before the toggle and can veto it.
				if (onItemCheckListener == null || onItemCheckListener.OnItemCheck(pos, photo,
						isSelected(photo), getSelectedItemCount())) {
					toggleSelection(photo);
					// Only this tile is redrawn. Other tiles' overlays do not depend on this
					// change.
					notifyItemChanged(pos);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		// The count includes the camera slot: 10 photos with showCamera gives 11 items.
		return showCamera ? photos.size() + 1 : photos.size();
	}

	@Override
	public void toggleSelection(Photo item) {
		// remove returns false when the path is absent, so a single call either drops it or
		// appends it. Appending keeps the pick order.
		if (!selectedPhotos.remove(item.getPath())) {
			selectedPhotos.add(item.getPath());
		}
	}

	@Override
	public void clearSelection() {
		// No notify happens here. The caller must refresh the grid to hide the overlays.
		selectedPhotos.clear();
	}

	@Override
	public int getSelectedItemCount() {
		return selectedPhotos.size();
	}

	@Override
	public boolean isSelected(Photo item) {
		return selectedPhotos.contains(item.getPath());
	}

	@Override
	public List<Photo> getSelectedPhotos() {
		// The result follows the order of photos in the grid, not the order picked. Paths not in
		// photos are left out.
		List<Photo> selected = new ArrayList<Photo>();
		for (Photo photo : photos) {
			if (isSelected(photo)) {
				selected.add(photo);
			}
		}
		return selected;
	}

	static class PhotoViewHolder extends RecyclerView.ViewHolder {
		ImageView ivPhoto;
		View vSelected;

		PhotoViewHolder(View itemView) {
			super(itemView);
			ivPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
			vSelected = itemView.findViewById(R.id.v_selected);
		}
	}
}
