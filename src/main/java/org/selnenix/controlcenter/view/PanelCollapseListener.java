/*
 * Collapses the sliding panel on every touch event and returns false, leaving the event unconsumed
 * for other handlers.
 */
package org.selnenix.controlcenter.view;

import android.view.MotionEvent;
import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

class PanelCollapseListener implements View.OnTouchListener {

    PanelCollapseListener(ControlPanelView panelView) {
        this.panelView = panelView;
    }

    final ControlPanelView panelView;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        panelView.slidingPanel.setPanelState(PanelState.COLLAPSED);
        return false;
    }
}
