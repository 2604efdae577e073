/*
 * Carries out a change of the enable switch after EnableSwitchListener has stored it. When
 * enabled, it turns the slide-up switch on and starts ControlService, plus CheckSonyService on
 * Sony devices. When disabled, it turns the slide-up switch off, broadcasts the touch-off and
 * "STOP" actions, and stops both services.
 */
package org.selnenix.controlcenter.activity;

import android.content.Intent;
import android.os.Build;

import org.selnenix.controlcenter.keys.PrefKeys;
import org.selnenix.controlcenter.services.CheckSonyService;
import org.selnenix.controlcenter.services.ControlService;

class EnableTask implements Runnable {
    final boolean enabled;
    final EnableSwitchListener owner;

    EnableTask(EnableSwitchListener listener, boolean isEnabled) {
        owner = listener;
        enabled = isEnabled;
    }

    @Override
    public void run() {
        if(enabled) {
            // Setting slideUpSwitch fires its listener, which stores slideUpEnableKey and sends the
            // matching broadcast.
            owner.activity.slideUpSwitch.setChecked(true);
            owner.activity.startService(new Intent(owner.activity, ControlService.class));
            // The equals check is case-sensitive, so only a manufacturer string of exactly Sony
            // matches.
            if(Build.MANUFACTURER.equals("Sony")) {
                owner.activity.startService(new Intent(owner.activity, CheckSonyService.class));
            }
        } else {
            owner.activity.slideUpSwitch.setChecked(false);
            owner.activity.sendBroadcast(new Intent(PrefKeys.touchOffAction));
            owner.activity.sendBroadcast(new Intent("STOP"));
            owner.activity.stopService(new Intent(owner.activity, ControlService.class));
            // Stopping a service that is not running does nothing, so CheckSonyService is stopped
            // on every device.
            owner.activity.stopService(new Intent(owner.activity, CheckSonyService.class));
        }

    }
}
