/*
 * Inflates its layout, wires both the play icon and the video to one toggle, and records the video
 * view's size on every layout for the crop step. setMaxDuration must run once the length is known:
 * it builds a new range bar whose listener feeds mStart, mEnd and the Utils times. While playing,
 * mStopAtEnd checks every 100 ms whether playback has passed mEnd and then rewinds to mStart.
 * Reaching the end of the file rewinds the same way.
 */
package renveno.android.mobile.total.videoeditor.cutter.trimvideo;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import renveno.android.mobile.total.videoeditor.cutter.R;
import renveno.android.mobile.total.videoeditor.cutter.Utils;
import renveno.android.mobile.total.videoeditor.cutter.ffmpeg.RangeSeekBarAudio;

/**
 * The video with a range bar under it. Moving the range sets Utils.MinTime and Utils.MaxTime
 * (seconds) and Utils.TotalTime, the length between them, which the tools pass to FFmpeg as -ss
 * and -t. Play plays only the picked range.
 */
public class K4LVideoTrimmer extends FrameLayout {

    /**
     * Public and static, so any code can reach the player; the most recently built trimmer owns
     * it.
     */
    public static VideoView mVideoView;
    // The on-screen size of the video, for scaling the crop rectangle to the video's pixels.
    public static float videoviewwidth, videoviewheight;

    private final ImageView mPlayView;
    private final View mCropImage;
    private final LinearLayout mRangeLayout;
    private final TextView mTimeInfo;
    private final Handler mHandler = new Handler();
    // The picked range in seconds; the whole video until the range is moved.
    private float mStart, mEnd;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_time_line, this, true);
        mVideoView = findViewById(R.id.video_loader);
        mPlayView = findViewById(R.id.icon_video_play);
        mCropImage = findViewById(R.id.CropImage);
        mRangeLayout = findViewById(R.id.layoutRangeBar);
        mTimeInfo = findViewById(R.id.textTimeInfo);

        OnClickListener playPause = new OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickVideoPlayPause();
            }
        };
        mPlayView.setOnClickListener(playPause);
        mVideoView.setOnClickListener(playPause);
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                stopAtStart();
            }
        });
        mVideoView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Refreshed on every layout change, so it holds the current on-screen pixel size
                // even after a rotation.
                videoviewwidth = v.getWidth();
                videoviewheight = v.getHeight();
            }
        });
    }

    public void setVideoURI(Uri uri) {
        // Only loads the video; playback waits for the play toggle.
        mVideoView.setVideoURI(uri);
    }

    /**
     * The range bar runs from 0 to seconds; a new bar replaces the old one.
     */
    public void setMaxDuration(float seconds) {
        // A new video starts with the whole range picked, matching a fresh bar with both thumbs at
        // the ends. The Utils times are not written here; they change only when the bar moves.
        mStart = 0;
        mEnd = seconds;
        RangeSeekBarAudio<Float> rangeBar = new RangeSeekBarAudio<>(0f, seconds, getContext());
        rangeBar.setOnRangeSeekBarChangeListener(new RangeSeekBarAudio.OnRangeSeekBarChangeListener2<Float>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBarAudio<?> bar, Float minValue, Float maxValue) {
                mStart = minValue;
                mEnd = maxValue;
                Utils.MinTime = minValue;
                Utils.MaxTime = maxValue;
                // Example: thumbs at 2.5 and 10.0 give MinTime 2.5, MaxTime 10.0 and TotalTime 7.5
                // seconds.
                Utils.TotalTime = maxValue - minValue;
                // The video shows the frame where the range now starts.
                mVideoView.seekTo((int) (minValue * 1000));
                setTimeInfo();
            }
        });
        // Removing the old bar first means repeated calls leave only the newest bar in the layout.
        mRangeLayout.removeAllViews();
        mRangeLayout.addView(rangeBar);
        setTimeInfo();
    }

    public void setVideoInformationVisibility(boolean visible) {
        mTimeInfo.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCropImageVisibility(boolean visible) {
        mCropImage.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Pauses, or plays from the range's start (or where it was paused inside the range) and
     * stops at the range's end.
     */
    public void onClickVideoPlayPause() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            // Cancelling the check keeps a paused video from being rewound when the runnable would
            // next fire.
            mHandler.removeCallbacks(mStopAtEnd);
            setPlayIcon(true);
        } else {
            int position = mVideoView.getCurrentPosition();
            // Playback resumes in place only inside the range. With a range of 2–10 s, a pause at
            // 5 s resumes at 5 s, while a position of 1 s or 12 s jumps back to 2 s.
            if (position < mStart * 1000 || position >= mEnd * 1000) {
                mVideoView.seekTo((int) (mStart * 1000));
            }
            mVideoView.start();
            setPlayIcon(false);
            // Posted at once, the check then reschedules itself every 100 ms, so playback can run
            // up to about 100 ms past mEnd.
            mHandler.post(mStopAtEnd);
        }
    }

    private final Runnable mStopAtEnd = new Runnable() {
        @Override
        public void run() {
            if (mVideoView.getCurrentPosition() >= mEnd * 1000) {
                mVideoView.pause();
                stopAtStart();
            } else {
                mHandler.postDelayed(this, 100);
            }
        }
    };

    private void stopAtStart() {
        // Removed first so that no pending check fires after the rewind; the video is left paused
        // at the range start.
        mHandler.removeCallbacks(mStopAtEnd);
        mVideoView.seekTo((int) (mStart * 1000));
        setPlayIcon(true);
    }

    /** A screen that hid the play icon (GONE) keeps it hidden. */
    private void setPlayIcon(boolean paused) {
        // The icon is INVISIBLE rather than GONE while playing, so this test still lets it come
        // back on pause.
        if (mPlayView.getVisibility() != GONE) {
            mPlayView.setVisibility(paused ? VISIBLE : INVISIBLE);
        }
    }

    private void setTimeInfo() {
        // Example: a range of 2.5 s to 10 s is passed as 2500 and 10000 ms, and the text takes
        // whatever format Utils.milliSecondsToTimer produces.
        mTimeInfo.setText(Utils.milliSecondsToTimer((long) (mStart * 1000)) + " - "
                + Utils.milliSecondsToTimer((long) (mEnd * 1000)));
    }
}
