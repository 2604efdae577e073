/*
 * Handles the Yes button of the rating dialog. It opens the store page and stores check=1 through
 * the launchMarket editor, so back no longer shows the dialog. It then dismisses the dialog and
 * finishes the activity.
 */
package org.selnenix.controlcenter.activity;

import android.content.SharedPreferences;

import cn.pedant.SweetAlert.SweetAlertDialog;

class ExitClickListener implements SweetAlertDialog.OnSweetClickListener {
    final MainActivity activity;
    final SharedPreferences.Editor editor;
    final SweetAlertDialog dialog;

    ExitClickListener(MainActivity mainActivity, SharedPreferences.Editor prefsEditor, SweetAlertDialog sweetAlertDialog) {
        activity = mainActivity;
        editor = prefsEditor;
        dialog = sweetAlertDialog;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        activity.openMarket();
        editor.putInt("check", 1);
        editor.commit();
        dialog.dismiss();
        activity.finish();
    }
}
