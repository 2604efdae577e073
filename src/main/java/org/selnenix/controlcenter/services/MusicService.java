/*
 * Bound service that passes each playback command and query from a client on to a MusicPlayer. The
 * player and binder are created in onBind, not onCreate, so every method needs a bind to have
 * happened first. The player is released on unbind and again, if present, on destroy.
 */
package org.selnenix.controlcenter.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;

import org.selnenix.controlcenter.model.ItemMusicControl;
import org.selnenix.controlcenter.playlist.MusicPlayer;

public class MusicService extends Service {

    private MusicPlayer musicPlayer;
    private IBinder binder;

    public void play() {
        musicPlayer.playCurrent();
    }

    public void seekTo(int msec) {
        musicPlayer.seek(msec);
    }

    public void setSongList(ArrayList<ItemMusicControl> songList) {
        musicPlayer.setPlaylist(songList);
    }

    public void resume() {
        musicPlayer.resume();
    }

    public void playSong(int index) {
        musicPlayer.selectTrack(index);
    }

    public void playNext() {
        musicPlayer.next();
    }

    public void playPrevious() {
        musicPlayer.previous();
    }

    public int getCurrentPosition() {
        return musicPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return musicPlayer.getDuration();
    }

    public int getCurrentIndex() {
        return musicPlayer.getCurrentIndex();
    }

    public int getState() {
        return musicPlayer.getState();
    }

    public void pause () {
        musicPlayer.pause();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind builds a new binder and a new player, replacing the previous references.
        binder = new MusicBinder(this);
        musicPlayer = new MusicPlayer(this);
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public boolean onUnbind(Intent intent) {
        musicPlayer.release();
        // The base onUnbind returns false, so the system does not call onRebind below.
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a service destroyed without ever being bound.
        if (musicPlayer != null)
            musicPlayer.release();
    }

}
