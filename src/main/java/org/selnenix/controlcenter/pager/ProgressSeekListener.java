/*
 * Seeks the service only when the user releases the seek bar, so neither a drag nor the
 * setProgress calls from ProgressHandler cause a seek on every change.
 */
package org.selnenix.controlcenter.pager;

import android.widget.SeekBar;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener
{
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        // The progress is in milliseconds, because the bar's max is set from
        // musicService.getDuration().
        owner.musicService.seekTo(seekBar.getProgress());
    }

    private PagerMusicView owner;

    ProgressSeekListener(PagerMusicView pagerMusicView)
    {
        owner = pagerMusicView;
    }
}
