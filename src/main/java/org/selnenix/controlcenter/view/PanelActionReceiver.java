/*
 * Applies broadcast commands to the panel: collapse it, show the touch handle, or hide the handle
 * and collapse.
 */
package org.selnenix.controlcenter.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

class PanelActionReceiver extends BroadcastReceiver {

    PanelActionReceiver(ControlPanelView panelView) {
        this.panelView = panelView;
    }
    final ControlPanelView panelView;

    @SuppressLint("NewApi")
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only these three literal actions have an effect; other actions that pass the registered
        // filters do nothing. Alpha 0 makes the handle image fully transparent, and 250 of 255
        // makes it nearly opaque.
        switch (intent.getAction()) {
            case "ACTION_COLLLAPERD":
                panelView.slidingPanel.setPanelState(PanelState.COLLAPSED);
                break;
            case "view_touch0_ON":
                panelView.touchImage.setImageAlpha(250);
                break;
            case "view_touch0_OFF":
                panelView.touchImage.setImageAlpha(0);
                // Hiding the handle also collapses the panel, so the panel does not stay open
                // without a visible handle.
                panelView.slidingPanel.setPanelState(PanelState.COLLAPSED);
                break;
        }
    }
}
