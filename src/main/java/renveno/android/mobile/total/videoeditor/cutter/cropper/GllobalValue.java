/*
 * Plain static ints with no logic; they keep their last values until CropActivity writes them
 * again.
 */
package renveno.android.mobile.total.videoeditor.cutter.cropper;

/**
 * The crop rectangle in the video's own pixels, set by CropActivity at Done and passed to
 * FFmpeg's crop filter as w:h:x:y.
 */
public class GllobalValue {
    public static int value_x, value_y, value_w, value_h;
}
