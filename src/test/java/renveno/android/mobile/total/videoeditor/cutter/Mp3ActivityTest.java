/*
 * Runs the editor tools that open Mp3Activity, one per grid position, on the shared 4 s clip from
 * EditorActivityTest, and checks each output with TestMedia.probe. run is the common path: tap the
 * tool, build Mp3Activity from the intent the editor started, and narrow the range bar. It then
 * presses Done and returns the single new file in the tool's folder. Utils.MinTime, MaxTime and
 * TotalTime are static values left by the range bar, and the tests compare outputs against them.
 * tool is a field so trimKeepsThePickedRange can press Play after run returns.
 */
package renveno.android.mobile.total.videoeditor.cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import renveno.android.mobile.total.videoeditor.cutter.trimvideo.K4LVideoTrimmer;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class Mp3ActivityTest {

    /**
     * Reset per test by setUp; tool is set by run and read afterwards by trimKeepsThePickedRange.
     */
    File root, clip;
    Mp3Activity tool;

    @Before
    public void setUp() {
        root = TestMedia.grantStorage();
        clip = EditorActivityTest.clip(root);
    }

    /**
     * Taps the editor's tool at position, drags the trimmer's thumbs to about 1 s and 3 s of the
     * 4 s clip, presses Done and returns the one file written to VEditor/dir.
     */
    File run(int position, String dir, String prefix) {
        EditorActivity editor = EditorActivityTest.tool(clip, position);
        tool = Robolectric.buildActivity(Mp3Activity.class, shadowOf(editor).getNextStartedActivity())
                .setup().get();
        EditorActivityTest.idle();
        View bar = ((ViewGroup) tool.findViewById(R.id.layoutRangeBar)).getChildAt(0);
        // The left thumb goes from 0 to a quarter of the width, and the right thumb from the end
        // to three quarters. On the 4 s clip that is about 1 s and 3 s.
        EditorActivityTest.drag(bar, 0, bar.getWidth() / 4f);
        EditorActivityTest.drag(bar, bar.getWidth(), bar.getWidth() * 3 / 4f);
        // Loose bounds only, because the picked times need not land exactly on 1 s and 3 s.
        assertTrue(Utils.MinTime > 0.5 && Utils.MaxTime < 3.5);
        // TotalTime must equal MaxTime minus MinTime to within 1 ms.
        assertEquals(Utils.MaxTime - Utils.MinTime, Utils.TotalTime, 0.001);

        tool.findViewById(R.id.btnDone).performClick();
        EditorActivityTest.idle();
        // Exactly one file with the tool's prefix must exist in the folder.
        File[] files = EditorActivityTest.out(root, dir, prefix);
        assertEquals(1, files.length);
        return files[0];
    }

    @Test
    public void extractAudioKeepsOnlyTheSound() {
        File audio = run(0, "Audios", "Audio_");
        assertTrue(audio.getName().endsWith(".mp3"));
        // A single audio stream, mp3-coded, with no video stream left.
        assertEquals("mp3\naudio", TestMedia.probe(audio, "stream=codec_name,codec_type", null));
    }

    @Test
    public void trimKeepsThePickedRange() {
        File video = run(1, "Videos", "VidTrim_");
        assertEquals("video\naudio", TestMedia.probe(video, "stream=codec_type", null));
        // The written clip lasts the picked range to within 0.1 s.
        assertEquals(Utils.TotalTime, TestMedia.duration(video), 0.1);

        // Play starts the picked range.
        tool.findViewById(R.id.icon_video_play).performClick();
        assertTrue(K4LVideoTrimmer.mVideoView.isPlaying());
        // Playback starts at MinTime in milliseconds. The cast truncates, so 1.0205 s would give
        // 1020.
        assertEquals((int) (Utils.MinTime * 1000), K4LVideoTrimmer.mVideoView.getCurrentPosition());
    }

    @Test
    public void reverseKeepsThePickedRange() {
        File video = run(5, "Videos", "VidReverse_");
        assertEquals(Utils.TotalTime, TestMedia.duration(video), 0.1);
    }

    @Test
    public void muteDropsTheSound() {
        File video = run(9, "Videos", "VidMute_");
        // Only a video stream remains.
        assertEquals("video", TestMedia.probe(video, "stream=codec_type", null));
    }

    @Test
    public void gifOfThePickedRange() {
        File gif = run(17, "Images", "GIF_");
        assertEquals("gif", TestMedia.probe(gif, "format=format_name", null));
        // Compared to the picked range with a wider 0.15 s tolerance than the video tools use.
        assertEquals(Utils.TotalTime, TestMedia.duration(gif), 0.15);
    }
}
