/*
 * Holds the settings one grid cell is drawn from: size, padding, background resource, image URI,
 * label and id. All fields are set in the constructor or fixed, and only getters are exposed.
 * allowDrag is always true, and the favorite flags and icons keep their defaults, so callers
 * always see draggable cells with no favorite state.
 */
package renveno.android.mobile.total.videomaker.slideshow.dynamicView;

import java.util.ArrayList;

/**
 * What one grid cell shows: its size, padding, background, image and label. Cells can be dragged;
 * the favorite icon is not shown.
 */
public class DynGridViewItemData {
    /** The list of image paths the cells were made from, in grid order. */
    public static ArrayList<String> imagePaths;

    /**
     * itemId becomes the adapter's item id, which DynGridView passes to onItemDeleted.
     */
    private int width, height, padding, backgroundRes, itemId;
    private String imageUri, label;
    private boolean allowDrag = true;
    private boolean favoriteStateShow = false;
    private boolean favoriteState = false;
    private int favoriteOnRes, favoriteOffRes;

    public DynGridViewItemData(int width, int height, int padding, int backgroundRes,
                               ArrayList<String> paths, int itemId, String imageUri,
                               ArrayList<String> bitmaps, String label) {
        this.width = width;
        this.height = height;
        this.padding = padding;
        this.backgroundRes = backgroundRes;
        // imagePaths is static, so every construction replaces the one list shared by all items;
        // the last item built decides its value.
        imagePaths = paths;
        this.itemId = itemId;
        this.imageUri = imageUri;
        this.label = label;
    }

    public int getItemId() {
        return itemId;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPadding() {
        return padding;
    }

    public String getImageUri() {
        return imageUri;
    }

    public String getLabel() {
        return label;
    }

    public boolean getAllowDrag() {
        return allowDrag;
    }

    public boolean getFavoriteStateShow() {
        return favoriteStateShow;
    }

    public boolean getFavoriteState() {
        return favoriteState;
    }

    public int getFavoriteOnRes() {
        return favoriteOnRes;
    }

    public int getFavoriteOffRes() {
        return favoriteOffRes;
    }
}
