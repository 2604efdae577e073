/*
 * Handles the Later button of the rating dialog that appears on back press. It fires the
 * back_pressed analytics event for the activity, then dismisses the dialog it was built with.
 */
package org.selnenix.controlcenter.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.selnenix.controlcenter.analytics.Analytics;

class DismissClickListener implements SweetAlertDialog.OnSweetClickListener {
    final MainActivity activity;
    final SweetAlertDialog dialog;

    DismissClickListener(MainActivity mainActivity, SweetAlertDialog sweetAlertDialog) {
        activity = mainActivity;
        dialog = sweetAlertDialog;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        Analytics.trigger("back_pressed", activity);
        dialog.dismiss();
    }
}
