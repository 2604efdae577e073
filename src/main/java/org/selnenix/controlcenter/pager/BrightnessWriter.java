/*
 * Logs a queued brightness value and writes it into the system brightness setting, reaching the
 * context through listener and panel.
 */
package org.selnenix.controlcenter.pager;

import android.provider.Settings;
import android.util.Log;

class BrightnessWriter implements Runnable {
	final BrightnessPost task;

	BrightnessWriter(BrightnessPost task) {
		this.task = task;
	}

	@Override
	public void run() {
		Log.d("PagerControlPanel_1", task.brightnessValue + "");
		// A denied write is printed and then ignored.
		try {
			Settings.System.putInt(
					task.listener.panel.context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, task.brightnessValue);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}
}
