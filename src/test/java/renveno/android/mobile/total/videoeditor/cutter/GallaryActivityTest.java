/*
 * Robolectric tests of the phone video list. It shows what a fake media store serves and opens the
 * tapped video in EditorActivity. It drops entries whose file is gone and passes a camera
 * recording to the editor even after the screen is recreated. Before listing, it asks for storage
 * permission. gallery serves the given files, builds the screen and idles, so the list is filled
 * before the assertions run.
 */
package renveno.android.mobile.total.videoeditor.cutter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GallaryActivityTest {
    ListView gallery(File... videos) {
        // The fake provider answers media store queries with these files, whether or not they
        // exist on disk.
        TestMedia.MediaStoreProvider.serve(videos);
        NewMergeVideoActivity.addvideo = false; // a merge test in this JVM may have left it on
        GallaryActivity activity = Robolectric.setupActivity(GallaryActivity.class);
        shadowOf(getMainLooper()).idle();
        return activity.findViewById(R.id.PhoneVideoList);
    }

    @Test
    public void listsPhoneVideosAndOpensTheTappedOneInEditor() {
        File dcim = new File(TestMedia.grantStorage(), "DCIM");
        File first = TestMedia.video(new File(dcim, "first.mp4"), 2, 160, 120, true);
        // The second clip is made without sound, and both clips are still listed.
        File second = TestMedia.video(new File(dcim, "second.mp4"), 2, 160, 120, false);
        ListView list = gallery(first, second);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("second.mp4", ((TextView) list.getChildAt(1).findViewById(R.id.txtTitle)).getText().toString());

        // Tapping row 1 starts the editor with that row's file path and finishes the list screen.
        list.performItemClick(list.getChildAt(1), 1, 1);
        GallaryActivity activity = (GallaryActivity) list.getContext();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(second.getPath(), editor.getStringExtra("videofilename"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingAVideoWhoseFileIsGoneDropsItAndSaysSo() {
        File dcim = new File(TestMedia.grantStorage(), "DCIM");
        ListView list = gallery(new File(dcim, "gone.mp4"));
        // The missing file's row is deleted from the store by its _ID, which is 1 for the first
        // served file, and no screen is started.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("The file does not exist", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(MediaStore.Video.Media._ID + "=1"), TestMedia.MediaStoreProvider.deleted);
        assertNull(shadowOf((GallaryActivity) list.getContext()).getNextStartedActivity());
    }

    @Test
    public void recordingReturnedToARecreatedScreenOpensInEditor() throws Exception {
        // The public storage folder points at the test root, so the recording path is built there.
        ShadowEnvironment.setExternalStoragePublicDirectory(TestMedia.grantStorage().toPath());
        TabsTest.forgetRoots();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The device reports a camera and one activity resolves the capture intent, so tapping
        // cap_video starts it for a result.
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(pm).addResolveInfoForIntent(capture, camera);
        ActivityController<GallaryActivity> controller = Robolectric.buildActivity(GallaryActivity.class).setup();
        controller.get().findViewById(R.id.cap_video).performClick();
        Uri output = shadowOf(controller.get()).getNextStartedActivityForResult().intent
                .getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        GallaryActivity recreated = controller.recreate().get();
        // onActivityResult is called with request code 2 and no data Intent, so the recreated
        // screen can only find the file through state kept across the recreation.
        recreated.onActivityResult(2, Activity.RESULT_OK, null);
        String filename = shadowOf(recreated).getNextStartedActivity().getStringExtra("videofilename");
        // The editor gets the file under DCIM/MyVideo whose name is the output Uri's last segment.
        assertTrue(filename, filename.endsWith("/DCIM/MyVideo/" + output.getLastPathSegment()));
    }

    @Test
    public void withoutStoragePermissionAsksAndListsNothing() {
        // Storage is not granted here, so the screen asks for it. The second requested permission
        // must be READ_EXTERNAL_STORAGE, and no adapter is set.
        ListView list = gallery(new File("/nowhere/clip.mp4"));
        GallaryActivity activity = (GallaryActivity) list.getContext();
        assertEquals(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);
        assertNull(list.getAdapter());
    }
}
