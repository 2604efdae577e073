/*
 * Sends the touch-on action broadcast when built with true and the touch-off action when built
 * with false. SlideUpSwitchListener posts it 10 ms after storing the switch state.
 */
package org.selnenix.controlcenter.activity;

import android.content.Intent;

import org.selnenix.controlcenter.keys.PrefKeys;

class SlideUpBroadcastTask implements Runnable {
    final boolean enabled;
    final SlideUpSwitchListener owner;

    SlideUpBroadcastTask(SlideUpSwitchListener listener, boolean isEnabled) {
        owner = listener;
        enabled = isEnabled;
    }

    @Override
    public void run() {
        if(enabled) {
            owner.activity.sendBroadcast(new Intent(PrefKeys.touchOnAction));
        } else {
            owner.activity.sendBroadcast(new Intent(PrefKeys.touchOffAction));
        }

    }
}
