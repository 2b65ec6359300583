/*
 * Builds real media files for the tests by running the host's ffmpeg, reads their facts back with
 * ffprobe, and feeds those facts to Robolectric so the app's MediaMetadataRetriever and
 * MediaPlayer calls see the true duration and frame size. Every generator goes through make, which
 * writes the file, then calls register, which probes it and files the results in the shadows'
 * global tables under three data-source keys. All process work funnels through run, which turns
 * any failure into an AssertionError. MediaStoreProvider serves a list set by serve as MediaStore
 * rows, and that list and the delete log stay shared static state until the next serve.
 */
package renveno.android.mobile.total.videoeditor.cutter;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.test.core.app.ApplicationProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Host facts for the tests: media files made with the machine's ffmpeg, read back with ffprobe,
 * and registered with Robolectric's media shadows; storage permissions granted.
 */
public final class TestMedia {

    /**
     * Holds only static helpers, so no instance is ever made.
     */
    private TestMedia() {
    }

    /** Grants the storage and camera permissions and returns the external storage root. */
    public static File grantStorage() {
        Application app = ApplicationProvider.getApplicationContext();
        // Grants through the application's shadow, so the app's runtime permission checks pass
        // without any prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        File root = Environment.getExternalStorageDirectory();
        // Creates the root so the app and the generators can write beneath it; the result is
        // ignored, since the folder may already exist.
        root.mkdirs();
        return root;
    }

