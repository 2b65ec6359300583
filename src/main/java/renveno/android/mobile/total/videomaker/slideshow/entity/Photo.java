/*
 * Holds one photo's file path, fixed at construction and read back through getPath.
 */
package renveno.android.mobile.total.videomaker.slideshow.entity;

/**
 * A photo of the device's media store: its file path.
 */
public class Photo {

	private String path;

	public Photo(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
