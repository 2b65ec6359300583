package renveno.android.mobile.total.videomaker.slideshow.entity;

/**
 * A photo of the device's media store: its id and file path.
 */
public class Photo {

	private int id;
	private String path;

	public Photo(int id, String path) {
		this.id = id;
		this.path = path;
	}

	public int getId() {
		return id;
	}

	public String getPath() {
		return path;
	}
}
