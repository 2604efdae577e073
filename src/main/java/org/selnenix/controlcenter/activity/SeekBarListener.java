/*
 * Forwards each progress change, whether from the user or from setProgress, to a SeekBarTask
 * posted 1 ms later that resizes the preview. Nothing is saved here, and touch start and stop are
 * ignored.
 */
package org.selnenix.controlcenter.activity;

import android.os.Handler;
import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final MainActivity activity;

    SeekBarListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        new Handler().postDelayed(new SeekBarTask(this, progress), 1L);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
