/*
 * Both helpers prepare a merge. Each part goes through setframerateFIX into a file of the same
 * format, then generateList writes the list file for the concat demuxer. FFmpeg.execute runs
 * synchronously and returns ffmpeg's exit code.
 */
package renveno.android.mobile.total.videoeditor.cutter.ffmpeg;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * FFmpeg commands of the merge screens. Every part is re-encoded to one frame size, frame rate and
 * codec set, so that the concat demuxer can join the parts with "-c copy".
 */
public class cmdClass {

    /**
     * Re-encodes length seconds of input from minTime on to frameSize ("720x1280"), scaled to fit
     * and padded, at 30 fps with H.264 video and AAC stereo audio. Returns output, or null when
     * ffmpeg fails.
     */
    public static String setframerateFIX(String input, String minTime, String length, String frameSize, String output) {
        String[] size = frameSize.split("x");
        // H.264 with 4:2:0 colour needs an even width and height.
        int width = Integer.parseInt(size[0]) / 2 * 2;
        int height = Integer.parseInt(size[1]) / 2 * 2;
        // -ss before -i seeks in the input, so -t counts from minTime; -y overwrites an existing
        // output file.
        String[] command = {"-y", "-ss", minTime, "-t", length, "-i", input,
                "-vf", "scale=" + width + ":" + height + ":force_original_aspect_ratio=decrease:force_divisible_by=2,"
                + "pad=" + width + ":" + height + ":(ow-iw)/2:(oh-ih)/2,setsar=1",
                "-r", "30", "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p",
                "-c:a", "aac", "-ar", "44100", "-ac", "2", output};
        int rc = FFmpeg.execute(command);
        if (rc == RETURN_CODE_SUCCESS) {
            return output;
        } else {
            return null;
        }
    }

    /**
     * Writes the concat list beside the parts and returns its path. The parts are named by their
     * bare file names, which the concat demuxer accepts without "-safe 0".
     */
    public static String generateList(ArrayList<String> paths) {
        // The list goes into the first part's folder and the names are written without folders, so
        // every part must lie in that folder. An empty paths list throws here, and an existing
        // list.txt is overwritten.
        File list = new File(new File(paths.get(0)).getParentFile(), "list.txt");
        try {
            FileWriter writer = new FileWriter(list);
            for (String path : paths) {
                writer.write("file '" + new File(path).getName() + "'\n");
            }
            writer.close();
        } catch (IOException e) {
            // On a write error the caller gets null instead of a path.
            return null;
        }
        return list.getAbsolutePath();
    }
}
