/*
 * Runs on its own thread, started as new Thread(progressRunnable), and loops while the service
 * state is 0 or 1. On each pass it sleeps 500 ms, waits while the state is 1, then sends
 * progressHandler an empty message. Any other state ends the loop and the thread, so every new
 * playback start needs a new thread.
 */
package org.selnenix.controlcenter.pager;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

class ProgressUpdater implements Runnable
{
    @Override
    public void run()
    {
        // Counts passes and is sent as the message's what value; ProgressHandler does not read it.
        int ticks = 0;
        Log.e(owner.logTag, "run: Start thread " + owner.musicService.getState());
        while (true)
        {
            if (owner.musicService.getState() == 0 || owner.musicService.getState() == 1)
            {
                owner.audioManager = (AudioManager) owner.context.getSystemService(Context.AUDIO_SERVICE);
                owner.volumeBar.setProgress(owner.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                try
                {
                    Thread.sleep(500);
                    ticks++;
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                // wait here while playback is paused
                while (owner.musicService.getState() == 1)
                {
                }
                // sendEmptyMessage hands the update to progressHandler's thread, where the seek
                // bar, labels and track changes are applied.
                owner.progressHandler.sendEmptyMessage(ticks);
            } else
            {
                break;
            }
        }
    }

    private PagerMusicView owner;

    ProgressUpdater(PagerMusicView pagerMusicView)
    {
        owner = pagerMusicView;
    }
}
