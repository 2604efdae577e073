/*
 * Handles the ticks that ProgressUpdater sends about every 500 ms. When the service state is 2 it
 * only logs and changes nothing. Otherwise it moves the seek bar and start-time label to the
 * current position. In a track's last second it either restarts the track when repeatEnabled is
 * set, or calls playNext, then plays and refreshes the now-playing views. The message's contents
 * are never read.
 */
package org.selnenix.controlcenter.pager;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class ProgressHandler extends Handler
{
    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        if (owner.musicService.getState() == 2)
        {
            Log.e(owner.logTag, "handleMessage: return");
        } else
        {
            if (owner.repeatEnabled)
            {
                // Example: with a 180000 ms duration, the track counts as finished once the
                // position reaches 179000.
                if (owner.musicService.getCurrentPosition() >= owner.musicService.getDuration() - 1000)
                {
                    owner.musicService.seekTo(0);
                    owner.musicService.play();
                    owner.updateNowPlaying();
                }
            }
            else
            {
                if (owner.musicService.getCurrentPosition() >= owner.musicService.getDuration() - 1000)
                {
                    owner.musicService.playNext();
                    owner.musicService.play();
                    owner.updateNowPlaying();
                }
            }
            // Runs after any restart or skip, so the bar shows the position in the track that is
            // now playing.
            owner.playSeekBar.setProgress(owner.musicService.getCurrentPosition());
            owner.startTimeText.setText(owner.formatTime(owner.musicService.getCurrentPosition()));
        }
    }

    private PagerMusicView owner;

    ProgressHandler(PagerMusicView pagerMusicView)
    {
        owner = pagerMusicView;
    }
}
