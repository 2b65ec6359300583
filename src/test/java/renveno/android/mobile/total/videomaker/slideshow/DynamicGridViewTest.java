/*
 * Robolectric tests for the slideshow photo grid. share builds real JPEGs and opens the grid with
 * a multi-share intent. The tests then drag tiles to swap or delete them, add photos through the
 * picker served by TestMedia's MediaStore provider, and press Done to check the written frames and
 * the encoded video. Much of the grid's state is held in static fields of Utils and
 * PhotoPickerActivity, so setUp clears them before each test. drag and touch send
 * screen-coordinate events through the activity, and await polls background work while pumping the
 * main looper.
 */
package renveno.android.mobile.total.videomaker.slideshow;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import renveno.android.mobile.total.videoeditor.cutter.MainActivity;
import renveno.android.mobile.total.videoeditor.cutter.R;
import renveno.android.mobile.total.videoeditor.cutter.TestMedia;
import renveno.android.mobile.total.videoeditor.cutter.Utils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DynamicGridViewTest {
    /**
     * The external storage root, under which the shared photos and the app's VEditor output
     * folders live.
     */
    private File root;

    @Before
    public void setUp() {
        root = TestMedia.grantStorage();
        // These selections are static and survive between tests in the same JVM, so each test
        // starts them empty.
        PhotoPickerActivity.selectedPhotos.clear();
        Utils.PhotoPickerSelect.clear();
        Utils.DeleteItem.clear();
        Utils.DisplaySlide.clear();
        Utils.SelectPick = false;
    }

    @Test
    public void sharedPhotosFillTheGridAndDragSwapsOrDeletesThem() {
        DynamicGridView grid = share(3, 0);
        // This is a copy, since the drags below reorder Utils.SelectedItem in place.
        ArrayList<String> shared = new ArrayList<>(Utils.SelectedItem);
        assertEquals(3, grid.gv.getChildCount());

        drag(grid, grid.gv.getChildAt(0), grid.gv.getChildAt(2));
        // Dropping the first tile on the third swaps them: [a, b, c] becomes [c, b, a].
        assertEquals(Arrays.asList(shared.get(2), shared.get(1), shared.get(0)), Utils.SelectedItem);

        drag(grid, grid.gv.getChildAt(1), grid.mDeleteZone);
        // Dropping the middle tile on the delete zone removes it: [c, b, a] becomes [c, a].
        assertEquals(Arrays.asList(shared.get(2), shared.get(0)), Utils.SelectedItem);
        assertEquals(2, grid.gv.getChildCount());
    }

    @Test
    public void doneWritesScreenSizedFramesAndTheSlideshowEncodesThem() throws Exception {
        DynamicGridView grid = share(1, 1);
        // Pressing view 102 starts work that finishes by starting the next screen, so the test
        // waits for that start rather than idling once.
        grid.findViewById(102).performClick();
        await(() -> shadowOf(grid).peekNextStartedActivity() != null);
        Display display = grid.getWindowManager().getDefaultDisplay();
        for (int i = 1; i <= 2; i++) {
            File frame = new File(root, "VEditor/temp/Images/image_" + i + ".jpg");
            // Each numbered frame file is exactly screen-sized; with no stream selector, its
            // single stream's width and height come back as two lines.
            assertEquals(display.getWidth() + "\n" + display.getHeight(),
                    TestMedia.probe(frame, "stream=width,height", null));
        }
        // Each photo is fitted to the screen with its shape kept: 160x120 and 120x160.
        ArrayList<Float> shapes = new ArrayList<>();
        for (File fitted : new File(root, "VEditor/temp/.Images").listFiles()) {
            String[] size = TestMedia.probe(fitted, "stream=width,height", null).split("\n");
            int width = Integer.parseInt(size[0]), height = Integer.parseInt(size[1]);
            assertTrue(width <= display.getWidth() && height <= display.getHeight());
            shapes.add((float) width / height);
        }
        // Sorting makes the check independent of listFiles() order: 120/160 = 0.75 and 160/120 ≈
        // 1.333.
        Collections.sort(shapes);
        assertEquals(0.75, shapes.get(0), 0.01);
        assertEquals(4 / 3.0, shapes.get(1), 0.01);

        Activity slides = Robolectric.buildActivity(SlideShowImageActivity.class,
                shadowOf(grid).getNextStartedActivity()).setup().get();
        slides.findViewById(R.id.btnDone).performClick();
        // Utils.pDialog is static and closes when encoding ends; await gives it up to a minute.
        await(() -> !Utils.pDialog.isShowing());
        File[] videos = new File(root, "VEditor/Videos").listFiles();
        assertEquals(1, videos.length);
        assertTrue(videos[0].getName().startsWith("VidSlideShow_"));
        // Two photos give two frames, each lasting SECONDS_PER_FRAME, with 0.3 s of slack for
        // encoder rounding.
        assertEquals(2 * SlideShowImageActivity.SECONDS_PER_FRAME, TestMedia.duration(videos[0]), 0.3);

        // Confirming the completion dialog leads back to the main screen.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertStarted(slides, MainActivity.class);
    }

    @Test
    public void doneWithoutPhotosOnlyWarns() {
        DynamicGridView grid = Robolectric.buildActivity(DynamicGridView.class).setup().get();
        grid.findViewById(102).performClick();
        assertEquals(grid.getString(R.string.lbl_atleast_select_one_pic), ShadowToast.getTextOfLatestToast());
        // Nothing was started, so no intent is queued.
        assertNull(shadowOf(grid).getNextStartedActivity());
    }

    @Test
    public void addOpensThePickerWhosePicksJoinTheGrid() {
        File photo = TestMedia.image(new File(root, "DCIM/picked.jpg"), 160, 120);
        // The picker reads photos from MediaStore, so this one file is served there.
        TestMedia.MediaStoreProvider.serve(photo);
        DynamicGridView grid = share(2, 0);
        grid.findViewById(104).performClick();

        Activity picker = Robolectric.buildActivity(PhotoPickerActivity.class,
                shadowOf(grid).getNextStartedActivity()).setup().get();
        RecyclerView photos = picker.findViewById(R.id.rv_photos);
        // The adapter reports two items for the one served photo, and the click below picks the
        // one at position 1.
        assertEquals(2, photos.getAdapter().getItemCount());
        photos.getChildAt(1).performClick();
        picker.findViewById(R.id.btnDone).performClick();

        DynamicGridView again = Robolectric.buildActivity(DynamicGridView.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        assertEquals(3, again.gv.getChildCount());
        // The picked path is appended after the two shared ones, at index 2.
        assertEquals(photo.getAbsolutePath(), Utils.SelectedItem.get(2));
    }

    @Test
    public void backAsksThenReturnsToTheMainScreen() {
        DynamicGridView grid = share(1, 0);
        grid.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> ok = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(ok,
                grid.getString(com.github.amlcurran.showcaseview.R.string.ok), View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        // Confirming the dialog empties the selection before the main screen opens.
        assertTrue(Utils.SelectedItem.isEmpty());
        assertStarted(grid, MainActivity.class);
    }
    /** Shares landscape 160x120 photos, then portrait 120x160 ones. */
    private DynamicGridView share(int landscape, int portrait) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < landscape + portrait; i++) {
            boolean tall = i >= landscape;
            uris.add(Uri.fromFile(TestMedia.image(new File(root, "DCIM/shared" + i + ".jpg"),
                    tall ? 120 : 160, tall ? 160 : 120)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        return Robolectric.buildActivity(DynamicGridView.class, intent).setup().get();
    }

    /** Long-presses the middle of from, moves to the middle of to and lets go. */
    private static void drag(Activity activity, View from, View to) {
        touch(activity, MotionEvent.ACTION_DOWN, from);
        // Idling the looper past the tap and long-press timeouts, with 100 ms to spare, lets the
        // long press fire before the move starts the drag.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(
                ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        touch(activity, MotionEvent.ACTION_MOVE, to);
        touch(activity, MotionEvent.ACTION_UP, to);
        shadowOf(getMainLooper()).idle();
    }

    private static void touch(Activity activity, int action, View view) {
        int[] at = new int[2];
        // Screen coordinates are used because the event goes to the activity, which routes it down
        // to the view.
        view.getLocationOnScreen(at);
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
                at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
        activity.dispatchTouchEvent(event);
        // Recycling after dispatch returns the event to the pool.
        event.recycle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // This allows at most 1200 × 50 ms = 60 s; the sleep gives background threads time, and
        // idle() runs what they post.
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void assertStarted(Activity activity, Class<?> screen) {
        // getNextStartedActivity() removes the intent it returns, so each started screen can be
        // asserted only once.
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
