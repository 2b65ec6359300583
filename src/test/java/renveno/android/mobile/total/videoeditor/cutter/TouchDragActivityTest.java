/*
 * Robolectric tests for the drag-and-burn tool. Each test opens it on a 4 s 160x120 clip, places a
 * text or emoji item, moves the emoji with touch events, and presses Done. exportAndCheck then
 * uses ffmpeg to pull raw RGB frames at one second from both the input and the output, and counts
 * the strongly changed pixels inside the box where the item should land.
 */
package renveno.android.mobile.total.videoeditor.cutter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Native graphics makes bitmaps and text actually draw pixels, and the pixel comparison depends on
 * that.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TouchDragActivityTest {

    /** Opens the tool from the editor's grid on a 4 s 160x120 clip, as FastMotionActivityTest does. */
    private static TouchDragActivity open(int position) {
        // Both fields are static, so they are cleared here to keep a value left by an earlier test
        // from carrying over.
        Utils.MinTime = Utils.MaxTime = 0;
        return FastMotionActivityTest.open(TouchDragActivity.class, position);
    }

    private static void idle() {
        // Runs every task posted to the main looper, including dialog and click follow-ups.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Presses Done, then checks that the written video differs from the input, one second in,
     * inside the item's box (its bitmap, centred in the drag layer and moved by dx, dy, stretched
     * from the layer to the 160x120 frame as the export does).
     */
    private static void exportAndCheck(TouchDragActivity tool, String prefix, int dx, int dy) {
        View layer = ((ViewGroup) tool.findViewById(R.id.layout_surface_view)).getChildAt(0);
        // These are the layer-to-frame scale factors: a 320x240 layer gives sx = sy = 0.5.
        float sx = 160f / layer.getWidth(), sy = 120f / layer.getHeight();
        int w = tool.SmileyBitmap.getWidth(), h = tool.SmileyBitmap.getHeight();
        int left = (int) ((layer.getWidth() / 2f - w / 2f + dx) * sx);
        // With a 320x240 layer, a 100x50 bitmap and dx = dy = 0, left = (160 - 50 + 0) * 0.5 = 55
        // and top = (120 - 25 + 0) * 0.5 = 47.
        int top = (int) ((layer.getHeight() / 2f - h / 2f + dy) * sy);
        tool.findViewById(R.id.btnDone).performClick();
        idle();
        // tool.output is the path the export wrote, and it must be set by the time the looper goes
        // idle.
        File out = new File(tool.output);
        assertTrue(out.getName().startsWith(prefix));
        byte[] before = rgbAtOneSecond(new File(tool.VideoPath));
        byte[] after = rgbAtOneSecond(out);
        int changed = 0, bw = (int) (w * sx), bh = (int) (h * sy);
        for (int y = top; y < top + bh; y++) {
            for (int x = left; x < left + bw; x++) {
                int diff = 0;
                for (int c = 0; c < 3; c++) {
                    // In row-major rgb24 each pixel takes 3 bytes and a row is 160 pixels, so the
                    // box must lie inside the frame or the index runs past the array.
                    int i = (y * 160 + x) * 3 + c;
                    // Masking with 0xFF reads each byte as 0 to 255 rather than as a signed value.
                    diff += Math.abs((before[i] & 0xFF) - (after[i] & 0xFF));
                }
                // A pixel counts as changed when its channel differences add up to more than 90,
                // for example 40 + 30 + 25 = 95.
                changed += diff > 90 ? 1 : 0;
            }
        }
        // At least an eighth of the box shows the item.
        assertTrue(changed + " of " + bw * bh, changed > bw * bh / 8);
    }

    /** The 160x120 frame at 1 s as raw RGB bytes. */
    private static byte[] rgbAtOneSecond(File video) {
        try {
            File rgb = new File(video.getPath() + ".rgb");
            // Putting -ss before -i seeks the input to 1 s, and the raw file holds exactly 160 *
            // 120 * 3 = 57600 bytes.
            TestMedia.run(Arrays.asList("ffmpeg", "-v", "error", "-y", "-ss", "1", "-i", video.getPath(),
                    "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", rgb.getPath()));
            return Files.readAllBytes(rgb.toPath());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void textWatermarkIsBurntIn() {
        // Grid position 11 opens this tool.
        TouchDragActivity tool = open(11);
        tool.findViewById(R.id.btnadd).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Empty text is refused.
        dialog.findViewById(R.id.btnokDone).performClick();
        assertEquals(tool.getString(R.string.lbl_enter_text), ShadowToast.getTextOfLatestToast());
        // SmileyBitmap is still null, so nothing was placed.
        assertNull(tool.SmileyBitmap);

        ((EditText) dialog.findViewById(R.id.edtAddText)).setText("WATERMARK");
        ((Spinner) dialog.findViewById(R.id.spinnerFont)).setSelection(1);
        dialog.findViewById(R.id.imgbtnSelect).performClick();
        // Idling lets the colour picker show before it is fetched as the latest alert dialog.
        idle();
        // The colour picker opens on red; OK takes it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        dialog.findViewById(R.id.btnAddText).performClick();
        idle();
        // The preview text has taken the picked colour.
        assertEquals(Color.RED, ((TextView) dialog.findViewById(R.id.txtTextView)).getCurrentTextColor());
        dialog.findViewById(R.id.btnokDone).performClick();
        idle();
        // With no drag the item stays centred, so the expected box uses a zero offset.
        exportAndCheck(tool, "VidWatermark_", 0, 0);
    }

    @Test
    public void emojiWatermarkIsDraggedAndBurntIn() {
        TouchDragActivity tool = open(12);
        // Done before an item is placed only asks for one.
        tool.findViewById(R.id.btnDone).performClick();
        // tool.output still being null shows that no export ran.
        assertEquals(tool.getString(R.string.toast_first_add_emoji), ShadowToast.getTextOfLatestToast());
        assertNull(tool.output);

        tool.findViewById(R.id.btnadd).performClick();
        idle();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridSmiley);
        // Clicks the second emoji, at child, position and id 1.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        idle();
        // Drag the emoji a quarter of the layer up and left.
        View layer = ((ViewGroup) tool.findViewById(R.id.layout_surface_view)).getChildAt(0);
        // Negation happens before the division, so a 320x240 layer gives dx = -80 and dy = -60.
        int dx = -layer.getWidth() / 4, dy = -layer.getHeight() / 4;
        float x = layer.getWidth() / 2f, y = layer.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The press starts at the layer's centre, where a new item sits, so the move drags that
        // item.
        layer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        layer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        layer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
        // The same offsets are passed on so the expected box moves with the emoji.
        exportAndCheck(tool, "VidEmoji_", dx, dy);
    }
}