    /** A test-pattern video with a sine tone (when sound), registered with the media shadows. */
    public static File video(File file, double seconds, int width, int height, boolean sound) {
        List<String> args = new ArrayList<>(Arrays.asList("-f", "lavfi", "-i",
                "testsrc=size=" + width + "x" + height + ":rate=25:duration=" + seconds));
        if (sound) {
            // Adds a second generated input for the tone and encodes it as AAC alongside the
            // video.
            args.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                    "-c:a", "aac"));
        }
        // yuv420p keeps the H.264 stream readable by common decoders, and -shortest ends the
        // output with the shorter input so the audio and video lengths agree.
        args.addAll(Arrays.asList("-c:v", "libx264", "-pix_fmt", "yuv420p", "-shortest"));
        return make(file, args);
    }

    /** An mp3 tone, registered with the media shadows. */
    public static File audio(File file, double seconds) {
        // ffmpeg picks the container and codec from the file's extension, since no codec is named
        // here.
        return make(file, Arrays.asList("-f", "lavfi", "-i", "sine=frequency=660:duration=" + seconds));
    }

    /** A test-pattern still image. */
    public static File image(File file, int width, int height) {
        // Without a duration testsrc never ends, so -frames:v 1 is what stops it after a single
        // image.
        return make(file, Arrays.asList("-f", "lavfi", "-i", "testsrc=size=" + width + "x" + height,
                "-frames:v", "1"));
    }

    private static File make(File file, List<String> args) {
        // The file must have a parent directory, because getParentFile() would otherwise return
        // null.
        file.getParentFile().mkdirs();
        // -y overwrites an existing file so reruns do not stall on a prompt, and -v error keeps
        // the output down to real errors.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y"));
        command.addAll(args);
        command.add(file.getAbsolutePath());
        run(command);
        // Registers only after ffmpeg has finished, so ffprobe reads the finished file.
        register(file);
        return file;
    }

    /**
     * Tells MediaMetadataRetriever and MediaPlayer the file's duration and frame size (read with
     * ffprobe), and gives getFrameAtTime() (no time: Robolectric looks up time 1) a blank frame of
     * that size, under its path and its URIs.
     */
    public static void register(File file) {
        String path = file.getAbsolutePath();
        // Seconds become rounded milliseconds: 4.0 gives 4000, and an image gives 0.
        long millis = Math.round(duration(file) * 1000);
        // For a 160x120 video this yields {"160", "120"}; a file without a video stream yields "",
        // which splits to one empty element and skips the size block below.
        String[] size = probe(file, "stream=width,height", "v:0").split("\n");
        Context context = ApplicationProvider.getApplicationContext();
        List<DataSource> sources = Arrays.asList(DataSource.toDataSource(path),
                DataSource.toDataSource(context, Uri.parse(path)),
                DataSource.toDataSource(context, Uri.fromFile(file)));
        for (DataSource source : sources) {
            ShadowMediaMetadataRetriever.addMetadata(source,
                    MediaMetadataRetriever.METADATA_KEY_DURATION, "" + millis);
            if (size.length == 2 && !size[0].isEmpty()) {
                ShadowMediaMetadataRetriever.addMetadata(source,
                        MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, size[0]);
                ShadowMediaMetadataRetriever.addMetadata(source,
                        MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, size[1]);
                ShadowMediaMetadataRetriever.addFrame(source, 1, Bitmap.createBitmap(
                        Integer.parseInt(size[0]), Integer.parseInt(size[1]), Bitmap.Config.ARGB_8888));
            }
            // MediaInfo takes the duration as an int and a preparation delay of 0, so prepare()
            // completes at once.
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo((int) millis, 0));
        }
    }

    /** The container's duration in seconds (0 for a still image, whose duration ffprobe gives as N/A). */
    public static double duration(File file) {
        String seconds = probe(file, "format=duration", null);
        // Any other non-numeric output makes parseDouble throw a NumberFormatException.
        return seconds.equals("N/A") ? 0 : Double.parseDouble(seconds);
    }

    /**
     * ffprobe's values for the given entries (e.g. "stream=codec_type"), one per line, of all
     * streams or of those the selector names (e.g. "v:0", "a").
     */
    public static String probe(File file, String entries, String streams) {
        List<String> command = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error"));
        if (streams != null) {
            command.addAll(Arrays.asList("-select_streams", streams));
        }
        // default=nw=1:nk=1 prints bare values with no section wrappers or keys, and trim() drops
        // the final newline, so width and height come back as "160\n120".
        command.addAll(Arrays.asList("-show_entries", entries, "-of", "default=nw=1:nk=1",
                file.getAbsolutePath()));
        return run(command).trim();
    }

    /** Runs a command, returns its output, and fails when it exits non-zero. */
    public static String run(List<String> command) {
        try {
            // Merging stderr into stdout puts ffmpeg's error text into the failure message and
            // leaves only one pipe to drain.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            // Closing stdin keeps the tool from waiting on input that never comes.
            process.getOutputStream().close();
            StringBuilder out = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // The output is read to the end before waitFor(), because a full, undrained pipe could
            // block the process forever.
            for (String line; (line = reader.readLine()) != null; ) {
                out.append(line).append('\n');
            }
            // AssertionError is an Error, not an Exception, so the catch below lets it through
            // unwrapped; only IOException and InterruptedException get wrapped there.
            if (process.waitFor() != 0) {
                throw new AssertionError(command + " failed:\n" + out);
            }
            return out.toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Stand-in for the device's MediaStore provider (register it with {@link #serve}): answers a
     * query with a row per file (only the one whose _id ends the uri, if one does), filling the
     * columns it knows, and records the selection of each delete.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Both lists are static and shared across tests; serve swaps them, and the files list from
         * Arrays.asList is fixed-size.
         */
        public static List<File> files = new ArrayList<>();
        public static List<String> deleted = new ArrayList<>();

        public static void serve(File... media) {
            files = Arrays.asList(media);
            deleted = new ArrayList<>();
            // Registering under MediaStore.AUTHORITY sends the app's content-resolver calls for
            // MediaStore URIs to this class.
            Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The projection must not be null, because its length sizes each row.
            MatrixCursor cursor = new MatrixCursor(columns);
            // Ids are 1-based list positions: a URI ending in "/2" returns only files.get(1),
            // while one ending in a non-numeric segment returns every file.
            String id = uri.getLastPathSegment();
            for (int i = 0; i < files.size(); i++) {
                if (id.matches("\\d+") && Integer.parseInt(id) != i + 1) {
                    continue;
                }
                File file = files.get(i);
                Object[] row = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    switch (columns[c]) {
                        case MediaStore.MediaColumns._ID: row[c] = i + 1; break;
                        case MediaStore.MediaColumns.DATA: row[c] = file.getPath(); break;
                        case MediaStore.MediaColumns.DISPLAY_NAME: row[c] = file.getName(); break;
                        case MediaStore.MediaColumns.SIZE: row[c] = file.length(); break;
                        case MediaStore.MediaColumns.DURATION:
                            // A missing file reports 0, and an existing one costs an ffprobe run
                            // for each row.
                            row[c] = file.exists() ? Math.round(duration(file) * 1000) : 0;
                            break;
                        // lastModified() gives milliseconds, and the column holds seconds.
                        case MediaStore.MediaColumns.DATE_MODIFIED: row[c] = file.lastModified() / 1000; break;
                        // A column not handled here stays null in the row.
                        default: break;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Only the selection string is logged, not its arguments, and 1 is reported whether or
            // not anything matched.
            deleted.add(selection);
            return 1;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
