/*
 * Robolectric tests that open EditorActivity on a real clip made with ffmpeg, drive its tool grid,
 * preview and dialogs, then probe the files written under VEditor through TestMedia. setUp grants
 * storage and builds the clip. tool opens the editor and taps a grid position. idle drains the
 * main looper, so posted work finishes before the assertions run. The helpers are static so other
 * test classes can reuse them. Outputs are found by folder and file-name prefix.
 */
package renveno.android.mobile.total.videoeditor.cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    File root, clip;

    @Before
    public void setUp() {
        root = TestMedia.grantStorage();
        clip = clip(root);
    }

    /**
     * A 4 s 160x120 clip with sound and a keyframe each second, as camera recordings have.
     * AsyncTasks run on the calling thread.
     */
    static File clip(File root) {
        // The raw clip is re-encoded with -g 25, which sets the keyframe interval in frames. -c:a
        // copy keeps the sound stream as it is.
        File raw = TestMedia.video(new File(root, "DCIM/raw.mp4"), 4, 160, 120, true);
        File clip = new File(root, "DCIM/clip.mp4");
        TestMedia.run(Arrays.asList("ffmpeg", "-v", "error", "-y", "-i", raw.getPath(), "-g", "25",
                "-c:a", "copy", clip.getPath()));
        TestMedia.register(clip);
        // This is set while the clip is built in setUp, so in every test the editor's background
        // work completes inside the call that starts it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return clip;
    }

    /** Opens the editor on the clip as the gallery does and taps the tool at position. */
    static EditorActivity tool(File clip, int position) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), EditorActivity.class)
                .putExtra("videofilename", clip.getPath());
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        // A negative position opens the editor without tapping any tool.
        if (position >= 0) {
            GridView grid = editor.findViewById(R.id.gvDrawable);
            // performItemClick is given a freshly built cell for the position, so the tap reaches
            // the grid's item click listener without a touch gesture. The id argument is 0.
            grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
            idle();
        }
        return editor;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses at fromX and lets go at toX. */
    static void drag(View view, float fromX, float toX) {
        // The events share one down time and are 50 ms apart. y stays at the view's middle, so
        // only x changes.
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
        idle();
    }

    /** The files the tools wrote to VEditor/dir whose names start with prefix. */
    static File[] out(File root, String dir, String prefix) {
        // Files are matched by name prefix only, so any earlier output of the same tool in that
        // folder is counted too.
        return new File(root, "VEditor/" + dir).listFiles((d, name) -> name.startsWith(prefix));
    }

    static String toast(int id) {
        // Resolves a string resource, so the assertions compare against the text the app shows.
        return ApplicationProvider.getApplicationContext().getString(id);
    }

    @Test
    public void previewPlaysSeeksPausesAndStopsWhenClosed() {
        ActivityController<EditorActivity> controller = Robolectric.buildActivity(EditorActivity.class,
                new Intent().putExtra("videofilename", clip.getPath())).setup();
        EditorActivity editor = controller.get();
        TextView time = editor.findViewById(R.id.txtTime), duration = editor.findViewById(R.id.txtDuration);
        View play = editor.findViewById(R.id.btnPlay);
        VideoView video = editor.findViewById(R.id.ivPreview);
        SeekBar seekBar = editor.findViewById(R.id.seekBarVideo);
        assertEquals("00:04", duration.getText().toString());
        // What the player reports once it has the video.
        shadowOf(video).setDuration(4000);

        play.performClick();
        // 200 ms of fake time lets the screen's posted updates that fall due within that time run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, play.getVisibility());
        assertEquals(clip.getPath(), shadowOf(video).getVideoURIString());
        assertEquals(4000, seekBar.getMax());

        // Dragging from 0 to half the bar's width seeks to about half of 4000 ms, which is why the
        // assertion allows a 1500 to 2500 window.
        drag(seekBar, 0, seekBar.getWidth() / 2f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        int position = video.getCurrentPosition();
        assertTrue("" + position, position > 1500 && position < 2500);
        // The time label must show the player position in the format that
        // Utils.milliSecondsToTimer produces.
        assertEquals(Utils.milliSecondsToTimer(position), time.getText().toString());

        // A touch on the video with no movement acts as a tap. It pauses playback and brings back
        // the play button.
        drag(video, 10, 10);
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, play.getVisibility());

        // Once the screen is gone, the clock is no longer polled.
        controller.pause().stop().destroy();
        // The label is cleared after destroy. If any update were still posted, it would write a
        // time back within the next 200 ms.
        time.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("", time.getText().toString());
    }

    @Test
    public void convertWritesTheChosenFormat() {
        // Index 2 picks mkv. The dialog closes and exactly one VidFormat_ file is written, which
        // the probe reads as the matroska format.
        Dialog dialog = convert(2);
        assertFalse(dialog.isShowing());
        File[] files = out(root, "Videos", "VidFormat_");
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".mkv"));
        assertEquals("matroska,webm", TestMedia.probe(files[0], "format=format_name", null));
    }

    @Test
    public void convertRefusesTheSameFormat() {
        // Index 1 is mp4, the clip's own format, so the tool refuses with a toast and writes
        // nothing.
        convert(1);
        assertEquals(toast(R.string.error_dia_format), ShadowToast.getTextOfLatestToast());
        assertEquals(0, out(root, "Videos", "VidFormat_").length);
    }

    /** Picks the format at index in avi, mp4, mkv, vob and presses Done. */
    Dialog convert(int index) {
        // Grid position 6 opens the format dialog.
        tool(clip, 6);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinnerFormat)).setSelection(index);
        // Idling lets the spinner's selection callback run before Done is pressed.
        idle();
        dialog.findViewById(R.id.btnDone).performClick();
        idle();
        return dialog;
    }

    @Test
    public void snapshotSavesTheShownFrame() {
        // The frame the retriever gives at 0 s, and the shutter sound's length.
        File frame = new File(root, "frame.png");
        // ffmpeg extracts the clip's first frame, so the shadow retriever can return a real bitmap
        // for time 0.
        TestMedia.run(Arrays.asList("ffmpeg", "-v", "error", "-y", "-i", clip.getPath(), "-frames:v", "1",
                frame.getPath()));
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(ApplicationProvider.getApplicationContext(),
                Uri.parse(clip.getPath())), 0, BitmapFactory.decodeFile(frame.getPath()));
        // The shutter sound resource is registered with a 300 ms duration and no preparation
        // delay, so the shadow player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + ApplicationProvider.getApplicationContext().getPackageName() + "/" + R.raw.screen),
                new ShadowMediaPlayer.MediaInfo(300, 0));

        // Position 7 takes the snapshot at once, with no dialog. The saved JPEG keeps the clip's
        // 160x120 size.
        EditorActivity editor = tool(clip, 7);
        assertEquals(toast(R.string.toast_capture_snapshot), ShadowToast.getTextOfLatestToast());
        File[] files = out(root, "Images", "SnapShot_");
        assertEquals(1, files.length);
        assertEquals("mjpeg\n160\n120", TestMedia.probe(files[0], "stream=codec_name,width,height", null));

        // 40 minutes into a long video the frame is asked for at 2,400,000,000 µs.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(ApplicationProvider.getApplicationContext(),
                Uri.parse(clip.getPath())), 2_400_000_000L, BitmapFactory.decodeFile(frame.getPath()));
        ((VideoView) editor.findViewById(R.id.ivPreview)).seekTo(2_400_000);
        // 2,400,000 ms times 1000 is 2,400,000,000 µs, beyond the int maximum of 2,147,483,647.
        // The second snapshot therefore succeeds only if the position is turned into microseconds
        // with long arithmetic.
        GridView grid = editor.findViewById(R.id.gvDrawable);
        grid.performItemClick(grid.getAdapter().getView(7, null, grid), 7, 0);
        assertEquals(toast(R.string.toast_capture_snapshot), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void snapSeriesTakesAFrameEveryNSeconds() {
        // Position 8 opens the snap series dialog. A 2 s step over the 4 s clip writes two frames.
        tool(clip, 8);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText1)).setText("2");
        dialog.findViewById(R.id.button1).performClick();
        idle();
        File[] files = out(root, "Images", "SnapSeries_");
        assertEquals(2, files.length);
        assertEquals("mjpeg", TestMedia.probe(files[0], "stream=codec_name", null));
    }

    @Test
    public void snapSeriesRefusesAnEmptyFieldAndNOverTheLength() {
        tool(clip, 8);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText seconds = dialog.findViewById(R.id.editText1);
        // An empty field is refused with one toast. A value of 5 s, longer than the 4 s clip, is
        // refused with another. The dialog stays open and no file is written.
        seconds.setText("");
        dialog.findViewById(R.id.button1).performClick();
        assertEquals(toast(R.string.toast_enter_value), ShadowToast.getTextOfLatestToast());
        seconds.setText("5");
        dialog.findViewById(R.id.button1).performClick();
        assertEquals(toast(R.string.toast_invalid), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(0, out(root, "Images", "SnapSeries_").length);
    }

    @Test
    public void splitMakesNParts() {
        // Position 10 opens the split dialog. Spinner index 2 yields four parts, each within 0.05
        // s of one second.
        tool(clip, 10);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinnersplit)).setSelection(2);
        idle();
        dialog.findViewById(R.id.btnokk2).performClick();
        idle();
        File[] files = out(root, "Videos", "VidSeries_");
        assertEquals(4, files.length);
        for (File part : files) {
            assertEquals(1.0, Double.parseDouble(TestMedia.probe(part, "stream=duration", "v:0")), 0.05);
        }
    }
}
