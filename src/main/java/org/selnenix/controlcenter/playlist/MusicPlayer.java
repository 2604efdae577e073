/*
 * Plays a list of tracks with one MediaPlayer, moving through them by index and recording a state
 * code and a paused position. setPlaylist must be called before selectTrack, next, previous or
 * playCurrent, since each of them reads the list. Every track change goes through playCurrent, and
 * pause, resume and seek share pausedPosition so that playback restarts where it was left.
 */
package org.selnenix.controlcenter.playlist;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;

import org.selnenix.controlcenter.model.ItemMusicControl;

public class MusicPlayer {

    private MediaPlayer mediaPlayer;
    private ArrayList<ItemMusicControl> playlist;
    private int currentIndex;
    private Context context;
    // -1 idle, 0 playing, 1 paused, 2 released
    private int state = -1;
    private int pausedPosition;

    public MusicPlayer(Context context){
        this.mediaPlayer = new MediaPlayer();
        this.currentIndex = 0;
        this.context = context;
    }

    public int getState() {
        return state;
    }

    public void seek(int progress) {
        mediaPlayer.seekTo(progress);
        // Storing the new position means a later resume starts from the seek target rather than
        // from the old pause point.
        pausedPosition = mediaPlayer.getCurrentPosition();
    }

    public void setPlaylist(ArrayList<ItemMusicControl> playlist) {
        this.playlist = playlist;
    }

    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    public void selectTrack(int position) {
        if (position < playlist.size()) {
            currentIndex = position;
            playCurrent();
        }
    }

    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void playCurrent(){
        // reset returns the player to its idle state so that setDataSource can be called again for
        // a new track.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(context, Uri.parse(playlist.get(currentIndex).getPath()));
            mediaPlayer.prepare();
            this.state = 0;
            mediaPlayer.start();
        } catch (IOException e) {
            // Nothing plays after a failed open, so the player is idle.
            this.state = -1;
            e.printStackTrace();
        }
    }

    public void next(){
        // Wraps around in both directions: with five tracks, next from index 4 goes to 0, and
        // previous from 0 goes to 4.
        if(currentIndex == playlist.size()-1){
            currentIndex = 0;
        }else{
            currentIndex++;
        }
        playCurrent();
    }

    public void previous(){
        if(currentIndex == 0){
            currentIndex = playlist.size()-1;
        }else{
            currentIndex--;
        }
        playCurrent();
    }

    public void release(){
        this.state = 2;
        // After release the MediaPlayer can no longer be used, and state 2 records that.
        mediaPlayer.release();
    }

    public void pause(){
        if(mediaPlayer.isPlaying()){
            pausedPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
            state = 1;
        }
    }

    public void resume(){
        if(!mediaPlayer.isPlaying()){
            mediaPlayer.seekTo(pausedPosition);
            mediaPlayer.start();
            state = 0;
        }
    }
}
