/*
 * Robolectric checks of the crop tool, reached from the editor grid. The rectangle dragged over
 * the preview must set the output frame size, and a file whose metadata has no frame size must
 * still open.
 */
package renveno.android.mobile.total.videoeditor.cutter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import renveno.android.mobile.total.videoeditor.cutter.cropper.CropImageView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    @Test
    public void cropsToTheRectangleDrawnOverTheVideo() {
        CropActivity tool = FastMotionActivityTest.open(CropActivity.class, 2);
        // On a device the VideoView takes the video's shape; Robolectric plays no video, so the
        // test gives it the 160x120 clip's shape at twice its size.
        View video = tool.findViewById(R.id.video_loader);
        // 320x240 is twice 160x120, so a view coordinate maps to a video pixel by halving it.
        video.getLayoutParams().width = 320;
        video.getLayoutParams().height = 240;
        video.requestLayout();
        shadowOf(getMainLooper()).idle();

        // The corners are dragged in to the middle half of the picture.
        CropImageView crop = tool.findViewById(R.id.CropImage);
        // Moving the top-left corner to (80, 60) and the bottom-right corner to (240, 180) leaves
        // a 160x120 box in view pixels. Halved, that is 80x60 in the video, the size the probe
        // expects.
        FastMotionActivityTest.drag(crop, 0, 0, 80, 60);
        FastMotionActivityTest.drag(crop, 320, 240, 240, 180);
        tool.findViewById(R.id.btnDone).performClick();
        // Idling the main looper lets the Done handler finish before the output file is probed.
        shadowOf(getMainLooper()).idle();
        assertEquals("80\n60", TestMedia.probe(new File(tool.output), "stream=width,height", "v:0"));
    }

    @Test
    public void opensAFileWhoseMetadataHasNoFrameSize() {
        // A sound-only mp4: the retriever knows its duration but no width or height.
        File voice = TestMedia.audio(new File(TestMedia.grantStorage(), "Movies/voice.mp4"), 2);
        CropActivity tool = Robolectric.buildActivity(CropActivity.class,
                new Intent().putExtra("videofilename", voice.getPath())).setup().get();
        // The screen stays open instead of finishing when the metadata gives a duration but no
        // width or height.
        assertFalse(tool.isFinishing());
    }
}
