/*
 * Turns an upward drag on the collapsed bar into panel expansion. Touch down switches the overlay
 * to dim layout parameters and up or cancel switches it back to the bar. A move far enough above
 * the bar expands the panel and plays a shake animation on the drag view.
 */
package org.selnenix.controlcenter.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.selnenix.controlcenter.R;
import org.selnenix.controlcenter.utils.WindowParams;

class PanelTouchListener implements View.OnTouchListener {

    PanelTouchListener(ControlPanelView panelView) {
        this.panelView = panelView;
    }

    final ControlPanelView panelView;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Once expanded, events are left unconsumed so the panel itself handles them.
        if (panelView.expanded)
            return false;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            panelView.windowManager.updateViewLayout(panelView, WindowParams.createDimLayoutParams(panelView.windowManager));
        } else {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (!panelView.expanded) {
                    panelView.windowManager.updateViewLayout(panelView, WindowParams.createBarLayoutParams(panelView.context));
                }
            }
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (!panelView.expanded) {
                // Y is relative to the touched view, so negative values lie above it. On a 1920 px
                // screen, -1920 / 50 truncates to -38, so y strictly between -200 and -38 expands
                // the panel.
                if (event.getY() < (-panelView.context.getResources().getDisplayMetrics().heightPixels / 50) && event.getY() > -200) {
                    // Set before the state change, so later moves in the same gesture fail the
                    // check above and don't expand again.
                    panelView.expanded = true;
                    panelView.slidingPanel.setPanelState(PanelState.EXPANDED);

                    Animation shakeAnimation = AnimationUtils.loadAnimation(panelView.context, R.anim.shake);
                    panelView.dragView.startAnimation(shakeAnimation);



                }
            }
        }
        // Consumes every event while collapsed, so the rest of the gesture keeps coming to this
        // listener.
        return true;
    }

}
