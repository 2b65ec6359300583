/*
 * Shows one finished video. It reads the title and file path from the launching intent, starts
 * playback at once and adds the system media controller for seeking. The on-screen back icon
 * behaves exactly like the device back key.
 */
package renveno.android.mobile.total.videoeditor.cutter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Plays a saved video (extra "videoPath") under its title (extra "title"); back returns.
 */
public class FinalVideoShareScreen extends Activity {

    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_video_share);

        TextView txtTitle = (TextView) findViewById(R.id.txtVideoTitle);
        txtTitle.setText(getIntent().getStringExtra("title"));

        videoView = (VideoView) findViewById(R.id.videoView);
        // The controller offers play, pause and seeking over this video when the user taps it.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("videoPath"));
        // Calling start right after setVideoPath is allowed: VideoView remembers the request and
        // begins once the file is prepared.
        videoView.start();

        ImageView btnback = (ImageView) findViewById(R.id.imgicon);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This takes the same path as the hardware back key, so this screen finishes and
                // the caller reappears.
                onBackPressed();
            }
        });
    }
}
