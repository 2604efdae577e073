package org.selnenix.controlcenter.pager;

import android.a.a.d;
import android.a.a.f;

import com.a.a.f_2;

import org.selnenix.controlcenter.R;
import org.selnenix.controlcenter.model.ItemMusicControl;

class PlaylistItemSelectListener implements f
{
    @Override
    public void a(d dialog, int which, int longClick)
    {
        owner.musicService.playSong(which);
        owner.playPauseButton.setImageResource(R.drawable.icon_pause_normal);
        ItemMusicControl playingSong = owner.songList.get(which);
        f_2.b(owner.context).a(owner.getAlbumArtUri(owner.context, playingSong.getAlbumID()))
                .a(R.drawable.icon_icon_music).a(owner.albumArt);
        new Thread(owner.progressRunnable).start();
        owner.stopTimeText.setText(owner.formatTime(owner.musicService.getDuration()));

        owner.titleText.setText(playingSong.getSongName());
        owner.authorText.setText(playingSong.getAuthor());
        owner.playSeekBar.setMax(owner.musicService.getDuration());
    }

    private PagerMusicView owner;

    PlaylistItemSelectListener(PagerMusicView pagerMusicView)
    {
        owner = pagerMusicView;
    }
}
