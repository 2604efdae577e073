/*
 * Writes each seek-bar position into the system screen-brightness setting at once. It then posts a
 * second write of the same value through a Handler, which runs BrightnessPost and then
 * BrightnessWriter.
 */
package org.selnenix.controlcenter.pager;

import android.os.Handler;
import android.provider.Settings;
import android.widget.SeekBar;

class BrightnessListener
		implements SeekBar.OnSeekBarChangeListener {
	final PagerControlPanel panel;

	BrightnessListener(PagerControlPanel
							   panel) {
		this.panel = panel;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
								  boolean fromUser) {
		// A SecurityException from a denied settings write is only printed, so the queued write
		// below still happens.
		try {
			Settings.System.putInt(panel.context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, progress);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		new Handler().post(new BrightnessPost(this, progress));
	}
}
