/*
 * Builds one grid cell from a DynGridViewItemData. A background image sits under a padded
 * container. The container holds a Glide-loaded image at the top and a text label at the bottom,
 * with an optional favourite icon in the top-right corner of the cell. The cell acts as both a
 * drag source and a drop target: allowDrag defers to the item data, acceptDrop accepts every drop,
 * estimateDropLocation gives no location, and the other drag callbacks do nothing.
 */
package renveno.android.mobile.total.videomaker.slideshow.dynamicView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import renveno.android.mobile.total.videoeditor.cutter.R;

class DynGridViewItemView extends RelativeLayout implements DragSource , DropTarget {
    public static final int FAVICONID=-5;
    DynGridViewItemData mitem;
    ImageView ivFavorite;
    private int imageSize;

    /**
     * Returns null when the item data does not ask for the favourite icon to be shown, because
     * ivFavorite is only created in that branch of the constructor.
     */
    public ImageView getFavoriteView() {
        return ivFavorite;
    }
    public DynGridViewItemView(Context context, DynGridViewItemData _item){
        super(context);
        mitem=_item;
        // The view id is taken from the item id, so the cell can be found by the item's id, for
        // example with findViewById.
        this.setId(mitem.getItemId());
        ImageView iv=new ImageView(context);
        iv.setImageResource(mitem.getBackgroundRes());
        // The background and the container below both get exactly the item's width and height,
        // centred. The container is added later, so it draws on top of the background.
        RelativeLayout.LayoutParams rl=new RelativeLayout.LayoutParams(mitem.getWidth(),mitem.getHeight());
        rl.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(iv,rl);
        RelativeLayout rlContainer=new RelativeLayout(context);
        // The padding is the same on all four sides. The children inside are therefore width minus
        // twice the padding wide: for width 200 and padding 10, that is 180.
        rlContainer.setPadding(mitem.getPadding(),mitem.getPadding(),mitem.getPadding(),mitem.getPadding());
        rl=new RelativeLayout.LayoutParams(mitem.getWidth(),mitem.getHeight());
        rl.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(rlContainer,rl);
        ImageView ivLogo=new ImageView(context);
        // View.generateViewId only exists from API 17. Older devices fall back to one fixed
        // resource id, which every cell then shares.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ivLogo.setId(View.generateViewId());
        }else
        {
            ivLogo.setId(R.id.ivLogoId);
        }
        RelativeLayout.LayoutParams rpm=new RelativeLayout.LayoutParams(mitem.getWidth()- ( mitem.getPadding()*2) ,ViewGroup.LayoutParams.WRAP_CONTENT);
        rpm.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rpm.addRule(RelativeLayout.CENTER_HORIZONTAL);
        String imageUri = mitem.getImageUri();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dp = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dp);
        // Thumbnails are sized to a third of the screen width
        this.imageSize = dp.widthPixels/3;
        ivLogo.getWidth();
        ivLogo.getHeight();

        // The load runs asynchronously. A half-resolution thumbnail is shown first, the
        // placeholder is shown while loading, and the broken-image drawable is shown if the load
        // fails.
        Glide.with(this.getContext())
                .load(imageUri)
                .thumbnail(0.5f)
                .override(imageSize,imageSize)
                .placeholder(R.drawable.load)
                .error(R.drawable.ic_broken_image_black_48dp)
                .into(ivLogo);

        rlContainer.addView(ivLogo,rpm);
        // The icon only appears when the show flag is set. The current favourite state picks the
        // on or off drawable, and the icon is pinned top-right of the whole cell, not inside the
        // padded container.
        if(mitem.getFavoriteStateShow()) {
            if (mitem.getFavoriteState()) {
                ivFavorite = new ImageView(context);
                ivFavorite.setImageResource(mitem.getFavoriteOnRes());
                rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                this.addView(ivFavorite, rl);
            } else {
                ivFavorite = new ImageView(context);
                ivFavorite.setImageResource(mitem.getFavoriteOffRes());
                rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                this.addView(ivFavorite, rl);
            }
        }
        TextView tvLabel=new TextView(context);
        tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        tvLabel.setTextColor(Color.GRAY);
        tvLabel.setShadowLayer(2,1,1,Color.BLACK);
        tvLabel.setText(mitem.getLabel());
        tvLabel.setGravity(Gravity.CENTER);
        // Reuses the same width as the image, but pinned to the bottom of the container, so the
        // label sits under the image area.
        rpm=new RelativeLayout.LayoutParams(mitem.getWidth()- ( mitem.getPadding()*2) ,ViewGroup.LayoutParams.WRAP_CONTENT);
        rpm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rpm.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlContainer.addView(tvLabel,rpm);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean allowDrag() {
        // Whether this cell can be dragged is decided per item by its data.
        return mitem.getAllowDrag();
    }

    /**
     * The first decode with inJustDecodeBounds returns no bitmap and only fills the size fields of
     * options. The second call does the real decode with the remaining flags, and returns null if
     * the file cannot be decoded.
     */
    public Bitmap decodeFile(String pathName) {
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        options.inJustDecodeBounds =false;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inPreferQualityOverSpeed = true;
        bm = BitmapFactory.decodeFile(pathName, options);

        return bm;
    }
    @Override
    public void setDragController(DragController dragger) {

    }

    @Override
    public void onDropCompleted(View target, boolean success) {

    }

    /**
     * Returns true for every event.
     */
    public boolean onDown(MotionEvent ev)
    {
        return true;
    }
    public boolean onSingleTapUp(MotionEvent ev)
    {
        return true;
    }
    @Override
    public void onDragEnter(DragSource source, int x, int y, int xOffset,
                            int yOffset, DragView dragView, Object dragInfo) {

    }
    @Override
    public void onDragOver(DragSource source, int x, int y, int xOffset,
                           int yOffset, DragView dragView, Object dragInfo) {

    }

    @Override
    public void onDragExit(DragSource source, int x, int y, int xOffset,
                           int yOffset, DragView dragView, Object dragInfo) {

    }

    @Override
    public boolean acceptDrop(DragSource source, int x, int y, int xOffset,
                              int yOffset, DragView dragView, Object dragInfo) {
        return true;
    }

    @Override
    public Rect estimateDropLocation(DragSource source, int x, int y,
                                     int xOffset, int yOffset, DragView dragView, Object dragInfo,
                                     Rect recycle) {
        // Returns null, so no drop rectangle is estimated, and the recycle argument is left
        // untouched.
        return null;
    }

    @Override
    public void onDrop(DragSource source, int x, int y, int xOffset,
                       int yOffset, DragView dragView, Object dragInfo) {

    }
}
