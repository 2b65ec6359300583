/*
 * Builds the home screen each time it is created. It asks for a push registration when no token is
 * stored, then empties and refills the three shared Utils gallery lists from the VEditor folders.
 * Only after that does it set up the tab pager. Choosing a video leaves for GallaryActivity and
 * finishes this screen.
 */
package renveno.android.mobile.total.videoeditor.cutter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.material.tabs.TabLayout;

import java.io.File;

/**
 * The launcher and the main screen every tool returns to: the Video, Audio and Photo tabs of what
 * the app has saved under VEditor, and a button to pick a video to edit.
 */
public class MainActivity extends AppCompatActivity {

    /** The user's phone number and e-mail, sent along when the device registers for push messages. */
    public static String phone, emailid;

    /**
     * Tab labels in tab order; Numboftabs equals this array's length and both go to the adapter.
     */
    CharSequence Titles[] = {"Video", "Audio", "Photo"};
    int Numboftabs = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Asks the push host for a registration id; GCMIntentService keeps the answer.
        if (Utils.getStringValue(this, Utils.PREF_GCMTOKEN, "").isEmpty()) {
            // Runs only while no token is stored under Utils.PREF_GCMTOKEN, so a device that is
            // already registered skips it on every later start.
            GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
        }

        // The lists are cleared first because the list helpers append.
        Utils.VIDEOGALLARY.clear();
        Utils.AUDIOGALLARY.clear();
        Utils.IMAGEGALLARY.clear();
        // Each list is filled from its own folder: videos from Videos, audios from Audios and
        // image files from Images.
        Utils.listAllVideos(new File(Utils.rootpath + "/VEditor/Videos/"));
        Utils.listAllAudios(new File(Utils.rootpath + "/VEditor/Audios/"));
        Utils.listAllFiles(new File(Utils.rootpath + "/VEditor/Images/"));

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), Titles, Numboftabs));
        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        // Links the tab strip to the pager, so tapping a tab and swiping between pages stay in
        // step.
        tabs.setupWithViewPager(pager);

        Button btnGallary = (Button) findViewById(R.id.btnGallary);
        btnGallary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery's back opens a new main screen, so this one finishes.
                startActivity(new Intent(MainActivity.this, GallaryActivity.class));
                finish();
                // Runs after finish so that the slide animation replaces the default one for this
                // switch.
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });
    }
}
