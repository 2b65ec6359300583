/*
 * Drives each tab of MainActivity through its row menus and dialogs. Videos are played, edited,
 * shared, renamed and deleted. Audio plays in a dialog with a seek bar and time text, and photos
 * open in a viewer that supports drag and pinch zoom. home, row and count come from HomeTest,
 * while forgetRoots, shared and the junk files tie this file back to HomeTest. Static state that
 * outlives a test is reset on both sides: FileProvider's root cache before each test and
 * Utils.forAct after. The main looper runs paused, so idle(millis) moves the clock that advances
 * the audio time text here.
 */
package renveno.android.mobile.total.videoeditor.cutter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static renveno.android.mobile.total.videoeditor.cutter.HomeTest.count;
import static renveno.android.mobile.total.videoeditor.cutter.HomeTest.home;
import static renveno.android.mobile.total.videoeditor.cutter.HomeTest.row;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import renveno.android.mobile.total.videoeditor.cutter.ffmpeg.ZoomImageView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/** The jobs of the home screen's Video, Audio and Photo tabs. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    File root = TestMedia.grantStorage();

    /** FileProvider keeps its roots in a static cache; each test has its own external storage. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        forgetRoots();
    }

    static void forgetRoots() throws Exception {
        // sCache is private. It is read by reflection, and get(null) works because the field is
        // static.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The Video tab's edit sets the editor's "came from home" flag; later tests start without it. */
    @After
    public void resetEditorRoute() {
        Utils.forAct = false;
    }

    static void idle(long millis) {
        // idleFor advances the looper clock by millis and runs the tasks that fall due on the way.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void click(View view) {
        view.performClick();
        // Idles after the click so dialogs and list updates that the click posted are in place
        // before the next find.
        shadowOf(getMainLooper()).idle();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static <T extends Fragment> T tab(MainActivity home, Class<T> type) {
        // Returns the first fragment of the given type; a missing tab fails the test with the type
        // in the message.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError(type);
    }

    /** Taps the first saved video and one button of its menu. */
    static void menu(MainActivity home, int button) {
        click(row(home, R.id.video_list, 0));
        // The buttons b1 to b5 belong to the menu dialog opened by tapping the row.
        click(ShadowDialog.getLatestDialog().findViewById(button));
    }

    static Uri shared(MainActivity home) {
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The chooser wraps the real send intent in EXTRA_INTENT, and the file URI sits in that
        // intent's EXTRA_STREAM. These typed getParcelableExtra overloads need API 33 or newer.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class)
                .getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
    }

    @Test
    public void videoPlaysInPlayerAndGoesToEditorAndShares() {
        File clip = TestMedia.video(new File(root, "VEditor/Videos/clip.mp4"), 2, 160, 120, true);
        MainActivity home = home(0);
        // b1 plays the video: it starts FinalVideoShareScreen, whose VideoView gets the file path
        // and is started.
        menu(home, R.id.b1);
        Intent play = shadowOf(home).getNextStartedActivity();
        FinalVideoShareScreen player = Robolectric.buildActivity(FinalVideoShareScreen.class, play).setup().get();
        assertEquals(clip.getPath(), shadowOf(player.videoView).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(player.videoView).getCurrentVideoState());
        // The title shows the full path, not the bare name.
        assertEquals(clip.getPath(), text(player.getWindow().getDecorView(), R.id.txtVideoTitle));
        click(player.findViewById(R.id.imgicon));
        assertTrue(player.isFinishing());

        // b4 and the row's share icon both share through a content URI rather than a file path.
        menu(home, R.id.b4);
        assertEquals("content", shared(home).getScheme());
        click(row(home, R.id.video_list, 0).findViewById(R.id.imgIconshare));
        assertEquals("content", shared(home).getScheme());
        // b2 opens the editor on the clip; the @After method resets the flag this sets.
        menu(home, R.id.b2);
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(clip.getPath(), edit.getStringExtra("videofilename"));
    }

    @Test
    public void videoRenamesAndRelists() {
        File clip = TestMedia.video(new File(root, "VEditor/Videos/clip.mp4"), 2, 160, 120, false);
        MainActivity home = home(0);
        menu(home, R.id.b3);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The rename dialog's view is the EditText, pre-filled with the name without its
        // extension.
        EditText name = (EditText) shadowOf(ask).getView();
        assertEquals("clip", name.getText().toString());
        name.setText("holiday");
        click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(clip.exists());
        // The .mp4 extension is kept when the file is renamed.
        assertTrue(new File(root, "VEditor/Videos/holiday.mp4").exists());
        assertEquals("Renamed successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("holiday", text(row(home, R.id.video_list, 0), R.id.txtAudioTitle));
    }

    @Test
    public void videoRenameKeepsAnotherVideoOfThatName() {
        File clip = TestMedia.video(new File(root, "VEditor/Videos/clip.mp4"), 2, 160, 120, false);
        File other = TestMedia.video(new File(root, "VEditor/Videos/other.mp4"), 1, 160, 120, false);
        // A minute newer than other.mp4, so clip is row 0 and the menu acts on it.
        clip.setLastModified(System.currentTimeMillis() + 60000);
        // Recorded so the test can prove other.mp4 was not overwritten.
        long size = other.length();
        MainActivity home = home(0);
        menu(home, R.id.b3);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("other");
        click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(clip.exists());
        assertEquals(size, other.length());
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoRowsRebindFullyWhenTheListShifts() throws Exception {
        File clip = TestMedia.video(new File(root, "VEditor/Videos/clip.mp4"), 2, 160, 120, false);
        File movie = TestMedia.video(new File(root, "VEditor/Videos/movie.flv"), 2, 160, 120, false);
        File broken = HomeTest.junk(new File(root, "VEditor/Videos/broken.mp4"));
        // The retriever throws for broken.mp4, so its duration shows as Unknown.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(broken.getPath()),
                new IllegalArgumentException());
        long now = System.currentTimeMillis();
        // The ages order the list clip, movie, broken, with the newest first.
        movie.setLastModified(now - 60000);
        broken.setLastModified(now - 120000);
        MainActivity home = home(0);
        // The row's own delete icon removes the file at once, without a confirm dialog.
        click(row(home, R.id.video_list, 0).findViewById(R.id.imgIcondelete));
        assertFalse(clip.exists());
        // After the shift, each row must show its new item's title and duration, not values left
        // over from before.
        assertEquals("movie", text(row(home, R.id.video_list, 0), R.id.txtAudioTitle));
        assertEquals("broken", text(row(home, R.id.video_list, 1), R.id.txtAudioTitle));
        assertEquals("Unknown", text(row(home, R.id.video_list, 1), R.id.textDURATION));
    }

    @Test
    public void videoDeletesAfterConfirming() {
        File clip = TestMedia.video(new File(root, "VEditor/Videos/clip.mp4"), 2, 160, 120, false);
        MainActivity home = home(0);
        menu(home, R.id.b5);
        // b5 only asks; the file stays until the positive button is pressed.
        assertTrue(clip.exists());
        click(tab(home, TabVideo.class).mMaterialDialog.getPositiveButton());
        assertFalse(clip.exists());
        assertEquals(0, count(home, R.id.video_list));
    }

    /** Registers the FileProvider URI MediaPlayer is given, taps the first audio row, returns its dialog. */
    static View playAudio(MainActivity home, File song) {
        Context context = ApplicationProvider.getApplicationContext();
        // ShadowMediaPlayer answers only data sources it was given. The duration is the song's
        // length in milliseconds, rounded, and the preparation delay is 0, so prepare completes at
        // once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, FileProvider.getUriForFile(context,
                context.getPackageName() + ".fileprovider", song)),
                new ShadowMediaPlayer.MediaInfo((int) Math.round(TestMedia.duration(song) * 1000), 0));
        click(row(home, R.id.audio_list, 0));
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void audioPlaysSeeksPausesAndShowsTime() {
        File song = TestMedia.audio(new File(root, "VEditor/Audios/song.mp3"), 8);
        MainActivity home = home(1);
        View dialog = playAudio(home, song);
        TabAudio tab = tab(home, TabAudio.class);
        SeekBar bar = dialog.findViewById(R.id.seekBarAudio);
        assertEquals("song", text(dialog, R.id.txtAudioTitle));
        // The bar's max is the song's duration in milliseconds.
        assertEquals(Math.round(TestMedia.duration(song) * 1000), bar.getMax());
        idle(2000);
        // Playback starts when the dialog opens; two seconds later the text reads 00:02.
        assertEquals("00:02", tab.txttime.getText().toString());

        click(tab.btnPlay);
        // The first tap pauses the player, and the bar holds the position it had reached, about
        // 2000 ms.
        assertEquals(2000, bar.getProgress(), 50);
        idle(2000);
        // While paused, the time does not move.
        assertEquals("00:02", tab.txttime.getText().toString());
        click(tab.btnPlay);
        idle(1000);
        // The second tap resumes, and one more second reads 00:03.
        assertEquals("00:03", tab.txttime.getText().toString());

        bar.setProgress(5000);
        touch(bar, MotionEvent.ACTION_DOWN, 1, 1);
        click(tab.txttime);
        idle(1000);
        // From progress 5000, one more second of the 8 s song leaves 2 s. The tap on the time text
        // switches the display to remaining time, shown with a minus sign.
        assertEquals("-00:02", tab.txttime.getText().toString());
    }

    static MediaPlayer player(TabAudio tab) throws Exception {
        // mediaPlayer is private, so it is read by reflection.
        Field field = TabAudio.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(tab);
    }

    @Test
    public void audioPlayButtonFollowsThePlayerAndATapOutsidePauses() throws Exception {
        File song = TestMedia.audio(new File(root, "VEditor/Audios/song.mp3"), 8);
        MainActivity home = home(1);
        playAudio(home, song);
        TabAudio tab = tab(home, TabAudio.class);
        click(tab.txttime);
        // The song is already playing after it opens, so this first tap pauses it.
        click(tab.btnPlay);
        assertFalse(player(tab).isPlaying());
        click(tab.btnPlay);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A touch outside the dialog must both close it and stop the player.
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing() || player(tab).isPlaying());
        playAudio(home, song);
        // After reopening, the song plays again, so the first tap pauses. The button follows the
        // player's state, not its earlier taps.
        click(tab.btnPlay);
        assertFalse(player(tab).isPlaying());
    }

    @Test
    public void audioOpeningAnotherItemReleasesThePlayerAndAnUndecodableOneSaysSo() throws Exception {
        File song = TestMedia.audio(new File(root, "VEditor/Audios/song.mp3"), 2);
        // A minute older, so broken.mp3 is row 1.
        HomeTest.junk(new File(root, "VEditor/Audios/broken.mp3")).setLastModified(System.currentTimeMillis() - 60000);
        MainActivity home = home(1);
        // Back closes the first dialog; the player is read only after that.
        playAudio(home, song).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        MediaPlayer first = player(tab(home, TabAudio.class));
        click(row(home, R.id.audio_list, 1));
        // Opening another item releases the earlier player, putting it in END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals("The audio could not be loaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void audioSharesAndDeletesAfterConfirming() {
        File song = TestMedia.audio(new File(root, "VEditor/Audios/song.mp3"), 2);
        MainActivity home = home(1);
        click(row(home, R.id.audio_list, 0).findViewById(R.id.imgIconshare));
        assertEquals("content", shared(home).getScheme());
        // The delete button in the playing dialog still asks first; the file goes only after the
        // positive button.
        click(playAudio(home, song).findViewById(R.id.btndeleteaudio));
        click(tab(home, TabAudio.class).mMaterialDialog.getPositiveButton());
        assertFalse(song.exists());
        assertEquals(0, count(home, R.id.audio_list));
    }

    static void touch(View view, int action, float... xy) {
        // xy holds x,y pairs, one per pointer, given ids 0 to n-1. For example, touch(v,
        // ACTION_MOVE, 50, 100, 250, 100) sends two fingers 200 px apart.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // The event is marked as coming from a touchscreen with x and y precision 1, and its down
        // and event times are both now.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    static float[] matrix(ImageView view) {
        float[] values = new float[9];
        // The nine values in row order; index with Matrix.MTRANS_X, MSCALE_X and the like.
        view.getImageMatrix().getValues(values);
        return values;
    }

    @Test
    public void photoOpensDraggableZoomablePictureOrGif() {
        File pic = TestMedia.image(new File(root, "VEditor/Images/pic.png"), 160, 120);
        TestMedia.image(new File(root, "VEditor/Images/anim.gif"), 160, 120);
        // A minute newer than anim.gif, so pic.png is grid position 0.
        pic.setLastModified(System.currentTimeMillis() + 60000);
        MainActivity home = home(2);
        click(row(home, R.id.gridView2, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("pic", text(dialog.getWindow().getDecorView(), R.id.txtImageTitle));
        ZoomImageView picture = dialog.findViewById(R.id.imgView);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertNotNull(picture.getDrawable());
        float[] shown = matrix(picture);
        touch(picture, MotionEvent.ACTION_DOWN, 10, 10);
        touch(picture, MotionEvent.ACTION_MOVE, 40, 30);
        touch(picture, MotionEvent.ACTION_UP, 40, 30);
        float[] dragged = matrix(picture);
        // Dragging from (10,10) to (40,30) must move the picture by exactly 30 and 20 px.
        assertEquals(shown[Matrix.MTRANS_X] + 30, dragged[Matrix.MTRANS_X], 0.01);
        assertEquals(shown[Matrix.MTRANS_Y] + 20, dragged[Matrix.MTRANS_Y], 0.01);
        touch(picture, MotionEvent.ACTION_DOWN, 100, 100);
        // Adds a second pointer, at index 1, to the finger already down at (100,100).
        touch(picture, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        touch(picture, MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
        touch(picture, MotionEvent.ACTION_MOVE, -50, 100, 350, 100);
        // The finger spread goes 100, 200 and then 400 px, and the test expects the scale to end
        // exactly doubled.
        assertEquals(2 * shown[Matrix.MSCALE_X], matrix(picture)[Matrix.MSCALE_X], 0.01);

        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        // The GIF shows in its own view, and the still-image view is hidden.
        click(row(home, R.id.gridView2, 1));
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.imgViewgif).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.imgView).getVisibility());
    }

    @Test
    public void photoSharesAndDeletes() {
        File pic = TestMedia.image(new File(root, "VEditor/Images/pic.png"), 160, 120);
        // Called with no files, so the provider serves nothing but records the deletes made
        // through it.
        TestMedia.MediaStoreProvider.serve();
        MainActivity home = home(2);
        click(row(home, R.id.gridView2, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.imgShare));
        assertEquals("content", shared(home).getScheme());
        click(dialog.findViewById(R.id.btndeleteImage));
        // Deleting removes the file and also closes the viewer.
        assertFalse(pic.exists() || dialog.isShowing());
        assertEquals(0, count(home, R.id.gridView2));
        // Exactly one MediaStore delete, selected by the image's DATA path.
        assertEquals(List.of(MediaStore.Images.ImageColumns.DATA + "=?"), TestMedia.MediaStoreProvider.deleted);
    }
}
