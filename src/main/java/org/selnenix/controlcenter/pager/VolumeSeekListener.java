/*
 * Sets the music stream volume to the bar's progress on every change, including changes made in
 * code, with flags 0 so no system volume panel appears. The bar's range is the stream's maximum,
 * which initVolume sets with setMax.
 */
package org.selnenix.controlcenter.pager;

import android.media.AudioManager;
import android.widget.SeekBar;

class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener
{
    private PagerMusicView owner;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        owner.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {

    }

    VolumeSeekListener(PagerMusicView pagerMusicView)
    {
        owner = pagerMusicView;
    }
}
