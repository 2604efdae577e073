/*
 * Connects PagerMusicView to the bound MusicService. On connection it stores the service on the
 * owner and gives it the owner's song list. Unless the state is -1, it then starts the progress
 * thread and refreshes the now-playing views, showing the pause icon when the state is 0.
 * serviceBound records whether the connection is live.
 */
package org.selnenix.controlcenter.pager;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.selnenix.controlcenter.R;
import org.selnenix.controlcenter.services.MusicBinder;

class MusicServiceConnection implements ServiceConnection
{
    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
        MusicBinder musicBinder = (MusicBinder) service;
        owner.musicService = musicBinder.getService();
        // songList must already be assigned here; PlaylistLoadListener sets it before it calls
        // bindService.
        owner.musicService.setSongList(owner.songList);
        if (owner.musicService.getState() != -1)
        {
            new Thread(owner.progressRunnable).start();
            owner.updateNowPlaying();
            if (owner.musicService.getState() == 0)
            {
                owner.playPauseButton.setImageResource(R.drawable.icon_pause_normal);
            }
        }
        owner.serviceBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        owner.serviceBound = false;
    }

    private PagerMusicView owner;

    MusicServiceConnection(PagerMusicView pagerMusicView)
    {
        owner = pagerMusicView;
    }

}
