/*
 * Drives a pager page of music controls: it binds the views, handles their clicks, and binds
 * MusicService through MusicServiceConnection once loadPlaylist has loaded songs. The
 * package-private fields are state shared with the helper classes in this package, which reach
 * songList, musicService, repeatEnabled and the views through an owner reference. Playback
 * progress comes from a ProgressUpdater thread that posts ticks to ProgressHandler. songList and
 * musicService stay null until loading and binding finish, so loadPlaylist must be called before
 * the playback controls can act.
 */
package org.selnenix.controlcenter.pager;

import android.a.a.a;
import android.a.a.d;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.FileDescriptor;
import java.util.ArrayList;

import org.selnenix.controlcenter.R;
import org.selnenix.controlcenter.keys.PrefKeys;
import org.selnenix.controlcenter.model.ItemMusicControl;
import org.selnenix.controlcenter.playlist.MusicLoadTask;
import org.selnenix.controlcenter.services.MusicService;

public class PagerMusicView implements View.OnClickListener
{
    Context context;
    private View rootView;
    /**
     * Tag used by this class's helpers when they write to Log.
     */
    String logTag = "PagerControlMusic_1";
    ImageView albumArt;
    TextView titleText;
    TextView authorText;
    SeekBar playSeekBar;
    TextView startTimeText;
    TextView stopTimeText;
    private ImageView repeatButton;
    private ImageView listButton;
    ImageView playPauseButton;
    SeekBar volumeBar;
    ArrayList<ItemMusicControl> songList;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Read by ProgressHandler to choose between restarting the track and moving to the next one;
     * only the repeat click sets it, so it starts false whatever the stored preference says.
     */
    boolean repeatEnabled;

    /**
     * Set by MusicServiceConnection on connect and disconnect.
     */
    boolean serviceBound = false;
    MusicService musicService;
    Intent serviceIntent;
    ServiceConnection serviceConnection;
    AudioManager audioManager;

    public PagerMusicView(View rootView, Context context)
    {
        // stopReceiver is already built here because field initialisers run before the constructor
        // body; it stays registered until a STOP broadcast makes it unregister itself.
        context.registerReceiver(stopReceiver, new IntentFilter("STOP"));

        this.rootView = rootView;
        this.context = context;
        bindViews();
        createServiceConnection();
        // Private preferences file holding the repeat flag under PrefKeys.keyRepeat.
        prefs = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }


    private BroadcastReceiver stopReceiver = new MusicStopReceiver(this);

    final Uri getAlbumArtUri(Context context, Long albumId)
    {
        Uri uri = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = null;
        try
        {
            final Uri artworkUri = Uri.parse("content://media/external/audio/albumart");
            uri = ContentUris.withAppendedId(artworkUri, albumId);
            // A missing art file makes openFileDescriptor throw FileNotFoundException, which is
            // caught below and leaves bitmap null.
            ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "");
            if (parcelFileDescriptor != null)
            {
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
                parcelFileDescriptor.close();
            }
        } catch (Error ee)
        {
        } catch (Exception e)
        {
        }

        // Any Error (such as OutOfMemoryError while decoding) or Exception above also leaves
        // bitmap null, so the method returns null rather than throwing.
        if (bitmap == null)
        {
            uri = null;
        }

