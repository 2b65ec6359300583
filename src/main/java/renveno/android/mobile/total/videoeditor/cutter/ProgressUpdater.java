/*
 * Keeps TabVideo's seek bar, duration and position labels and play button in step with its
 * VideoView, re-posting itself on TabVideo's mHandler every 100 ms. The tabVideo field must be set
 * before the first run.
 */
package renveno.android.mobile.total.videoeditor.cutter;

class ProgressUpdater implements Runnable {
    TabVideo tabVideo;

    @Override
    public void run() {
        tabVideo.sbVideo.setProgress(tabVideo.vvVideo.getCurrentPosition());
        tabVideo.sbVideo.setMax(tabVideo.vvVideo.getDuration());
        // The repost happens before the labels are set, so the loop keeps going until its
        // callbacks are removed from mHandler.
        tabVideo.mHandler.postDelayed(this, 100);
        tabVideo.txtDuration.setText(""+Utils.milliSecondsToTimer(tabVideo.vvVideo.getDuration()));//get video duration
        tabVideo.txtTime.setText(""+Utils.milliSecondsToTimer(tabVideo.vvVideo.getCurrentPosition()));//running video position
        if (tabVideo.vvVideo.isPlaying())
        {
            tabVideo.btnPlay.setBackgroundResource(R.drawable.pause);
        }
        if (!tabVideo.vvVideo.isPlaying())
        {
            tabVideo.btnPlay.setBackgroundResource(R.drawable.playbtn);
        }
    }
}
