/*
 * Analytics callback that finishes the activity when the back_pressed event is reported as clicked
 * or changed. Removals are ignored, and every other event name does nothing.
 */
package org.selnenix.controlcenter.activity;

import org.selnenix.controlcenter.analytics.ActionCallback;

class FinishOnBackListener implements ActionCallback {
    final MainActivity host;

    FinishOnBackListener(MainActivity activity) {
        host = activity;
    }

    @Override
    public void onItemClicked(String event) {
        if(event.equals("back_pressed")) {
            host.finish();
        }

    }

    @Override
    public void onItemRemoved(String event) {
    }

    @Override
    public void onItemChanged(String event, String value) {
        if(event.equals("back_pressed")) {
            host.finish();
        }

    }
}
