/*
 * Receives the songs from MusicLoadTask and stores them as the owner's songList. It then binds
 * MusicService with BIND_AUTO_CREATE, which creates the service if needed. It also starts it, so
 * the service outlives the binding until MusicStopReceiver calls stopService. The songList
 * assignment must come first because MusicServiceConnection passes that list to the service.
 */
package org.selnenix.controlcenter.pager;

import android.content.Context;
import android.content.Intent;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.selnenix.controlcenter.R;
import org.selnenix.controlcenter.keys.PrefKeys;
import org.selnenix.controlcenter.model.ItemMusicControl;
import org.selnenix.controlcenter.playlist.MusicLoadListener;
import org.selnenix.controlcenter.services.MusicService;

class PlaylistLoadListener implements MusicLoadListener
{
    @Override
    public void onSongsLoaded(ArrayList<ItemMusicControl> result)
    {
        owner.songList = result;
        owner.serviceIntent = new Intent(owner.context, MusicService.class);
        owner.serviceIntent.putExtra(PrefKeys.keyMusic, "");
        owner.context.bindService(owner.serviceIntent, owner.serviceConnection, Context.BIND_AUTO_CREATE);
        owner.context.startService(owner.serviceIntent);
        // bindService delivers the connection later through MusicServiceConnection, so on a first
        // load musicService is still null and the first song's title, author and art are shown as
        // a preview. An empty result makes get(0) throw; the exception is printed and the views
        // keep their previous content.
        try
        {
            if (owner.musicService == null)
            {
                owner.titleText.setText(result.get(0).getSongName());
                owner.authorText.setText(result.get(0).getAuthor());
                Picasso.with(owner.context)
                        .load(owner.getAlbumArtUri(owner.context, result.get(0).getAlbumID())
                        ).placeholder(R.drawable.icon_icon_music)
                        .into(owner.albumArt);
            }
        } catch (IndexOutOfBoundsException e)
        {
            e.printStackTrace();
        }
    }

    private PagerMusicView owner;

    PlaylistLoadListener(PagerMusicView pagerMusicView)
    {
        owner = pagerMusicView;
    }
}
