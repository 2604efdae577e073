/*
 * Drives the overlay's music page with Robolectric. Each test fills a fake media store with
 * tracks, opens the overlay, swipes it up and takes the music panel out of the pager adapter, then
 * waits until the page is bound to MusicService. Taps go to views found from the page's root view.
 * Results are read from the page's text and image views, from the bound service's state, index and
 * position, and from the application shadow. Every track is added under one path to both the fake
 * store and Robolectric's media player shadow.
 */
package org.selnenix.controlcenter.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import app.ids.ViewIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import org.selnenix.controlcenter.Phone;
import org.selnenix.controlcenter.R;
import org.selnenix.controlcenter.services.MusicService;
import org.selnenix.controlcenter.view.ControlPanelView;

@RunWith(RobolectricTestRunner.class)
public class MusicPageTest {
    /**
     * Exactly 30 characters, long enough for the playlist to cut it to its first 20 followed by
     * "...".
     */
    private static final String LONG_TITLE = "A title of thirty characters!!";
    private Application app;
    private PagerMusicView page;

    /** The device's audio store: one row per track. */
    public static class Store extends ContentProvider {
        /**
         * Every query shares this cursor, because query ignores the URI, projection, selection and
         * order and returns it. So the ten-second limit seen in the tests comes from the code that
         * reads the rows, not from the query.
         */
        static MatrixCursor rows;

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return rows; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        app = Phone.prepare();
        // A fresh cursor for each test, with the column names the page reads. Registering Store
        // under "media", the authority of Android's media store, sends the media store's content
        // URIs to it.
        Store.rows = new MatrixCursor(new String[]{"_data", "_display_name", "duration", "artist", "title", "album_id"});
        Robolectric.setupContentProvider(Store.class, "media");
    }

    @After
    public void release() {
        // page stays null when a test fails before open(), and musicService is null until the page
        // is bound; destroying the service ends any playback the test started.
        if (page != null && page.musicService != null) {
            page.musicService.onDestroy();
        }
    }

    private void track(String title, String artist, int duration) {
        // Paths only need to differ between tracks: "One" by Ann gives /sdcard/Music/3Ann.mp3 and
        // "Two" by Cy gives 3Cy, so the title length plus the artist keeps the four tracks apart.
        String path = "/sdcard/Music/" + title.length() + artist + ".mp3";
        Store.rows.addRow(new Object[]{path, title, duration, artist, title, 7});
        // Registers the same path with the media player shadow, with the track's duration and a
        // preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(path)), new ShadowMediaPlayer.MediaInfo(duration, 0));
    }

    private void open() throws Exception {
        ControlPanelView overlay = Phone.startOverlay();
        Phone.swipe(overlay, -60);
        // Both the adapter and the music panel are read by reflection by field name, so renaming
        // either field breaks this line.
        page = ReflectionHelpers.getField(ReflectionHelpers.getField(overlay, "pagerAdapter"), "musicPanel");
        // Binding to a service completes asynchronously, and every test that touches
        // page.musicService needs this wait.
        Phone.waitFor(() -> page.serviceBound);
    }

    private void openThreeTracks() throws Exception {
        track("One", "Ann", 30000);
        track("Short", "Bo", 9999);
        track("Two", "Cy", 40000);
        // 9999 ms is one millisecond under ten seconds, so "Short" is dropped and the page holds
        // One, Two and the long title at indexes 0, 1 and 2. 3723000 ms is 1 h 2 min 3 s.
        track(LONG_TITLE, "An artist of 16c", 3723000);
        open();
    }

    private void tap(int id) {
        // Controls are looked up from the root of the play button's view tree, so any id in the
        // page can be tapped.
        page.playPauseButton.getRootView().findViewById(id).performClick();
    }

    private int image(int id) {
        return Phone.imageOf(page.playPauseButton.getRootView(), id);
    }

