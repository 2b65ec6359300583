/*
 * Exercises the merge tool reached from grid position 13 of the editor. Each clip is first trimmed
 * in Mp3Activity, whose Done opens NewMergeVideoActivity with the trimmed part. Merge screens
 * gather their clips in the static lists of VideoInfo, and every newly built NewMergeVideoActivity
 * adds its intent's clip. Because those lists outlive activities and tests, tests clear them
 * before building screens. Work off the main thread is driven in one of two ways: polling the
 * looper with sleeps (next and the Done loop), or settle, which flushes AsyncTask's serial
 * executor. The older MergeVideoActivity is covered through its add-video result path and its
 * failure handling.
 */
package renveno.android.mobile.total.videoeditor.cutter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import renveno.android.mobile.total.videoeditor.cutter.trimvideo.view.VideoInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Editor tool 13: trim clips one by one and merge them. */
@RunWith(RobolectricTestRunner.class)
public class MergeTest {
    /**
     * Set fresh for each test by setUp; the files each test writes live under it.
     */
    private File root;

    @Before
    public void setUp() {
        root = TestMedia.grantStorage();
    }

    /** Lets the screen's background work finish and returns the next screen it starts. */
    private static Intent next(Activity activity) throws InterruptedException {
        // Polls up to 600 times with a 100 ms sleep, about 60 s in all. Each round drains the main
        // looper first, so results posted back from background threads get the chance to start the
        // next activity.
        for (int i = 0; i < 600; i++) {
            shadowOf(getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(100);
        }
        // Reached only when nothing was started within about a minute.
        throw new AssertionError("no next screen");
    }

    /**
     * Drags a thumb of Mp3Activity's range bar between two fractions of its length, then Done;
     * returns the merge screen it opens.
     */
    private static NewMergeVideoActivity trim(Intent intent, float from, float to) throws Exception {
        Mp3Activity trim = Robolectric.buildActivity(Mp3Activity.class, intent).setup().get();
        drag(trim, from, to);
        trim.findViewById(R.id.btnDone).performClick();
        Intent merge = next(trim);
        // The trim screen hands the written part to the merge screen as videofilename.
        File part = new File(merge.getStringExtra("videofilename"));
        // register tells the media shadows about the new part so the merge screen can read its
        // metadata. Compare the unregistered copy in opensOnAClipWhoseDurationCannotBeRead, whose
        // duration cannot be read.
        TestMedia.register(part);
        return Robolectric.buildActivity(NewMergeVideoActivity.class, merge).setup().get();
    }

    /** Drags a thumb of the screen's range bar between two fractions of its length. */
    private static void drag(Activity screen, float from, float to) {
        shadowOf(getMainLooper()).idle();
        View bar = ((ViewGroup) screen.findViewById(R.id.layoutRangeBar)).getChildAt(0);
        // r is 12 dp converted to pixels and is taken as the inset at each end of the bar; w is
        // the track between the insets, so a fraction f maps to x = r + f*w. For example, at
        // density 1 a 424 px bar gives r = 12 and w = 400, so f = 0.25 lands at x = 112. The y
        // value r keeps the touch on the thumbs' row.
        float r = 12 * bar.getResources().getDisplayMetrics().density, w = bar.getWidth() - 2 * r;
        // Only DOWN and UP are sent, with no MOVE in between. The test relies on the bar moving
        // the thumb picked at DOWN straight to the UP position.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r + from * w, r, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, r + to * w, r, 0));
    }

    /** Runs the queued background steps, and what each then starts on the main thread, to the end. */
    private static void settle() throws InterruptedException {
        // Each round queues a marker on AsyncTask.SERIAL_EXECUTOR. That executor runs tasks one at
        // a time and in order, so the marker runs only after everything queued before it. The
        // looper then idles, running onPostExecute and whatever it starts, which may queue more
        // tasks. Ten rounds allow for such chains.
        for (int i = 0; i < 10; i++) {
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            // The 60 s bound turns a stuck background task into a failed assert instead of a hung
            // build.
            assertTrue(done.await(60, TimeUnit.SECONDS));
            shadowOf(getMainLooper()).idle();
        }
    }

    /**
     * Presses Done with the output folder gone, so the merge fails, then again with it back;
     * returns the merged file.
     */
    private File doneAfterAFailedMerge(Activity screen) throws InterruptedException {
        File videos = new File(root, "VEditor/Videos");
        // File.delete removes a directory only if it is empty. This assert therefore also checks
        // that nothing has been written to Videos yet.
        assertTrue(videos.delete());
        screen.findViewById(R.id.btnDone).performClick();
        settle();
        assertTrue(videos.mkdir());
        screen.findViewById(R.id.btnDone).performClick();
        settle();
        // Assumes the retry wrote exactly one file into the recreated folder; the failed attempt
        // had no folder to write into.
        return videos.listFiles()[0];
    }

    /** Empties the shared clip lists, as the editor's tool 13 does. */
    private static void clearClips() {
        // These lists are static, so clips from earlier tests in the same JVM would stay unless
        // they are cleared here.
        for (List<?> list : Arrays.asList(VideoInfo.videoinputpath, VideoInfo.videominvalue,
                VideoInfo.videomaxvalue, VideoInfo.videoWidth, VideoInfo.videoHeight, VideoInfo.cmdinputpath)) {
            list.clear();
        }
    }

    /** Opens the older merge screen on a clip and adds a second one as the gallery's result. */
    private static MergeVideoActivity older(File first, File second) {
        // setup() runs the full lifecycle. The add button's started activity is then answered with
        // result code 2 and a videofilemerge extra holding the second clip's path.
        MergeVideoActivity old = Robolectric.buildActivity(MergeVideoActivity.class,
                new Intent().putExtra("videofilename", first.getPath())).setup().get();
        old.findViewById(R.id.btnaddvideo).performClick();
        shadowOf(old).receiveResult(shadowOf(old).getNextStartedActivity(), 2,
                new Intent().putExtra("videofilemerge", second.getPath()));
        return old;
    }

    @Test
    public void mergesTwoTrimmedClipsOfDifferentSizes() throws Exception {
        // a.mp4 is 3 s long, matching the trim comments and the 4 s total checked below.
        File a = TestMedia.video(new File(root, "DCIM/a.mp4"), 3, 160, 120, true);
        // serve registers b.mp4 with the MediaStore provider so the gallery's phone video list
        // shows it at position 0.
        TestMedia.MediaStoreProvider.serve(TestMedia.video(new File(root, "DCIM/b.mp4"), 4, 320, 180, true));

        // Grid item 13 is the merge tool. Its started activity is the Mp3Activity that trim
        // builds.
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class,
                new Intent().putExtra("videofilename", a.getPath())).setup().get();
        ((GridView) editor.findViewById(R.id.gvDrawable)).performItemClick(null, 13, 13);
        // a.mp4 from 1 s to its end (3 s).
        NewMergeVideoActivity merge = trim(next(editor), 0, 1 / 3f);

        merge.findViewById(R.id.btnaddvideo).performClick();
        GallaryActivity gallery = Robolectric.buildActivity(GallaryActivity.class, next(merge)).setup().get();
        ((ListView) gallery.findViewById(R.id.PhoneVideoList)).performItemClick(null, 0, 0);
        // b.mp4 from 0 to 2 s, on a bar as long as the editor's video (3 s).
        merge = trim(next(gallery), 1, 2 / 3f);
        // The second slot becomes visible only once two clips are held.
        assertEquals(View.VISIBLE, merge.findViewById(R.id.mvideopath2).getVisibility());

        merge.findViewById(R.id.btnDone).performClick();
        // Waits up to about 60 s for the SweetAlert dialog to switch to its success type, which
        // marks the end of the merge.
        for (int i = 0; i < 600 && !(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType() == SweetAlertDialog.SUCCESS_TYPE); i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        File[] out = new File(root, "VEditor/Videos").listFiles((dir, name) -> name.startsWith("VidMerge_"));
        assertEquals(1, out.length);
        // 2 s kept from a.mp4 plus 2 s from b.mp4 gives 4 s, within 0.3 s.
        assertEquals(4, TestMedia.duration(out[0]), 0.3);
        // 120 matches the first clip's height. Scaled to that height, b's 320x180 frame is 213.3
        // px wide, and the expected width of 212 sits just under that.
        assertEquals("212\n120", TestMedia.probe(out[0], "stream=width,height", "v"));
        assertEquals("aac", TestMedia.probe(out[0], "stream=codec_name", "a"));

        // Confirming the success dialog sends the user back to MainActivity.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals(MainActivity.class.getName(), next(merge).getComponent().getClassName());
    }

    @Test
    public void refusesOneClipAndASixth() {
        // The older MergeVideoActivity is built directly, since nothing in the app starts it.
        File a = TestMedia.video(new File(root, "DCIM/a.mp4"), 2, 160, 120, true);
        Intent intent = new Intent().putExtra("videofilename", a.getPath());
        // The older merge screen, which nothing opens, still opens on a clip.
        MergeVideoActivity old = Robolectric.buildActivity(MergeVideoActivity.class, intent).setup().get();
        // The timeline shows once the older screen has its first clip.
        assertEquals(View.VISIBLE, old.findViewById(R.id.timeLine).getVisibility());
        // The shared clip list starts empty, as the editor's tool 13 leaves it.
        VideoInfo.videoinputpath.clear();
        // With the list cleared, this screen holds a single clip.
        NewMergeVideoActivity merge = Robolectric.buildActivity(NewMergeVideoActivity.class, intent).setup().get();
        // Done with one clip is refused with a toast.
        merge.findViewById(R.id.btnDone).performClick();
        assertEquals(merge.getString(R.string.toast_at_least_two_videoselect), ShadowToast.getTextOfLatestToast());

        // Each added clip opens a new merge screen; the fifth fills the last slot.
        for (int i = 2; i <= 5; i++) {
            // Each build adds the same clip again. After four more builds the list holds five
            // entries, so the fifth slot shows.
            merge = Robolectric.buildActivity(NewMergeVideoActivity.class, intent).setup().get();
        }
        assertEquals(View.VISIBLE, merge.findViewById(R.id.mvideopath5).getVisibility());
        // A sixth clip is refused before the gallery opens, which the null next-activity assert
        // below confirms.
        merge.findViewById(R.id.btnaddvideo).performClick();
        assertEquals(merge.getString(R.string.toast_max_5_video_merge), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(merge).getNextStartedActivity());
    }

    @Test
    public void mergesEachClipOnceWhenDoneIsPressedAgainAfterAFailedMerge() throws Exception {
        File a = TestMedia.video(new File(root, "DCIM/a.mp4"), 2, 160, 120, true);
        File b = TestMedia.video(new File(root, "DCIM/b.mp4"), 2, 160, 120, true);
        // Both static lists must start empty so that only a and b are counted.
        clearClips();
        // This screen is discarded; building it only adds a to the shared lists.
        Robolectric.buildActivity(NewMergeVideoActivity.class, new Intent().putExtra("videofilename", a.getPath())).setup();
        NewMergeVideoActivity merge = Robolectric.buildActivity(NewMergeVideoActivity.class,
                new Intent().putExtra("videofilename", b.getPath())).setup().get();
        // Two 2 s clips give 4 s. If the retry had added the clips a second time, the output would
        // be 6 s or more.
        assertEquals(4, TestMedia.duration(doneAfterAFailedMerge(merge)), 0.3);
    }

    @Test
    public void opensOnAClipWhoseDurationCannotBeRead() throws Exception {
        File a = TestMedia.video(new File(root, "DCIM/a.mp4"), 2, 160, 120, true);
        // A copy the media shadows were not told of: the retriever reads no duration from it.
        File c = Files.copy(a.toPath(), new File(root, "DCIM/c.mp4").toPath()).toFile();
        clearClips();
        Robolectric.buildActivity(NewMergeVideoActivity.class, new Intent().putExtra("videofilename", c.getPath())).setup();
        // The unreadable duration does not stop the clip from being added.
        assertEquals(Arrays.asList(c.getPath()), VideoInfo.videoinputpath);
    }

    @Test
    public void olderScreenMergesLandscapeClipsOnceAfterAFailedMerge() throws Exception {
        File a = TestMedia.video(new File(root, "DCIM/a.mp4"), 2, 160, 120, true);
        File b = TestMedia.video(new File(root, "DCIM/b.mp4"), 4, 320, 180, true);
        // The older screen opens on a and receives b as the gallery's result.
        MergeVideoActivity old = older(a, b);
        // b from 0 to 2 s.
        drag(old, 1, 0.5f);
        File out = doneAfterAFailedMerge(old);
        // b's end thumb is moved to half of its 4 s bar, keeping 2 s; with a's 2 s that makes 4 s.
        assertEquals(4, TestMedia.duration(out), 0.3);
        // Same expected frame as the newer screen's merge of 160x120 and 320x180 clips.
        assertEquals("212\n120", TestMedia.probe(out, "stream=width,height", "v"));
    }

    @Test
    public void olderScreenClosesProgressWhenTheFirstClipFails() throws Exception {
        File bad = new File(root, "DCIM/bad.mp4");
        // Files.write does not create parent folders, and DCIM may not exist yet.
        bad.getParentFile().mkdirs();
        Files.write(bad.toPath(), "not a video".getBytes());
        MergeVideoActivity old = older(bad, TestMedia.video(new File(root, "DCIM/b.mp4"), 2, 160, 120, true));
        old.findViewById(R.id.btnDone).performClick();
        settle();
        // After the failure, the progress dialog must be closed, not left spinning.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(old.getString(R.string.error_something_goes_wrong), ShadowToast.getTextOfLatestToast());
    }
}
