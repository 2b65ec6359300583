/*
 * Covers the add-music tool at editor position 16. FastMotionActivityTest.open opens
 * Mp3AddActivity; a song is picked by answering its ACTION_PICK with a MediaStore row URI. The
 * song's range can be narrowed by dragging, and Done writes the file named by tool.output. Songs
 * are offered through TestMedia.MediaStoreProvider.serve, and the row ids follow the order the
 * files were passed in, as the second test's picks of 1 and 2 show.
 */
package renveno.android.mobile.total.videoeditor.cutter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class Mp3AddActivityTest {
    @Test
    public void addsThePickedMusicOnlyOnceOneIsPicked() {
        Mp3AddActivity tool = FastMotionActivityTest.open(Mp3AddActivity.class, 16);
        // Done before any song is picked only shows a toast.
        tool.findViewById(R.id.btnDone).performClick();
        assertEquals(tool.getString(R.string.toast_first_select_audio), ShadowToast.getTextOfLatestToast());

        TestMedia.MediaStoreProvider.serve(TestMedia.audio(new File(Utils.rootpath, "Music/song.mp3"), 2));
        pick(tool, "1");
        // The song's range starts at its middle: its last second is used.
        startAtMiddle(tool);
        tool.findViewById(R.id.btnDone).performClick();
        // Lets the job posted by Done finish before the output is read.
        shadowOf(getMainLooper()).idle();

        // The 4 s clip keeps its picture and now carries that second instead of its own sound.
        File out = new File(tool.output);
        assertEquals("video\naudio", TestMedia.probe(out, "stream=codec_type", null));
        // Starting at the middle of the 2 s song leaves 1 s of audio.
        assertEquals(1.0, Double.parseDouble(TestMedia.probe(out, "stream=duration", "a")), 0.1);
        // The output keeps the video's own 4 s length.
        assertEquals(4.0, TestMedia.duration(out), 0.2);
    }

    @Test
    public void anotherTrackPlaysWholeAfterTheRangedOneIsRemoved() {
        Mp3AddActivity tool = FastMotionActivityTest.open(Mp3AddActivity.class, 16);
        TestMedia.MediaStoreProvider.serve(TestMedia.audio(new File(Utils.rootpath, "Music/song.mp3"), 2),
                TestMedia.audio(new File(Utils.rootpath, "Music/other.mp3"), 3));
        pick(tool, "1");
        startAtMiddle(tool);
        // Removing the first song must also drop its narrowed range.
        tool.findViewById(R.id.btnRemoveAudio).performClick();
        pick(tool, "2");
        tool.findViewById(R.id.btnDone).performClick();
        shadowOf(getMainLooper()).idle();

        // The new 3 s track is used whole, not cut to the removed song's last second.
        File out = new File(tool.output);
        // The 3 s other.mp3 is used whole. If the old range had been kept, the audio would be
        // about 1 s.
        assertEquals(3.0, Double.parseDouble(TestMedia.probe(out, "stream=duration", "a")), 0.1);
    }

    /** Opens the audio picker and answers it with the MediaStore row id. */
    private static void pick(Mp3AddActivity tool, String id) {
        tool.findViewById(R.id.btnAddAudioPlayer).performClick();
        Intent pick = shadowOf(tool).getNextStartedActivity();
        // The picker must be a pick action whose data is the collection URI the id is appended to.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(tool).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(pick.getData(), id)));
        // Lets the screen load the picked song after the result arrives.
        shadowOf(getMainLooper()).idle();
    }

    /** Drags the audio range's start thumb to the middle of the bar. */
    private static void startAtMiddle(Mp3AddActivity tool) {
        View bar = ((ViewGroup) tool.findViewById(R.id.layoutRangeSeekbar)).getChildAt(0);
        // Touches down at the left edge and releases at the middle, both at half the bar's height.
        FastMotionActivityTest.drag(bar, 0, bar.getHeight() / 2f, bar.getWidth() / 2f, bar.getHeight() / 2f);
    }
}
