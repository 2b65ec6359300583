/*
 * A single static helper that uses the last occurrence of each delimiter, so a dot earlier in a
 * name stays in the result: "/a/my.clip.mp4" gives "my.clip".
 */
package renveno.android.mobile.total.videoeditor.cutter.ffmpeg;

/**
 * Cuts a piece out of a text by the delimiters around it, e.g. a file's name out of its path.
 */
public class SubStringBetween {

    /**
     * The text between the last before and the last after that follows it. A path with "/" and
     * "." gives the file name without extension: "/a/b/clip.mp4" gives "clip". Without a before
     * it starts at the beginning; without an after behind it, it runs to the end.
     */
    public static String subStringBetween(String text, String before, String after) {
        int start = text.lastIndexOf(before);
        start = start < 0 ? 0 : start + before.length();
        int end = text.lastIndexOf(after);
        // This also covers an after that appears only before start. In "/a.b/clip" the dot lies in
        // the folder name, so the rest of the text, "clip", is returned.
        if (end < start) {
            end = text.length();
        }
        return text.substring(start, end);
    }
}