    private String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void expandingLoadsTheTracksOfTenSecondsOrMore() throws Exception {
        openThreeTracks();
        assertEquals(3, page.songList.size());
        assertEquals("One", text(page.titleText));
        assertEquals("Ann", text(page.authorText));
        assertEquals(R.drawable.icon_icon_music, shadowOf(page.albumArt.getDrawable()).getCreatedFromResId());
        assertEquals(MusicService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // -1 is the state before any track has been played; the first track is already shown with
        // the default music icon.
        assertEquals(-1, page.musicService.getState());
    }

    @Test
    public void playPausesAndResumes() throws Exception {
        openThreeTracks();
        tap(R.id.iv_pager_music_play_pause);
        assertEquals(0, page.musicService.getState());
        // The first track's 30000 ms shows as 00:30; state 0 goes with the pause icon and state 1
        // with the play icon.
        assertEquals("00:30", text(page.stopTimeText));
        assertEquals(R.drawable.icon_pause_normal, image(R.id.iv_pager_music_play_pause));
        tap(R.id.iv_pager_music_play_pause);
        assertEquals(1, page.musicService.getState());
        assertEquals(R.drawable.icon_play_normal, image(R.id.iv_pager_music_play_pause));
        tap(R.id.iv_pager_music_play_pause);
        assertEquals(0, page.musicService.getState());
    }

    @Test
    public void buttonsDoNothingWithoutTracks() throws Exception {
        open();
        tap(R.id.iv_pager_music_play_pause);
        tap(R.id.iv_pager_music_next);
        assertEquals(-1, page.musicService.getState());
    }

    @Test
    public void nextAndPreviousWrapAround() throws Exception {
        openThreeTracks();
        // Going back from index 0 wraps to the last index, 2, and going forward from 2 wraps to 0.
        tap(R.id.iv_pager_music_prev);
        assertEquals(2, page.musicService.getCurrentIndex());
        assertEquals(LONG_TITLE, text(page.titleText));
        assertEquals("01:02:03", text(page.stopTimeText));
        tap(R.id.iv_pager_music_next);
        assertEquals(0, page.musicService.getCurrentIndex());
        assertEquals("One", text(page.titleText));
        // Changing track resets the elapsed time to 00:00.
        assertEquals("00:00", text(page.startTimeText));
    }

    @Test
    public void seekBarSeeksAndFollowsPlayback() throws Exception {
        openThreeTracks();
        tap(R.id.iv_pager_music_play_pause);
        // setProgress alone reaches the listener with fromUser false. The seek itself happens when
        // onStopTrackingTouch is called, as at the end of a drag.
        page.playSeekBar.setProgress(10000);
        shadowOf(page.playSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(page.playSeekBar);
        Phone.idle(0);
        assertEquals(10000, page.musicService.getCurrentPosition());
        // Two seconds of playback after seeking to 10000 ms give 12000 ms, shown as 00:12 and as
        // the bar's progress.
        Phone.idle(2000);
        Phone.waitFor(() -> text(page.startTimeText).equals("00:12"));
        assertEquals("00:12", text(page.startTimeText));
        assertEquals(12000, page.playSeekBar.getProgress());
    }

    @Test
    public void volumeBarSetsTheMusicVolume() throws Exception {
        open();
        page.volumeBar.setProgress(3);
        assertEquals(3, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void repeatReplaysTheTrackAtItsEndAndOtherwiseGoesOn() throws Exception {
        openThreeTracks();
        tap(R.id.iv_pager_music_repeat);
        assertEquals(R.drawable.icon_repeat_normal, image(R.id.iv_pager_music_repeat));
        // The second tap leaves repeat on, stored as true under KEY_REPEAT in MyPref.
        tap(R.id.iv_pager_music_repeat);
        assertTrue(app.getSharedPreferences("MyPref", 0).getBoolean("KEY_REPEAT", false));
        assertEquals(R.drawable.icon_repeat_checked, image(R.id.iv_pager_music_repeat));

        tap(R.id.iv_pager_music_play_pause);
        // 500 ms before the end of the 30000 ms first track. Calling handleMessage directly runs
        // one progress tick, which with repeat on restarts the same track.
        page.musicService.seekTo(29500);
        Phone.idle(0);
        page.progressHandler.handleMessage(null);
        assertEquals(0, page.musicService.getCurrentIndex());
        assertTrue(page.musicService.getCurrentPosition() < 1000);

        tap(R.id.iv_pager_music_repeat);
        page.musicService.seekTo(29500);
        Phone.idle(0);
        page.progressHandler.handleMessage(null);
        // With repeat off, the same tick moves on to index 1, which is "Two" because "Short" was
        // left out.
        assertEquals(1, page.musicService.getCurrentIndex());
        assertEquals("Two", text(page.titleText));
    }

    @Test
    public void playlistShowsCutNamesAndPlaysTheChosenTrack() throws Exception {
        openThreeTracks();
        tap(R.id.iv_pager_music_list_music);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ViewGroup items = (ViewGroup) popup.getContentView().findViewById(ViewIds.tracks);
        assertEquals(3, items.getChildCount());
        assertEquals("One - Ann", text((TextView) items.getChildAt(0).findViewById(ViewIds.tv_title)));
        // The 30-character title is cut to its first 20 characters and the 16-character artist to
        // its first 13, each followed by "..."; "One - Ann" stays whole.
        assertEquals("A title of thirty ch... - An artist of ...",
                text((TextView) items.getChildAt(2).findViewById(ViewIds.tv_title)));

        // Clicking the second row plays index 1, shows its 40000 ms as 00:40 and closes the popup.
        items.getChildAt(1).performClick();
        assertEquals(1, page.musicService.getCurrentIndex());
        assertEquals("Two", text(page.titleText));
        assertEquals("00:40", text(page.stopTimeText));
        assertFalse(popup.isShowing());
    }

    @Test
    public void stopBroadcastStopsAndUnbindsTheService() throws Exception {
        open();
        // STOP stops the service, unbinds the page's connection and unregisters the receiver for
        // that action.
        app.sendBroadcast(new Intent("STOP"));
        Phone.idle(0);
        assertEquals(MusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(page.serviceConnection, shadowOf(app).getUnboundServiceConnections().get(0));
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(w -> w.intentFilter.hasAction("STOP")));
    }

    @Test
    public void formatTimeShowsHoursOnlyWhenThereAreAny() throws Exception {
        open();
        // 65000 ms is 1 min 5 s; 999 ms rounds down to 00:00; an hour or more adds an hour field.
        assertEquals("01:05", page.formatTime(65000));
        assertEquals("00:00", page.formatTime(999));
        assertEquals("01:00:00", page.formatTime(3600000));
    }
}
