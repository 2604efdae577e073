package org.selnenix.controlcenter.pager;

class BrightnessPost implements Runnable {
	final BrightnessListener listener;
	final int brightnessValue;

	BrightnessPost(BrightnessListener listener, int brightnessValue) {
		this.listener = listener;
		this.brightnessValue = brightnessValue;
	}

	/**
	 * run() executes the writer on the current (handler) thread; no new thread is started.
	 */
	@Override
	public void run() {
		new Thread(new BrightnessWriter(this)).run();
	}
}
