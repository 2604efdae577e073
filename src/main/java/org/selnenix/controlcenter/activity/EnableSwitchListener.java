/*
 * Reacts to the main enable switch by committing its state under enableKey. It then posts an
 * EnableTask, run 10 ms later on this thread's looper, which starts or stops the services.
 */
package org.selnenix.controlcenter.activity;

import android.os.Handler;
import android.widget.CompoundButton;

import org.selnenix.controlcenter.keys.PrefKeys;

class EnableSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final MainActivity activity;

    EnableSwitchListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.prefsEditor.putBoolean(PrefKeys.enableKey, isChecked);
        activity.prefsEditor.commit();
        new Handler().postDelayed(new EnableTask(this, isChecked), 10);
    }
}
