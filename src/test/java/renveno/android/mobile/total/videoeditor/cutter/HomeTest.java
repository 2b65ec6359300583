/*
 * Drives the home screen, MainActivity, under Robolectric. Each test builds the screen, moves its
 * pager to one tab and drains the main looper, then reads the RecyclerView lists and their bound
 * rows. The helpers home, row and count are imported statically by TabsTest, so changing their
 * signatures affects both files. The tests check the folders made on first start and which media
 * files the lists keep or delete. They also check how the older audio adapter rebinds a recycled
 * row.
 */
package renveno.android.mobile.total.videoeditor.cutter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renveno.adapter.AudioGallaryAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Setting the pager item is not enough on its own, because fragment creation and list binding
     * are posted to the main looper. The idle() call must run before any row can be found. Tabs 0,
     * 1 and 2 are Video, Audio and Photo, as the first test's tab titles show.
     */
    static MainActivity home(int tab) {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(tab);
        shadowOf(getMainLooper()).idle();
        return home;
    }

    static View row(MainActivity home, int list, int position) {
        RecyclerView view = home.findViewById(list);
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out.
        // If the list is shorter than position, or the row is off screen, this line throws a
        // NullPointerException rather than failing an assert.
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    static int count(MainActivity home, int list) {
        // Counts the adapter's items, not the laid-out rows, so the count still holds when some
        // rows have no view holder yet.
        return ((RecyclerView) home.findViewById(list)).getAdapter().getItemCount();
    }

    @Test
    public void startsWithoutPermissionOnEmptyStorageAndOpensGallery() {
        MainActivity home = home(0);
        // This is the only test in the file that does not call TestMedia.grantStorage, as its name
        // says. Utils.rootpath and the four VEditor folders are still expected to be set up.
        File root = Environment.getExternalStorageDirectory();
        assertEquals(root.getAbsolutePath(), Utils.rootpath);
        for (String dir : new String[]{"Videos", "Audios", "Images", "temp"}) {
            assertTrue(dir, new File(root, "VEditor/" + dir).isDirectory());
        }
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Video Audio Photo", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText()
                + " " + tabs.getTabAt(2).getText());
        // The welcome card shows while the video list is empty.
        // tabsListSavedFilesAndDropCorruptOnes expects it to be GONE once a video is listed.
        assertEquals(View.VISIBLE, home.findViewById(R.id.cv_wc_screen).getVisibility());

        home.findViewById(R.id.btnGallary).performClick();
        assertEquals(GallaryActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Starting the gallery also finishes the home screen.
        assertTrue(home.isFinishing());
    }

    @Test
    public void tabsListSavedFilesAndDropCorruptOnes() throws Exception {
        File root = TestMedia.grantStorage();
        TestMedia.video(new File(root, "VEditor/Videos/clip.mp4"), 2, 160, 120, false);
        // tiny writes 50 bytes, which is small enough that the home screen deletes the file when
        // it lists the folder.
        File badVideo = tiny(new File(root, "VEditor/Videos/bad.mp4"));
        TestMedia.audio(new File(root, "VEditor/Audios/song.mp3"), 2);
        File badAudio = tiny(new File(root, "VEditor/Audios/bad.mp3"));
        TestMedia.image(new File(root, "VEditor/Images/pic.png"), 160, 120);
        File badImage = tiny(new File(root, "VEditor/Images/bad.jpg"));

        MainActivity home = home(1);
        // Merely opening the home screen removes all three tiny files, one from each tab's folder.
        // junk files of 1000 bytes are kept instead.
        assertFalse(badVideo.exists() || badAudio.exists() || badImage.exists());
        assertEquals(1, count(home, R.id.video_list));
        View video = row(home, R.id.video_list, 0);
        assertEquals("clip", ((TextView) video.findViewById(R.id.txtAudioTitle)).getText().toString());
        // Shows the clip's duration as mm:ss. The title two lines up drops the .mp4 extension,
        // while the audio row below keeps song.mp3 whole.
        assertEquals("00:02", ((TextView) video.findViewById(R.id.textDURATION)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.cv_wc_screen).getVisibility());
        assertEquals(1, count(home, R.id.audio_list));
        assertEquals("song.mp3", ((TextView) row(home, R.id.audio_list, 0)
                .findViewById(R.id.txtAudioTitle)).getText().toString());
        assertEquals(1, count(home, R.id.gridView2));
    }

    /**
     * Writes 50 zero bytes and returns the same File, so a call can be used inline. junk differs
     * only in size, and size decides whether the lists delete the file or keep it.
     */
    static File tiny(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[50]);
        }
        return file;
    }

    /** A file no decoder can read, big enough for the lists to keep it. */
    static File junk(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1000]);
        }
        return file;
    }

    @Test
    public void oldAudioListRebindsARecycledRowAndSharesAContentUri() throws Exception {
        File root = TestMedia.grantStorage();
        // The share button builds a FileProvider URI. Clearing the cached roots makes that URI
        // resolve against this test's external storage.
        TabsTest.forgetRoots();
        TestMedia.audio(new File(root, "VEditor/Audios/song.mp3"), 2);
        File bare = junk(new File(root, "VEditor/Audios/bare.mp3"));
        // A minute older than song.mp3, so bare.mp3 is listed after it and sits at adapter
        // position 1.
        bare.setLastModified(System.currentTimeMillis() - 60000);
        MainActivity home = home(1);
        // A separate AudioGallaryAdapter built over the same folder, driven directly through its
        // ListView-style getView rather than through the tab's list.
        AudioGallaryAdapter adapter = new AudioGallaryAdapter(home);
        FrameLayout parent = new FrameLayout(home);
        // The row built for position 0 (song.mp3) is passed back as convertView for position 1.
        // The bare file's row must therefore overwrite every field the song left behind: the
        // undecodable file shows Unknown for both duration and size.
        View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
        assertEquals("Unknown", ((TextView) row.findViewById(R.id.textDURATION)).getText().toString());
        assertEquals("Unknown", ((TextView) row.findViewById(R.id.txtSize)).getText().toString());
        row.findViewById(R.id.imgIconshare).performClick();
        Uri shared = TabsTest.shared(home);
        assertEquals("content", shared.getScheme());
        assertEquals("bare.mp3", shared.getLastPathSegment());
    }
}
