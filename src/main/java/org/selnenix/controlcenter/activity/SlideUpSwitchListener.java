/*
 * Reacts to the slide-up switch by committing its state under slideUpEnableKey through the
 * activity's current editor. It then posts a SlideUpBroadcastTask 10 ms later to broadcast the
 * matching touch action.
 */
package org.selnenix.controlcenter.activity;

import android.os.Handler;
import android.widget.CompoundButton;

import org.selnenix.controlcenter.keys.PrefKeys;

class SlideUpSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final MainActivity activity;

    SlideUpSwitchListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.prefsEditor.putBoolean(PrefKeys.slideUpEnableKey, isChecked);
        activity.prefsEditor.commit();
        new Handler().postDelayed(new SlideUpBroadcastTask(this, isChecked), 10L);
    }
}
