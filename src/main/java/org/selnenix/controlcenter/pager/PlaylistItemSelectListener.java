/*
 * When a() is called, it plays the song at index which in the owner's songList and ignores id. It
 * then shows the pause icon, album art, title, author, duration and seek range, and starts a new
 * progress thread.
 */
package org.selnenix.controlcenter.pager;

import android.a.a.d;
import android.a.a.f;

import com.squareup.picasso.Picasso;

import org.selnenix.controlcenter.R;
import org.selnenix.controlcenter.model.ItemMusicControl;

class PlaylistItemSelectListener implements f
{
    @Override
    public void a(d dialog, int which, int id)
    {
        owner.musicService.playSong(which);
        owner.playPauseButton.setImageResource(R.drawable.icon_pause_normal);
        ItemMusicControl playingSong = owner.songList.get(which);
        Picasso.with(owner.context).load(owner.getAlbumArtUri(owner.context, playingSong.getAlbumID()))
                .placeholder(R.drawable.icon_icon_music).into(owner.albumArt);
        // Started after playSong, since ProgressUpdater ends straight away unless the state is 0
        // or 1.
        new Thread(owner.progressRunnable).start();
        owner.stopTimeText.setText(owner.formatTime(owner.musicService.getDuration()));

        owner.titleText.setText(playingSong.getSongName());
        owner.authorText.setText(playingSong.getAuthor());
        // The seek range must match the new duration so that the positions ProgressHandler sets
        // later fit within it.
        owner.playSeekBar.setMax(owner.musicService.getDuration());
    }

    private PagerMusicView owner;

    PlaylistItemSelectListener(PagerMusicView pagerMusicView)
    {
        owner = pagerMusicView;
    }
}
