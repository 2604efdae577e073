/*
 * Turns the enable switch on again, which fires EnableSwitchListener; MainActivity posts this 300
 * ms after turning the switch off.
 */
package org.selnenix.controlcenter.activity;

class EnableSwitchTask implements Runnable {
    final MainActivity activity;

    EnableSwitchTask(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void run() {
        activity.enableSwitch.setChecked(true);
    }
}
