/*
 * Sets the preview's height to the _6sdp dimension in pixels plus the stored progress, keeping the
 * current width. For example, a 12 px base and progress 30 give 42 px.
 */
package org.selnenix.controlcenter.activity;

import android.widget.FrameLayout;

import org.selnenix.controlcenter.R;

class SeekBarTask implements Runnable {
    final int progress;
    final SeekBarListener owner;

    SeekBarTask(SeekBarListener listener, int value) {
        owner = listener;
        progress = value;
    }

    @Override
    public void run() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(owner.activity.sizeView.getLayoutParams().width, (int)owner.activity.getResources().getDimension(R.dimen._6sdp) + this.progress);
        owner.activity.sizeView.setLayoutParams(layoutParams);
    }
}
