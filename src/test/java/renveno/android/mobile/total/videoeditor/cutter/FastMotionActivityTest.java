/*
 * Robolectric tests for the tools EditorActivity starts as screens of their own: fast and slow
 * motion, resize and rotate. open makes a fresh clip, opens the editor, taps a grid position, and
 * builds the tool activity from the Intent the editor started, so each tool gets exactly the
 * extras the editor sends. run then picks a spinner entry and presses Done, and the result is read
 * from the tool's output path and probed through TestMedia.
 */
package renveno.android.mobile.total.videoeditor.cutter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FastMotionActivityTest {

    /**
     * Makes a 4 s 160x120 clip with sound, opens the editor on it as the gallery does, taps the
     * tool at the grid position and returns the tool screen it starts. AsyncTasks run in place.
     */
    static <T extends Activity> T open(Class<T> tool, int position) {
        File root = TestMedia.grantStorage();
        File video = TestMedia.video(new File(root, "Movies/in.mp4"), 4, 160, 120, true);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class,
                new Intent().putExtra("videofilename", video.getPath())).setup().get();
        GridView grid = editor.findViewById(R.id.gvDrawable);
        // The position is passed as the id as well, so a tool screen gets the same value whichever
        // of the two the editor reads.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        // The editor only starts the next screen. The test checks that it is the expected class,
        // then builds that class from the same Intent.
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(tool.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(tool, next).setup().get();
        // Idling lets the tool screen's posted setup run before the test touches its views.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** A finger pressed at (x0, y0), moved to (x1, y1) and lifted. */
    static void drag(View view, float x0, float y0, float x1, float y1) {
        // Down, move and up are sent in order, 10 ms apart, so the view sees one complete gesture
        // from the first point to the second.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y1, 0));
        shadowOf(getMainLooper()).idle();
    }

    /** Opens the tool at the grid position, picks a spinner entry, presses Done. */
    private static File run(int position, int entry) {
        FastMotionActivity tool = open(FastMotionActivity.class, position);
        ((Spinner) tool.findViewById(R.id.spinnerfast)).setSelection(entry);
        // Idling delivers the spinner selection before Done reads it.
        shadowOf(getMainLooper()).idle();
        tool.findViewById(R.id.btnDone).performClick();
        shadowOf(getMainLooper()).idle();
        return new File(tool.output);
    }

    @Test
    public void fastAndSlowMotionChangeTheLength() {
        // "2x" halves the 4 s clip; slow motion's first entry, "1/2x", doubles it.
        assertEquals(2.0, TestMedia.duration(run(3, 1)), 0.2);
        assertEquals(8.0, TestMedia.duration(run(4, 0)), 0.3);
    }

    @Test
    public void resizeScalesToTheChosenSize() {
        // Entry 0 of the resize tool at position 14 turns 160x120 into 240x120, so the frame's
        // aspect ratio is not kept.
        assertEquals("240\n120", TestMedia.probe(run(14, 0), "stream=width,height", "v:0"));
    }

    @Test
    public void premiumUserWithoutAdsGetsTheResult() {
        // commit writes the preference at once, so the tool sees the premium value on its first
        // read. The expected output is the same as for other users.
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext())
                .edit().putString("AppPremiumAddremove", "premium").commit();
        assertEquals("240\n120", TestMedia.probe(run(14, 0), "stream=width,height", "v:0"));
    }

    @Test
    public void rotateTurnsTheFrame() {
        // 90 degrees: the 160x120 frame becomes 120x160.
        assertEquals("120\n160", TestMedia.probe(run(15, 0), "stream=width,height", "v:0"));
    }
}