        return uri;
    }

    /**
     * Formats milliseconds as mm:ss and adds a leading hh: only for an hour or more; e.g. 3725000
     * ms gives 3725 s, then 1 h, 2 min, 5 s, shown as 01:02:05, while 65000 gives 01:05. Division
     * truncates, so 59999 ms shows 00:59.
     */
    final String formatTime(int milliseconds)
    {
        String finalTimerString = "";
        int seconds = milliseconds / 1000;
        // Convert total duration into time
        int hours = seconds / 3600;
        if (hours > 0)
        {
            finalTimerString = String.format("%02d", hours) + ":";
            seconds = seconds % 3600;
        }

        int minutes = seconds / 60;
        finalTimerString = finalTimerString + String.format("%02d", minutes) + ":";
        seconds = seconds % 60;
        finalTimerString = finalTimerString + String.format("%02d", seconds);
        return finalTimerString;
    }

    private void bindViews()
    {
        albumArt = (ImageView) rootView.findViewById(R.id.iv_pager_music_icon);
        titleText = (TextView) rootView.findViewById(R.id.tv_pager_music_title);
        // A TextView only scrolls marquee-ellipsized text while it is selected.
        titleText.setSelected(true);
        authorText = (TextView) rootView.findViewById(R.id.tv_pager_music_author);
        authorText.setSelected(true);
        playSeekBar = (SeekBar) rootView.findViewById(R.id.skb_pager_music_play);
        startTimeText = (TextView) rootView.findViewById(R.id.tv_pager_music_start);
        stopTimeText = (TextView) rootView.findViewById(R.id.tv_pager_music_stop);
        repeatButton = (ImageView) rootView.findViewById(R.id.iv_pager_music_repeat);
        // Prev and next are kept as locals because only their click listeners are needed later.
        ImageView prevButton = (ImageView) rootView.findViewById(R.id.iv_pager_music_prev);
        playPauseButton = (ImageView) rootView.findViewById(R.id.iv_pager_music_play_pause);
        ImageView nextButton = (ImageView) rootView.findViewById(R.id.iv_pager_music_next);
        listButton = (ImageView) rootView.findViewById(R.id.iv_pager_music_list_music);
        volumeBar = (SeekBar) rootView.findViewById(R.id.skb_pager_music_volume);

        playSeekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
        albumArt.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        listButton.setOnClickListener(this);
        volumeBar.setOnClickListener(this);

        // Runs after volumeBar is bound, since initVolume sizes it.
        initVolume();
    }

    /**
     * Sizes volumeBar to the music stream's range and current level. The listener is attached only
     * after setProgress, so this initial value never reaches VolumeSeekListener and is never
     * written back to the stream.
     */
    private void initVolume()
    {
        try
        {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            volumeBar.setMax(maxVolume);
            volumeBar.setProgress(currentVolume);
            volumeBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Routes clicks by view id; any exception thrown in a case is printed and that click is
     * dropped.
     */
    @Override
    public void onClick(View v)
    {
        try
        {
            switch (v.getId())
            {
                case R.id.iv_pager_music_prev:
                    // Prev, play/pause, next and list all do nothing while songList is empty.
                    if (songList.size() == 0)
                    {

                    } else
                    {
                        musicService.playPrevious();
                        updateNowPlaying();
                    }

                    break;
                case R.id.iv_pager_music_play_pause:
                    if (songList.size() == 0)
                    {

                    } else
                    {
                        // Branches on the service state: 0 calls pause and shows the play icon, 1
                        // calls resume, and any other value starts song 0. In that last case this
                        // method itself sets the album art, labels and seek range and starts a
                        // progress thread.
                        if (musicService.getState() == 0)
                        {
                            musicService.pause();
                            playPauseButton.setImageResource(R.drawable.icon_play_normal);
                        } else if (musicService.getState() == 1)
                        {
                            musicService.resume();
                            playPauseButton.setImageResource(R.drawable.icon_pause_normal);
                        } else
                        {
                            musicService.playSong(0);
                            playPauseButton.setImageResource(R.drawable.icon_pause_normal);
                            ItemMusicControl playingSong = songList.get(0);
                            Picasso.with(context).load(getAlbumArtUri(context, playingSong.getAlbumID()))
                                    .placeholder(R.drawable.icon_icon_music).into(albumArt);
                            // Started after playSong because ProgressUpdater exits at once unless
                            // the state is 0 or 1.
                            new Thread(progressRunnable).start();
                            stopTimeText.setText(formatTime(musicService.getDuration()));
                            titleText.setText(playingSong.getSongName());
                            authorText.setText(playingSong.getAuthor());
                            playSeekBar.setMax(musicService.getDuration());
                        }
                    }
                    break;
                case R.id.iv_pager_music_next:
                    if (songList.size() == 0)
                    {

                    } else
                    {
                        musicService.playNext();
                        updateNowPlaying();
                    }

                    break;
                case R.id.iv_pager_music_repeat:
                    // Toggles from the stored preference (default true), not from repeatEnabled;
                    // with nothing stored yet, the first click turns repeat off.
                    if (prefs.getBoolean(PrefKeys.keyRepeat, true))
                    {
                        repeatEnabled = false;
                        repeatButton.setImageResource(R.drawable.icon_repeat_normal);
                        prefsEditor.putBoolean(PrefKeys.keyRepeat, false);
                    } else
                    {
                        repeatEnabled = true;
                        repeatButton.setImageResource(R.drawable.icon_repeat_checked);
                        prefsEditor.putBoolean(PrefKeys.keyRepeat, true);
                    }
                    prefsEditor.apply();
                    prefsEditor.commit();
                    break;
                case R.id.iv_pager_music_list_music:
                    if (songList.size() == 0)
                    {

                    } else
                    {
                        showPlaylist();
                    }
                    break;


            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void showPlaylist()
    {
        // Adds one entry per song in songList order, so an entry's position is the songList index
        // that PlaylistItemSelectListener uses.
        d dialog = new d(context, 23);
        dialog.c(5);
        dialog.a(new PlaylistItemSelectListener(this));
        dialog.a(new PlaylistDismissListener(this));
        for (ItemMusicControl song : songList)
        {
            String title = song.getSongName();
            String author = song.getAuthor();

            String resultName = "";
            // Titles over 25 characters become their first 20 plus "...", so a 30-character title
            // shows as 23 characters; titles of 21 to 25 characters stay whole.
            if (title.length() > 25)
            {
                title = title.substring(0, 20) + "...";
            }
            resultName = title;

            resultName += " - ";

            // Authors over 15 characters become their first 13 plus "...".
            if (author.length() > 15)
            {
                author = author.substring(0, 13) + "...";
            }
            resultName += author;
            dialog.a(new a(1, resultName, "", context.getResources().getDrawable(R.drawable.icon_note_music)));
        }

        dialog.b(listButton);
    }

    private void createServiceConnection()
    {
        serviceConnection = new MusicServiceConnection(this);
    }

    /**
     * One shared Runnable; every place that starts playback wraps it in a new Thread.
     */
    Runnable progressRunnable = new ProgressUpdater(this);

    /**
     * Created during field initialisation, so its messages run on the Looper of the thread that
     * constructs this view, which is where the seek bar and labels get updated.
     */
    Handler progressHandler = new ProgressHandler(this);

    /**
     * Refreshes the time labels, seek range and text from the service but leaves the album art
     * alone. The song is looked up by musicService.getCurrentIndex() in songList, which relies on
     * the service holding the same list that MusicServiceConnection passed to setSongList.
     */
    final void updateNowPlaying()
    {
        stopTimeText.setText(formatTime(musicService.getDuration()));
        startTimeText.setText(formatTime(musicService.getCurrentPosition()));
        playSeekBar.setMax(musicService.getDuration());
        playSeekBar.setProgress(musicService.getCurrentPosition());
        ItemMusicControl playingSong = songList.get(musicService.getCurrentIndex());
        authorText.setText(playingSong.getAuthor());
        titleText.setText(playingSong.getSongName());
    }

    /**
     * Runs MusicLoadTask on the thread-pool executor rather than the serial default;
     * PlaylistLoadListener receives the result and then binds and starts the service.
     */
    public void loadPlaylist()
    {
        new MusicLoadTask(context, new PlaylistLoadListener(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }
}
