package renveno.android.mobile.total.videoeditor.cutter;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZzShotTmp {
    static void shot(View v, String name) throws Exception {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/shot-" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    @Test
    public void shots() throws Exception {
        File root = TestMedia.grantStorage();
        TestMedia.video(new File(root, "VEditor/Videos/clip.mp4"), 2, 160, 120, false);
        TestMedia.audio(new File(root, "VEditor/Audios/song.mp3"), 2);
        TestMedia.image(new File(root, "VEditor/Images/pic.png"), 160, 120);
        MainActivity home = HomeTest.home(0);
        Thread.sleep(1500); shadowOf(getMainLooper()).idle();
        shot(home.getWindow().getDecorView(), "video");
        TabsTest.menu(home, R.id.b6);
        HomeTest.row(home, R.id.video_list, 0).performClick(); shadowOf(getMainLooper()).idle();
        shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "menu");
        ShadowDialog.getLatestDialog().dismiss();
        HomeTest.home(1);
    }
    @Test
    public void shots2() throws Exception {
        File root = TestMedia.grantStorage();
        TestMedia.audio(new File(root, "VEditor/Audios/song.mp3"), 2);
        TestMedia.image(new File(root, "VEditor/Images/pic.png"), 160, 120);
        MainActivity home = HomeTest.home(1);
        shot(home.getWindow().getDecorView(), "audio");
        home = HomeTest.home(2);
        Thread.sleep(1500); shadowOf(getMainLooper()).idle();
        shot(home.getWindow().getDecorView(), "photo");
        TabsTest.click(HomeTest.row(home, R.id.gridView2, 0));
        Thread.sleep(500); shadowOf(getMainLooper()).idle();
        shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "photodialog");
    }
}
