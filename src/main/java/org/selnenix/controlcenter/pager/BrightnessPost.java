/*
 * Carries one brightness value and its listener onto the Handler queue, then hands itself to a new
 * BrightnessWriter when run.
 */
package org.selnenix.controlcenter.pager;

class BrightnessPost implements Runnable {
	final BrightnessListener listener;
	final int brightnessValue;

	BrightnessPost(BrightnessListener listener, int brightnessValue) {
		this.listener = listener;
		this.brightnessValue = brightnessValue;
	}

	@Override
	public void run() {
		new BrightnessWriter(this).run();
	}
}
