/*
 * Responds to sliding-panel state changes by swapping the overlay window layout and toggling the
 * indicator and touch handle.
 */
package org.selnenix.controlcenter.view;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.selnenix.controlcenter.utils.WindowParams;

class PanelSlideListener implements SlidingUpPanelLayout.PanelSlideListener {

    PanelSlideListener(ControlPanelView panelView) {
        this.panelView = panelView;
    }

    final ControlPanelView panelView;

    @Override
    public void onPanelCollapsed(View panel) {
        // Shrinks the window back to the bar layout and clears expanded, so PanelTouchListener
        // accepts swipes again.
        panelView.windowManager.updateViewLayout(panelView, WindowParams.createBarLayoutParams(panelView.context));
        panelView.expanded = false;
        panelView.indicator.setVisibility(View.GONE);
        panelView.touchImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {

    }

    @Override
    public void onPanelExpanded(View panel) {
        // Refreshes the pager content each time the panel opens; expanded was already set by
        // PanelTouchListener before the state change.
        panelView.pagerAdapter.refresh();
        panelView.indicator.setVisibility(View.VISIBLE);
        panelView.touchImage.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onPanelAnchored(View panel) {

    }

    @Override
    public void onPanelHidden(View panel) {

    }


}
