/*
 * Loads audio tracks from the device's external media store on a background thread and hands them
 * to a listener on the main thread. doInBackground forwards to loadInBackground, which runs
 * loadSongs to fill the songs list; onPostExecute then forwards to deliverResult, which passes
 * that same list to the listener. The task must be executed rather than called directly, so that
 * the query stays off the main thread and the callback arrives on it.
 */
package org.selnenix.controlcenter.playlist;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;

import java.util.ArrayList;

import org.selnenix.controlcenter.model.ItemMusicControl;

public class MusicLoadTask extends AsyncTask<String, Void, String> {

    /**
     * Filled on the worker thread and read on the main thread only after the load returns; the
     * listener receives this instance itself, not a copy.
     */
    private ArrayList<ItemMusicControl> songs = new ArrayList<>();
    private Context context;
    private MusicLoadListener listener;


    public MusicLoadTask(Context context, MusicLoadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The six-argument ContentResolver.query overload, which takes a cancellation signal, needs
     * API 16.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void loadSongs() {
        String[] projection = new String[]{
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ALBUM_ID,
        };
        ContentResolver contentResolver = context.getContentResolver();
        Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor songCursor = contentResolver.query(audioUri, projection, null, null, null, null);
        if (songCursor != null) {
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // body never runs and the listener gets an empty list.
            songCursor.moveToFirst();
            songs.clear();


            int colData = songCursor.getColumnIndex(projection[0]);
            int colName = songCursor.getColumnIndex(projection[1]);
            int colDur = songCursor.getColumnIndex(projection[2]);
            int colArtist = songCursor.getColumnIndex(projection[3]);
            int colTitle = songCursor.getColumnIndex(projection[4]);
            int colAlbum = songCursor.getColumnIndex(projection[5]);



            while (!songCursor.isAfterLast()) {


                // skip tracks shorter than ten seconds
                int duration = songCursor.getInt(colDur);
                // Durations are in milliseconds, so a 9500 ms clip is skipped and a 10000 ms one
                // is kept; the same column is read again as a string for the item.
                if (duration < 10_000) {
                    songCursor.moveToNext();
                    continue;
                }

                ItemMusicControl itemMusicControl = new ItemMusicControl(songCursor.getString(colTitle), songCursor.getString(colData),
                        songCursor.getString(colDur), songCursor.getString(colArtist), songCursor.getString(colName),
                        songCursor.getInt(colAlbum),null);

                songs.add(itemMusicControl);

                songCursor.moveToNext();
            }
            songCursor.close();
        }
    }


    protected String loadInBackground(String... params) {
        loadSongs();

        return null;
    }

    protected void deliverResult(String data) {
        super.onPostExecute(data);
        if (listener != null) {
            listener.onSongsLoaded(songs);
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        return loadInBackground(strings);
    }


    @Override
    protected void onPostExecute(String s) {
        deliverResult(s);
    }
}
