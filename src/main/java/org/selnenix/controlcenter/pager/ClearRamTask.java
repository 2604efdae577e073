/*
 * Ends the RAM-clear animation that onClick posted 3.5 seconds earlier and reports how much memory
 * was freed.
 */
package org.selnenix.controlcenter.pager;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Toast;

class ClearRamTask implements Runnable {
	final PagerControlPanel panel;
	final AnimationDrawable drawable;
	final long ramBefore;

	ClearRamTask(PagerControlPanel panel, AnimationDrawable drawable, long ramBefore) {
		this.panel = panel;
		this.drawable = drawable;
		this.ramBefore = ramBefore;
	}

	@Override
	public void run() {
		panel.clearLayout.setVisibility(View.INVISIBLE);
		drawable.stop();
		// Percent points dropped times one percent of totalMemory (kilobytes), divided by 1024,
		// gives megabytes: a drop from 60 to 50 with totalMemory 2,000,000 gives 10 * 20000 / 1024
		// = 195.
		long cleared = (ramBefore - panel.ramPercent)
				* (panel.totalMemory / 100) / 1024;
		if (cleared > 0) {
			Toast.makeText(panel.context,
					"Clear your RAM complete (Clear: "
							+ cleared + "Mb)",
					Toast.LENGTH_SHORT).show();
		} else {
			// When nothing was freed, this marks the panel as cleared, so taps in the next 15
			// minutes only show the toast.
			panel.ramCleared = true;
			panel.lastClearTime = System.currentTimeMillis();
			Toast.makeText(panel.context,
					"Your Ram is very GOOD. Don't need clear Ram. Thank!",
					Toast.LENGTH_SHORT).show();
		}
	}
}
